/*
 * Stand-in for the Cocos 3 engine's helper (com.cocos.lib.CocosHelper, part of the Cocos engine, not on Maven),
 * which FNSDKCocos finds by reflection. The engine queues the Runnable for its game thread; this one has no game
 * thread and runs it at once on the caller's thread.
 */
package com.cocos.lib;

public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
