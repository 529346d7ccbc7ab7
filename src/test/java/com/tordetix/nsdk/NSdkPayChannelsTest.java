package com.tordetix.nsdk;

import static com.tordetix.test.Sdk.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetix.stub.PayEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayController;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelAdapter2;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The pay screen's other channel kinds, chosen on the screen NSdk.pay opens (NSdkPayTest logs in and opens it). */
@RunWith(RobolectricTestRunner.class)
public class NSdkPayChannelsTest {
    private final NSdkPayTest pay = new NSdkPayTest();
    private static final String ROOT = WelvarenEndpoints.ROOT;
    private PayChannelDialog dialog;
    private PayController controller;

    @Before
    public void setUp() throws Exception {
        pay.setUp();
        dialog = pay.openScreen();
        controller = field(dialog, "controller");
    }

    private String pageOf(String kind) throws Exception {
        return pageFor("{\"id\":30,\"name\":\"" + kind + "\",\"code\":\"c-" + kind + "\",\"pay_channel_type\":\"" + kind + "\"}");
    }

    /** Chooses the channel and pays; the URL of the page that opens (a new one). */
    private String pageFor(String channel) throws Exception {
        WebView before = web();
        pay.choose(controller, channel);
        Sdk.until(() -> web() != null && web() != before && shadowOf(web()).getLastLoadedUrl() != null);
        return shadowOf(web()).getLastLoadedUrl();
    }

    private WebView web() {
        return NSdkPayTest.find(NSdkPayTest.root(dialog), WebView.class);
    }

    private View top() {
        ViewGroup host = (ViewGroup) dialog.getView().getParent();
        return host.getChildAt(host.getChildCount() - 1);
    }

    private static List<EditText> edits(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** The message of a HintView under view. */
    private static String message(View view) {
        HintView hint = NSdkPayTest.find(view, HintView.class);
        return hint == null ? null : ((TextView) hint.getChildAt(1)).getText().toString();
    }

    /** Waits for the hint on top of the screen to show the message. */
    private void hint(String expected) {
        Sdk.until(() -> expected.equals(message(top())));
    }

    private int calls(String path) {
        return pay.server.calls(ROOT + path).size();
    }

    /** The order requests so far (other calls, such as the log events, run on their own). */
    private int orders() {
        return (int) pay.server.calls().stream().filter(c -> c.path.endsWith("/order")).count();
    }

    private PlatformServer.Call last(String path) {
        return pay.server.calls(ROOT + path).get(calls(path) - 1);
    }

    @Test
    public void urlBuiltPagesOpenWithTheOrderInTheirQuery() throws Exception {
        int orders = orders();
        String page = pageOf("PAGSMILE");
        assertTrue(page, page.startsWith(ServerUrls.sPagsmilePayUrl + "?") && page.contains("pay_type_key=pagsmile")
                && page.contains("product_id=gems60") && page.contains("get_money=195.00") && page.contains("currency_code=TWD")
                && page.contains("pay_type=c-PAGSMILE") && page.contains("callback_info=NS"));
        page = pageOf("TRAVELLET");
        assertTrue(page, page.startsWith(ServerUrls.sTravelletPayUrl + "?") && page.contains("amount=195.00")
                && page.contains("server_id=7"));
        assertEquals("no order is made before the page", orders, orders());
    }

    @Test
    public void xsollaWelcomeAndNaverOpenTheirPagesFromTheirOrders() throws Exception {
        String xsolla = pageOf("XSOLLA");
        assertTrue(xsolla, xsolla.startsWith(pay.server.url() + "/pay/page/xsolla?order=xsolla-"));
        // a later order that fails reuses the page of the last one (kept 10 s)
        String endpoint = ServerUrls.sXsollaPayUrl;
        ServerUrls.sXsollaPayUrl = pay.server.url() + ROOT + "pay/exchange";
        try {
            assertEquals(xsolla, pageOf("XSOLLA"));
        } finally {
            ServerUrls.sXsollaPayUrl = endpoint;
        }
        String welcome = pageOf("WELCOMEPAY");
        PlatformServer.Call order = last("pay/welcome/order");
        String orderId = "welcome-" + welcome.replaceAll(".*P_OID=welcome-(\\d+).*", "$1");
        assertTrue(welcome, welcome.startsWith("https://tmobile.paywelcome.co.kr/smart/bank?mKey=key-" + orderId + "&P_HPP_METHOD=2")
                && welcome.contains("P_SIGNATURE=sign-" + orderId) && welcome.contains("P_AMT=195.00"));
        assertEquals("195.00", order.params().get("get_money"));

        String naver = pageOf("NAVERPAY");
        assertTrue(naver, naver.startsWith(pay.server.url() + "/pay/page/naver?order=naver-"));
        // the page returns to the game: the server confirms (the stand-in's page took no payment) and the result shows
        int backs = calls("pay/naver/back");
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "https://return.example/?resultCode=Success&paymentId=P7"));
        Sdk.until(() -> calls("pay/naver/back") > backs && !pay.heard.isEmpty());
        assertEquals("P7", last("pay/naver/back").params().get("paymentId"));
        assertEquals("고객센터에 문의해주세요(not paid: P7)", message(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(Sdk.click(ShadowDialog.getLatestDialog(), "確定"));
        assertEquals("31 not paid", pay.lastHeard());
    }

    @Test
    public void aliCardLoadsItsPageAndItsBridgeShowsTheResult() throws Exception {
        assertTrue(pageFor("{\"id\":31,\"name\":\"AliCard\",\"code\":\"card\",\"payment_type\":\"JS_SDK\",\"pay_channel_type\":\"ALIPAY\"}")
                .endsWith("/static/content/ali/index.html"));
        PlatformServer.Call order = last("pay/alipay/order");
        assertEquals("1", order.params().get("pay_by_session"));
        assertTrue(order.headers.get("Cookie").get(0).startsWith("spec_lang="));
        Object bridge = shadowOf(web()).getJavascriptInterface(WebPayView.JS_BRIDGE);
        assertTrue(((String) js(bridge, "getSessionData")).matches("session-alipay-\\d+"));
        js(bridge, "onCancel");
        assertNull(NSdkPayTest.find(NSdkPayTest.root(dialog), WebPayView.class));
        int shown = ShadowDialog.getShownDialogs().size();
        js(bridge, "onFailed", "SDK_PAYMENT_PENDING", "wait");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("31 not paid", pay.lastHeard());
        js(bridge, "onSuccess");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError(name);
    }

    /** Both forms: an empty number or password is refused on the form with no request; a card goes to the server. */
    @Test
    public void pointCardFormsSendTheCardAndShowTheServersMessage() throws Exception {
        pay.choose(controller, "{\"id\":32,\"name\":\"Card\",\"payment_type\":\"POINT_CARD\"}");
        List<EditText> form = edits(top(), new ArrayList<>());
        int before = pay.server.calls().size();
        assertTrue(Sdk.click(top(), "確認支付"));
        assertEquals("請輸入卡號", ShadowToast.getTextOfLatestToast());
        form.get(0).setText("C1");
        assertTrue(Sdk.click(top(), "確認支付"));
        assertEquals("請輸入儲值卡密碼", ShadowToast.getTextOfLatestToast());
        assertEquals(before, pay.server.calls().size());
        form.get(1).setText("p1");
        assertTrue(Sdk.click(top(), "確認支付"));
        hint("not paid: card C1 not valid");
        assertTrue(Sdk.click(top(), "確定"));
        PayEndpoints.CARDS.put("C1", "p1");
        assertTrue(Sdk.click(top(), "確認支付"));
        hint("card C1 paid");
        assertTrue(PayEndpoints.CARDS.isEmpty());

        // MyCard in game: an order id, then the card against it
        pay.choose(controller, "{\"id\":33,\"name\":\"MyCard\",\"payment_type\":\"POINT_CARD2\"}");
        form = edits(top(), new ArrayList<>());
        form.get(0).setText("M1");
        form.get(1).setText("m1");
        PayEndpoints.CARDS.put("M1", "m1");
        assertTrue(Sdk.click(top(), "確認支付"));
        hint("card M1 paid");
        String orderId = last("pay/mycard_ingame/pay").params().get("order_id");
        assertTrue(orderId.startsWith("mycard_ingame-") && PayEndpoints.ORDERS.get(orderId).get("callback_info").startsWith("NS"));
    }

    /** Enough balance (hundredths of the price) pays from it; less opens the top-up view; the server's refusal keeps the balance. */
    @Test
    public void platformCoinPaysFromTheBalanceOrShowsTheTopUpView() throws Exception {
        String token = SdkManager.getInstance().getUserInfo().token;
        PayEndpoints.COINS.put(token, 1000.0);
        int configs = calls("pay/config");
        PayManager.getInstance().loadConfig(pay.game);
        Sdk.until(() -> calls("pay/config") > configs && PayManager.getInstance().getPlatformCoin() == 1000);
        controller.requestDiscount(); // the screen takes the new config's channels
        String coin = "{\"id\":34,\"name\":\"Coin\",\"payment_type\":\"PLATFORM_COIN\"}";
        int coins = calls("pay/coin");
        pay.choose(controller, coin);
        hint("本次支付完成");
        assertEquals("600.0", last("pay/coin").params().get("plat_money"));
        assertEquals(400.0, PayManager.getInstance().getPlatformCoin(), 0);
        assertEquals(400.0, PayEndpoints.COINS.get(token), 0);

        pay.choose(controller, coin);
        assertEquals(coins + 1, calls("pay/coin"));
        assertTrue(message(top()).contains("400.0"));
        assertTrue(Sdk.click(top(), "確定"));

        PayManager.getInstance().setPlatformCoin("700");
        pay.choose(controller, coin);
        hint("not paid: balance 400.0");
        assertEquals(700.0, PayManager.getInstance().getPlatformCoin(), 0);
    }

    @Test
    public void aParentChannelOpensItsChildrenAndPaysThroughTheChosenOne() throws Exception {
        List<ChannelInfo> list = PayManager.getInstance().getChannelList("TWD");
        list.add(ChannelInfo.fromJson(new JSONObject("{\"id\":40,\"name\":\"Wallets\",\"payment_type\":\"NONE\",\"children\":["
                + "{\"id\":41,\"name\":\"Codapay\",\"code\":\"ovo\",\"pay_channel_type\":\"CODAPAY\"},"
                + "{\"id\":42,\"name\":\"E2p\",\"code\":\"dana\",\"pay_channel_type\":\"EASY2PAY\"}]}")));
        controller.onChannelSelected(pay.game, list, list.size() - 1, 10001, true);
        View sheet = top().findViewById(1002);
        ListView children = NSdkPayTest.find(sheet, ListView.class);
        ((ChannelAdapter2) children.getAdapter()).getView(1, null, children).performClick();
        assertTrue(Sdk.click(sheet, "確定"));
        assertNull(dialog.getView().getRootView().findViewById(1002));
        assertEquals("E2p", list.get(list.size() - 1).getSubChannel().getName());
        assertTrue(list.get(list.size() - 1).isSelected());
        int orders = calls("pay/e2p/order");
        assertTrue(Sdk.click(NSdkPayTest.root(dialog), "確認支付"));
        Sdk.until(() -> calls("pay/e2p/order") > orders);
        assertEquals("dana", pay.server.calls(ROOT + "pay/e2p/order").get(orders).params().get("channel_id"));
    }
}
