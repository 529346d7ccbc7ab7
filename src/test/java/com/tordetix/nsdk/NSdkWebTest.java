package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** NSdk's web pages: the H5 pay page, the web dialog and the personal-info page. */
@RunWith(RobolectricTestRunner.class)
public class NSdkWebTest {
    private PlatformServer server;
    private final List<Integer> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws Exception {
        Sdk.init(game, server.url());
        while (shadowOf(game).getNextStartedActivity() != null) ; // welvaren init's permission request
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static Object bridge(NsdkH5WebView page, String call, String arg) throws Exception {
        Object bridge = shadowOf(page.h5WebView).getJavascriptInterface("webview");
        return bridge.getClass().getMethod(call, String.class).invoke(bridge, arg);
    }

    @Test
    public void anOrderAnswered115OpensTheH5PayPageWhoseBridgeReportsThePay() throws Exception {
        init();
        Field payListener = NSdk.class.getDeclaredField("payListener"); // as NSdk.pay sets it
        payListener.setAccessible(true);
        payListener.set(NSdk.getInstance(), (NSdkListener<String>) (code, msg) -> heard.add(code));
        NSPayInfo payInfo = new NSPayInfo();
        payInfo.price = 600;
        payInfo.productName = "60 gems";
        // the pay server's answer to the order, as CreateOrderTask gets it (the order endpoint is the pay part's)
        Class<?> orderTask = Class.forName("com.tordetix.nsdk.channel.CreateOrderTask");
        Constructor<?> create = orderTask.getDeclaredConstructors()[0];
        create.setAccessible(true);
        Object order = create.newInstance(NSdk.getInstance().channelComponent, game, ApiUrls.getSignUrl(), payInfo, game);
        Method onSuccess = orderTask.getDeclaredMethod("onSuccess", JSONObject.class);
        onSuccess.setAccessible(true);
        onSuccess.invoke(order, new JSONObject().put("status", 115).put("msg", "ord-7@u42").put("extend", "").put("yyPay", "1"));

        Sdk.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(game).getNextStartedActivity();
        List<PlatformServer.Call> asked = server.calls("/nsdk/h5order");
        assertEquals("u42", asked.get(asked.size() - 1).json().getString("uid"));
        assertEquals(server.url() + WebEndpoints.ROOT + "h5pay?cpOrderId=ord-7&price=600", h5.getStringExtra("url"));
        NsdkH5WebView page = Robolectric.buildActivity(NsdkH5WebView.class, h5).setup().get();
        assertEquals(h5.getStringExtra("url"), shadowOf(page.h5WebView).getLastLoadedUrl());
        bridge(page, "payResult", "200");
        assertEquals(List.of(30), heard);
        assertTrue(page.isFinishing());

        // the player chose Alipay, then pressed Back
        NsdkH5WebView again = Robolectric.buildActivity(NsdkH5WebView.class, h5).setup().get();
        bridge(again, "setPayType", "12");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(30, 32), heard);
        assertTrue(again.isFinishing());
    }

    @Test
    public void openWebViewClosesItselfWhenThePageReachesTheDismissUrl() {
        String pages = server.url() + WebEndpoints.ROOT;
        NSdk.getInstance().openWebView(game, pages + "event", pages + "event/done");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(pages + "event", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, pages + "event", null);
        assertTrue(dialog.isShowing());

        web.loadUrl(pages + "event/done?reward=1");
        shadowOf(web).getWebViewClient().onPageStarted(web, pages + "event/done?reward=1", null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void directoryPersonanlOpensTheNamedPageAndAnswers70WhenTheServerRefuses() throws Exception {
        init();
        NSdk.getInstance().directoryPersonanl(game, "collect", (code, msg) -> heard.add(code));
        Sdk.until(() -> !heard.isEmpty());
        assertEquals(List.of(69), heard);
        Intent started = shadowOf(game).getNextStartedActivity();
        PersonalWebViewActivity page = Robolectric.buildActivity(PersonalWebViewActivity.class, started).setup().get();
        assertEquals(server.url() + WebEndpoints.ROOT + "personal?code=collect", shadowOf(page.webView).getLastLoadedUrl());
        Sdk.until(() -> page.backIcon.getDrawable() != null); // the back icon comes from the server
        page.backIcon.performClick();
        assertTrue(page.isFinishing());

        NSdk.getInstance().directoryPersonanl(game, "", (code, msg) -> heard.add(code));
        Sdk.until(() -> heard.size() == 2);
        assertEquals(List.of(69, 70), heard);
    }
}
