/*
 * Builds the logout confirmation dialog as a view tree and hands its two buttons to BaseLogoutView
 * through the inherited btnClose and btnLogout fields. createView wraps a white rounded dialog,
 * sized by screen orientation, in a transparent full-screen frame. Inside, a vertical column holds
 * a close button, a banner showing the image loaded from imageUrl or a bundled default, and a row
 * holding the confirm button. The two static drawables are shared by all instances and rebuilt on
 * each call.
 */
package com.welvaren.plugin.base.login.intl.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.ui.LoginLayoutIds;
import com.welvaren.base.plugin.base.login.ui.TopLineView;
import com.welvaren.base.plugin.base.login.view.logout.common.BaseLogoutView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.LoginButtonHelper;
import com.welvaren.plugin.base.login.ui.LoginColors;
import com.welvaren.utils.Ut;

public class LogoutView extends BaseLogoutView
{
    /**
     * Static, so each createView call replaces this pair for every LogoutView instance. The
     * confirm button's selector is built from the pair as last assigned.
     */
    private static GradientDrawable buttonNormalDrawable;
    private static GradientDrawable buttonPressedDrawable;

    public LogoutView(Context context)
    {
        super(context);
    }

    /**
     * Returns the outer frame only. Callers reach the buttons through btnClose and btnLogout,
     * which are set as a side effect before the return.
     */
    @Override
    public ViewGroup createView(Context context, String imageUrl)
    {
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setLayoutParams(params);

        FrameLayout dialogLayout = new FrameLayout(context);
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog is centred in the full-screen frame. Landscape takes both dimensions from
        // LoginLayoutIds, while portrait is 320 dp wide with the LoginLayoutIds portrait height.
        dialogParams.gravity = Gravity.CENTER;
        if (Ut.isScreenLandscape(context))
        {
            dialogParams.width = DensityUtils.dip2px(context, LoginLayoutIds.landscapeWidth);
            dialogParams.height = DensityUtils.dip2px(context, LoginLayoutIds.landscapeHeight);
        }
        else
        {
            dialogParams.width = DensityUtils.dip2px(context, 320F);
            dialogParams.height = DensityUtils.dip2px(context, LoginLayoutIds.portraitHeight);
        }
        dialogLayout.setLayoutParams(dialogParams);

        // The 5 dp corner radius is shared by the dialog background and the top strip, so their
        // rounded edges match.
        int corner = DensityUtils.dip2px(context, 5F);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                {
                        Color.WHITE, Color.WHITE
                });
        background.setCornerRadius(corner);

        // coloured strip along the top edge of the dialog
        TopLineView topLine = new TopLineView(context);
        topLine.setCorner(corner);
        topLine.setColor(LoginColors.primaryColor());
        FrameLayout.LayoutParams topLineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip height is a third of the corner in pixels, using integer division. At a
        // density where 5 dp is 15 px, the strip is 5 px tall.
        topLineParams.height = corner / 3;
        topLineParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        topLine.setLayoutParams(topLineParams);
        dialogLayout.setBackgroundDrawable(background);
        dialogLayout.addView(topLine);

        Button closeButton = new Button(context);
        // A 40 dp square close button, pushed to the right edge of the vertical column by its
        // gravity.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 40F), DensityUtils.dip2px(context, 40F));
        closeParams.gravity = Gravity.RIGHT;
        closeParams.topMargin = DensityUtils.dip2px(context, 2F);
        closeButton.setLayoutParams(closeParams);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 20F));
        closeButton.setTextColor(0xFF8D8D8D);
        closeButton.setPadding(0, 0, 0, 0);
        buttonNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                {
                        Color.WHITE, Color.WHITE
                });
        buttonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                {
                        0xFFE7E7E7, 0xFFE7E7E7
                });
        buttonNormalDrawable.setCornerRadius(DensityUtils.dip2px(context, 3F));
        buttonNormalDrawable.setStroke(DensityUtils.dip2px(context, 0.5F), 0xFF8D8D8D);
        buttonPressedDrawable.setCornerRadius(DensityUtils.dip2px(context, 3F));
        buttonPressedDrawable.setStroke(DensityUtils.dip2px(context, 0.5F), 0xFF8D8D8D);
        // The close button's background is a selector built from two bundled images. The
        // GradientDrawable pair above is rebuilt and used only by the confirm button below.
        closeButton.setBackgroundDrawable(ResourceLoader.getSelectorDrawable("logout.png", "logout_blue.png"));
        // Exposes the close button through the inherited field, so the base class can reach it.
        btnClose = closeButton;

        //头部Frame
        FrameLayout bannerFrame = new FrameLayout(context);
        LinearLayout.LayoutParams bannerFrameParams;
        // The banner is 360 x 180 dp in landscape with a 4 dp top margin, and 300 x 180 dp in
        // portrait with a 15 dp top margin.
        if (Ut.isScreenLandscape(context))
        {
            bannerFrameParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 360F), DensityUtils.dip2px(context, 180F));
            bannerFrameParams.topMargin = DensityUtils.dip2px(context, 4F);
        }
        else
        {
            bannerFrameParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 300F), DensityUtils.dip2px(context, 180F));
            bannerFrameParams.topMargin = DensityUtils.dip2px(context, 15F);
        }
        bannerFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
        bannerFrame.setLayoutParams(bannerFrameParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inner padding leaves the hidden image view pushed down and inward: 120 dp on three
        // sides in landscape, 80 dp in portrait.
        if (Ut.isScreenLandscape(context))
        {
            linearLayout.setPadding(DensityUtils.dip2px(context, 120F), DensityUtils.dip2px(context, 120F), DensityUtils.dip2px(context, 120F), 0);
        }
        else
        {
            linearLayout.setPadding(DensityUtils.dip2px(context, 80F), DensityUtils.dip2px(context, 80F), DensityUtils.dip2px(context, 80F), 0);
        }

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams;
        if (Ut.isScreenLandscape(context))
        {
            imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 100F), DensityUtils.dip2px(context, 40F));
        }
        else
        {
            imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 60F), DensityUtils.dip2px(context, 30F));
        }
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(imageParams);
        // The image view stays hidden. The loaded image is shown as the bannerFrame background
        // instead.
        imageView.setVisibility(View.GONE);
        Drawable resource = null;
        // Any non-empty imageUrl is passed to ResourceLoader.loadDrawable. When the URL is empty
        // or loading yields null, the bundled default is used. If even that is null, the banner
        // keeps no background.
        if (!"".equals(imageUrl))
        {
            resource = ResourceLoader.loadDrawable(context, imageUrl);
        }
        if (resource == null)
        {
            resource = ResourceLoader.getDrawable("base_authlogout_img_default.png");
        }

        if (resource != null)
        {
            bannerFrame.setBackgroundDrawable(resource);
        }

        linearLayout.addView(imageView);
        bannerFrame.addView(linearLayout);

        //底部按钮
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button row sits 20 dp below the banner and centres its single button.
        linearParams1.topMargin = DensityUtils.dip2px(context, 20F);
        linear.setLayoutParams(linearParams1);

        //确定
        Button button = new Button(context);
        // Same width as bannerFrame in each orientation (360 or 300 dp), so the button lines up with
        // the banner above it.
        int width = Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 360F) : DensityUtils.dip2px(context, 300F);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, DensityUtils.dip2px(context, 40F));
        button.setLayoutParams(buttonParams);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 20F));
        button.setTextColor(0xFF8D8D8D);
        button.setText(StringResources.getString("確認登出"));
        button.setPadding(0, 0, 0, 0);
        buttonNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                {
                        Color.WHITE, Color.WHITE
                });
        buttonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                {
                        0xFFE7E7E7, 0xFFE7E7E7
                });
        buttonNormalDrawable.setCornerRadius(DensityUtils.dip2px(context, 3F));
        buttonNormalDrawable.setStroke(DensityUtils.dip2px(context, 0.5F), 0xFF8D8D8D);
        buttonPressedDrawable.setCornerRadius(DensityUtils.dip2px(context, 3F));
        buttonPressedDrawable.setStroke(DensityUtils.dip2px(context, 0.5F), 0xFF8D8D8D);
        // The selector switches between a white normal state and a light grey pressed state, both
        // with 3 dp corners and a 0.5 dp grey stroke.
        button.setBackgroundDrawable(ResourceLoader.getSelectorDrawable(buttonNormalDrawable, buttonPressedDrawable));
        // Exposes the confirm button through the inherited field, alongside btnClose.
        btnLogout = button;

        linear.addView(button);

        LinearLayout itemlayout = new LinearLayout(context);
        itemlayout.setOrientation(LinearLayout.VERTICAL);
        itemlayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemlayout.setPadding(0, 0, 0, 0);
        // The column order sets the top-to-bottom layout: close button, banner, then the confirm
        // row.
        itemlayout.addView(closeButton);
        itemlayout.addView(bannerFrame);
        itemlayout.addView(linear);
        dialogLayout.addView(itemlayout);
        layout.addView(dialogLayout);
        // Called last, once both buttons exist and are assigned to the base-class fields.
        LoginButtonHelper.adaptViews(context, true, btnLogout, btnClose);
        return layout;
    }
}
