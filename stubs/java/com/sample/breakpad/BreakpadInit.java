/*
 * Stand-in for the Breakpad JNI wrapper (com.sample.breakpad.BreakpadInit, a native library built with the NDK; no
 * package serves it). The real one installs native signal handlers that write minidumps into dumpDir; a JVM host
 * has no such library, so this one only makes sure the dump directory exists and catches no native crash.
 */
package com.sample.breakpad;

import java.io.File;

public class BreakpadInit {

    public static void initBreakpad(String dumpDir) {
        new File(dumpDir).mkdirs();
    }
}
