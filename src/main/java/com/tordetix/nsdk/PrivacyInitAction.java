package com.tordetix.nsdk;

import com.tordetix.nsdk.privacy.PrivacyCallback;

/**
 * On agreement to the privacy terms, runs initPrivacy with the application context.
 */
class PrivacyInitAction implements PrivacyCallback {
    final NSdk sdk;

    PrivacyInitAction(NSdk owner) {
        sdk = owner;
    }

    @Override
    public void onAgreed() {
        sdk.initPrivacy(sdk.appContext);
    }
}
