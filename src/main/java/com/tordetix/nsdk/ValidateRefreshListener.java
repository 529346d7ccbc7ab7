/*
 * Called when the verification-code dialog's refresh button is pressed.
 */
package com.tordetix.nsdk;

public interface ValidateRefreshListener {
    void onRefresh();
}
