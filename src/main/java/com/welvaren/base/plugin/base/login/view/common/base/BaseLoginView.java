package com.welvaren.base.plugin.base.login.view.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

/**
 * One login page (login/register card, welcome-back panel): the page builds its views into
 * parentLayout in initView; show*View switch its arrangement and type; its buttons reach the login
 * adapter through mViewListener and the do* hooks.
 */
public abstract class BaseLoginView {

    /** A press on a page: the page's view id, the button's id, and the button's params. */
    public interface ViewListener {
        void onClick(int viewId, int buttonId, boolean flag, SsjjHaiWaiParams params);
    }

    protected final Context mContext;
    public final RelativeLayout parentLayout;
    protected ViewListener mViewListener;
    protected List<EmailUserInfo> mEmailUserList;
    /** The account field holds a saved account with a token: login goes by that token. */
    protected boolean mIsAutoLogin;
    private int type = 1;

    public BaseLoginView(Context context) {
        mContext = context;
        parentLayout = new RelativeLayout(context);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract void initView(Context context);

    public void setViewListener(ViewListener listener) {
        mViewListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /** 1 login, 2 register, 3 register and bind. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void clearPassword() {
    }

    public void showMainLoginView() {
        setType(1);
        showMainLoginViewReal();
    }

    public void showRegisterView() {
        setType(2);
        showRegisterViewReal();
    }

    /** The register card binding the guest to the new account. */
    public void showBindRegView() {
        setType(3);
        showBindRegViewReal();
    }

    /** The guest's bind rows, without the switch. */
    public void showTempBindWelBackView() {
        showTempBindWelBackViewReal();
    }

    public void showTempWelBackView() {
        showTempWelBackViewReal();
    }

    public void showNormalWelBackView() {
        showNormalWelBackViewReal();
    }

    protected void showMainLoginViewReal() {
    }

    protected void showEmailLoginViewReal() {
    }

    protected void showRegisterViewReal() {
    }

    protected void showBindRegViewReal() {
    }

    protected void showTempWelBackViewReal() {
    }

    protected void showTempBindWelBackViewReal() {
    }

    protected void showNormalWelBackViewReal() {
    }

    /** The saved accounts, newest first. */
    protected void loadEmailUserList() {
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }

    protected void showUserList() {
        loadEmailUserList();
    }

    protected void doEmailLogin(String account, String password) {
        BaseLoginAdapterImpl.getInstance().emailLogin(mContext, account, password, mIsAutoLogin);
    }

    protected void doEmailRegister(String account, String password, String code, String extra) {
        BaseLoginAdapterImpl.getInstance().emailRegister(mContext, account, password);
    }

    // The provider sign-ins: the adapter signs in with the provider, then logs in with its token.

    protected void doFBSubmit() {
        BaseLoginAdapterImpl.getInstance().platformLogin(mContext, "facebook");
    }

    protected void doGoogleSubmit() {
        BaseLoginAdapterImpl.getInstance().platformLogin(mContext, "google");
    }

    protected void doAppleSubmit() {
        BaseLoginAdapterImpl.getInstance().platformLogin(mContext, "apple");
    }

    protected void doHuaWeiSubmit() {
        BaseLoginAdapterImpl.getInstance().platformLogin(mContext, "huawei");
    }

    protected void hideImm(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected int dpToPx(float dp) {
        return DensityUtils.dip2px(mContext, dp);
    }
}
