/*
 * Stand-in for NSdk's platform server: the endpoints behind ApiUrls/C, answered from each request.
 */
package com.tordetix.stub;

final class NsdkEndpoints {
    private NsdkEndpoints() {
    }

    static void register(PlatformServer s) {
    }
}
