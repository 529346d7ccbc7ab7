package com.tordetix.nsdk;

import com.tordetix.nsdk.privacy.PrivacyCallback;

/**
 * Does the same as PrivacyInitAction: agreement runs initPrivacy with the application context.
 */
class PrivacyInitRetryAction implements PrivacyCallback {
    final NSdk sdk;

    PrivacyInitRetryAction(NSdk owner) {
        sdk = owner;
    }

    @Override
    public void onAgreed() {
        sdk.initPrivacy(sdk.appContext);
    }
}
