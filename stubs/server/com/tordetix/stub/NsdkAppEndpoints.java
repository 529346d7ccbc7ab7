/*
 * Stand-in for NSdk's update and log servers: the update check answers from the request's versionCode against the
 * server's latest version; the APK of that version (a real package built by aapt for the requesting package) is
 * served with its MD5; the log endpoint keeps the lines it receives.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NsdkAppEndpoints {
    /** The latest version code of the game; a request with a lower one is told to update (0: none published). */
    public static volatile int latestVersionCode = 0;
    /** The update reply's closeGames: the app ids, pipe-separated, whose data SDK the server names ("": none). */
    public static volatile String closeGames = "";
    /** The log lines received, as JSON text, oldest first. */
    public static final List<String> logLines = Collections.synchronizedList(new ArrayList<>());

    private NsdkAppEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route("/nsdk/update", call -> {
            JSONObject req = call.json();
            JSONObject reply = new JSONObject().put("url", s.url()).put("closeGames", closeGames);
            if (req.optInt("versionCode") >= latestVersionCode) {
                return PlatformServer.Reply.json(reply.put("code", "YHQG_001"));
            }
            String name = req.optString("packageName") + "-" + latestVersionCode + ".apk";
            byte[] apk = apk(req.optString("packageName"), latestVersionCode);
            return PlatformServer.Reply.json(reply.put("code", "YHQG_000").put("data", new JSONObject()
                    .put("versionName", "1." + latestVersionCode).put("packageName", req.optString("packageName"))
                    .put("packageSize", String.valueOf(apk.length / (1024 * 1024) + 1))
                    .put("updateInfo", "新版本" + latestVersionCode + "：修复已知问题")
                    .put("downloadUrl", s.url() + "/nsdk/apk/" + name)
                    .put("versionCode", String.valueOf(latestVersionCode))
                    .put("packageMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))))));
        });
        s.route("/nsdk/apk/", call -> {
            String name = call.path.substring("/nsdk/apk/".length(), call.path.length() - ".apk".length());
            int dash = name.lastIndexOf('-');
            return new PlatformServer.Reply(200, "application/vnd.android.package-archive",
                    apk(name.substring(0, dash), Integer.parseInt(name.substring(dash + 1))));
        });
        s.route("/nsdk/log", call -> {
            logLines.add(call.text());
            return PlatformServer.Reply.json(new JSONObject().put("status", "0").put("msg", "ok"));
        });
    }

    /** A minimal APK of the package at the version, linked by aapt against the framework (as the build does). */
    static synchronized byte[] apk(String pkg, int versionCode) throws Exception {
        File dir = Files.createTempDirectory("nsdk-apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode
                + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "game.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed for " + pkg);
        return Files.readAllBytes(apk.toPath());
    }
}
