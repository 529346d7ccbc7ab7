/*
 * Declares four SDK states, in order: Default, Initing, Inited, Logined.
 */
package com.tordetix.nsdk;

public enum SDKState {
    Default, Initing, Inited, Logined
}
