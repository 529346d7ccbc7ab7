/*
 * Stand-in for the in-house customer-service SDK's request settings (com.yh.cs.sdk, not served by any registry).
 */
package com.yh.cs.sdk.tool;

public class RequestHelper {
    /** The key the game sets for the customer-service requests. */
    public static String key;
}
