/*
 * Stand-in for Google Sign-In (Play services' account picker and its ID token). It shows no screen and reaches no
 * provider: it answers a token for the test account a test sets in ACCOUNT, and cancel (null) otherwise.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GoogleSignIn {

    /** The account the player signs in with; null: the player cancels. */
    public static volatile String ACCOUNT;

    /** The sign-in's answer: the account's token ("account.nonce"), or null when cancelled. */
    public interface Callback {
        void onResult(String token);
    }

    private GoogleSignIn() {
    }

    public static void signIn(Context context, Callback callback) {
        final String account = ACCOUNT;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(account == null ? null : account + "." + UUID.randomUUID()));
    }
}
