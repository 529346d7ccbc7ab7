package com.tordetix.nsdk;

import static com.tordetix.nsdk.NSdkPayTest.find;
import static com.tordetix.nsdk.NSdkPayTest.row;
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
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.HintView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The pay config's other channel kinds, each chosen on the screen NSdk.pay opens (NSdkPayTest logs in and opens it). */
@RunWith(RobolectricTestRunner.class)
public class NSdkPayChannelsTest {
    private final NSdkPayTest pay = new NSdkPayTest();
    private static final String ROOT = WelvarenEndpoints.ROOT;

    /** The payer's account holds 1000 platform coins before the login (the pay config tells the balance). */
    @Before
    public void setUp() throws Exception {
        PayEndpoints.COINS.put(pay.account.uid, 1000.0);
        pay.setUp();
    }

    private WebView web() {
        return find(pay.screen, WebView.class);
    }

    /** The topmost layer of the pay screen (a form, a sheet or a hint). */
    private View top() {
        ViewGroup host = (ViewGroup) pay.screen.findViewById(1001).getParent();
        return host.getChildAt(host.getChildCount() - 1);
    }

    /** The message of a HintView under view. */
    private static String message(View view) {
        HintView hint = find(view, HintView.class);
        return hint == null ? null : ((TextView) hint.getChildAt(1)).getText().toString();
    }

    /** Waits for the hint on top of the screen to show the message. */
    private void hint(String expected) {
        Sdk.until(() -> expected.equals(message(top())));
    }

    private int calls(String path) {
        return pay.server.calls(ROOT + path).size();
    }

    /** The gateways' order requests so far. */
    private int orders() {
        return (int) pay.server.calls().stream().filter(c -> c.path.startsWith(ROOT + "pay/") && c.path.endsWith("/order")).count();
    }

    private PlatformServer.Call last(String path) {
        return pay.server.calls(ROOT + path).get(calls(path) - 1);
    }

    @Test
    public void urlBuiltPagesOpenWithTheOrderInTheirQuery() throws Exception {
        int orders = orders();
        String page = pay.pageOf("Real", "Pagsmile");
        assertTrue(page, page.startsWith(ServerUrls.sPagsmilePayUrl + "?") && page.contains("pay_type_key=pagsmile")
                && page.contains("product_id=gems60") && page.contains("get_money=33.00") && page.contains("currency_code=BRL")
                && page.contains("pay_type=pix") && page.contains("callback_info=NS"));
        page = pay.pageOf("US Dollar", "Travellet");
        assertTrue(page, page.startsWith(ServerUrls.sTravelletPayUrl + "?") && page.contains("amount=6.00")
                && page.contains("server_id=7"));
        assertEquals("no order is made before the page", orders, orders());
    }

    @Test
    public void xsollaWelcomeAndNaverOpenTheirPagesFromTheirOrders() throws Exception {
        String xsolla = pay.pageOf("US Dollar", "Xsolla");
        assertTrue(xsolla, xsolla.startsWith(pay.server.url() + "/pay/page/xsolla?order=xsolla-"));
        // a later order that fails reuses the page of the last one (kept 10 s)
        String endpoint = ServerUrls.sXsollaPayUrl;
        ServerUrls.sXsollaPayUrl = pay.server.url() + ROOT + "pay/exchange";
        try {
            assertEquals(xsolla, pay.pageOf("US Dollar", "Xsolla"));
            // but not for another amount: the failure shows and no page opens
            pay.price = 700;
            pay.openScreen();
            pay.currency("US Dollar");
            pay.choose("Xsolla");
            Sdk.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("cannot exchange"));
            assertNull(web());
        } finally {
            pay.price = 600;
            ServerUrls.sXsollaPayUrl = endpoint;
        }
        String welcome = pay.pageOf("원", "WelcomePay");
        PlatformServer.Call order = last("pay/welcome/order");
        String orderId = "welcome-" + welcome.replaceAll(".*P_OID=welcome-(\\d+).*", "$1");
        assertTrue(welcome, welcome.startsWith("https://tmobile.paywelcome.co.kr/smart/bank?mKey=key-" + orderId + "&P_HPP_METHOD=2")
                && welcome.contains("P_SIGNATURE=sign-" + orderId) && welcome.contains("P_AMT=8280.00"));
        assertEquals("8280.00", order.params().get("get_money"));

        String naver = pay.pageOf("원", "NaverPay");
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
        assertTrue(pay.pageOf("US Dollar", "AliCard").endsWith("/static/content/ali/index.html"));
        PlatformServer.Call order = last("pay/alipay/order");
        assertEquals("1", order.params().get("pay_by_session"));
        assertTrue(order.headers.get("Cookie").get(0).startsWith("spec_lang="));
        Object bridge = shadowOf(web()).getJavascriptInterface(WebPayView.JS_BRIDGE);
        assertTrue(((String) js(bridge, "getSessionData")).matches("session-alipay-\\d+"));
        js(bridge, "onCancel");
        assertNull(find(pay.screen, WebPayView.class));
        int shown = ShadowDialog.getShownDialogs().size();
        js(bridge, "onFailed", "SDK_PAYMENT_PENDING", "wait");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("31 not paid", pay.lastHeard());
        js(bridge, "onSuccess");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Calls the bridge as the page's script does: by the method's name, as the WebView does. */
    private static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Both forms fill the screen's width: an empty number or password is refused on the form with no request; a card goes
     * to the server; one it accepts still ends the pay as not paid (31).
     */
    @Test
    public void pointCardFormsSendTheCardAndShowTheServersMessage() throws Exception {
        pay.openScreen();
        pay.choose("點數卡");
        List<EditText> form = NSdkPayTest.edits(top(), new ArrayList<>());
        Sdk.until(() -> form.get(1).getWidth() > pay.screen.getWidth() / 2);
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
        assertTrue(Sdk.click(top(), "確定"));
        assertEquals("31 not paid", pay.lastHeard());

        // MyCard in game: an order id, then the card against it
        pay.openScreen();
        pay.choose("MyCard 遊戲卡");
        List<EditText> form2 = NSdkPayTest.edits(top(), new ArrayList<>());
        Sdk.until(() -> form2.get(1).getWidth() > pay.screen.getWidth() / 2);
        form2.get(0).setText("M1");
        form2.get(1).setText("m1");
        PayEndpoints.CARDS.put("M1", "m1");
        assertTrue(Sdk.click(top(), "確認支付"));
        hint("card M1 paid");
        String orderId = last("pay/mycard_ingame/pay").params().get("order_id");
        assertTrue(orderId.startsWith("mycard_ingame-") && PayEndpoints.ORDERS.get(orderId).get("callback_info").startsWith("NS"));
    }

    /** The server's refusal keeps the balance; enough balance (hundredths of the price) pays from it; less opens the top-up view. */
    @Test
    public void platformCoinPaysFromTheBalanceOrShowsTheTopUpView() throws Exception {
        PayEndpoints.COINS.put(pay.account.uid, 500.0); // spent elsewhere since the login
        pay.openScreen();
        pay.choose("平台幣");
        hint("not paid: balance 500.0");
        assertTrue(Sdk.click(top(), "繼續支付"));
        PayEndpoints.COINS.put(pay.account.uid, 1000.0);
        pay.choose("平台幣");
        hint("本次支付完成");
        assertEquals("600.0", last("pay/coin").params().get("plat_money"));
        assertEquals(400.0, PayEndpoints.COINS.get(pay.account.uid), 0);
        assertTrue(Sdk.click(top(), "我知道了"));
        assertEquals("31 not paid", pay.lastHeard());

        pay.price = 1999; // 19.99, whose hundredths a double does not hold exactly
        pay.openScreen();
        assertTrue(NSdkPayTest.texts(row(find(pay.screen, ListView.class), "平台幣")).contains("消耗1999coin"));
        int coins = calls("pay/coin");
        pay.choose("平台幣");
        assertTrue(message(top()).contains("400.0") && message(top()).contains("消耗1999coin"));
        assertEquals(coins, calls("pay/coin"));
        assertTrue(Sdk.click(top(), "確定"));
    }

    @Test
    public void aParentChannelOpensItsChildrenAndPaysThroughTheChosenOne() throws Exception {
        pay.openScreen();
        pay.currency("Rupiah");
        ListView list = find(pay.screen, ListView.class);
        assertTrue(row(list, "E-Wallet").performClick());
        View sheet = top().findViewById(1002);
        assertTrue(row(find(sheet, ListView.class), "DANA").performClick());
        assertTrue(Sdk.click(sheet, "確定"));
        assertNull(pay.screen.findViewById(1002));
        assertTrue(NSdkPayTest.texts(row(list, "E-Wallet")), NSdkPayTest.texts(row(list, "E-Wallet")).contains("DANA 【點擊更改】"));
        int orders = calls("pay/e2p/order");
        assertTrue(Sdk.click(pay.screen, "確認支付"));
        Sdk.until(() -> calls("pay/e2p/order") > orders);
        assertEquals("dana", pay.server.calls(ROOT + "pay/e2p/order").get(orders).params().get("channel_id"));
    }
}
