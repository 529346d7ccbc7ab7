package com.welvaren.third.common;

import java.util.HashMap;
import java.util.Map;

/** The tokens a third-party sign-in hands back, by name (twitterToken, twitterVerifyToken, huaWeiToken...). */
public class ThirdTokens {

    private final Map<String, String> tokens = new HashMap<>();

    public ThirdTokens put(String name, String token) {
        tokens.put(name, token);
        return this;
    }

    public String get(String name) {
        return tokens.get(name);
    }
}
