/*
 * Tests the web dialog opened by openWebView and the personal-info page opened by
 * directoryPersonanl, against the stub server's web endpoints. setUp gives each test a fresh
 * process and activity. Only the personal-info test calls init(), which also drains the activities
 * started during init, so the next started activity is the page launch. find searches a view tree
 * depth-first for the first view of a given class.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.tordetix.test.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** NSdk's web pages: the web dialog and the personal-info page (the H5 pay page: NSdkPayTest). */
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

    @Test
    public void openWebViewClosesItselfWhenThePageReachesTheDismissUrl() {
        String pages = server.url() + WebEndpoints.ROOT;
        // The second argument is the dismiss URL: when a page starting with it begins to load, the
        // dialog closes.
        NSdk.getInstance().openWebView(game, pages + "event", pages + "event/done");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(pages + "event", shadowOf(web).getLastLoadedUrl());
        // The client's onPageStarted is called by hand because Robolectric's WebView does not load
        // pages itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, pages + "event", null);
        // The first URL is only a prefix of the dismiss URL, not the other way round, so the
        // dialog stays open.
        assertTrue(dialog.isShowing());

        web.loadUrl(pages + "event/done?reward=1");
        // A query string after the dismiss URL still closes the dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, pages + "event/done?reward=1", null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void directoryPersonanlOpensTheNamedPageAndAnswers70WhenTheServerRefuses() throws Exception {
        init();
        NSdk.getInstance().directoryPersonanl(game, "collect", (code, msg) -> heard.add(code));
        Sdk.until(() -> !heard.isEmpty());
        // 69 is the answer when the server accepts the code and the page is launched.
        assertEquals(List.of(69), heard);
        Intent started = shadowOf(game).getNextStartedActivity();
        // The page is built from the very intent that directoryPersonanl started, so the URL
        // checked below is the one it asked for.
        PersonalWebViewActivity page = Robolectric.buildActivity(PersonalWebViewActivity.class, started).setup().get();
        assertEquals(server.url() + WebEndpoints.ROOT + "personal?code=collect", shadowOf(page.webView).getLastLoadedUrl());
        // The back icon loads from the server after the page is set up, so the test waits until it
        // has an image before clicking it.
        Sdk.until(() -> page.backIcon.getDrawable() != null); // the back icon comes from the server
        page.backIcon.performClick();
        assertTrue(page.isFinishing());

        // An empty code answers 70.
        NSdk.getInstance().directoryPersonanl(game, "", (code, msg) -> heard.add(code));
        Sdk.until(() -> heard.size() == 2);
        // a code whose page the game has not set up: the server's success carries no policyInfo
        NSdk.getInstance().directoryPersonanl(game, "unset-collect", (code, msg) -> heard.add(code));
        Sdk.until(() -> heard.size() == 3);
        assertEquals(List.of(69, 70, 70), heard);
    }
}
