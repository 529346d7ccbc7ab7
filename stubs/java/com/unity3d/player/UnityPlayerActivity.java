/*
 * Stand-in for the Unity engine's main activity (com.unity3d.player.UnityPlayerActivity, part of the Unity engine,
 * not on Maven): the real one hosts the game's player view; this one is a plain activity that makes itself the
 * player's current activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
