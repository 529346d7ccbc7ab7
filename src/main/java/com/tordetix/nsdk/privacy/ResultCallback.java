/*
 * Receives the type string of the button the player clicked in PrivacyDialog.
 */
package com.tordetix.nsdk.privacy;

public interface ResultCallback {
    void onResult(String result);
}
