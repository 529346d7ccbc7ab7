/*
 * Stand-in for VK ID sign-in (the VK app's login and its access token). It shows no screen and reaches no
 * provider: it answers a token for the test account a test sets in ACCOUNT, and cancel (null) otherwise.
 */
package com.vk.api.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class VK {

    /** The account the player signs in with; null: the player cancels. */
    public static volatile String ACCOUNT;

    /** The sign-in's answer: the account's token ("account.nonce"), or null when cancelled. */
    public interface Callback {
        void onResult(String token);
    }

    private VK() {
    }

    public static void login(Context context, Callback callback) {
        final String account = ACCOUNT;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(account == null ? null : account + "." + UUID.randomUUID()));
    }
}
