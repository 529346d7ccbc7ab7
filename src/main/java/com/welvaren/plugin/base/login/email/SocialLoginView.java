/*
 * Builds a fixed-size social login panel holding a close icon, a column of platform sign-in
 * buttons with a guest button, and an agreement row with a tick image and a terms link. The
 * constructor copies the stored agreement flag into agreed, and initView picks the tick image from
 * it. initView also reveals only the platform buttons that PlatformManager reports as enabled, and
 * it shrinks the panel height when few buttons are visible. One shared clickListener serves every
 * clickable view and forwards actions to mViewListener from the base class, and it refuses every
 * sign-in button while agreed is false.
 */
package com.welvaren.plugin.base.login.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.ui.LoginLayoutIds;
import com.welvaren.base.plugin.base.login.ui.ids.LoginButtonIds;
import com.welvaren.base.plugin.base.login.view.common.base.BaseLoginView;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.LoginButtonHelper;
import com.welvaren.utils.Ut;

public final class SocialLoginView extends BaseLoginView {

    private ImageView closeButton;

    protected ImageView facebookButton;

    protected ImageView googleButton;

    protected ImageView appleButton;

    protected ImageView guestButton;

    protected TextView titleView;

    protected TextView subtitleView;

    protected TextView termsView;
    
    protected TextView agreeTextView;

    protected ImageView checkBox;

    protected Button loginButton;

    /**
     * Whether the user has accepted the agreement. Every sign-in click is refused while this is
     * false, and only updateAgreed changes it after construction.
     */
    private boolean agreed = true;

    private String passwordMask = "*****************";

    private LinearLayout contentLayout;
    
    private LinearLayout rootLayout;

    protected Drawable checkedDrawable = null;
    protected Drawable uncheckedDrawable = null;

    protected ImageView huaweiButton;

    public SocialLoginView(Context context) {
        super(context);
        // Replaces the true default with the stored choice. Both the tick image in initView and
        // the gate in clickListener read this value.
        agreed = LocalConfigManager.getInstance().isAgreementChecked();
    }

    @Override
    protected void showMainLoginViewReal() {
    }

    @Override
    protected void showRegisterViewReal() {
    }

    @Override
    protected void showEmailLoginViewReal() {
    }

    @Override
    protected void showBindRegViewReal() {
    }

    /**
     * Builds the whole tree into parentLayout, which comes from the base class. parentLayout must
     * already carry layout params, because their width and height are overwritten in place and
     * never created here.
     */
    @Override
    public void initView(Context context) {

        ViewGroup.LayoutParams parentParams = parentLayout
                .getLayoutParams();
        // The panel starts at 274 x 286 dp. The end of this method may lower the height once the
        // visible buttons are counted.
        parentParams.width = DensityUtils.dip2px(context, 274F);
        parentParams.height = DensityUtils.dip2px(context, 286F);

        parentLayout.setLayoutParams(parentParams);
        // rootLayout fills the parent and carries a shared id from LoginLayoutIds. Nothing in this
        // class adds children to it.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setId(LoginLayoutIds.rootLayoutId);
        parentLayout.addView(rootLayout);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // contentLayout sits 50 dp below the top of the parent, wraps its content height and keeps
        // 16 dp of padding on each side.
        layoutParams.topMargin = DensityUtils.dip2px(context, 50F);

        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setId(LoginLayoutIds.contentLayoutId);
        contentLayout.setPadding(DensityUtils.dip2px(context, 16F), 0,
                DensityUtils.dip2px(context, 16F), 0);
        parentLayout.addView(contentLayout);

        // Two equal colour stops give a flat white fill, and GradientDrawable supplies the 2 dp
        // rounded corners.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                Color.WHITE, Color.WHITE
        });

        gradientDrawable.setCornerRadius(DensityUtils.dip2px(context, 2F));
        contentLayout.setBackground(gradientDrawable);

        SharedPreferences preferences = context.getSharedPreferences("language", Activity.MODE_PRIVATE);
        preferences.getString("language", "");

        LinearLayout topLayout = new LinearLayout(context);
        BitmapUtils.applyLayout(topLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 20F), 0, DensityUtils.dip2px(context, 8F), 0, 0);

        closeButton = new ImageView(context);
        BitmapUtils.applyLayout(closeButton, DensityUtils.dip2px(context, 16F),
                DensityUtils.dip2px(context, 16F), DensityUtils.dip2px(context, 226F), 0, 0,
                0);
        // The close icon is wired to clickListener, which reports the close action without
        // checking the agreement.
        closeButton.setImageDrawable(ResourceLoader.getDrawable("btn_welback_close.png"));
        closeButton.setOnClickListener(clickListener);
        topLayout.addView(closeButton);
        contentLayout.addView(topLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        BitmapUtils.applyLayout(buttonLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentLayout.addView(buttonLayout);

        // Each platform button is 200 x 40 dp and starts GONE. The visibility pass near the end of
        // this method reveals it only when its platform is enabled.
        googleButton = new ImageView(context);
        BitmapUtils.applyLayout(googleButton,
                DensityUtils.dip2px(context, 200F), DensityUtils.dip2px(context, 40F),
                0, DensityUtils.dip2px(context, 4F), 0, 0);
        googleButton.setBackgroundDrawable(ResourceLoader.getDrawable("btn_login_google2.png"));
        googleButton.setVisibility(View.GONE);
        googleButton.setOnClickListener(clickListener);

        facebookButton = new ImageView(context);
        BitmapUtils.applyLayout(facebookButton,
                DensityUtils.dip2px(context, 200F), DensityUtils.dip2px(context, 40F),
                0, DensityUtils.dip2px(context, 4F), 0, 0);
        facebookButton.setBackgroundDrawable(ResourceLoader.getDrawable("btn_login_facebook2.png"));
        facebookButton.setVisibility(View.GONE);
        facebookButton.setOnClickListener(clickListener);

        appleButton = new ImageView(context);
        BitmapUtils.applyLayout(appleButton,
                DensityUtils.dip2px(context, 200F), DensityUtils.dip2px(context, 40F),
                0, DensityUtils.dip2px(context, 4F), 0, 0);
        appleButton.setBackgroundDrawable(ResourceLoader.getDrawable("btn_login_apple2.png"));
        appleButton.setVisibility(View.GONE);
        appleButton.setOnClickListener(clickListener);

        // Unlike the other platform buttons, huaweiButton is not hidden here. When its platform is
        // disabled it is simply never added to buttonLayout.
        huaweiButton = new ImageView(context);
        BitmapUtils.applyLayout(huaweiButton,
                DensityUtils.dip2px(context, 200F), DensityUtils.dip2px(context, 40F),
                0, DensityUtils.dip2px(context, 4F), 0, 0);
        huaweiButton.setBackgroundDrawable(ResourceLoader.getDrawable("btn_login_huawei.png"));
        huaweiButton.setOnClickListener(clickListener);

        // The guest button is never hidden, which is why the count of visible buttons below starts
        // at 1.
        guestButton = new ImageView(context);
        BitmapUtils.applyLayout(guestButton,
                DensityUtils.dip2px(context, 200F), DensityUtils.dip2px(context, 40F),
                0, DensityUtils.dip2px(context, 4F), 0, 0);
        guestButton.setBackgroundDrawable(ResourceLoader.getDrawable("btn_login_guest2.png"));
        guestButton.setOnClickListener(clickListener);

        // The addView order fixes the on-screen order: google, facebook, apple, guest, and then
        // huawei last when it is enabled.
        buttonLayout.addView(googleButton);
        buttonLayout.addView(facebookButton);
        buttonLayout.addView(appleButton);
        buttonLayout.addView(guestButton);

        if (PlatformManager.getInstance().isPlatformEnabled("huawei")) {
            buttonLayout.addView(huaweiButton);
        }

        LinearLayout agreementLayout = new LinearLayout(context);
        BitmapUtils.applyLayout(agreementLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        agreementLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A 12 dp square tick. Its background rather than its image shows the state, and
        // updateAgreed swaps that same background.
        checkBox = new ImageView(context);
        LinearLayout.LayoutParams checkBoxPs = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 12F), DensityUtils.dip2px(context, 12F));
        checkBoxPs.topMargin = DensityUtils.dip2px(context, 9F);
        checkBoxPs.rightMargin = DensityUtils.dip2px(context, 5F);
        checkBox.setLayoutParams(checkBoxPs);
        if (agreed) {
            checkBox.setBackground(ResourceLoader.getDrawable("point.png"));
        } else {
            checkBox.setBackground(ResourceLoader.getDrawable("off.png"));
        }
        checkBox.setOnClickListener(clickListener);
        agreementLayout.addView(checkBox);

        agreeTextView = new TextView(context);
        LinearLayout.LayoutParams agreePsLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(context, 25F));
        agreePsLayout.topMargin = DensityUtils.dip2px(context, 7F);
        agreeTextView.setLayoutParams(agreePsLayout);
        agreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 10F));
        agreeTextView.setTextColor(0xFFA5A5A5);
        agreeTextView.setText(StringResources.getString("我已阅读并接受"));

        termsView = new TextView(context);
        LinearLayout.LayoutParams termsPsLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(context, 25F));
        termsPsLayout.topMargin = DensityUtils.dip2px(context, 7F);
        termsView.setLayoutParams(termsPsLayout);
        termsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 10F));
        termsView.setTextColor(0xFF3497F4);
        termsView.setText(StringResources.getString("服務規章"));
        // The terms link is handled before the agreement gate in clickListener, so it opens even
        // while the box is unticked.
        termsView.setOnClickListener(clickListener);

        LoginButtonHelper.adaptViews(context, true, loginButton, appleButton, guestButton, loginButton, facebookButton, googleButton, huaweiButton,
                titleView, subtitleView, termsView);
        //ar-语言重绘

        if ("ar".equals(LanguageUtil.getCurrentLanguage())) {
            // For the "ar" language the terms link goes first, reversing the pair to suit
            // right-to-left reading. Every other language puts the acceptance text first.
            agreementLayout.addView(termsView);
            agreementLayout.addView(agreeTextView);
        } else {
            agreementLayout.addView(agreeTextView);
            agreementLayout.addView(termsView);
        }
        contentLayout.addView(agreementLayout);

        // number of visible login buttons, guest included
        int buttonCount = 1;

        if (PlatformManager.getInstance().isPlatformEnabled("facebook")) {
            facebookButton.setVisibility(View.VISIBLE);
            ++buttonCount;
        }

        if (PlatformManager.getInstance().isPlatformEnabled("google")) {
            googleButton.setVisibility(View.VISIBLE);
            ++buttonCount;
        }

        if (PlatformManager.getInstance().isPlatformEnabled("huawei")) {
            huaweiButton.setVisibility(View.VISIBLE);
            ++buttonCount;
        }

        if (PlatformManager.getInstance().isPlatformEnabled("apple")) {
            appleButton.setVisibility(View.VISIBLE);
            ++buttonCount;
        }

        // The height drops by 40 dp for each visible button below three. With guest alone,
        // buttonCount 1 gives 250 - 2*40 = 170 dp. Two buttons give 210 dp and three give 250 dp.
        // At four or more, the 286 dp set at the top stays.
        int dpHeight = 250;
        if (buttonCount < 4) {
            ViewGroup.LayoutParams ps = parentLayout.getLayoutParams();
            ps.height = DensityUtils.dip2px(context, dpHeight - (3 - buttonCount) * 40);
            parentLayout.setLayoutParams(ps);
        }

    }

    /**
     * A single listener shared by all clickable views, which matches the clicked view by identity.
     * Without mViewListener every click is ignored, including taps on the tick. Close, tick and
     * terms work regardless of the agreement, and every other view falls through to the gate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mViewListener == null) {
                return;
            }
            if (v == closeButton) {
                mViewListener.onClick(
                        LoginButtonIds.loginViewId(),
                        LoginButtonIds.getCloseAction(), false, null);
            } else if (v == checkBox) {
                updateAgreed(!agreed);
            } else if (v == termsView) {
                mViewListener.onClick(
                        LoginButtonIds.loginViewId(),
                        LoginButtonIds.termsButtonId(), false, null);
            } else {
                // While agreed is false, sign-in clicks stop here with a centred toast, so none of
                // the submit paths below run.
                if (!agreed) {
                    Ut.toastCenterRoundRectMsg(getContext(),
                            StringResources.getString("請先閱讀用戶協議和隱私協議，並將其選中"));
                    return;
                }
                // doFBSubmit, doGoogleSubmit, doAppleSubmit and doHuaWeiSubmit are inherited from
                // BaseLoginView. The guest button instead reports tryButtonId through
                // mViewListener.
                if (v == facebookButton) {
                    doFBSubmit();
                } else if (v == googleButton) {
                    doGoogleSubmit();
                } else if (v == guestButton) {
                    mViewListener.onClick(
                            LoginButtonIds.loginViewId(),
                            LoginButtonIds.tryButtonId(), false, null);
                } else if (v == appleButton) {
                    doAppleSubmit();
                } else if (v == huaweiButton) {
                    doHuaWeiSubmit();
                }
            }
        }
    };

    /**
     * Stores the flag and swaps the tick background to match. The new value is kept only in this
     * field and is not written back to LocalConfigManager.
     */
    private void updateAgreed(boolean flag) {
        agreed = flag;
        if (agreed) {
            checkBox.setBackground(ResourceLoader.getDrawable("point.png"));
        } else {
            checkBox.setBackground(ResourceLoader.getDrawable("off.png"));
        }
    }

    /**
     * Required by BaseLoginView but does nothing here, and clearPassword below is empty too.
     */
    @Override
    public void setType(int type) {

    }

    @Override
    public void clearPassword() {

    }

}
