/*
 * Builds an email account login dialog entirely in code: a pair of tabs, account and password
 * input panels, a main action button, an agreement toggle with a terms link, a row of social and
 * guest sign-in icons, and a pop-up list of saved accounts drawn as an overlay. One set of widgets
 * serves three modes: the three show...Real methods restyle the tabs, relabel the button, clear
 * the fields and show or hide icons for login, register and bind-register. Clicks go through
 * mainClickListener, which either calls the inherited doEmailLogin, doEmailRegister and social
 * submit methods or forwards a button id to mViewListener. The saved-account popup reads
 * mEmailUserList, which is refilled by loadEmailUserList before it is shown or checked. Picking an
 * account that has a token fills a masked password and turns on mIsAutoLogin, and inputListener
 * turns it off again at the first later edit.
 */
package com.welvaren.plugin.base.login.email;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.input.AccountInputPanel;
import com.welvaren.base.plugin.base.login.ui.input.InputPanel;
import com.welvaren.base.plugin.base.login.ui.input.PasswordInputPanel;
import com.welvaren.base.plugin.base.login.ui.ids.LoginButtonIds;
import com.welvaren.base.plugin.base.login.ui.LoginLayoutIds;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;
import com.welvaren.base.plugin.base.login.view.common.base.BaseLoginView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.LoginButtonHelper;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.plugin.base.login.ui.LoginColors;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 登录
 */
public class EmailLoginView extends BaseLoginView {
    /**
     * Full-size overlay that holds the saved-account popup. It is added to parentLayout last, so
     * it draws above the tabs and form, and its visibility is the single flag isUserPopupShowing
     * reads.
     */
    protected RelativeLayout dialogContainer;
    public AccountInputPanel accountPanel;
    public PasswordInputPanel passwordPanel;
    protected Button loginButton;
    protected ImageView facebookButton;
    protected ImageView googleButton;
    protected ImageView tryButton;
    protected ImageView registerButton;
    protected ImageView appleButton;
    protected ImageView huaweiButton;
    protected TextView tipText;
    protected TextView loginTab;
    protected TextView registerTab;
    protected TextView termsText;
    protected ListView userListView;
    /**
     * Adapter over mEmailUserList; it must be notified after the list is reloaded, as the delete
     * confirmation does.
     */
    protected EmailUserAdapter userListAdapter;
    protected View divider;
    /**
     * Agreement checkbox drawn as an image: its background is swapped between point.png and
     * off.png to show rememberChecked.
     */
    protected ImageView rememberToggle;
    protected TextView agreementText;

    private LinearLayout contentLayout, tabLayout;
    /**
     * Agreement state. While false, mainClickListener blocks the login button, the social icons,
     * the try button and the register button with a toast; the tabs, the toggle itself and the
     * terms link still work.
     */
    private boolean rememberChecked = true;


    /**
     * Placeholder shown in the password field in place of a stored token; inputListener compares
     * incoming text against it so that filling it in is not taken as a user edit.
     */
    private String maskText = "*****************";

    /**
     * Normal and pressed images for the delete button in each saved-account row, loaded once in
     * initView before any row is created.
     */
    protected Drawable deleteIcon = null;
    protected Drawable deleteIconPressed = null;

    /**
     * The field initializer sets the agreement to true, and this constructor then replaces it with
     * the stored LocalConfigManager value after the super constructor returns.
     */
    public EmailLoginView(Context context) {
        super(context);
        rememberChecked = LocalConfigManager.getInstance().isAgreementChecked();
    }

	/**
	 * Builds the whole widget tree in a fixed order: tabs, content column, input panels, action
	 * button, agreement row, social row, then the popup overlay. It finishes by applying the login
	 * mode, so the starting visibility of most widgets is set by showMainLoginViewReal and not by
	 * the values given here.
	 */
	@Override
	public void initView(Context context) {
		// The dialog box is a white rounded rectangle with a 4dp radius and a fixed size of 340 by
		// 300dp, converted to pixels for the current screen density.
		BitmapUtils.setRoundBackground(parentLayout, "#FFFFFFFF", DensityUtils.dip2px(context, 4.0F));
		ViewGroup.LayoutParams parentLayoutParams = parentLayout.getLayoutParams();
		parentLayoutParams.width = DensityUtils.dip2px(mContext, 340.0F);
		parentLayoutParams.height = DensityUtils.dip2px(mContext, 300.0F);
		parentLayout.setLayoutParams(parentLayoutParams);
		// The tab strip fills the parent, but its two tabs are only 45dp tall, so the content
		// column below, pushed down by a 50dp top margin, starts just under them.
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		tabLayout.setLayoutParams(tabLayoutParams);
		tabLayout.setId(LoginLayoutIds.tabLayoutId);
		parentLayout.addView(tabLayout);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This 50dp margin is read back again when the popup is positioned, so changing it moves
		// the popup with the form.
		contentLayoutParams.topMargin = DensityUtils.dip2px(
				context, 50.0F);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setId(LoginLayoutIds.contentLayoutId);
		contentLayout.setPadding(DensityUtils.dip2px(context, 16.0F), 0,
				DensityUtils.dip2px(context, 16.0F), 0);
		parentLayout.addView(contentLayout);
		// 背景样式
        GradientDrawable bgColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.WHITE});
        bgColor.setCornerRadius(DensityUtils
                .dip2px(context, 2.0F));
        contentLayout.setBackground(bgColor);

        // 标签切换
        TextView loginTabTemp = new TextView(context);
        loginTabTemp.setText(StringResources.getString("會員登入"));
        loginTabTemp.setGravity(Gravity.CENTER);
        // Both tabs use weight 1 in a horizontal layout, so they split the width evenly; with the
        // register tab gone, the login tab takes the whole strip.
        LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtils.dip2px(context, 45.0F));
        ltParams.weight = 1;
        loginTabTemp.setLayoutParams(ltParams);
        loginTabTemp.getPaint().setFakeBoldText(true);
        loginTabTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 18.0F));
        loginTabTemp.setTextColor(0xFFFF6C00);
        loginTabTemp.setBackgroundDrawable(ResourceLoader.getDrawable("base_login_title_check.png"));
        loginTab = loginTabTemp;
        loginTabTemp.setOnClickListener(mainClickListener);
        loginTabTemp.setOnLongClickListener(longClickListener);
        tabLayout.addView(loginTabTemp);

        TextView registerTabTemp = new TextView(context);
        registerTabTemp.setText(StringResources.getString("會員註冊"));
        registerTabTemp.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rtParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtils.dip2px(context, 45.0F));
        rtParams.weight = 1;
        registerTabTemp.setLayoutParams(rtParams);
        registerTabTemp.getPaint().setFakeBoldText(true);
        registerTabTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 18.0F));

        registerTabTemp.setTextColor(0xFFB4B4B4);
        registerTabTemp.setBackgroundDrawable(ResourceLoader
                .getDrawable("base_login_title_uncheck.png"));
        registerTabTemp.setOnClickListener(mainClickListener);
        registerTab = registerTabTemp;
        // Examine mode hides the register tab here and shows the standalone register icon further
        // down, so exactly one way to register is offered.
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }
        tabLayout.addView(registerTabTemp);

        // 内容输入
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.TRANSPARENT, Color.TRANSPARENT});
        gradientDrawable.setCornerRadius(
                DensityUtils.dip2px(context, 3.0F));
        gradientDrawable.setStroke(
                DensityUtils.dip2px(context, 1.0F),
                InputPanel.strokeColor);
        contentLayout.addView(inputLayout);

        // The account panel's drop-down button opens and closes the saved-account popup; both
        // panels report text changes to inputListener so that an auto-login fill can be cancelled.
        accountPanel = new AccountInputPanel(context);
        accountPanel.labelView
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(
                        context, 16.0F));
        accountPanel.editText.setHint(StringResources.getString("請輸入手遊會員帳號"));
        accountPanel.dropDownButton.setOnClickListener(popupClickListener);
        accountPanel.setInputListener(inputListener);
        inputLayout.addView(accountPanel.rootView);
        // 分割线
        View dt = new View(context);
        LinearLayout.LayoutParams dtParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtils.dip2px(context, 1.0F));
        dt.setLayoutParams(dtParams);
        dt.setBackgroundColor(InputPanel.strokeColor);
        this.divider = dt;
        // A 6dp image strip placed under each input panel as a visual separator.
        ImageView bottom = new ImageView(context);
		bottom.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.dip2px(context,
						6.0F)));
		bottom.setBackgroundDrawable(ResourceLoader.getDrawable("bottom.png"));
		inputLayout.addView(bottom);

		// Pressing the keyboard's done action in the password field submits the form through
		// editorActionListener.
		passwordPanel = new PasswordInputPanel(context);
		passwordPanel.labelView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils
						.dip2px(context, 16.0F));
		passwordPanel.editText.setHint(StringResources.getString("請輸入登入密碼"));
		passwordPanel.editText.setOnEditorActionListener(editorActionListener);
		passwordPanel.setInputListener(inputListener);
		inputLayout.addView(passwordPanel.rootView);

		ImageView bottom1 = new ImageView(context);
		bottom1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.dip2px(context,
						6.0F)));

		bottom1.setBackgroundDrawable(ResourceLoader.getDrawable("bottom.png"));
		inputLayout.addView(bottom1);

		// 登入按钮
		LinearLayout loginButtonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		loginButtonLayout.setLayoutParams(params);
		loginButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

		// One button serves every mode: its label and the action it triggers are chosen later by
		// the mode methods and by getType.
		Button loginButtonTemp = new Button(context);
		LinearLayout.LayoutParams lbParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(context, 40.0F));
		lbParams.topMargin = DensityUtils.dip2px(context, 10.0F);
		loginButtonTemp.setLayoutParams(lbParams);
        loginButtonTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 20.0F));
        loginButtonTemp.setTextColor(Color.WHITE);
        loginButtonTemp.setText(StringResources.getString("登录"));
        loginButtonTemp.setPadding(0, 0, 0, 0);

        // Two flat drawables in the primary and pressed colours, both with 3dp corners, combined
        // into one selector so the button darkens while held.
        GradientDrawable normalDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                LoginColors.primaryColor(), LoginColors.primaryColor()});
        GradientDrawable pressedDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                LoginColors.pressedColor(), LoginColors.pressedColor()});
        normalDrawable
                .setCornerRadius(DensityUtils.dip2px(
                        context, 3.0F));
        pressedDrawable
                .setCornerRadius(DensityUtils.dip2px(
                        context, 3.0F));
        loginButtonTemp.setBackgroundDrawable(ResourceLoader.getSelectorDrawable(
                normalDrawable, pressedDrawable));
        loginButton = loginButtonTemp;
        loginButton.setOnClickListener(mainClickListener);
        loginButtonLayout.addView(loginButtonTemp);
        contentLayout.addView(loginButtonLayout);
        // 协议勾选
        LinearLayout rememberLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rmParams.topMargin = DensityUtils.dip2px(context, 0);
        rmParams.gravity = Gravity.CENTER_HORIZONTAL;
        rememberLayout.setLayoutParams(rmParams);
        rememberLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The toggle image is chosen from rememberChecked, which the constructor has already
        // loaded from the stored agreement state.
        ImageView rememberTogg = new ImageView(context);
        LinearLayout.LayoutParams rttParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 25.0F),
                DensityUtils.dip2px(context, 25.0F));
        rttParams.topMargin = DensityUtils.dip2px(context, 5.0F);
        rememberTogg.setLayoutParams(rttParams);
        if (rememberChecked) {
            rememberTogg.setBackground(ResourceLoader
                    .getDrawable("point.png"));
        } else {
            rememberTogg.setBackground(ResourceLoader
                    .getDrawable("off.png"));
        }
        rememberTogg.setOnClickListener(mainClickListener);
        rememberToggle = rememberTogg;
        rememberLayout.addView(rememberTogg);
        TextView noticeTemp = new TextView(context);
        LinearLayout.LayoutParams notParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context,
                25.0F));
        notParams.topMargin = DensityUtils.dip2px(context, 7.0F);
        notParams.leftMargin = DensityUtils.dip2px(context, 5.0F);
        noticeTemp.setLayoutParams(notParams);
        noticeTemp.setPadding(0, 0, 0, 0);
        noticeTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 12.0F));
        noticeTemp.setTextColor(0xFFA5A5A5);
        noticeTemp.setText(StringResources.getString("我已阅读并接受"));
        // The agreement label and terms link start hidden; showMainLoginViewReal and the two
        // register modes make them visible.
        noticeTemp.setVisibility(View.GONE);
        agreementText = noticeTemp;
        TextView termsTemp = new TextView(context);
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context,
                25.0F));
        etParams.topMargin = DensityUtils.dip2px(context, 7.0F);
        termsTemp.setLayoutParams(etParams);
        termsTemp.setPadding(0, 0, 0, 0);
        termsTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 12.0F));
        termsTemp.setTextColor(0xFF3497F4);
        termsTemp.setText(StringResources.getString("服務規章"));
        termsTemp.setVisibility(View.GONE);
        termsTemp.setOnClickListener(mainClickListener);
        termsText = termsTemp;

        // For Arabic the terms link is added before the label, so it reads first in a
        // right-to-left line; every other language puts the label first.
        if ("ar".equals(LanguageUtil.getCurrentLanguage())) {
            rememberLayout.addView(termsTemp);
            rememberLayout.addView(noticeTemp);
        } else {
            rememberLayout.addView(noticeTemp);
            rememberLayout.addView(termsTemp);
        }

        contentLayout.addView(rememberLayout);
        // 第三方登入按钮
        LinearLayout socialLogin = new LinearLayout(context);
        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sParams.gravity = Gravity.CENTER;
        socialLogin.setLayoutParams(sParams);
        contentLayout.addView(socialLogin);
        LinearLayout.LayoutParams slParams;
        // Each social icon is 40 by 40dp with a 10dp top and left margin and starts hidden;
        // showMainLoginViewReal shows only those whose platform is enabled.
        ImageView facebookTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        slParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        facebookTemp.setLayoutParams(slParams);
        facebookTemp.setBackgroundDrawable(ResourceLoader.getDrawable("facebook.png"));
        facebookButton = facebookTemp;
        facebookButton.setVisibility(View.GONE);
        facebookTemp.setOnClickListener(mainClickListener);

        // Without Huawei the Google icon is a wide 160 by 40dp button; with Huawei enabled it
        // shrinks to a 40dp round icon so five icons fit in one row.
        ImageView googleTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 160.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        if (PlatformManager.getInstance()
                .isPlatformEnabled("huawei")) {

            slParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(context, 40.0F),
                    DensityUtils.dip2px(context, 40.0F));
            slParams.leftMargin = DensityUtils.dip2px(context,
                    10.0F);
            slParams.topMargin = DensityUtils.dip2px(context,
                    10.0F);
            googleTemp.setBackground(ResourceLoader
                    .getDrawable("google_circle.png"));
        } else {
            googleTemp
                    .setBackground(ResourceLoader.getDrawable("google.png"));
        }
        googleTemp.setLayoutParams(slParams);
        googleButton = googleTemp;
        googleButton.setVisibility(View.GONE);
        googleTemp.setOnClickListener(mainClickListener);


        // The guest (try) icon is the only social-row icon left visible here;
        // showMainLoginViewReal hides it in examine mode.
        ImageView tryTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        slParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        tryTemp.setLayoutParams(slParams);
        // The image is picked by language code, for example "fr" loads try_btn_fr.png and "id"
        // loads try_btn_in.png; any code not listed falls back to try_btn.png.
        switch (LanguageUtil.getCurrentLanguage()) {
            case "tr":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_tr.png"));
                break;
            case "fr":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_fr.png"));
                break;
            case "pt":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_pt.png"));
                break;
            case "es":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_es.png"));
                break;
            case "de":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_de.png"));
                break;
            case "ar":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_ar.png"));
                break;
            case "th":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_th.png"));
                break;
            case "zh_cn":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_cn.png"));
                break;
            case "vn":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_vn.png"));
                break;
            case "id":
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn_in.png"));
                break;
            default:
                tryTemp.setBackground(ResourceLoader.getDrawable("try_btn.png"));
        }

        tryButton = tryTemp;
        tryTemp.setOnClickListener(mainClickListener);


        // The Apple icon has no left margin because it is added first to the social row in both
        // layouts, so it sits flush with the row's start.
        ImageView appleTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        appleTemp.setLayoutParams(slParams);
        appleTemp.setBackgroundDrawable(ResourceLoader.getDrawable("apple_logo.png"));
        appleButton = appleTemp;
        appleButton.setVisibility(View.GONE);
        appleButton.setOnClickListener(mainClickListener);
        //huawei
        ImageView huaweiTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        slParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        huaweiTemp.setLayoutParams(slParams);
        huaweiTemp.setBackground(ResourceLoader.getDrawable("huawei_logo.png"));
        huaweiButton = huaweiTemp;
        huaweiButton.setVisibility(View.GONE);
        huaweiButton.setOnClickListener(mainClickListener);
        //注册按钮
        ImageView registerTemp = new ImageView(context);
        slParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        slParams.topMargin = DensityUtils.dip2px(context, 10.0F);
        slParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        registerTemp.setLayoutParams(slParams);
        registerTemp.setBackground(ResourceLoader.getDrawable("try_register_logo.png"));
        registerButton = registerTemp;
        // The standalone register icon is the reverse of the register tab: visible only in examine
        // mode.
        if (!WelvarenLocalConfig.sIsOpenExamineMode) {
            registerButton.setVisibility(View.GONE);
        }
        registerTemp.setOnClickListener(mainClickListener);


        // The icon order depends on Huawei: with it, Google is followed by Huawei and then the
        // guest icon; without it, the guest icon sits between Facebook and Google and no Huawei
        // icon is added.
        if (PlatformManager.getInstance()
                .isPlatformEnabled("huawei")) {

            socialLogin.addView(appleButton);
            socialLogin.addView(facebookButton);
            socialLogin.addView(googleButton);
            socialLogin.addView(huaweiButton);
            socialLogin.addView(tryButton);
            socialLogin.addView(registerButton);
        } else {
            socialLogin.addView(appleButton);
            socialLogin.addView(facebookButton);
            socialLogin.addView(tryButton);
            socialLogin.addView(googleButton);
            socialLogin.addView(registerButton);
        }

        // 用户列表对话框
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUserPopup();
            }
        });
        RelativeLayout popupView = new RelativeLayout(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The popup's top is the account row height minus 5dp plus the content column's 50dp top
        // margin, so it opens just under the account field and slightly overlaps it.
        popupParams.topMargin = DensityUtils.dip2px(context, InputPanel.itemHeight - 5)
                + ((RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams()).topMargin;
        popupParams.height = dpToPx(138.0F);
        popupParams.leftMargin = DensityUtils.dip2px(context,
                LoginLayoutIds.popupLeftMargin);
        popupParams.rightMargin = DensityUtils.dip2px(context,
                LoginLayoutIds.popupRightMargin);
        popupView.setLayoutParams(popupParams);
        bgColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.WHITE});
        bgColor.setStroke(DensityUtils.dip2px(context, 1.0F), InputPanel.strokeColor);
        popupView.setBackgroundDrawable(bgColor);
        popupView.setPadding(dpToPx(1),
                dpToPx(1), dpToPx(1), dpToPx(1));
        container.addView(popupView);
        dialogContainer = container;
        parentLayout.addView(container);
        // The overlay is added hidden; showUserPopup and hideUserPopup switch it between VISIBLE
        // and GONE.
        dialogContainer.setVisibility(View.GONE);

        // Loaded only when still null, so a second initView keeps the same drawables;
        // EmailUserHolder reads them when it builds each row.
        if (deleteIcon == null) {
            deleteIcon = ResourceLoader.getDrawable("base_login_btn_del.png");
            deleteIconPressed = ResourceLoader.getDrawable("base_login_btn_del_pressed.png");
        }
        // The list fills the popup with 1dp grey dividers; the cache colour hint, fading edge and
        // scrolling cache are turned off so rows keep the popup's white background while
        // scrolling.
        ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        userListAdapter = new EmailUserAdapter();
        listView.setAdapter(userListAdapter);
        listView.setDivider(new ColorDrawable(0xFFDADADA));
        listView.setDividerHeight(DensityUtils.dip2px(context, 1.0F));
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        popupView.addView(listView);
        userListView = listView;
        // Called only after the popup and its list are built, because the login mode's final step
        // checks the saved-account list and may close the popup.
        showMainLoginView();

        LoginButtonHelper.adaptViews(context, true,
                new View[]{loginButton, appleButton, tryButton,
                        loginButton, facebookButton, googleButton, huaweiButton, loginTab, registerTab, termsText});
    }

	@Override
	public void clearPassword() {

	}

    /**
     * Puts the shared widgets into login mode: highlighted login tab, login label, social icons
     * for enabled platforms, cleared fields, and the account drop-down only if saved accounts
     * exist.
     */
    @Override
    protected void showMainLoginViewReal() {
        // 背景样式
        loginTab.setBackground(ResourceLoader
                .getDrawable("base_login_title_check.png"));
        registerTab.setBackground(ResourceLoader
                .getDrawable("base_login_title_uncheck.png"));
        // 字体颜色
        loginTab.setTextColor(LoginColors.primaryColor());
        registerTab.setTextColor(LoginLayoutIds.unselectedTextColor);
        loginButton.setText(StringResources.getString("登錄"));
        loginButton.setVisibility(View.VISIBLE);
        // Icons are only ever shown here, never hidden; the register modes hide them, so returning
        // to login shows again just the enabled platforms.
        if (PlatformManager.getInstance().isPlatformEnabled("facebook")) {
            facebookButton.setVisibility(View.VISIBLE);
        }
        if (PlatformManager.getInstance().isPlatformEnabled("google")) {
            googleButton.setVisibility(View.VISIBLE);
        }

        // In examine mode the guest icon is hidden in login mode as well, leaving the register
        // icon as the only entry besides the form.
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            tryButton.setVisibility(View.GONE);
        } else {
            tryButton.setVisibility(View.VISIBLE);
        }

        if (PlatformManager.getInstance().isPlatformEnabled("huawei")) {
            huaweiButton.setVisibility(View.VISIBLE);
        }
        loginTab.setVisibility(View.VISIBLE);
        // The register tab is shown first and then hidden again in examine mode, so a tab hidden
        // by another mode is restored only outside examine mode.
        registerTab.setVisibility(View.VISIBLE);
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }

        if (PlatformManager.getInstance().isPlatformEnabled("apple")) {
            appleButton.setVisibility(View.VISIBLE);
        }
        // Both fields are cleared and the password display switch is unchecked each time login
        // mode is entered, so nothing typed in another mode carries over.
        accountPanel.editText.setText("");
        passwordPanel.editText.setText("");
        passwordPanel.showPasswordCheck.setChecked(false);
        rememberToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
        accountPanel.dropDownButton.setVisibility(View.VISIBLE);
        accountPanel.editText.setHint(StringResources.getString("請輸入手遊會員帳號"));
        passwordPanel.editText.setHint(StringResources.getString("請輸入登入密碼"));
        // Runs last so that its check of the saved-account list can override the VISIBLE just set
        // on the drop-down button.
        updateUserListVisibility();
    }

    @Override
    protected void showEmailLoginViewReal() {

    }

    /**
     * Puts the shared widgets into register mode: register tab highlighted, confirm-register
     * label, every social and guest icon hidden, no account drop-down, and an email hint in the
     * account field.
     */
    @Override
    protected void showRegisterViewReal() {
        // 切換标签
        loginTab.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
                .drawableToBitmap(ResourceLoader.getDrawable("base_login_title_uncheck.png"))));
        registerTab.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
                .drawableToBitmap(ResourceLoader.getDrawable("base_login_title_check.png"))));
        // 字体颜色
        loginTab.setTextColor(LoginLayoutIds.unselectedTextColor);
        registerTab.setTextColor(LoginColors.primaryColor());
        loginButton.setText(StringResources.getString("確認註冊"));
        loginButton.setVisibility(View.VISIBLE);
        // All sign-in shortcuts are hidden because this mode only creates an account from the two
        // fields.
        googleButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        loginTab
                .setVisibility(View.VISIBLE);
        registerTab.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }
        rememberToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
        // Saved accounts are not offered while registering, so the drop-down is hidden regardless
        // of the saved list.
        accountPanel.dropDownButton.setVisibility(View.GONE);
        accountPanel.editText.setText("");
        passwordPanel.editText.setText("");
        accountPanel.editText
                .setHint(StringResources.getString("請輸入您常用的email信箱"));
        passwordPanel.editText.setHint(StringResources.getString("請輸入登入密碼"));
        // Unlike login mode, the password display switch is checked when entering register mode.
        passwordPanel.showPasswordCheck.setChecked(true);
    }

    /**
     * Same layout as register mode but with the register-and-bind label; it leaves the tab
     * visibility and the button visibility as they were.
     */
    @Override
    protected void showBindRegViewReal() {
        loginTab.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
                .drawableToBitmap(ResourceLoader.getDrawable("base_login_title_uncheck.png"))));
        registerTab.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
                .drawableToBitmap(ResourceLoader.getDrawable("base_login_title_check.png"))));
        // 字体颜色
        loginTab.setTextColor(LoginLayoutIds.unselectedTextColor);
        registerTab.setTextColor(LoginColors.primaryColor());
        loginButton.setText(StringResources.getString("註冊並綁定"));
        facebookButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        tryButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        rememberToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
        accountPanel.dropDownButton.setVisibility(View.GONE);
        accountPanel.editText.setText("");
        passwordPanel.editText.setText("");
        accountPanel.editText
                .setHint(StringResources.getString("請輸入您常用的email信箱"));
        passwordPanel.editText.setHint(StringResources.getString("請輸入登入密碼"));
        passwordPanel.showPasswordCheck.setChecked(true);

    }

    /**
     * Reloads mEmailUserList before testing it, so the decision always uses fresh data. With no
     * saved accounts the drop-down button is hidden and an open popup is closed; otherwise the
     * button is shown.
     */
    public void updateUserListVisibility() {
        loadEmailUserList();
        if (accountPanel == null) {
            return;
        }
        // A null list and an empty list are treated alike, both counting as no saved accounts.
        if (mEmailUserList == null || mEmailUserList.size() == 0) {
            accountPanel.dropDownButton.setVisibility(View.GONE);
            if (isUserPopupShowing()) {
                hideUserPopup();
            }
        } else {
            accountPanel.dropDownButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts lengths 6 to 32 inclusive: "abc12" (5) fails, "abc123" (6) passes, and a
     * 33-character password fails.
     */
    private boolean isValidPassword(String str) {
        return str.length() >= 6 && str.length() <= 32;
    }

    /**
     * Toggles the saved-account popup from the account panel's drop-down button.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUserPopupShowing()) {
                hideUserPopup();
            } else {
                showUserPopup();
            }
        }
    };

    // 输入框更新
    private InputPanel.InputPanelListener inputListener = new InputPanel.InputPanelListener() {
        // Detects the first real edit after a saved account was filled in. Until then both panels'
        // inputEdited flags are false; the first change sets them true, turns off mIsAutoLogin and
        // empties the password, so a masked token can never be submitted as a typed password.
        @Override
        public boolean onInputChanged(InputPanel panel, CharSequence text) {
            // Once both flags are true every change falls through to false and nothing is reset,
            // so ordinary typing costs no extra work.
            if (!accountPanel.inputEdited
                    || !passwordPanel.inputEdited) {
                // Setting the mask text into the password field is itself a change event; matching
                // it here lets that fill pass without cancelling the auto-login it is part of.
                if (panel == passwordPanel &&
                        maskText.equals(text.toString())) {
                    return true;
                }
                // Any other change to either field drops the stored-token login: the user must now
                // type a password, so the masked text and the password panel's side icon are
                // removed.
                mIsAutoLogin = false;
                accountPanel.inputEdited = true;
                passwordPanel.inputEdited = true;
                passwordPanel.editText.setText("");
                passwordPanel.sideIcon.setVisibility(View.GONE);
                // For a change on the password panel this returns true, and for the account panel
                // false; the result goes back to InputPanel.
                if (panel == passwordPanel) {
                    return true;
                }
            }
            return false;
        }
    };


    // 按钮点击事件
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener no click does anything, including the agreement toggle, since
            // most actions end in mViewListener or in base methods that report to it.
            if (mViewListener == null) {
                return;
            }
            // The toggle and the terms link are handled before the popup check and the agreement
            // check, so they work while the popup is open and before the agreement is accepted.
            if (v == rememberToggle) {
                setRememberChecked(!rememberChecked);
                return;
            }
            if (v == termsText) {
                mViewListener
                        .onClick(LoginButtonIds.loginViewId(), LoginButtonIds.termsButtonId(), false, null);
                return;
            }
            if (v != popupClickListener) {
                // While the popup is visible, a click on any other view handled here only closes
                // the popup and is consumed; the user must click again to act.
                if (dialogContainer != null) {
                    if (dialogContainer.getVisibility() == View.VISIBLE) {
                        hideUserPopup();
                        return;
                    }
                }
            }
            // Switching to the login tab reapplies login mode, refreshes the drop-down state and
            // tells the listener which tab was chosen.
            if (v == loginTab) {
                showMainLoginView();
                updateUserListVisibility();
                mViewListener.onClick(LoginButtonIds.loginViewId(),
                        LoginButtonIds.loginTabId(), false, null);
                return;
            }

            // Tab switches are allowed before the agreement is accepted.
            if (v == registerTab) {
                showRegisterView();
                mViewListener.onClick(LoginButtonIds.loginViewId(),
                        LoginButtonIds.registerTabId(), false, null);
                return;
            }
            // From here on every action needs the agreement: with it unchecked, the login button,
            // the social icons, the try icon and the register icon all stop at this toast.
            if (!rememberChecked) {
                Ut
                        .toastCenterRoundRectMsg(getContext(), StringResources
                                .getString("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }
            // Password checks run in order: empty first, so a blank field gets the enter-password
            // message instead of the length message, then the 6 to 32 length rule; on failure
            // focus returns to the password field.
            if (v == loginButton) {
                if (passwordPanel != null) {
                    if (Ut.isStringEmpty(passwordPanel.editText.getText().toString())) {
                        Ut.toastCenterRoundRectMsg(mContext,
                                StringResources.getString("請輸入密碼"));
                        passwordPanel.editText.requestFocus();
                        return;
                    }
                }
                if (passwordPanel != null) {
                    if (!isValidPassword(passwordPanel.editText
                            .getText().toString())) {
                        Ut.toastCenterRoundRectMsg(mContext,
                                StringResources.getString("請輸入6-32位密碼"));
                        passwordPanel.editText.requestFocus();
                        return;
                    }
                }
                // The account name is stored untrimmed in a static on BaseLoginAdapterImpl before
                // submitting, while the values passed on are trimmed.
                BaseLoginAdapterImpl.sCurrentUserName = accountPanel.editText.getText()
                        .toString();
                // getType() 1 sends the trimmed account and password to doEmailLogin; any other
                // value calls doEmailRegister with two extra empty strings.
                if (getType() == 1) {
                    doEmailLogin(
                            accountPanel.editText.getText()
                                    .toString().trim(),
                            passwordPanel.editText.getText()
                                    .toString().trim());

                } else {
                    doEmailRegister(accountPanel.editText
                                    .getText().toString().trim(),
                            passwordPanel.editText.getText()
                                    .toString().trim(), "",
                            "");
                }
                return;
            }
            // Each social icon calls its own inherited submit method directly, without going
            // through mViewListener.
            if (v == facebookButton) {
                doFBSubmit();
                return;
            }

            if (v == googleButton) {
                doGoogleSubmit();
                return;
            }
            if (v == appleButton) {
                doAppleSubmit();
                return;
            }
            if (v == huaweiButton) {
                doHuaWeiSubmit();
                return;
            }
            // The try icon and tipText share one id, so the listener handles them alike.
            if (v == tryButton || v == tipText) {
                mViewListener.onClick(LoginButtonIds.loginViewId(),
                        LoginButtonIds.tryButtonId(), false, null);
                return;
            }
            if (v == registerButton) {
                mViewListener.onClick(LoginButtonIds.loginViewId(),
                        LoginButtonIds.tryRegisterButtonId(), false, null);
                return;
            }

        }
    };

    // 组件点击事件
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns true in every case, so a long press is always consumed and no normal click
            // follows it.
            if (v == accountPanel.dropDownButton) {
                showUserList();
                return true;
            }
            return true;
        }
    };

    // 密码输入框事件回调
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the done action submits; it follows the same login-or-register choice by
            // getType as the login button. Other actions return false so the keyboard handles them
            // as usual.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                BaseLoginAdapterImpl.sCurrentUserName = accountPanel.editText.getText()
                        .toString();
                if (getType() == 1) {
                    doEmailLogin(
                            accountPanel.editText.getText()
                                    .toString().trim(),
                            passwordPanel.editText.getText()
                                    .toString().trim());
                } else {
                    doEmailRegister(accountPanel.editText
                                    .getText().toString().trim(),
                            passwordPanel.editText.getText()
                                    .toString().trim(), "",
                            "");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Updates the flag and its image together so they cannot disagree; the new value is kept only
     * in this view.
     */
    public void setRememberChecked(boolean checked) {
        rememberChecked = checked;
        if (rememberChecked) {
            rememberToggle.setBackground(ResourceLoader
                    .getDrawable("point.png"));
        } else {
            rememberToggle.setBackground(ResourceLoader
                    .getDrawable("off.png"));
        }
    }

    // 用户记录列表适配器
    private class EmailUserAdapter extends BaseAdapter {
        /**
         * Row count follows mEmailUserList; getItem and getItemId both return the position, and
         * rows read their account through the holder instead.
         */
        @Override
        public int getCount() {
            return mEmailUserList == null ? 8 : mEmailUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row builds an EmailUserHolder and stores it as the row's tag,
         * and a reused row gets its holder back from that tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmailUserHolder holder = null;
            View rowView;
            if (convertView == null) {
                holder = new EmailUserHolder(userListView.getContext());
                rowView = holder.container;
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (EmailUserHolder) rowView.getTag();
            }
            // The account reference is cleared before each bind, so a recycled row never keeps the
            // account from its old position; select and delete read this field.
            holder.user = null;
            if (mEmailUserList != null) {
                if (position < mEmailUserList.size()) {
                    EmailUserInfo info = mEmailUserList.get(position);
                    holder.nameText.setText(info.userName);
                    holder.user = info;
                }
            }
            return rowView;
        }
    }

    /**
     * 记录列表单个记录展示
     */
    private class EmailUserHolder {
        final FrameLayout container;
        final TextView nameText;
        EmailUserInfo user = null;
        final ImageButton deleteButton;

        /**
         * Builds one row: a frame of the shared row height holding the account name on the left
         * and a delete button on the right. The holder is stored as the tag of both the frame and
         * the button, which is how selectClickListener and deleteClickListener find the row's
         * account.
         */
        EmailUserHolder(Context context) {
            container = new FrameLayout(context);
            // Rows use the same height as an input panel, so the list matches the account field it
            // drops from.
            container.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.dip2px(context,
                    InputPanel.itemHeight)));
            container.setBackgroundDrawable(ResourceLoader
                    .getSelectorDrawable(new ColorDrawable(Color.TRANSPARENT),
                            new ColorDrawable(0xFFEEEEEE)));

            TextView textView = new TextView(context);
            FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tParams.leftMargin = DensityUtils.dip2px(context, 15);
            textView.setLayoutParams(tParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dip2px(context, 16.0F));
            textView.setTextColor(0xFF1F1F1F);
            textView.setText("UserName");
            nameText = textView;
            container.addView(textView);

            container.setOnClickListener(selectClickListener);
            container.setTag(this);

            // The delete button is 15dp padding on each side around a 10dp icon, so 40dp square;
            // its right margin of 23dp minus 15dp is 8dp, which places the icon's right edge 23dp
            // from the row's edge.
            int pd = DensityUtils.dip2px(context, 15);
            ImageButton button = new ImageButton(context);
            FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(
                    pd * 2 + DensityUtils.dip2px(context, 10), pd * 2
                    + DensityUtils.dip2px(context, 10));
            bParams.rightMargin = DensityUtils.dip2px(context, 23) - pd;
            bParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            button.setLayoutParams(bParams);
            button.setBackgroundDrawable(null);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setImageDrawable(ResourceLoader.getSelectorDrawable(deleteIcon,
                    deleteIconPressed));
            button.setPadding(pd, pd, pd, pd);
            deleteButton = button;
            deleteButton.setTag(this);
            container.addView(deleteButton);
            deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    /**
     * 删除点击事件
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Deleting asks for confirmation first; the message adds the row's account name to the
            // localized prompt.
            final EmailUserHolder holder = (EmailUserHolder) v.getTag();
            AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
            ad.setMessage(StringResources
                    .getString("確定刪除用戶") + holder.user.userName + "?");
            ad.setPositiveButton(StringResources.getString("確定"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the delete is sent, and the list is then
                            // reloaded whether or not a listener was present.
                            dialog.dismiss();
                            if (mViewListener != null) {
                                SsjjHaiWaiParams param = new SsjjHaiWaiParams();
                                // The account object is passed under the key "deleteUser" with the
                                // delete-user id, and the removal itself is left to the listener.
                                param.addObj("deleteUser", holder.user);
                                mViewListener.onClick(
                                        LoginButtonIds.loginViewId(),
                                        LoginButtonIds.deleteUserId(),
                                        false, param);
                                String account = accountPanel.editText
                                        .getText().toString()
                                        + "";
                                // If the deleted account is the one in the account field, that
                                // field is emptied too.
                                if (account.equals(holder.user.userName)) {
                                    accountPanel.editText.setText("");
                                }
                            }
                            // Reload, then update the drop-down state (which closes the popup when
                            // the last account is gone), then redraw the list from the new data.
                            loadEmailUserList();
                            updateUserListVisibility();
                            ((BaseAdapter) userListView.getAdapter())
                                    .notifyDataSetChanged();
                        }
                    });
            ad.setNegativeButton(StringResources.getString("取消"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ad.show();
        }
    };

    /**
     * 登陆选择该账号事件
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row frame carries its EmailUserHolder as its tag.
            EmailUserHolder holder = (EmailUserHolder) v.getTag();
            // The popup closes before the fields are filled, so the user sees the result in the
            // form at once.
            hideUserPopup();
            if (holder != null) {
                fillAccountFields(holder.user);
            }
        }
    };

    /**
     * Reloads the saved list, shows the overlay, switches the drop-down arrow to its expanded
     * image and hides the soft keyboard so it does not cover the list. Nothing happens unless both
     * the overlay and the account panel exist.
     */
    private void showUserPopup() {
        loadEmailUserList();

        if (dialogContainer != null) {
            if (accountPanel != null) {
                dialogContainer
                        .setVisibility(View.VISIBLE);
                accountPanel.dropDownButton
                        .setImageDrawable(accountPanel.expandIcon);
                hideImm(accountPanel.editText);
            }
        }
    }

    /**
     * Reads the overlay's visibility directly, so it needs initView to have built dialogContainer.
     */
    protected boolean isUserPopupShowing() {
        return dialogContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Mirror of showUserPopup: hides the overlay and restores the collapsed arrow, again only when
     * both the overlay and the account panel exist.
     */
    public void hideUserPopup() {
        if (dialogContainer != null) {
            if (accountPanel != null) {
                dialogContainer.setVisibility(View.GONE);
                accountPanel.dropDownButton
                        .setImageDrawable(accountPanel.collapseIcon);
            }
        }
    }

    /**
     * Fills the form from a saved account. With a token the password field gets the mask and
     * auto-login is on; without one the password is cleared and must be typed.
     */
    protected void fillAccountFields(EmailUserInfo user) {
        if (passwordPanel == null) {
            return;
        }
        // A row with no account only empties the password field and leaves the account field
        // unchanged.
        if (user == null) {
            passwordPanel.editText.setText("");
        } else {
            accountPanel.editText.setText(user.userName);
            // mIsAutoLogin is set only after the account text, so a reset that inputListener makes
            // while that text changes cannot undo it.
            if (Ut.isStringValue(user.token)) {
                mIsAutoLogin = true;
                passwordPanel.editText.setText(maskText);
                // Both flags are cleared only after both fields hold their values, so the next
                // change on either field counts as the first user edit and cancels the
                // stored-token login.
                accountPanel.inputEdited = false;
                passwordPanel.inputEdited = false;
            } else {
                mIsAutoLogin = false;
                passwordPanel.editText.setText("");
            }
        }
    }
}
