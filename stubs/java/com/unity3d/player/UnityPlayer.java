/*
 * Stand-in for the Unity player (com.unity3d.player.UnityPlayer, part of the Unity engine, not on Maven): holds the
 * game's current activity and takes the messages the SDK sends to the game's objects. The real player delivers
 * them to the named GameObject's method; this one prints each message and keeps it for whoever plays the game.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The game's activity; the game (or the example and tests) sets it. */
    public static Activity currentActivity;

    /** Every message sent so far, oldest first, as {object, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
