package com.tordetix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.base.login.email.EmailLoginView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the example need to drive the SDK under Robolectric: run the main looper until
 * something happens, press a button by its text, and start the SDK's singletons afresh (a new process).
 */
public final class Sdk {
    private Sdk() {
    }

    /** Runs the paused main looper until the condition holds (network replies arrive from other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the first view under root whose text is the given text. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean click(Dialog dialog, String text) {
        return click(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A start of the game: NSdk.init with the example's app id and key and the stand-in server's URL, the player
     * agreeing to the consent dialog where it shows (a first start); returns init's answers once there is one.
     */
    public static List<Integer> init(Activity game, String initUrl) throws Exception {
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        info.initUrl = initUrl;
        List<Integer> inited = new CopyOnWriteArrayList<>();
        NSdk.getInstance().init(game, info, (code, msg) -> inited.add(code));
        until(() -> {
            Dialog consent = ShadowDialog.getLatestDialog();
            if (inited.isEmpty() && consent != null && consent.isShowing()) click(consent, "同意");
            return !inited.isEmpty();
        });
        return inited;
    }

    /** A field of owner's class or its superclasses (the SDK's screens keep their parts private). */
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                @SuppressWarnings("unchecked") T value = (T) field.get(owner);
                return value;
            } catch (NoSuchFieldException e) {
                // the superclass may have it
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Waits until the welvaren login adapter shows the screen it keeps in the named field (mLoginView, mWelcomeView, ...). */
    public static <T> T loginScreen(String name) {
        until(() -> field(BaseLoginAdapterImpl.getInstance(), name) != null);
        return field(BaseLoginAdapterImpl.getInstance(), name);
    }

    /** The player ticks the login card's terms (the game config starts them unticked) and types an account and password. */
    public static EmailLoginView fill(String account, String password) {
        EmailLoginView card = loginScreen("mLoginView");
        if (!(Boolean) field(card, "rememberChecked")) ((View) field(card, "rememberToggle")).performClick();
        card.accountPanel.editText.setText(account);
        card.passwordPanel.editText.setText(password);
        return card;
    }

    /** Drops the SDK's singletons, as a new start of the game's process would. */
    public static void freshProcess() throws Exception {
        for (String name : new String[]{"com.tordetix.nsdk.NSdk:instance", "com.tordetix.nsdk.SdkConfig:ms_instance",
                "com.tordetix.nsdk.PluginRegistry:instance", "com.tordetix.nsdk.ChannelLifecycle:instance"}) {
            String[] parts = name.split(":");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.tordetix.nsdk.ApiUrls.CHANNELANTI = 0;
        com.tordetix.nsdk.ApiUrls.CURRENT_ACCOUNT = "";
        com.tordetix.nsdk.ApiUrls.language = ""; // no language set yet
        com.welvaren.base.plugin.base.LanguageUtil.setCurrentLanguage(null);
    }
}
