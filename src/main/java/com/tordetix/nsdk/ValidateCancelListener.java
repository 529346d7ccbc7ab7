/*
 * Called when the verification-code dialog's cancel button is pressed.
 */
package com.tordetix.nsdk;

public interface ValidateCancelListener {
    void onCancel();
}
