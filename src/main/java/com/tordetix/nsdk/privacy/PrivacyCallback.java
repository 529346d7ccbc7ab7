/*
 * Notified by AgreeSpan once consent has been saved, before the policy dialog appears.
 */
package com.tordetix.nsdk.privacy;

public interface PrivacyCallback {
    public void onAgreed();
}
