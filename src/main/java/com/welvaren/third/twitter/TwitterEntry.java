package com.welvaren.third.twitter;

import android.os.Bundle;

import com.welvaren.third.common.ThirdTokens;
import com.welvaren.utils.Ut;

/** The Twitter side of the welvaren plugins: the tokens of its web sign-in's callback URL. */
public class TwitterEntry {

    private static final TwitterEntry INSTANCE = new TwitterEntry();

    public static TwitterEntry getInstance() {
        return INSTANCE;
    }

    /** oauth_token and oauth_verifier of the callback URL; null when it has no oauth_token. */
    public ThirdTokens getTokens(String url) {
        Bundle values = Ut.parseUrl(url);
        if (values.getString("oauth_token") == null) {
            return null;
        }
        return new ThirdTokens().put("twitterToken", values.getString("oauth_token"))
                .put("twitterVerifyToken", values.getString("oauth_verifier", ""));
    }
}
