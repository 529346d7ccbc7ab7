package com.tordetix.nsdk;

import static com.tordetix.test.Sdk.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayController;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.ChannelFilter;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelAdapter2;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NSdk.pay through the order server, the channel and the FN layer to the welvaren pay screen and back. */
@RunWith(RobolectricTestRunner.class)
public class NSdkPayTest {
    PlatformServer server;
    Activity game;
    private String uid;
    /** What the game heard: "code msg". */
    final List<String> heard = new ArrayList<>();
    private static final String ROOT = WelvarenEndpoints.ROOT;

    /** A start of the game, init, and a login with an email account; the pay config comes after login. */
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
        LoginEndpoints.Account account = LoginEndpoints.addAccount("payer" + System.nanoTime() + "@example.com", "secret12");
        int configs = server.calls(ROOT + "pay/config").size();
        List<String> login = new ArrayList<>();
        NSdk.getInstance().login(game, (code, result) -> login.add(code + " " + result.uid));
        Sdk.until(() -> {
            try {
                return field(BaseLoginAdapterImpl.getInstance(), "mLoginView") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Object card = field(BaseLoginAdapterImpl.getInstance(), "mLoginView");
        if (!(Boolean) field(card, "rememberChecked")) ((View) field(card, "rememberToggle")).performClick();
        ((TextView) field(field(card, "accountPanel"), "editText")).setText(account.name);
        ((TextView) field(field(card, "passwordPanel"), "editText")).setText("secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        Sdk.until(() -> !login.isEmpty() && server.calls(ROOT + "pay/config").size() > configs
                && PayManager.getInstance().getCurrencyInfo() != null);
        assertEquals("20 " + account.uid, login.get(0));
        uid = account.uid;
    }

    private void pay(String productId) throws Exception {
        NSPayInfo pay = new NSPayInfo();
        pay.gameName = "example";
        pay.productId = productId;
        pay.productName = "60 gems";
        pay.productDesc = "a bag of 60 gems";
        pay.uid = uid;
        pay.roleId = "r1";
        pay.roleName = "hero";
        pay.roleLevel = 3;
        pay.serverId = "7";
        pay.price = 600;
        pay.buyNum = 1;
        pay.coinNum = 60;
        NSdk.getInstance().pay(game, pay, (code, msg) -> heard.add(code + " " + msg));
    }

    /** Pays and opens the screen the FN layer asked for (Robolectric only records the started intent). */
    PayChannelDialog openScreen() throws Exception {
        int exchanges = server.calls(ROOT + "pay/exchange").size();
        pay("gems60");
        Intent[] started = new Intent[1];
        Sdk.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && "welvarenThirdPayActivity".equals(started[0].getStringExtra("_ssjj_action_")));
        Intent intent = started[0];
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        PayChannelDialog dialog = field(field(field(screen, "handler"), "delegate"), "dialog");
        Sdk.until(() -> server.calls(ROOT + "pay/exchange").size() > exchanges && !isLoading(dialog));
        return dialog;
    }

    static boolean isLoading(PayChannelDialog dialog) {
        try {
            return ((com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView) field(dialog, "callbackView")).isLoading();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Object owner, String name) throws Exception {
        return ((TextView) field(owner, name)).getText().toString();
    }

    static View root(PayChannelDialog dialog) {
        View view = dialog.getView();
        while (view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    String lastHeard() {
        Sdk.until(() -> !heard.isEmpty());
        return heard.get(heard.size() - 1);
    }

    @Test
    public void theScreenShowsTheProductTheExchangedAmountAndTheChannelsAndTheCurrencySwitchChangesThem() throws Exception {
        PayChannelDialog dialog = openScreen();
        assertEquals("60 gems", text(dialog, "productNameText"));
        assertEquals("NT$", text(dialog, "currencySymbolText"));
        assertEquals("195.00", text(dialog, "amountText"));
        ListView list = field(dialog, "payListView");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ChannelAdapter2 channels = field(dialog, "payListAdapter");
        assertEquals(3, channels.getCount());
        View gmol = channels.getView(0, null, list);
        View mycard = channels.getView(1, null, list);
        assertEquals("Gmol", text(gmol.getTag(), "titleText"));
        assertEquals("限額 小於等於30000", subtitle(gmol));
        assertEquals("限額 大於等於150", subtitle(mycard));
        assertEquals("限額 30-20000", subtitle(channels.getView(2, null, list)));
        assertEquals("+5%", field(field(gmol.getTag(), "cornerLabel"), "text"));
        // the icons come from the server and show once downloaded (a row made after that shows it at once)
        Sdk.until(() -> {
            ImageView icon = ((com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelItemHolder) channels.getView(0, null, list).getTag()).getIcon();
            return server.calls("/pay/icons/gmol.png").size() > 0 && icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32;
        });

        // the drop-down: IDR, whose amounts drop their fraction, and its own channels
        ((View) field(dialog, "currencySelector")).performClick();
        ListView currencies = field(dialog, "channelListView");
        int exchanges = server.calls(ROOT + "pay/exchange").size();
        currencies.performItemClick(null, 1, 1);
        Sdk.until(() -> server.calls(ROOT + "pay/exchange").size() > exchanges && !isLoading(dialog));
        assertEquals("IDR", text(dialog, "currencySymbolText"));
        assertEquals("97503", text(dialog, "amountText"));
        assertEquals(2, channels.getCount());
        assertEquals("Codapay", channels.getItemAt(0).getName());
    }

    @Test
    public void aChosenChannelOrdersAndOpensItsPageAndClosingThePageEndsThePayNotPaid() throws Exception {
        PayChannelDialog dialog = openScreen();
        ListView list = field(dialog, "payListView");
        ChannelAdapter2 channels = field(dialog, "payListAdapter");
        // a tap on MyCard (not selected) selects it
        channels.getView(1, null, list).performClick();
        assertTrue(channels.getItemAt(1).isSelected());
        assertFalse(channels.getItemAt(0).isSelected());
        int orders = server.calls(ROOT + "pay/mycard_billing/order").size();
        assertTrue(Sdk.click(root(dialog), "確認支付"));
        Sdk.until(() -> find(root(dialog), WebPayView.class) != null);
        PlatformServer.Call order = server.calls(ROOT + "pay/mycard_billing/order").get(orders);
        assertEquals("gems60", order.params().get("product_id"));
        assertEquals("195.00", order.params().get("payment_amount"));
        assertEquals("TWD", order.params().get("currency_code"));
        assertTrue(order.params().get("callback_info").startsWith("NS"));
        String page = shadowOf(find(root(dialog), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "/pay/page/mycard_billing?order=mycard_billing-"));

        // the player closes the page without paying
        ((View) field(find(root(dialog), WebPayView.class), "closeButton")).performClick();
        assertEquals("31 not paid", lastHeard());
    }

    @Test
    public void closingTheScreenAsksToConfirmThenEndsThePayCancelled() throws Exception {
        PayChannelDialog dialog = openScreen();
        ((View) field(dialog, "closeButton")).performClick();
        TipDialog tip = find(root(dialog), TipDialog.class);
        assertEquals("本次支付未完成，確認退出本次支付？", ((TextView) tip.getChildAt(1)).getText().toString());
        assertTrue(Sdk.click(tip, "繼續支付"));
        assertNull(find(root(dialog), TipDialog.class));
        assertTrue(heard.isEmpty());
        ((View) field(dialog, "closeButton")).performClick();
        assertTrue(Sdk.click(find(root(dialog), TipDialog.class), "確認"));
        assertEquals("31 pay cancel", lastHeard());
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

    /** startPay by payment type, then by gateway: each order-and-page gateway posts to its own endpoint. */
    @Test
    public void payControllerDispatchesByPaymentTypeAndChannelType() throws Exception {
        PayChannelDialog dialog = openScreen();
        PayController controller = field(dialog, "controller");
        String[][] gateways = {{"GMOL", "gmol"}, {"CODAPAY", "codapay"}, {"PAYPAL", "paypal"}, {"EASY2PAY", "e2p"},
                {"UPAY", "upay"}, {"MYCARD_BILLING", "mycard_billing"}, {"MYCARD_KOUDIAN", "mycard_koudian"},
                {"PAYERMAX", "payermax"}, {"ALIPAY", "alipay"}, {"ADYENPAY", "adyen"}, {"AIRWALLEX", "airwallex"}};
        for (String[] gateway : gateways) {
            int orders = server.calls(ROOT + "pay/" + gateway[1] + "/order").size();
            choose(controller, "{\"id\":5,\"name\":\"x\",\"payment_type\":\"NORMAL\",\"pay_channel_type\":\"" + gateway[0] + "\"}");
            Sdk.until(() -> server.calls(ROOT + "pay/" + gateway[1] + "/order").size() > orders && !isLoading(dialog));
        }
        // an unknown gateway does nothing; an unknown payment type is refused
        int calls = server.calls().size();
        choose(controller, "{\"id\":6,\"pay_channel_type\":\"SOMETHING_NEW\"}");
        Sdk.until(() -> true);
        assertEquals(calls, server.calls().size());
        choose(controller, "{\"id\":7,\"payment_type\":\"SDK\",\"pay_channel_type\":\"GMOL\"}");
        assertEquals("本儲值方式異常，請更換其他儲值方式後重試", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls().size());
    }

    /** Adds the channel to the shown currency's list (the one the controller selects in), chooses it and pays. */
    void choose(PayController controller, String channel) throws Exception {
        List<ChannelInfo> list = PayManager.getInstance().getChannelList("TWD");
        list.add(ChannelInfo.fromJson(new JSONObject(channel)));
        controller.onChannelSelected(game, list, list.size() - 1, 10001, true);
        controller.startPay(game);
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
        ChannelAdapter2 adapter = new ChannelAdapter2(game, open);
        adapter.setItems(list);
        assertEquals(2, adapter.getCount());
        adapter = new ChannelAdapter2(game, fixed);
        adapter.setItems(list);
        assertEquals(1, adapter.getCount());
        assertEquals(1, adapter.getItemAt(0).getId());
    }

    private static String subtitle(View row) throws Exception {
        return text(row.getTag(), "subtitleText");
    }
}
