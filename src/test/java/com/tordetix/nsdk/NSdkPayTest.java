package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.ChannelFilter;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelListAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelItemHolder;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.CornerLabelView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.TipDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** NSdk.pay through the order server, the channel and the FN layer to the welvaren pay screen, chosen on it, and back. */
@RunWith(RobolectricTestRunner.class)
public class NSdkPayTest {
    PlatformServer server;
    Activity game;
    /** The payer's email account on the server. */
    final LoginEndpoints.Account account = LoginEndpoints.addAccount("payer" + System.nanoTime() + "@example.com", "secret12");
    /** What the game heard: "code msg". */
    final List<String> heard = new ArrayList<>();
    /** The pay screen NSdk.pay opened last, and its views. */
    SdkActivity activity;
    View screen;
    /** The price (in cents) of the next pay. */
    int price = 600;
    private static final String ROOT = WelvarenEndpoints.ROOT;

    /** A start of the game, init, and the player's login on the login card; the pay config comes after login. */
    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        Field adapter = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-pay");
        Sdk.init(game, server.url());
        int configs = server.calls(ROOT + "pay/config").size();
        List<String> login = new ArrayList<>();
        NSdk.getInstance().login(game, (code, result) -> login.add(code + " " + result.uid));
        Sdk.fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        Sdk.until(() -> !login.isEmpty() && server.calls(ROOT + "pay/config").size() > configs
                && PayManager.getInstance().getCurrencyInfo() != null);
        assertEquals("20 " + account.uid, login.get(0));
    }

    private void pay(String productId) throws Exception {
        NSPayInfo pay = new NSPayInfo();
        pay.gameName = "example";
        pay.productId = productId;
        pay.productName = "60 gems";
        pay.productDesc = "a bag of 60 gems";
        pay.uid = account.uid;
        pay.roleId = "r1";
        pay.roleName = "hero";
        pay.roleLevel = 3;
        pay.serverId = "7";
        pay.price = price;
        pay.buyNum = 1;
        pay.coinNum = 60;
        NSdk.getInstance().pay(game, pay, (code, msg) -> heard.add(code + " " + msg));
    }

    /** The activity the game was asked to start next (Robolectric only records it) whose intent passes the test. */
    private <T extends Activity> T started(Class<T> type, Predicate<Intent> test) {
        Intent[] next = new Intent[1];
        Sdk.until(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null && test.test(next[0]));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Pays 60 gems and opens the pay screen the FN layer asked for, once it shows the channels. */
    void openScreen() throws Exception {
        pay("gems60");
        activity = started(SdkActivity.class, i -> "welvarenThirdPayActivity".equals(i.getStringExtra("_ssjj_action_")));
        screen = activity.getWindow().getDecorView();
        Sdk.until(() -> find(screen, ListView.class).getCount() > 0);
    }

    /** The player picks the currency (by name) in the drop-down; the channels of it show. */
    void currency(String name) {
        press(text(screen, PayManager.getInstance().getCurrencyInfo().getName()));
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ChannelInfo) list.getItemAtPosition(i)).getName())) list.performItemClick(null, i, i);
        }
        ChannelInfo first = PayManager.getInstance().getCurrencyInfo().getChildChannels().get(0);
        Sdk.until(() -> ((ChannelListAdapter) find(screen, ListView.class).getAdapter()).getItemAt(0) == first);
    }

    /** The row of the channel in the list, scrolled into view as the player would. */
    static View row(ListView list, String name) {
        ChannelListAdapter channels = (ChannelListAdapter) list.getAdapter();
        int at = 0;
        while (!name.equals(channels.getItemAt(at).getName())) at++;
        list.setSelection(at);
        int i = at;
        Sdk.until(() -> !list.isLayoutRequested() && list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The player taps the channel's row on the screen and 確認支付. */
    void choose(String name) {
        assertTrue(row(find(screen, ListView.class), name).performClick());
        assertTrue(Sdk.click(screen, "確認支付"));
    }

    /** Clicks the view, or the nearest clickable view it is in. */
    static void press(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
    }

    /** The shown texts under view, each followed by "|". */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static List<EditText> edits(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** The player presses Back (down and up). */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    String lastHeard() {
        Sdk.until(() -> !heard.isEmpty());
        return heard.get(heard.size() - 1);
    }

    @Test
    public void theScreenShowsTheProductTheExchangedAmountAndTheChannelsAndTheCurrencySwitchChangesThem() throws Exception {
        openScreen();
        assertTrue(texts(screen), texts(screen).contains("60 gems|NT$|195.00|"));
        ListView list = find(screen, ListView.class);
        View gmol = row(list, "Gmol");
        assertTrue(texts(gmol).contains("Gmol|限額 小於等於30000|"));
        assertEquals(View.VISIBLE, find(gmol, CornerLabelView.class).getVisibility()); // its discount
        assertTrue(texts(row(list, "MyCard")).contains("限額 大於等於150"));
        assertEquals(View.GONE, find(row(list, "MyCard"), CornerLabelView.class).getVisibility());
        assertTrue(texts(row(list, "PayPal")).contains("限額 30-20000"));
        // the icons come from the server and show once downloaded
        Sdk.until(() -> {
            ImageView icon = ((ChannelItemHolder) row(list, "Gmol").getTag()).getIcon();
            return server.calls("/pay/icons/gmol.png").size() > 0 && icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32;
        });

        // IDR, whose amounts drop their fraction, and its own channels
        currency("Rupiah");
        assertTrue(texts(screen), texts(screen).contains("60 gems|IDR|97503|"));
        assertEquals(3, list.getCount());
        assertTrue(texts(row(list, "Codapay")).contains("Codapay"));
    }

    @Test
    public void aChosenChannelOrdersAndOpensItsPageAndClosingThePageEndsThePayNotPaid() throws Exception {
        openScreen();
        int orders = server.calls(ROOT + "pay/mycard_billing/order").size();
        choose("MyCard");
        Sdk.until(() -> find(screen, WebPayView.class) != null);
        PlatformServer.Call order = server.calls(ROOT + "pay/mycard_billing/order").get(orders);
        assertEquals("gems60", order.params().get("product_id"));
        assertEquals("195.00", order.params().get("payment_amount"));
        assertEquals("TWD", order.params().get("currency_code"));
        assertTrue(order.params().get("callback_info").startsWith("NS"));
        String page = shadowOf(find(screen, WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "/pay/page/mycard_billing?order=mycard_billing-"));

        // the player closes the page without paying
        find(find(screen, WebPayView.class), ImageView.class).performClick();
        assertEquals("31 not paid", lastHeard());
    }

    /** Back asks first, as the close button does: 繼續支付 keeps the screen, 確認 ends the pay cancelled. */
    @Test
    public void backAndTheCloseButtonAskToConfirmThenEndThePayCancelled() throws Exception {
        openScreen();
        back(activity);
        TipDialog tip = find(screen, TipDialog.class);
        assertEquals("本次支付未完成，確認退出本次支付？", ((TextView) tip.getChildAt(1)).getText().toString());
        assertTrue(Sdk.click(tip, "繼續支付"));
        assertNull(find(screen, TipDialog.class));
        assertFalse(activity.isFinishing());
        assertTrue(heard.isEmpty());
        find(screen, ImageView.class).performClick(); // the screen's close button
        assertTrue(Sdk.click(find(screen, TipDialog.class), "確認"));
        assertEquals("31 pay cancel", lastHeard());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOrderServerRefusesAndNSdkRefusesAnEmptyProduct() throws Exception {
        int orders = server.calls("/nsdk/order").size();
        ShadowToast.reset();
        pay("");
        Sdk.until(() -> "Invalid parameters".equals(ShadowToast.getTextOfLatestToast())); // translated, no language set
        assertEquals(orders, server.calls("/nsdk/order").size());
        while (shadowOf(game).getNextStartedActivity() != null) ;
        pay("refused-503");
        assertEquals("38 order refused: refused-503", lastHeard());
        pay("refused-508");
        Sdk.until(() -> heard.size() == 2);
        assertEquals("46 order refused: refused-508", lastHeard());
        assertEquals(orders + 2, server.calls("/nsdk/order").size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Opens a new pay screen, picks the currency (null: the first) and chooses the channel; the URL of the page that opens. */
    String pageOf(String currency, String channel) throws Exception {
        openScreen();
        if (currency != null) currency(currency);
        choose(channel);
        Sdk.until(() -> find(screen, WebView.class) != null && shadowOf(find(screen, WebView.class)).getLastLoadedUrl() != null);
        return shadowOf(find(screen, WebView.class)).getLastLoadedUrl();
    }

    /** Each order-and-page gateway the config offers, chosen on the screen, orders at its own endpoint and opens its page. */
    @Test
    public void eachOrderAndPageGatewayOrdersAtItsOwnEndpointAndOpensItsPage() throws Exception {
        String[][] gateways = {{null, "Gmol", "gmol"}, {null, "PayPal", "paypal"}, {null, "MyCard 點數", "mycard_koudian"},
                {"Rupiah", "Codapay", "codapay"}, {"Rupiah", "Easy2Pay", "e2p"}, {"원", "Payermax", "payermax"},
                {"US Dollar", "Alipay", "alipay"}, {"US Dollar", "Adyen", "adyen"}, {"US Dollar", "Airwallex", "airwallex"},
                {"US Dollar", "Upay", "upay"}};
        for (String[] gateway : gateways) {
            String page = pageOf(gateway[0], gateway[1]);
            assertTrue(page, page.startsWith(server.url() + "/pay/page/" + gateway[2] + "?order=" + gateway[2] + "-"));
        }
    }

    /** An order the order server sends to H5 (115): its page's "paid" answers 30 only when the account holds the price; Back after Alipay answers 32. */
    @Test
    public void anOrderAnswered115OpensTheH5PayPageWhoseBridgeAnswers30OnlyWhenPaid() throws Exception {
        pay("h5-gems60");
        NsdkH5WebView page = started(NsdkH5WebView.class, i -> i.hasExtra("url"));
        ((H5JsInterface) shadowOf(page.h5WebView).getJavascriptInterface("webview")).payResult(paid(page));
        assertTrue(page.isFinishing());
        WebEndpoints.H5_FUNDS.put(account.uid, 600);
        pay("h5-gems60");
        page = started(NsdkH5WebView.class, i -> i.hasExtra("url"));
        ((H5JsInterface) shadowOf(page.h5WebView).getJavascriptInterface("webview")).payResult(paid(page));
        assertEquals(0, (int) WebEndpoints.H5_FUNDS.get(account.uid));
        // the player chose Alipay, then pressed Back
        pay("h5-gems60");
        page = started(NsdkH5WebView.class, i -> i.hasExtra("url"));
        ((H5JsInterface) shadowOf(page.h5WebView).getJavascriptInterface("webview")).setPayType("12");
        back(page);
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("31 支付失败", "30 支付成功", "32 支付取消"), heard);
    }

    /** What the H5 page's "paid" link answers its bridge with (the page's script, which no WebView runs here). */
    private String paid(NsdkH5WebView page) throws Exception {
        String html = get(shadowOf(page.h5WebView).getLastLoadedUrl());
        return get(server.url() + html.replaceAll("(?s).*href=\"([^\"]+)\">paid<.*", "$1")).replaceAll("(?s).*payResult\\('(\\d+)'\\).*", "$1");
    }

    private static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A trade the game prices in its own currency: no currency switch, no channel 10801. */
    @Test
    public void channelFilterRules() throws Exception {
        WelvarenTradeInfo open = new WelvarenTradeInfo();
        WelvarenTradeInfo fixed = new WelvarenTradeInfo();
        fixed.currencyCode = "USD";
        assertFalse(ChannelFilter.isRestrictedTrade(open) || ChannelFilter.shouldHideCurrency(open) || ChannelFilter.isFiltered(open));
        assertTrue(ChannelFilter.isRestrictedTrade(fixed) && ChannelFilter.shouldHideCurrency(fixed) && ChannelFilter.isFiltered(fixed));
        List<ChannelInfo> list = Arrays.asList(ChannelInfo.fromJson(new JSONObject("{\"id\":10801}")),
                ChannelInfo.fromJson(new JSONObject("{\"id\":1}")));
        ChannelListAdapter adapter = new ChannelListAdapter(game, open);
        adapter.setItems(list);
        assertEquals(2, adapter.getCount());
        adapter = new ChannelListAdapter(game, fixed);
        adapter.setItems(list);
        assertEquals(1, adapter.getCount());
        assertEquals(1, adapter.getItemAt(0).getId());
    }
}
