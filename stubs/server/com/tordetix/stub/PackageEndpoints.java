/*
 * Stand-in for the resource-package CDN (the downloader's url0..n): serves the package files put in its store, and
 * for each directory a list "name,md5,size" of the files under it (the format of the downloader's res_file). A file
 * not in the store answers 404. The downloader asks for no Range, so every file is sent whole.
 */
package com.tordetix.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class PackageEndpoints {
    /** Where the CDN lives on the stand-in: a downloader url is server.url() + ROOT + "/" + a mirror's path. */
    public static final String ROOT = "/package";
    /** The list of a directory's files: ROOT + "/" + dir + "/" + LIST. */
    public static final String LIST = "files.csv";

    private static final Map<String, byte[]> files = new ConcurrentSkipListMap<>();

    private PackageEndpoints() {
    }

    /** Puts a file on the CDN under path (relative to ROOT, e.g. "cdn/res/a.bin"). */
    public static void put(String path, byte[] data) {
        files.put(path, data);
    }

    static void register(PlatformServer s) {
        s.route(ROOT + "/", call -> {
            // Repeated slashes count as one, as on a usual web server (the downloader doubles some).
            String path = call.path.substring(ROOT.length() + 1).replaceAll("/+", "/");
            if (path.endsWith("/" + LIST)) {
                String dir = path.substring(0, path.length() - LIST.length());
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    if (!file.getKey().startsWith(dir)) continue;
                    list.append(file.getKey().substring(dir.length())).append(',').append(md5(file.getValue()))
                            .append(',').append(file.getValue().length).append('\n');
                }
                return new PlatformServer.Reply(200, "text/csv; charset=utf-8", list.toString().getBytes(StandardCharsets.UTF_8));
            }
            byte[] data = files.get(path);
            return data == null ? new PlatformServer.Reply(404, "text/plain", new byte[0])
                    : new PlatformServer.Reply(200, "application/octet-stream", data);
        });
    }

    /** Lowercase hex MD5 of data. */
    public static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
