import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotor.jstgd.CrashSdk;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.stub.CrashEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.welvaren.plugin.base.init.config.WelvarenPlatConfig;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: starts the stand-in platform server, opens a plain game Activity, calls the SDK as a game does
 * and prints what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.shared();
        System.out.println("stand-in platform server: " + server.url());
        WelvarenPlatConfig.apiPrefix = server.url() + WelvarenEndpoints.ROOT;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        NSdk.getInstance().init(game, info, (code, msg) -> say("init", code, msg));

        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog shown; the player agrees");
        Sdk.click(consent, "同意");
        Sdk.until(() -> !heard.isEmpty());
        System.out.println("server asked: " + server.calls().size() + " requests, last " + server.calls().get(server.calls().size() - 1).path);

        // login: NSdk shows the welvaren login card; the player registers with an email on its register tab
        NSdk.getInstance().login(game, (code, result) -> say("login", code, "uid=" + result.uid + " session=" + result.sid));
        Sdk.until(() -> ShadowDialog.getLatestDialog() != consent && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        View root = card.getWindow().getDecorView();
        Sdk.click(card, "會員註冊");
        List<EditText> fields = new ArrayList<>();
        collect(root, EditText.class, fields);
        String email = "player" + System.currentTimeMillis() + "@example.com";
        fields.get(0).setText(email);
        fields.get(1).setText("secret12");
        // the terms box starts unticked (the game config says so): the player ticks it beside its text
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView text : texts) {
            if ("我已阅读并接受".contentEquals(text.getText())) ((ViewGroup) text.getParent()).getChildAt(0).performClick();
        }
        System.out.println("login card shown; the player registers " + email);
        int before = heard.size();
        Sdk.click(card, "確認註冊");
        Sdk.until(() -> heard.size() > before);

        // the game's crash reporting, as Unity calls it
        UnityPlayer.currentActivity = game;
        CrashSdk.initCrash("{\"gameId\":\"10001\",\"gameKey\":\"example-app-key\",\"project\":\"example\","
                + "\"version\":\"1.0\",\"url\":\"" + server.url() + CrashEndpoints.ROOT + "\"}");
        Sdk.until(() -> !server.calls(CrashEndpoints.ROOT + "/init").isEmpty());
        CrashSdk.errorUpload("{\"name\":\"LuaError\",\"message\":\"example\",\"stack\":\"main.lua:1\",\"luaMem\":\"1048576\",\"monoMem\":\"0\",\"unityMem\":\"0\"}");
        Sdk.until(() -> !server.calls(CrashEndpoints.ROOT + "/error/log").isEmpty());
        System.out.println("crash: init sent, error report sent: "
                + server.calls(CrashEndpoints.ROOT + "/error/log").get(0).json().optString("name"));
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, into);
        }
    }

    private void say(String what, int code, Object data) {
        String line = what + " -> " + code + " " + data;
        heard.add(line);
        System.out.println(line);
    }
}
