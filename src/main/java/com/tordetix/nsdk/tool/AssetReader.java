/*
 * Reads a whole asset into a String. All bytes are collected first and decoded as UTF-8 once, so a
 * multi-byte character split across two 4096-byte reads stays intact. The shared instance is
 * created lazily without locking and holds no state.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 以UTF-8读取assets下的文件
 */
public final class AssetReader {
    private static AssetReader instance;

    public static AssetReader getInstance() {
        if (instance == null) {
            instance = new AssetReader();
        }
        return instance;
    }

    public String readAsset(Context ctx, String path) throws IOException {
        try (InputStream in = ctx.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
