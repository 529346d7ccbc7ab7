/*
 * Builds one payment-channel row in code: a 78dp RelativeLayout with an icon area on the left, a
 * 48dp check area on the right, and a text area stretched between them. The constructor builds
 * them in the order icon, check, text, because the text area's LEFT_OF and RIGHT_OF rules name ids
 * 10003 and 10002, which belong to the other two sections. The setters then fill the row from
 * channel data: title, a subtitle that is hidden when empty, an icon drawable by name with a
 * default, a discount corner label, the check icon, and the selected background and title colour.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.utils.Ut;

public class ChannelItemHolder {
    /**
     * Public so the adapter can attach click listeners. Its id, 10002, is reported to the listener
     * as the tapped area.
     */
    public LinearLayout iconLayout;
    /**
     * Reused by each init method, and reassigned before every use.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout textContainer;
    public RelativeLayout rootLayout;
    public LinearLayout checkLayout;
    /**
     * Reused like layoutParams: each section assigns it a fresh instance.
     */
    private LinearLayout.LayoutParams iconParams;
    private FrameLayout iconFrame;
    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;
    private CornerLabelView cornerLabel;
    private ImageView checkIcon;
    /**
     * Starts true, but the constructor applies no styling; the background and title colour appear
     * only after setChecked is called.
     */
    private boolean checked = true;

    public ChannelItemHolder(Context context) {
        rootLayout = new RelativeLayout(context);
        rootLayout.setId(10001);
        // AbsListView.LayoutParams because the row is handed to a ListView as its item view.
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 78)));

        initIconSection(context);
        initCheckSection(context);
        initTextSection(context);
    }

    public RelativeLayout getView() {
        return rootLayout;
    }

    public void setTitle(String s) {
        titleText.setText(s);
    }

    /**
     * Takes a ResourceLoader drawable name. A name that gives no drawable falls back to the
     * default channel logo.
     */
    public void setIcon(String s) {
        Drawable drawable = ResourceLoader.getDrawable(s);
        if (drawable == null) {
            drawable = ResourceLoader.getDrawable("pay_logo_default_channel.png");
        }
        icon.setImageDrawable(drawable);
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * Text is set even when it is empty, so a reused row never keeps the previous subtitle behind
     * a hidden view.
     */
    public void setSubtitle(String s) {
        subtitleText.setText(s);
        if (Ut.isStringEmpty(s)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only an empty string or exactly "0" hides the label. For example "5" shows "+5%", while
     * "0.0" shows "+0.0%".
     */
    public void setDiscount(String s) {
        if (Ut.isStringEmpty(s) || "0".equals(s)) {
            cornerLabel.setVisibility(View.GONE);
            return ;
        }
        cornerLabel.setText("+" + s + "%");
        cornerLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps the check icon and leaves the checked field alone. The adapter passes
     * selected-and-enabled here but selected alone to setChecked.
     */
    public void setCheckState(boolean yes) {
        if (yes) {
            checkIcon.setImageDrawable(ResourceLoader.getDrawable("ic_checked.png"));
        } else {
            checkIcon.setImageDrawable(ResourceLoader.getDrawable("ic_unchecked.png"));
        }
    }

    /**
     * Sets the value isChecked returns.
     */
    public void setChecked(boolean check) {
        checked = check;
        // Besides the stored flag, swaps the row background and sets the title dark when checked
        // or grey when not.
        if (checked) {
            BitmapUtils.setSelectedBackground(rootLayout);
            titleText.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            BitmapUtils.setUnselectedBackground(rootLayout);
            titleText.setTextColor(Color.parseColor("#FF777777"));
        }
    }

    public boolean isChecked() {
        return checked;
    }

    private void initIconSection(Context context) {
        iconLayout = new LinearLayout(context);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setId(10002);
        iconLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The area is 74dp wide and full height. Right gravity pushes the 56dp card against the
        // text area, 2dp from it.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 74), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(iconLayout, layoutParams);

        // CardView is a FrameLayout, so it fits the field; the cast is needed only to set the
        // elevation.
        iconFrame = new CardView(context);
        ((CardView) iconFrame).setCardElevation(6);
        BitmapUtils.setRoundBackground(iconFrame, "#FFFFFFFF", DensityUtils.dip2px(context, 4));
        iconParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 56),
                DensityUtils.dip2px(context, 56));
        iconParams.rightMargin = DensityUtils.dip2px(context, 2);
        iconLayout.addView(iconFrame, iconParams);

        icon = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        iconFrame.addView(icon, layoutParams);

        // 角标
        cornerLabel = new CornerLabelView(context);
        cornerLabel.setTopDistance(DensityUtils.dip2px(context, 12));
        cornerLabel.setLabelColor(Color.parseColor("#FFFF493C"));
        cornerLabel.setTextSize(DensityUtils.spToPx(context, 9));
        cornerLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The label is added after the icon at the same full size, so it is drawn over the icon.
        iconFrame.addView(cornerLabel, layoutParams);
    }

    private void initCheckSection(Context context) {
        // 选中图标，不可聚焦、不可点击
        checkLayout = new LinearLayout(context);
        checkLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkLayout.setId(10003);
        checkLayout.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 48), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(checkLayout, layoutParams);

        checkIcon = new ImageView(context);
        // The icon takes no focus or clicks, so taps reach checkLayout, which holds the listener.
        checkIcon.setFocusable(false);
        checkIcon.setFocusableInTouchMode(false);
        checkIcon.setClickable(false);
        iconParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 16),
                DensityUtils.dip2px(context, 16));
        checkLayout.addView(checkIcon, iconParams);
    }

    private void initTextSection(Context context) {
        // 文字区域
        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.HORIZONTAL);
        textContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Width 0 with LEFT_OF and RIGHT_OF lets the two neighbouring sections fix the area's
        // width.
        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, 10003);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        rootLayout.addView(textContainer, layoutParams);

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = DensityUtils.dip2px(context, 6);
        textContainer.addView(titleContainer, iconParams);

        // Shared by title and subtitle, which both wrap their content inside the vertical
        // container.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleContainer.addView(titleText, textParams);
        subtitleText = new TextView(context);
        subtitleText.setTextSize(14);
        subtitleText.setTextColor(Color.parseColor(PayConstants.COLOR_LESS_ORANGE));
        titleContainer.addView(subtitleText, textParams);
    }
}
