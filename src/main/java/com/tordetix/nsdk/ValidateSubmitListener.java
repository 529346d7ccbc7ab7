/*
 * Receives the typed text when the dialog's submit button is pressed.
 */
package com.tordetix.nsdk;

public interface ValidateSubmitListener {
    void onSubmit(String code);
}
