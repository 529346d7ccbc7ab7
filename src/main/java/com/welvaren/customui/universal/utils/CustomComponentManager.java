/*
 * Builds and fills the icon-and-label buttons used for login choices. Three factory methods create
 * an IconTextButton with dp sizes converted to pixels through DensityUtils. They differ in whether
 * the icon is sized and whether the content is centred. The two setThirdLoginBtnInfo overloads
 * take an existing button or circle image and set it up for one login way, keyed by a lowercase
 * string. The full button also gets its background, stroke and label colour from ColorConfig and
 * its label from StringResources. getIconNameByUserName stands apart: it maps marker text in an
 * account name to an icon file name.
 */
package com.welvaren.customui.universal.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCircleImageView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class CustomComponentManager {

    /**
     * The icon is set to 20 dp square and the label to 12 dp, both converted to pixels. The 0
     * before the label size is passed to IconTextButton as is, and the size itself is already in
     * pixels. Gravity, margin and padding keep IconTextButton's own defaults.
     */
    public static IconTextButton createLeftIconTextButton(Context context) {
        IconTextButton btn = new IconTextButton(context);
        int iconSize = DensityUtils.dip2px(context, 20f);
        btn.setIconSize(iconSize, iconSize);
        btn.setLabelTextSize(0, DensityUtils.dip2px(context, 12f));
        return btn;
    }

    /**
     * Uses the same icon and label sizes as createLeftIconTextButton. It also sets a zero icon
     * margin and centred content, so the icon and label sit together in the middle.
     */
    public static IconTextButton createCenterIconTextButton(Context context) {
        IconTextButton btn = new IconTextButton(context);
        int iconSize = DensityUtils.dip2px(context, 20f);
        btn.setIconSize(iconSize, iconSize);
        btn.setLabelTextSize(0, DensityUtils.dip2px(context, 12f));
        btn.setIconMargin(0);
        btn.setContentGravity(Gravity.CENTER);
        return btn;
    }

    /**
     * No icon size is set here. Icon margin and padding are both zeroed so they do not offset a
     * label shown on its own, and the content is centred.
     */
    public static IconTextButton createCenterTextButton(Context context) {
        IconTextButton btn = new IconTextButton(context);
        btn.setLabelTextSize(0, DensityUtils.dip2px(context, 12f));
        btn.setIconMargin(0);
        btn.setIconPadding(0);
        btn.setContentGravity(Gravity.CENTER);
        return btn;
    }

    /**
     * Does nothing when btn is null or loginWay is empty. An unknown loginWay still gets the
     * background and label colour but no icon or label. isLinkAccount picks which of the two label
     * keys is passed to StringResources.getString.
     */
    public static void setThirdLoginBtnInfo(Context context, IconTextButton btn, String loginWay, boolean isLinkAccount) {
        if(btn == null || Ut.isStringEmpty(loginWay)) {
            return;
        }

        // The third and fourth arguments are 1 dp and 16 dp, each converted to pixels before being
        // handed to setBackgroundStyle.
        btn.setBackgroundStyle(
                ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor,
                DensityUtils.dip2px(context, 1f),
                DensityUtils.dip2px(context, 16f));
        // Color.parseColor throws IllegalArgumentException when the configured string is not a
        // valid colour, and that exception leaves this method.
        btn.setLabelColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));

        switch (loginWay) {
            case "huawei":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_hw.png"));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 HuaWei 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 HuaWei 登入"));
                }
                break;
            case "google":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_google.png"));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 Google 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 Google 登入"));
                }
                break;
            case "facebook":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_facebook_small.png"));
                // Replaces the label colour set above, so the facebook button uses the primary
                // text colour instead of the login-button text colour.
                btn.setLabelColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 Facebook 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 Facebook 登入"));
                }
                break;
            case "apple":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_apple.png"));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 Apple 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 Apple 登入"));
                }
                break;
            case "twitter":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_twitter.png"));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 Twitter 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 Twitter 登入"));
                }
                break;
            case "vk":
                btn.setIconDrawable(ResourceLoader.getDrawable("icon_vk.png"));
                if(isLinkAccount) {
                    btn.setLabel(StringResources.getString("透過 VK 繼續"));
                } else {
                    btn.setLabel(StringResources.getString("使用 VK 登入"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Icon-only variant. Each way loads its small icon, and a per-way dp value converted to pixels
     * is passed as the second argument to setImageDrawable. For example, google gets 36 dp and
     * facebook gets 16 dp. A null civ, or an empty or unknown loginWay, leaves civ unchanged.
     */
    public static void setThirdLoginBtnInfo(Context context, CustomCircleImageView civ, String loginWay) {
        if(civ == null || Ut.isStringEmpty(loginWay)) {
            return;
        }

        switch (loginWay) {
            case "huawei":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_hw_small.png"), DensityUtils.dip2px(context, 28f));
                break;
            case "google":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_google_small.png"), DensityUtils.dip2px(context, 36f));
                break;
            case "facebook":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_fb_small.png"), DensityUtils.dip2px(context, 16f));
                break;
            case "apple":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_apple_small.png"), DensityUtils.dip2px(context, 24f));
                break;
            case "twitter":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_twitter_small.png"), DensityUtils.dip2px(context, 28f));
                break;
            case "vk":
                civ.setImageDrawable(ResourceLoader.getDrawable("icon_vk_small.png"), DensityUtils.dip2px(context, 28f));
                break;
            default:
                break;
        }
    }

    public static String getIconNameByUserName(String userName) {
        String iconName;
        if(userName.contains("@google")) {
            iconName = "icon_google.png";
        } else if(userName.contains("@facebook")) {
            iconName = "icon_facebook_small.png";
        } else if(userName.contains("@apple")) {
            iconName = "icon_apple.png";
        } else if(userName.contains("@twitter")) {
            iconName = "icon_twitter.png";
        } else if(userName.contains("@vk")){
            iconName = "icon_vk.png";
        } else if(userName.contains("@huawei")){
            iconName = "icon_hw.png";
        } else if(userName.contains("@tmp")) {
            iconName = "icon_guest.png";
        } else {
            iconName = "icon_mail.png";
        }
        return iconName;
    }
}
