/*
 * Receives the clicked button's list position and its bean type as a string.
 */
package com.tordetix.nsdk.privacy;

public interface ButtonClickCallback {
    public void onButtonClick(int pos, String type);
}
