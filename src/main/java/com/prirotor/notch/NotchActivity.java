package com.prirotor.notch;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity base: after the player's onCreate, it picks the device's notch adapter
 * and lays the game under the notch.
 */
public class NotchActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchAdapterFactory.createAdapter();
        NotchAdapterFactory.useNotch(this);
    }
}
