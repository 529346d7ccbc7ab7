/*
 * Runs every login path through one singleton whose fields (context, listener, logged-in account,
 * dialog and its pages, bind state) are shared by all flows, so most public entries first reset
 * mContext and several close any earlier dialog. Requests go through post and send to
 * JsonHttpClient, whose callback classes route a refusal to the card, a notice or a toast, while
 * the login successes all meet in parseLoginResult. That method saves the account at the head of
 * the preference list, then picks the welcome-back panel, the waiting bind call or finishLogin.
 * Pages stack in one FrameLayout and are swapped by hiding one and showing the next.
 */
package com.welvaren.base.plugin.base.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;
import com.welvaren.base.plugin.base.login.notice.LoginNoticeDialog;
import com.welvaren.base.plugin.base.login.protocol.ProtocolAgreement;
import com.welvaren.base.plugin.base.login.ui.LoginPage;
import com.welvaren.base.plugin.base.login.ui.ids.LoginButtonIds;
import com.welvaren.base.plugin.base.login.verify.LoginVerifier;
import com.welvaren.base.plugin.base.login.view.common.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.view.logout.common.BaseLogoutView;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.plugin.base.login.email.EmailLoginView;
import com.welvaren.plugin.base.login.email.SocialLoginView;
import com.welvaren.plugin.base.login.intl.logout.LogoutView;
import com.welvaren.plugin.base.login.switchaccount.SwitchAccountView;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.common.ThirdTokens;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.EventLogger;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.api.report.ErrorReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The welvaren login: the terms gate, the login card (EmailLoginView) and the welcome-back panel
 * (SwitchAccountView) in one dialog over the game, the account server's logins (email, register,
 * guest, saved token, a provider's token), the saved accounts, switch and logout, a guest's bind
 * and account deletion. The listener hears onComplete with
 * uid, userName and token (the session), onCancel, or onError when the terms are refused.
 * Server replies: the envelope JsonHttpClient reads; a login's content is {uid, username, token, temp}.
 */
public class BaseLoginAdapterImpl {

    /** The account name last typed on the login card. */
    public static String sCurrentUserName;

    /**
     * Made on the first getInstance call; the synchronized getter keeps two threads from each
     * making an adapter.
     */
    private static BaseLoginAdapterImpl sInstance;

    /**
     * The context of the latest entry call; dialogs, toasts and the saved-account preferences all
     * use it, so it must be set before getEmailUserList runs.
     */
    Context mContext;
    /** A login the player did not start on screen: a failed one toasts only as the config says. */
    boolean mIsSilentLogin;
    /**
     * The game's listener from the latest login or switchUser; finishLogin and cancel answer it,
     * so a later call changes where earlier flows report.
     */
    private WelvarenDialogListener mListener;
    /**
     * Set only by parseLoginResult from a server reply; cleared by logout, switchCore, the switch
     * button and account deletion.
     */
    private EmailUserInfo mUserInfo;
    /**
     * Null whenever no login dialog is up; showPage creates it on demand and closeDialog drops it
     * along with every page.
     */
    Dialog mLoginDialog;
    /**
     * Holds the pages in the order showPage added them; a later page draws over an earlier one, so
     * each page's visibility decides what the player sees.
     */
    private FrameLayout mPageHost;
    /**
     * Non-null means the card is up: showLoginView reuses it, and parseLoginResult then skips the
     * welcome-back panel.
     */
    EmailLoginView mLoginView;
    /**
     * Built anew by each showWelcomeBack; the bind and switch buttons hide it through
     * ShowNextPage.
     */
    SwitchAccountView mWelcomeView;
    /** The social panel, the first page when the config's universalUIStyle is not "1". */
    SocialLoginView mSocialView;
    /** The game's bind call waiting (hw_api_bindTempAccount); the bind rows bind the guest while mBinding. */
    private HaiWaiCallback mBindListener;
    /**
     * True while the card or a platform sign-in binds the guest: emailRegister and thirdLogin then
     * send to the bind URL instead of logging in. closeDialog and the switch button clear it.
     */
    private boolean mBinding;

    public static synchronized BaseLoginAdapterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new BaseLoginAdapterImpl();
        }
        return sInstance;
    }

    /** The logged-in account; null before login and after logout. */
    public EmailUserInfo getUserInfo() {
        return mUserInfo;
    }

    /** The terms first (when the config shows them and the player has not agreed), then loginCore. */
    public void login(Context context, WelvarenDialogListener listener) {
        // Drops any dialog left by an earlier call, with its pages and bind mode, before the new
        // flow stores its context and listener.
        closeDialog();
        mContext = context;
        mListener = listener;
        // Example: the config shows the terms and the player has never agreed, so the terms dialog
        // shows and loginCore waits for the agree button.
        if (needProtocol(context)) {
            showProtocolDialog(context, new AgreeOnClickListener(context, listener),
                    new DisagreeOnClickListener(listener), new DisagreeOnCancelListener(listener));
            return;
        }
        loginCore(context, listener);
    }

    /** The terms first, as for login, then switchCore. */
    public void switchUser(Context context, WelvarenDialogListener listener) {
        // Same order as login: the earlier dialog closes first, then context and listener are
        // replaced, so the switch's answers reach this listener.
        closeDialog();
        mContext = context;
        mListener = listener;
        if (needProtocol(context)) {
            showProtocolDialog(context, new SwitchAgreeClickListener(context, listener),
                    new SwitchDisagreeClickListener(listener), new SwitchDisagreeCancelListener(listener));
            return;
        }
        switchCore(context, listener);
    }

    /**
     * The logout confirmation (LogoutView): confirming ends the session and drops the account's
     * saved token (the next login shows the card), code 0; closing it keeps the session, code 1.
     */
    public void logout(final Context context, final SsjjHaiWaiListener listener) {
        mContext = context;
        // The session survives until the player confirms; onClose leaves mUserInfo and the saved
        // token as they were.
        new LogoutView(context).show("", new BaseLogoutView.Listener() {
            @Override
            public void onLogout() {
                if (mUserInfo != null) {
                    // The account stays in the saved list but with an empty token, so on the next
                    // start loginCore finds no token on that entry and opens the card with its
                    // name filled in.
                    saveToken(context, mUserInfo.userName, "");
                }
                mUserInfo = null;
                listener.onCallback(0, "logout", null);
            }

            @Override
            public void onClose() {
                listener.onCallback(1, "logout cancelled", null);
            }
        });
    }

    private boolean needProtocol(Context context) {
        // Both must hold: with the config flag off the terms never show, and once agreed (stored
        // by the agree listeners) they stop showing.
        return WelvarenLocalConfig.sIsShowProtocolView && !ProtocolAgreement.isAgreed(context);
    }

    /** The terms dialog: each button closes it first. */
    private void showProtocolDialog(Context context, final View.OnClickListener agree,
                                    final View.OnClickListener disagree, DialogInterface.OnCancelListener cancel) {
        // A dialog apart from the login dialog; no field keeps it, so closeDialog never touches
        // it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding, converted to pixels for this screen's density.
        int pad = DensityUtils.dip2px(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        // The terms URL is shown as plain text under the prompt, in the same TextView.
        text.setText(StringResources.getString("請閱讀並同意服務規章後登入") + "\n" + termsUrl());
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        Button no = new Button(context);
        no.setText(StringResources.getString("不同意"));
        no.setOnClickListener(v -> {
            // dismiss, unlike a back press, does not fire the cancel listener, so a button press
            // reports only once.
            dialog.dismiss();
            disagree.onClick(v);
        });
        Button yes = new Button(context);
        yes.setText(StringResources.getString("同意"));
        yes.setOnClickListener(v -> {
            dialog.dismiss();
            agree.onClick(v);
        });
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        buttons.addView(no, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        // Back (or any other cancel) reports through the cancel listener, in the same way as the
        // refuse button.
        dialog.setOnCancelListener(cancel);
        dialog.show();
    }

    private static String termsUrl() {
        // Example: when the game config set a protocol URL, it wins; left empty, the local
        // config's user agreement URL is used.
        String url = LocalConfigManager.getInstance().getProtocolUrl();
        return Ut.isStringEmpty(url) ? WelvarenLocalConfig.sUserAgreementUrl : url;
    }

    /** The last saved account by its token (a failure shows the card), else the login card. */
    private void loginCore(Context context, WelvarenDialogListener listener) {
        // The list is newest first (saveUser inserts at index 0), so entry 0 is the last account
        // that logged in.
        List<EmailUserInfo> users = getEmailUserList();
        EmailUserInfo autoUser = users.isEmpty() ? null : users.get(0);
        // Example: entry 0 has a token, so a token login runs with the forced callback; when
        // logout emptied its token, the last branch opens the card with its name.
        if (autoUser != null && Ut.isStringValue(autoUser.token)) {
            tokenLogin(context, autoUser, true);
        } else if (autoUser == null && !"1".equals(WelvarenLocalConfig.sUniversalUIStyle)) {
            mSocialView = new SocialLoginView(context);
            mSocialView.setViewListener(mViewListener);
            mSocialView.initView(context);
            showPage(context, mSocialView.parentLayout, LoginPage.LOGIN);
        } else {
            showLoginView(context, autoUser, true, "");
        }
    }

    /** The session ends and the login card shows; the saved accounts stay. */
    private void switchCore(Context context, WelvarenDialogListener listener) {
        // Only the session is dropped; the saved list and its tokens stay, so a later plain login
        // may still sign the last account in by token.
        mUserInfo = null;
        showLoginView(context, null, true, "");
    }

    /**
     * The login card, with msg toasted and user's name in the account field. needShowAutoDialog
     * false: the card is up already and only its password is cleared for the player to type.
     */
    private void showLoginView(Context context, EmailUserInfo user, boolean needShowAutoDialog, String msg) {
        // The message is toasted in both branches below, before the card is built or its password
        // cleared.
        if (Ut.isStringValue(msg)) {
            Ut.toastCenterRoundRectMsg(context, msg);
        }
        if (!needShowAutoDialog) {
            if (mLoginView != null) {
                mLoginView.passwordPanel.editText.setText("");
            }
            return;
        }
        // An existing card is reused rather than added again, so repeated calls never stack a
        // second card in the page host.
        if (mLoginView == null) {
            mLoginView = new EmailLoginView(context);
            mLoginView.setViewListener(mViewListener);
            mLoginView.initView(context);
            showPage(context, mLoginView.parentLayout, LoginPage.LOGIN);
        }
        // A null user leaves whatever the account field already held.
        if (user != null) {
            mLoginView.accountPanel.editText.setText(user.userName);
        }
    }

    /** The welcome-back panel after a token login: continue ends the login, switch shows the card. */
    private void showWelcomeBack(EmailUserInfo user) {
        // Uses mContext: the panel only comes from parseLoginResult or bindTempAccount, both of
        // which follow a call that set it.
        mWelcomeView = new SwitchAccountView(mContext);
        mWelcomeView.setViewListener(mViewListener);
        mWelcomeView.initView(mContext);
        // A waiting bind call comes first and picks the bind variant; bindTempAccount only sets it
        // for a guest.
        if (mBindListener != null) {
            mWelcomeView.showTempBindWelBackView();
        } else if (user.temp) {
            mWelcomeView.showTempWelBackView();
        } else {
            mWelcomeView.showNormalWelBackView();
        }
        showPage(mContext, mWelcomeView.parentLayout, LoginPage.WELCOME_BACK);
    }

    /** Adds a page to the login dialog (shown on first use); back cancels the login. */
    private void showPage(Context context, View root, LoginPage page) {
        // The first page of a flow builds and shows the dialog and host once; later pages only
        // join the host.
        if (mLoginDialog == null) {
            mLoginDialog = new Dialog(context);
            mLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPageHost = new FrameLayout(context);
            mLoginDialog.setContentView(mPageHost);
            // A transparent window background, so only the pages' own drawing shows around them.
            mLoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back cancels through cancel(), which answers a waiting bind with -2, or else calls
            // the listener's onCancel.
            mLoginDialog.setOnCancelListener(dialog -> cancel());
            mLoginDialog.show();
        }
        // The tag is what ShowNextPage reads to know which page to show and focus.
        root.setTag(page);
        // Each root must already carry layout params; their width and height are reused and the
        // page is centred in the host.
        mPageHost.addView(root, new FrameLayout.LayoutParams(root.getLayoutParams().width,
                root.getLayoutParams().height, Gravity.CENTER));
    }

    /** Shows the page's view and gives it the focus. */
    void requestFocus(LoginPage page) {
        // Any page other than LOGIN maps to the welcome panel; the matching view must be non-null
        // when this runs.
        View view = page == LoginPage.LOGIN ? mLoginView.parentLayout : mWelcomeView.parentLayout;
        view.setVisibility(View.VISIBLE);
        view.requestFocus();
    }

    private void closeDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        // Nulled even when no dialog existed, so the next flow rebuilds every page; mBindListener
        // and mUserInfo are left as they are.
        mLoginDialog = null;
        mPageHost = null;
        mLoginView = null;
        mWelcomeView = null;
        mSocialView = null;
        mBinding = false;
    }

    /** Back or close: a waiting bind answers -2, else the login is cancelled. */
    private void cancel() {
        // The bind listener is taken and cleared before anything else, so the -2 answer goes out
        // once and no later reply finds a bind waiting.
        HaiWaiCallback bind = mBindListener;
        mBindListener = null;
        closeDialog();
        if (bind != null) {
            // HaiWaiCallback gets a non-zero code with an empty message, so it neither dismisses
            // nor toasts and only forwards -2.
            bind.onCallback(-2, "", null);
        } else {
            mListener.onCancel();
        }
    }

    /** The presses of the card and the welcome-back panel (the tabs switch the card themselves). */
    private final BaseLoginView.ViewListener mViewListener = new BaseLoginView.ViewListener() {
        @Override
        public void onClick(int viewId, int buttonId, boolean flag, SsjjHaiWaiParams params) {
            // The guest button runs the verifier first; its VerifyListener starts the guest login
            // with the token and code it returns, or with empty ones when no check is needed.
            if (buttonId == LoginButtonIds.tryButtonId()) {
                LoginVerifier.verify(mContext, new VerifyListener(BaseLoginAdapterImpl.this, mContext));
            } else if (buttonId == LoginButtonIds.termsButtonId()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (buttonId == LoginButtonIds.tryRegisterButtonId()) {
                mLoginView.showRegisterView();
            } else if (buttonId == LoginButtonIds.deleteUserId()) {
                deleteUser(((EmailUserInfo) params.getObj("deleteUser")).userName);
            } else if (buttonId == LoginButtonIds.getContinueButton() && mBindListener != null
                    || buttonId == LoginButtonIds.getCloseAction()) {
                cancel();
            } else if (buttonId == LoginButtonIds.getContinueButton()) {
                // Continue with no bind waiting keeps the session from the token login, and the
                // game hears onComplete.
                finishLogin();
            } else if (buttonId == LoginButtonIds.getBindEmailButton()) {
                // Set before the card is built, so its register form sends to the bind URL.
                mBinding = true;
                showLoginView(mContext, null, true, "");
                mLoginView.showBindRegView();
                // The card stays hidden until the posted ShowNextPage hides the welcome panel and
                // shows the card; the post runs it after the card has joined the host.
                mLoginView.parentLayout.setVisibility(View.GONE);
                mPageHost.post(new ShowNextPage(mWelcomeView.parentLayout, mLoginView.parentLayout));
            } else if (buttonId == LoginButtonIds.getSwitchButton()) {
                // Switch drops the session and bind mode, then brings in an empty card the same
                // way.
                mUserInfo = null;
                mBinding = false;
                showLoginView(mContext, null, true, "");
                mLoginView.parentLayout.setVisibility(View.GONE);
                mPageHost.post(new ShowNextPage(mWelcomeView.parentLayout, mLoginView.parentLayout));
            } else if (viewId == LoginButtonIds.welcomeBackViewId()) {
                // a bind row: the guest binds to that platform's account
                mBinding = true;
                // The row ids must follow the facebook button id in this order: offset 0 facebook,
                // 1 google, 2 apple, 3 huawei; any other offset falls outside the array.
                String[] platforms = {"facebook", "google", "apple", "huawei"};
                platformLogin(mContext, platforms[buttonId - LoginButtonIds.getFacebookButton()]);
            } else {
                Ut.logBaseI("login view " + viewId + " button " + buttonId);
            }
        }
    };

    /** The card's login: by the saved token when the field holds a saved account, else by password. */
    public void emailLogin(Context context, String account, String password, boolean autoLogin) {
        mContext = context;
        // Example: the field holds a saved name with a token, so tokenLogin runs with the
        // non-forced callback and a failure only clears the card's password; with no match, or
        // autoLogin false, the typed password is sent.
        if (autoLogin) {
            for (EmailUserInfo saved : getEmailUserList()) {
                // Names are compared exactly, case included.
                if (saved.userName.equals(account) && Ut.isStringValue(saved.token)) {
                    tokenLogin(context, saved, false);
                    return;
                }
            }
        }
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("account", account);
        params.put("password", password);
        send(post(ServerUrls.sLoginUrl, params), new AccountCallback(1));
    }

    public void emailRegister(Context context, String account, String password) {
        mContext = context;
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("account", account);
        params.put("password", password);
        // In bind mode the email and password go to the bind URL, with the guest's name and token
        // added by bind.
        if (mBinding) {
            bind(params);
            return;
        }
        send(post(ServerUrls.sRegisterUrl, params), new AccountCallback(1));
    }

    /** Going on after the server's login notice: the notice's token logs the account in. */
    public void restoreLogin(Context context, String oauthToken) {
        mContext = context;
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("oauth_token", oauthToken);
        // Type 1, as for an email login: the reply goes through the same AccountCallback and save
        // path.
        send(post(ServerUrls.sRestoreLoginUrl, params), new AccountCallback(1));
    }

    /**
     * The provider's sign-in (among the platforms this language offers), then the server's login
     * (or the bind) with its token. A cancel or failure leaves the screen as it is.
     */
    public void platformLogin(Context context, final String platform) {
        mContext = context;
        // every platform whose button shows (isPlatformEnabled) signs in, in any language
        if (PlatformManager.getInstance().isPlatformEnabled(platform)) {
            // Huawei replies through HuaWeiTokenCallback, which reads its own token key; every
            // other platform reads "<platform>Token" (for example googleToken), and a non-zero
            // code is only logged. A platform that is not enabled does nothing and answers no one.
            PlatformManager.getInstance().getPlatform(platform).login(context, "huawei".equals(platform) ? new HuaWeiTokenCallback(this) : (code, desc, tokens) -> {
                if (code == 0) {
                    thirdLogin(platform, tokens.get(platform + "Token"), "");
                } else {
                    Ut.logBaseI(platform + " sign-in ended: " + code + " " + desc);
                }
            });
        }
    }

    public void huaWeiLogin(String token) {
        // No verifier: only the Twitter web sign-in passes one.
        thirdLogin("huawei", token, "");
    }

    /** The Twitter web sign-in's callback (WebLoginDialog). */
    public void twitterLogin(String token, String verifyToken) {
        thirdLogin("twitter", token, verifyToken);
    }

    private void thirdLogin(String platform, String token, String verifier) {
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("platform", platform);
        params.put("third_token", token);
        params.put("third_verifier", verifier);
        // While binding, the provider token goes to the bind URL; otherwise the login reply is
        // handled as type 4.
        if (mBinding) {
            bind(params);
            return;
        }
        send(post(ServerUrls.sThirdLoginUrl, params), new AccountCallback(4));
    }

    /**
     * hw_api_bindTempAccount: the logged-in guest picks an email or a platform on the bind panel.
     * The listener hears 0 with hw_param_bind_username, _timestamp, _suid and _suidSignStr, 1 when
     * no guest is logged in, -2 when the panel is closed.
     */
    public void bindTempAccount(Context context, SsjjHaiWaiListener listener) {
        // Any earlier dialog closes first, so the bind panel is the only page.
        closeDialog();
        mContext = context;
        HaiWaiCallback callback = new HaiWaiCallback(this, listener);
        // No guest session: HaiWaiCallback toasts the message and forwards 1; with no dialog up,
        // nothing is dismissed.
        if (mUserInfo == null || !mUserInfo.temp) {
            callback.onCallback(1, StringResources.getString("請先以遊客登入"), null);
            return;
        }
        // The waiting call picks the welcome panel's variant, the continue button's meaning and
        // parseLoginResult's answer.
        mBindListener = callback;
        showWelcomeBack(mUserInfo);
    }

    /** The guest's account takes the email or platform account (params); a refusal is toasted on the screen. */
    private void bind(Map<String, String> params) {
        // The guest's own name and token go with the new credentials, so the server knows which
        // guest account takes them.
        params.put("username", mUserInfo.userName);
        params.put("token", mUserInfo.token);
        send(post(ServerUrls.sBindUrl, params), new JsonHttpClient.JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Order matters: the guest's saved entry is removed while mUserInfo still holds
                // the guest, then parseLoginResult replaces mUserInfo and saves the bound account
                // first; in the other order the new account's entry would be the one deleted.
                deleteUser(mUserInfo.userName);
                parseLoginResult(4, result, null);
            }

            @Override
            public void onFailed(String message, JSONObject response) {
                // A refused bind keeps the panel open and the bind call waiting.
                Ut.toastCenterRoundRectMsg(mContext, message);
            }

            @Override
            public void onException(Exception e) {
                Ut.toastCenterRoundRectMsg(mContext, StringResources.getString("綁定失敗"));
            }
        });
    }

    /**
     * hw_api_deleteAccount: the server deletes the logged-in account (a later login may restore it);
     * its saved entry goes and the session ends. The listener hears 1, or -1 with the reason.
     */
    public void deleteAccount(final Context context, final SsjjHaiWaiListener listener) {
        mContext = context;
        // No session: -1 at once, and no request is sent.
        if (mUserInfo == null) {
            listener.onCallback(-1, "not logged in", new SsjjHaiWaiParams());
            return;
        }
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("username", mUserInfo.userName);
        params.put("token", mUserInfo.token);
        send(post(ServerUrls.sDeleteAccountUrl, params), new JsonHttpClient.JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // mUserInfo is read when the reply arrives; its saved entry goes and the session
                // ends before the listener hears 1.
                deleteUser(mUserInfo.userName);
                mUserInfo = null;
                listener.onCallback(1, "deleted", new SsjjHaiWaiParams());
            }

            @Override
            public void onFailed(String message, JSONObject response) {
                listener.onCallback(-1, message, new SsjjHaiWaiParams());
            }

            @Override
            public void onException(Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                listener.onCallback(-1, String.valueOf(e.getMessage()), new SsjjHaiWaiParams());
            }
        });
    }

    /**
     * The logged-in email account's password changes on the server; PasswordChangeCallback answers
     * the listener 0, or 1 with the reason.
     */
    public void changePassword(Context context, String oldPassword, String newPassword, SsjjHaiWaiListener listener) {
        mContext = context;
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        // Without a session the name and token go as empty strings, and the server's reply decides
        // the answer.
        params.put("username", mUserInfo == null ? "" : mUserInfo.userName);
        params.put("token", mUserInfo == null ? "" : mUserInfo.token);
        params.put("password", oldPassword);
        params.put("new_password", newPassword);
        final PasswordChangeCallback callback = new PasswordChangeCallback(listener);
        // Not send(): the reply goes through parseMessage into a String callback, while a
        // transport failure still ends in onException.
        HttpHelper.getInstance().request(post(ServerUrls.sChangePasswordUrl, params), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JsonHttpClient.parseMessage(response.getBody(), callback);
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onException(new Exception(error.getMessage()));
            }
        });
    }

    private void tokenLogin(Context context, EmailUserInfo autoUser, boolean needShowAutoDialog) {
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("username", autoUser.userName);
        params.put("token", autoUser.token);
        HttpRequest request = post(ServerUrls.sTokenLoginUrl, params);
        // True (the start of login) picks the forced callback, whose failures open the card; false
        // (typed on the card) picks the one whose failures only clear the password.
        send(request, needShowAutoDialog ? new TokenLoginCallbackForced(context, autoUser, true, request)
                : new TokenLoginCallback(context, autoUser, false, request));
    }

    void tempLoginCore(Context context, String verifyToken, String verifyCode) {
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("verify_token", verifyToken);
        // Both are empty when the verifier reported that no check was needed.
        params.put("verify_code", verifyCode);
        HttpRequest request = post(ServerUrls.sGuestLoginUrl, params);
        send(request, new GuestLoginCallback(context, request));
    }

    private static HttpRequest post(String url, Map<String, String> params) {
        // Every request here is a POST carrying the params map as its fields.
        return new HttpRequest.HttpRequestBuilder().url(url).method(HttpRequest.HttpMethod.POST).params(params).build();
    }

    private static void send(HttpRequest request, final JsonHttpClient.JsonCallback<JSONObject> callback) {
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // JsonHttpClient reads the envelope and calls onSuccess with the content or
                // onFailed with the message and error data; a transport error becomes onException
                // carrying the error's message.
                JsonHttpClient.parse(response.getBody(), callback);
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onException(new Exception(error.getMessage()));
            }
        });
    }

    /**
     * A login the server accepted (type 1 email, 2 guest, 3 token, 4 platform or bind; extra is not used by these):
     * the account is saved first in the list; after a token login with no card up the welcome-back
     * panel shows, else the game hears it. A null reply does nothing (the caller shows the card).
     */
    void parseLoginResult(int type, JSONObject json, SsjjHaiWaiParams extra) {
        // A null reply comes from the token callbacks' onException, which open the card themselves
        // afterwards.
        if (json == null) {
            return;
        }
        EmailUserInfo user = new EmailUserInfo();
        // Missing fields become empty strings; temp is true only when the field is 1, so a reply
        // without it counts as a regular account.
        user.uid = json.optString("uid");
        user.userName = json.optString("username");
        user.token = json.optString("token");
        user.temp = json.optInt("temp") == 1;
        mUserInfo = user;
        sCurrentUserName = user.userName;
        // Only the name and token go into the saved list; uid and temp live only in mUserInfo.
        saveUser(user);
        // Example: at app start a saved token is accepted, so type 3 with no card up shows
        // welcome-back (for a guest only when sAutoShowTempWelBackView); a token login from the
        // card, or any other type, skips it.
        if (type == 3 && mLoginView == null && (!user.temp || WelvarenLocalConfig.sAutoShowTempWelBackView)) {
            showWelcomeBack(user);
            return;
        }
        // The listener hears 0 before closeDialog, because HaiWaiCallback dismisses mLoginDialog
        // on code 0 and needs it still set.
        if (mBindListener != null) {
            SsjjHaiWaiParams bound = new SsjjHaiWaiParams();
            bound.add("hw_param_bind_username", user.userName);
            bound.add("hw_param_bind_timestamp", json.optString("timestamp"));
            bound.add("hw_param_bind_suid", json.optString("suid"));
            bound.add("hw_param_bind_suidSignStr", json.optString("suidSignStr"));
            mBindListener.onCallback(0, "bind succ", bound);
            mBindListener = null;
            closeDialog();
            return;
        }
        finishLogin();
    }

    private void finishLogin() {
        // The dialog closes before the game hears onComplete; mUserInfo must be non-null here.
        closeDialog();
        Bundle values = new Bundle();
        values.putString("uid", mUserInfo.uid);
        values.putString("userName", mUserInfo.userName);
        values.putString("token", mUserInfo.token);
        mListener.onComplete(values);
    }

    void onTempLoginFail(String msg, String code) {
        onTempLoginFail(msg, code, true);
    }

    /** A failed guest login: the reason is toasted (unless toast is false) over the login card. */
    void onTempLoginFail(String msg, String code, boolean toast) {
        Ut.logBaseI("guest login failed: " + code + " " + msg);
        if (toast) {
            // Toast first, then the card: showLoginView with true builds the card when none is up,
            // so the player can try again.
            Ut.toastCenterRoundRectMsg(mContext, msg);
        }
        showLoginView(mContext, null, true, "");
    }

    /** The server wants the guest to make an account first: its message, then the register card. */
    void showReplenishDialog(final Context context, String msg) {
        // The message is the server's from a 3001 or 3002 reply; OK builds the card if needed and
        // turns it to the register form.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(StringResources.getString("確定"), (dialog, which) -> {
                    showLoginView(context, null, true, "");
                    mLoginView.showRegisterView();
                })
                .show();
    }

    // The saved accounts: a JSON list [{name, token}] in preferences, newest first.

    public List<EmailUserInfo> getEmailUserList() {
        List<EmailUserInfo> users = new ArrayList<>();
        try {
            // Read through mContext. Stored text that is not a JSON array gives an empty list, and
            // an entry without a name stops the loop, keeping the entries before it.
            JSONArray array = new JSONArray(mContext.getSharedPreferences("welvaren_accounts", Context.MODE_PRIVATE)
                    .getString("users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                EmailUserInfo user = new EmailUserInfo();
                user.userName = array.getJSONObject(i).getString("name");
                // optString: an entry saved without a token reads as empty, which loginCore treats
                // as no token.
                user.token = array.getJSONObject(i).optString("token");
                users.add(user);
            }
        } catch (JSONException e) {
            Ut.logBaseException(e);
        }
        return users;
    }

    private void saveUsers(Context context, List<EmailUserInfo> users) {
        JSONArray array = new JSONArray();
        try {
            for (EmailUserInfo user : users) {
                array.put(new JSONObject().put("name", user.userName).put("token", user.token));
            }
        } catch (JSONException e) {
            Ut.logBaseException(e);
        }
        // apply writes in the background, but the in-memory preferences already hold the new list,
        // so an immediate getEmailUserList sees it.
        context.getSharedPreferences("welvaren_accounts", Context.MODE_PRIVATE).edit()
                .putString("users", array.toString()).apply();
    }

    private void saveUser(EmailUserInfo user) {
        List<EmailUserInfo> users = getEmailUserList();
        // Example: [a, b, c] saving b gives [b, a, c]; a new name d gives [d, a, b, c].
        deleteFrom(users, user.userName);
        users.add(0, user);
        saveUsers(mContext, users);
    }

    private void deleteUser(String userName) {
        List<EmailUserInfo> users = getEmailUserList();
        deleteFrom(users, userName);
        saveUsers(mContext, users);
    }

    private void saveToken(Context context, String userName, String token) {
        List<EmailUserInfo> users = getEmailUserList();
        // Every entry with that name gets the token, and the order is kept.
        for (EmailUserInfo user : users) {
            if (user.userName.equals(userName)) {
                user.token = token;
            }
        }
        saveUsers(context, users);
    }

    private static void deleteFrom(List<EmailUserInfo> users, String userName) {
        // Walking backwards keeps each removal from shifting an entry not yet visited: [a, b, b]
        // removing b checks index 2, then 1, then 0.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).userName.equals(userName)) {
                users.remove(i);
            }
        }
    }

    /**
     * The email login and register replies (and the login notice's): a failure stays on the card;
     * 206 shows the server's notice first.
     */
    private class AccountCallback implements JsonHttpClient.JsonCallback<JSONObject> {
        /**
         * The login type handed to parseLoginResult: 1 for email, register and restore, 4 for a
         * provider token.
         */
        final int type;

        AccountCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject result) {
            parseLoginResult(type, result, null);
        }

        @Override
        public void onFailed(String message, JSONObject response) {
            // 206 opens the login notice with the reply's oauth_token; cancelling it with false
            // only clears the card's password.
            if ("206".equals(JsonHttpClient.getErrorCode(response))) {
                LoginNoticeDialog.show(mContext, message, Ut.getJsonString(response, "oauth_token", ""),
                        new CancelLoginListener(false));
                return;
            }
            // Any other refusal is toasted, and the card stays as it is.
            Ut.toastCenterRoundRectMsg(mContext, message);
        }

        @Override
        public void onException(Exception e) {
            Ut.toastCenterRoundRectMsg(mContext, StringResources.getString("登入失敗，請重新登入"));
        }
    }

    // 同意按钮点击
    class AgreeOnClickListener implements View.OnClickListener {
        final Context context;
        final WelvarenDialogListener listener;

        AgreeOnClickListener(Context context, WelvarenDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void onClick(View v) {
            // 保存同意协议状态
            ProtocolAgreement.setAgreed(context, true);
            // The agreement is saved before loginCore runs, so needProtocol is false on any later
            // login.
            EventLogger.logEvent(
                    "sdk login", "hw_sdk_second_agree_terms", ""
            );
            // 继续登录
            loginCore(context, listener);
        }
    }

    // 不同意按钮点击
    static class DisagreeOnClickListener implements View.OnClickListener {
        final WelvarenDialogListener listener;

        DisagreeOnClickListener(WelvarenDialogListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            Ut.logBaseI("不同意协议，登录失败");
            if(listener != null){
                // -999 with the refusal message; the login dialog was never opened.
                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
            }
        }
    }

    // 不同意弹窗关闭
    static class DisagreeOnCancelListener implements DialogInterface.OnCancelListener {
        final WelvarenDialogListener listener;

        DisagreeOnCancelListener(WelvarenDialogListener listener) {
            this.listener = listener;
        }

        public void onCancel(DialogInterface dialog) {
            Ut.logBaseI("不同意协议，登录失败");
            if(listener != null){
                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
            }
        }
    }

    // 切换账号同意按钮点击
    class SwitchAgreeClickListener implements View.OnClickListener {
        final Context context;
        final WelvarenDialogListener listener;

        SwitchAgreeClickListener(Context context, WelvarenDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void onClick(View v) {
            // 保存同意协议状态
            ProtocolAgreement.setAgreed(context, true);
            // 记录重新点击了同意
            EventLogger.logEvent(
                    "sdk login", "hw_sdk_second_agree_terms", ""
            );
            // 切换账号
            switchCore(context, listener);
        }
    }

    // 切换账号不同意按钮点击
    static class SwitchDisagreeClickListener implements View.OnClickListener {
        final WelvarenDialogListener listener;

        SwitchDisagreeClickListener(WelvarenDialogListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            Ut.logBaseI("不同意协议，切换账号失败");
            if(listener != null){
                // A refusal by button during a switch uses -1000, while cancelling that dialog
                // below reports -999 with the login message.
                listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
            }
        }
    }

    // 切换账号不同意弹窗关闭
    static class SwitchDisagreeCancelListener implements DialogInterface.OnCancelListener {
        final WelvarenDialogListener listener;

        SwitchDisagreeCancelListener(WelvarenDialogListener listener) {
            this.listener = listener;
        }

        public void onCancel(DialogInterface dialog) {
            Ut.logBaseI("不同意协议，切换账号失败");
            if(listener != null){
                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
            }
        }
    }

    // 隐藏当前视图并让下一个视图获取焦点
    class ShowNextPage implements Runnable {
        final View viewCur;
        final View viewNext;

        ShowNextPage(View viewCur, View viewNext) {
            this.viewCur = viewCur;
            this.viewNext = viewNext;
        }

        public void run() {
            // Hides the current page, then shows and focuses the one whose tag showPage set.
            viewCur.setVisibility(View.GONE);
            requestFocus((LoginPage) viewNext.getTag());
        }
    }

    //取消登录监听
    class CancelLoginListener implements LoginNoticeDialog.Listener {
        final boolean needShowAutoDialog;

        CancelLoginListener(boolean needShowAutoDialog) {
            this.needShowAutoDialog = needShowAutoDialog;
        }

        public void onCancelLogin() {
            // Cancelling toasts first; needShowAutoDialog true builds or fills the card, false
            // only clears its password.
            Ut.toastCenterRoundRectMsg(mContext, StringResources.getString("取消登入"));
            showLoginView(mContext, null, needShowAutoDialog, "");
        }

        public void onContinueLogin() {
        }
    }

    // 取消登录监听
    class TempLoginCancelListener implements LoginNoticeDialog.Listener {
        public void onCancelLogin() {
            // Code -1 with a toast, and the card opens for another try.
            onTempLoginFail(StringResources.getString("登錄取消"), "-1");
        }

        public void onContinueLogin() {
        }
    }

    // 登录验证监听
    static class VerifyListener implements LoginVerifier.Listener {
        // 回调上下文对象
        final Context context;
        // 所在的登录适配器对象BaseLoginAdapterImpl
        final BaseLoginAdapterImpl loginAdapter;
        VerifyListener(BaseLoginAdapterImpl loginAdapter, Context context) {
            this.loginAdapter = loginAdapter;
            this.context = context;
        }


        public void onLoadErr(String msg) {
            // Load errors, failures and cancels only log: the screen stays and no guest login
            // starts.
            Ut.logBaseI("onLoadErr:" + msg);
        }

        public void onVerifySuc(String type, String msg, String token, String code, String extra, String json) {
            Ut.logBaseI("onVerifySuc");
            // The verifier's token and code become the guest login's verify fields.
            loginAdapter.tempLoginCore(context, token, code);
        }

        public void onVerifyFail(String msg, String code, String json) {
            Ut.logBaseI("onVerifyFail:" + msg + "json:" + json);
        }

        public void onVerifyCancel(String msg) {
            Ut.logBaseI("onVerifyCancel:" + msg);
        }

        public void onNoVerify(String msg) {
            Ut.logBaseI("onNoVerify");
            loginAdapter.tempLoginCore(context, "", "");
        }

    }

    // 游客登录回调
    class GuestLoginCallback
            implements JsonHttpClient.JsonCallback<JSONObject> {
        final Context context;
        final HttpRequest params;

        GuestLoginCallback(Context context, HttpRequest params) {
            this.context = context;
            this.params = params;
        }

        public void onSuccess(JSONObject response) {
            // Type 2 never shows the welcome-back panel; the game hears the login at once.
            parseLoginResult(2, response, null);
        }

        public void onFailed(String errMsg, JSONObject errData) {
            // The envelope's code is "" when it has none, so the tests below never see null.
            String code = JsonHttpClient.getErrorCode(errData);
            if ("206".equalsIgnoreCase(code)) {
                String oauthToken = Ut.getJsonString(errData, "oauth_token", "");
                LoginNoticeDialog.show(mContext, errMsg, oauthToken, new TempLoginCancelListener());
                return;
            }
            // Example: "2003" has four characters starting with 20 and takes this path; "206" has
            // three and was handled above; "20" alone falls to the report branch.
            if (code.startsWith("20") && code.length() == 4) {
                // 静默自动登录失败时,按配置决定是否提示toast
                if(mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
                    onTempLoginFail(errMsg, code, false);
                } else {
                    onTempLoginFail(errMsg, code, true);
                }
                // The silent flag is reset only on this path.
                mIsSilentLogin = false;
                return;
            } else if ("3001".equals(code) || "3002".equals(code)) {
                // 3001 and 3002: the server's message, then the register form.
                showReplenishDialog(context, errMsg);
                return;
            } else {
                // 上传错误日志
                ErrorReporter.getInstance().report(103004, errMsg, params);
                // Every other code is reported as 103004 with the request, then handled as a
                // failed guest login with a toast.
                onTempLoginFail(errMsg, code);
            }
        }

        public void onException(Exception exception) {
            // The card opens first, then the exception is reported with its request.
            onTempLoginFail(StringResources.getString("遊客登入失敗"), "-1");
            // 上传错误日志
            ErrorReporter.getInstance().report(103004, exception.getMessage(), params);
        }

    }

    // token登录回调
    class TokenLoginCallback implements JsonHttpClient.JsonCallback<JSONObject> {
        final Context context;
        final EmailUserInfo autoUser;
        final boolean needShowAutoDialog;
        final HttpRequest params;

        TokenLoginCallback(Context context, EmailUserInfo autoUser, boolean needShowAutoDialog, HttpRequest params) {
            this.context = context;
            this.autoUser = autoUser;
            this.needShowAutoDialog = needShowAutoDialog;
            this.params = params;
        }

        public void onSuccess(JSONObject response) {
            parseLoginResult(3, response, null);
        }

        public void onFailed(String errMsg, JSONObject errData) {
            // The envelope's code is "" when it has none, so the switch never sees null.
            String code = JsonHttpClient.getErrorCode(errData);
            // Every case passes needShowAutoDialog through, so a failure for an account typed on
            // the card only clears the password and toasts the server's message.
            switch (code) {
            case "206":
                String token = Ut.getJsonString(errData, "oauth_token", "");
                // Code 206 shows a notice. Only cancelling acts here (CancelLoginListener): it drops
                // the saved user and uses the adapter's own context.
                LoginNoticeDialog.show(mContext, errMsg, token, new CancelLoginListener(needShowAutoDialog));
                return;
            case "1001":
                showLoginView(context, autoUser,
                        needShowAutoDialog, errMsg);
                return;
            default:
                // The same screen as the 1001 case, plus a 103001 report carrying the request.
                showLoginView(context, autoUser,
                        needShowAutoDialog, errMsg);
                // 上传错误日志
                ErrorReporter.getInstance().report(103001, errMsg, params);

                return;
            }
        }

        public void onException(Exception exception) {
            // An exception always shows the auto-login dialog, whatever needShowAutoDialog holds.
            parseLoginResult(3, null, null);
            showLoginView(context, autoUser, true,
                    StringResources.getString("登入失敗，請重新登入"));
        }
    }

    // token登录回调，失败时总是显示自动登录框
    class TokenLoginCallbackForced implements JsonHttpClient.JsonCallback<JSONObject> {
        final Context context;
        final EmailUserInfo autoUser;
        final boolean needShowAutoDialog;
        final HttpRequest params;

        TokenLoginCallbackForced(Context context, EmailUserInfo autoUser, boolean needShowAutoDialog, HttpRequest params) {
            this.context = context;
            this.autoUser = autoUser;
            this.needShowAutoDialog = needShowAutoDialog;
            this.params = params;
        }

        public void onSuccess(JSONObject response) {
            parseLoginResult(3, response, null);
        }

        /**
         * Failures here always pass true to show the auto-login dialog. The one exception is a
         * cancelled 206 notice, which uses needShowAutoDialog.
         */
        public void onFailed(String errMsg, JSONObject errData) {
            // The envelope's code is "" when it has none, so the switch never sees null.
            String code = JsonHttpClient.getErrorCode(errData);
            switch (code) {
            case "206":
                String token = Ut.getJsonString(errData, "oauth_token", "");
                LoginNoticeDialog.show(mContext, errMsg, token, new CancelLoginListener(needShowAutoDialog));
                return;
            case "1001":
                // Unlike TokenLoginCallback, true here builds the card and fills in the saved
                // name.
                showLoginView(context, autoUser, true, errMsg);
                return;
            default:
                showLoginView(context, autoUser, true, errMsg);
                // 上传错误日志
                ErrorReporter.getInstance().report(103001, errMsg, params);

                return;
            }
        }

        public void onException(Exception exception) {
            // The null reply returns at once; the card then opens with the saved name and the
            // failure toast.
            parseLoginResult(3, null, null);
            showLoginView(context, autoUser, true,
                    StringResources.getString("登入失敗，請重新登入"));
        }
    }

    // 回调成功时关闭对话框，再转发给外部监听
    static class HaiWaiCallback implements SsjjHaiWaiListener {
    	final BaseLoginAdapterImpl adapter;
    	final SsjjHaiWaiListener listener;

    	HaiWaiCallback(BaseLoginAdapterImpl adapter, SsjjHaiWaiListener listener) {
    		this.adapter = adapter;
    		this.listener = listener;
    	}

    	public void onCallback(int code, String desc, SsjjHaiWaiParams extra) {
    		if(code == 0){
    			// Code 0 comes from parseLoginResult before closeDialog, so mLoginDialog is still
    			// set here.
    			adapter.mLoginDialog.dismiss();
    		}else{
    			// Any other code toasts a non-empty message; the -2 from cancel carries none.
    			if(!Ut.isStringEmpty(desc)){
    				Ut.toastMsg(adapter.mContext, desc);
    			}
    		}
    		if (listener != null) {
    			listener.onCallback(code, desc, extra);
    		}
    	}
    }

    // 华为token回调
    static class HuaWeiTokenCallback
    		implements ThirdCallback {
    	public void onCallback(int code, String desc, ThirdTokens token) {
    		if (code == 0) {
    			// An empty or missing huaWeiToken ends the sign-in with nothing shown.
    			if (token != null && !Ut.isStringEmpty(token.get("huaWeiToken"))) {
    				String signToken = token.get("huaWeiToken");
    				BaseLoginAdapterImpl.getInstance().huaWeiLogin(signToken);
    			}
    		} else {
    			// A failed sign-in toasts the platform's description on the adapter's context.
    			Ut.toastMsg(loginAdapter.mContext, desc);
    			return;
    		}
    	}

    	final BaseLoginAdapterImpl loginAdapter;
    	 HuaWeiTokenCallback(BaseLoginAdapterImpl loginAdapter) {
    		this.loginAdapter = loginAdapter;
    	}
    }

    /**
     * 密码变更回调
     */
    static class PasswordChangeCallback implements JsonHttpClient.JsonCallback<String>{
    	final SsjjHaiWaiListener listener;

    	PasswordChangeCallback(SsjjHaiWaiListener listener) {
    		this.listener = listener;
    	}

    	@Override
    	public void onSuccess(String response) {
    		// 密码修改成功，回调
    		listener.onCallback(0, "password change successful", null);
    	}

    	@Override
    	public void onFailed(String errMsg, JSONObject errData){
    		Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = " + errMsg);
    		// The server's message becomes the listener's answer with code 1.
    		listener.onCallback(1, errMsg, null);
    	}

    	@Override
    	public void onException(Exception e) {
    		Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = " + e.getMessage());
    		// The exception's message is appended to a fixed prefix and answered with code 1.
    		listener.onCallback(1, "password change failed:" + e.getMessage(), null);
    	}
    }
}
