/*
 * Stand-in for the welvaren head-image server and NSdk's avatar review (TRANSFER). An upload from a logged-in
 * user (uid and token) whose image decodes is kept and gets an id and a URL; the review takes a file for a URL this
 * server gave out. Welvaren envelope {"code","msg","content"} with code "1" for success; the review answers
 * {"code":0} for success.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class ImageEndpoints {

    /** The uploaded head images by their URL. */
    public static final Map<String, BufferedImage> IMAGES = new ConcurrentHashMap<>();
    /** The avatars sent to review: pid to the resource URL. */
    public static final Map<String, String> REVIEWS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(5000);

    private ImageEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route(WelvarenEndpoints.ROOT + "user/head_image/upload", call -> {
            Map<String, String> p = call.params();
            if (p.getOrDefault("uid", "").isEmpty() || p.getOrDefault("token", "").isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("code", "0").put("msg", "not logged in"));
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(p.getOrDefault("image", ""))));
            if (image == null) {
                return PlatformServer.Reply.json(new JSONObject().put("code", "0").put("msg", "not an image"));
            }
            String id = String.valueOf(NEXT_ID.incrementAndGet());
            String url = s.url() + WelvarenEndpoints.ROOT + "user/head_image/" + id + ".jpg";
            IMAGES.put(url, image);
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok").put("content",
                    new JSONObject().put("user_img_id", id).put("url", url).put("type", p.get("type")).toString()));
        });
        s.route("/operateManage/transfer/hw/avatar/auditing", call -> {
            Map<String, String> p = call.params();
            String pid = p.getOrDefault("pid", "");
            if (p.getOrDefault("gameId", "").isEmpty() || pid.isEmpty() || !IMAGES.containsKey(p.get("resourceUrl"))) {
                return PlatformServer.Reply.json(new JSONObject().put("code", 1).put("msg", "unknown image"));
            }
            if (!call.text().contains("name=\"file\"")) {
                return PlatformServer.Reply.json(new JSONObject().put("code", 1).put("msg", "no file"));
            }
            REVIEWS.put(pid, p.get("resourceUrl"));
            return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("msg", "ok").put("pid", pid));
        });
    }
}
