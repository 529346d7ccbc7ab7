/*
 * Keeps one shared registry of social login platforms keyed by tag, and reports which are enabled
 * and which apply to the current language. init must run first, because it fills the map and
 * initialises each login with the given Context, and the counting and listing methods read only
 * that map. Under Russian, facebook is left out of the supported count and the available list;
 * under any other language, vk is left out.
 */
package com.welvaren.base.plugin.base.social;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.social.login.FacebookLogin;
import com.welvaren.base.plugin.base.social.login.AppleLogin;
import com.welvaren.base.plugin.base.social.login.GoogleLogin;
import com.welvaren.base.plugin.base.social.login.HuaweiLogin;
import com.welvaren.base.plugin.base.social.login.TwitterLogin;
import com.welvaren.base.plugin.base.social.login.VkLogin;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道
 */
public class PlatformManager {
    /**
     * Insertion order is kept, so iteration follows registration order: google, facebook, apple,
     * vk, twitter, huawei.
     */
    private final Map<String, PlatformLogin> platforms = new LinkedHashMap<>();

    /**
     * The single manager lives in an enum constant, so the JVM creates it once, on first use of
     * getInstance.
     */
    enum Singleton {
        SINGLETON;

        private final PlatformManager manager = new PlatformManager();

        public PlatformManager getManager() {
            return manager;
        }
    }

    public static PlatformManager getInstance() {
        return Singleton.SINGLETON.getManager();
    }

    public void init(Context context) {
        // A second init puts fresh login objects under the same tags, replacing the earlier ones,
        // and initialises them all again.
        registerPlatforms();
        for (Map.Entry<String, PlatformLogin> entry : platforms.entrySet()) {
            PlatformLogin platformLogin = entry.getValue();
            if (platformLogin != null) {
                platformLogin.init(context);
            }
        }
    }

    /**
     * 统计可用的平台
     */
    public int countAvailable() {
        // Counts every enabled login whatever the language; before init the map is empty and this
        // returns 0.
        int count = 0;
        for (Map.Entry<String, PlatformLogin> entry : platforms.entrySet()) {
            PlatformLogin platformLogin = entry.getValue();
            if (platformLogin.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 统计支持的平台
     */
    public int countSupported() {
        String language = LanguageUtil.getCurrentLanguage();
        // With language ru and google, facebook and vk enabled, countAvailable is 3 and this
        // returns 2, since facebook is dropped while vk stays counted.
        if ("ru".equals(language)) {                  //俄罗斯去掉facebook
            if (isPlatformEnabled("facebook")) {
                return Math.max(countAvailable() - 1, 0);
            }
        } else {                                  //非俄罗斯去掉VK
            if (isPlatformEnabled("vk")) {
                return Math.max(countAvailable() - 1, 0);
            }
        }
        return Math.max(countAvailable(), 0);
    }


    /**
     * setPlatformKey
     */
    public void setPlatformKey(String platformTag, String key) {
        // An unknown tag is ignored; the key is stored on the login object itself.
        if (platforms.get(platformTag) != null) {
            PlatformLogin platformLogin = platforms.get(platformTag);
            if (platformLogin != null) {
                platformLogin.key = key;
            }
        }
    }

    /**
     * isPlatformEnabled
     */
    public boolean isPlatformEnabled(String platformTag) {
        boolean result = false;
        // An exception from isEnabled is swallowed, and the platform counts as disabled.
        try {
            if (platforms.get(platformTag) != null) {
                result = platforms.get(platformTag).isEnabled();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * getPlatform: the login registered under the tag, null for an unknown tag
     */
    public PlatformLogin getPlatform(String platformTag) {
        return platforms.get(platformTag);
    }

    /**
     * getAvailablePlatforms
     */
    public List<PlatformLogin> getAvailablePlatforms() {
        List<PlatformLogin> logins = new ArrayList<>();
        for (Map.Entry<String, PlatformLogin> entry : platforms.entrySet()) {
            PlatformLogin platformLogin = entry.getValue();
            // Applies the same language rule as countSupported, but matches on getPlatformName
            // instead of the map tag.
            if (platformLogin.isEnabled() && !("ru".equals(LanguageUtil.getCurrentLanguage()) && "facebook".equals(platformLogin.getPlatformName()))
                    && !(!"ru".equals(LanguageUtil.getCurrentLanguage()) && "vk".equals(platformLogin.getPlatformName()))) {
                logins.add(platformLogin);
            }
        }
        return logins;
    }

    /**
     * These entries are the only tags the other methods can find.
     */
    private void registerPlatforms() {
        //google、fb、apple、vk、twitter、华为渠道
        //google
        platforms.put("google", new GoogleLogin());
        //fb
        platforms.put("facebook", new FacebookLogin());
        //apple
        platforms.put("apple", new AppleLogin());
        //vk
        platforms.put("vk", new VkLogin());
        //twitter
        platforms.put("twitter", new TwitterLogin());
        //huawei
        platforms.put("huawei", new HuaweiLogin());
    }
}
