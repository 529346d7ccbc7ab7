/*
 * Builds a white rating panel entirely in code: the app icon and name, a prompt line, a row of
 * five tappable stars, and two buttons split at the centre. Children are placed in a
 * RelativeLayout through fixed ids 10001 to 10005, which later rules refer to, so the ids and the
 * order of adding must stay in step. Tapping a star stores a rating from 1 to 5, fills the stars
 * up to it and enables the submit button, which starts disabled. Submit hands the rating to the
 * guide callback as text, and the other button calls onLater. Sizes are dp values converted by
 * DensityUtils and change with orientation.
 */
package com.welvaren.base.plugin.base.extension.priase.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.extension.priase.rating.MockStoreGuideCallback;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * 店评仿评价界面
 */
public class ViewMockStorePraise extends RelativeLayout {

    private ImageView iconView;
    private TextView appNameView;
    private TextView promptView;
    private LinearLayout starsLayout;
    private Button laterButton;
    private Button submitButton;
    /**
     * Reused as a scratch variable for each child. Only its first value is applied to the panel
     * itself.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private MockStoreGuideCallback guideCallback;

    /**
     * Stays 0 until a star is tapped. The submit button is disabled until then, so a tap cannot
     * send 0.
     */
    private int rating = 0;

    private ViewMockStorePraise(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * The callback is set after the layout is built. This order works because the callback is only
     * read inside click listeners.
     */
    public static ViewMockStorePraise create(Context context, MockStoreGuideCallback callback) {
        ViewMockStorePraise view = new ViewMockStorePraise(context);
        view.setMockStoreGuideCallback(callback);
        return view;
    }

    public void setMockStoreGuideCallback(MockStoreGuideCallback aCallback) {
        this.guideCallback = aCallback;
    }

    private void buildLayout(Context context) {
        if (Ut.isScreenLandscape(context)) {
            int screenWidth = AppInfo.getInstance().getScreenWidth();
            int screenHeight = AppInfo.getInstance().getScreenHeight();
            // Landscape width is the longer screen side minus 72 dp on each side. For example, on
            // a 2400 by 1080 screen where 72 dp is 216 px, the width is 2400 - 432 = 1968 px.
            // Math.max gives the same result whichever way the screen size is reported.
            int widthOfDialog = Math.max(screenWidth, screenHeight) - DensityUtils.dip2px(context, 72f) * 2;
            layoutParams = new RelativeLayout.LayoutParams(widthOfDialog,
                    DensityUtils.dip2px(context, 280f));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 280f));
        }
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(Color.WHITE);

        // app icon
        iconView = new ImageView(context);
        // These ids are fixed numbers. Siblings anchor to 10001 (icon), 10002 (name), 10003
        // (stars) and 10004 (centre line).
        iconView.setId(10001);
        Drawable drawable = Ut.getAppIcon(context);
        // Without an icon the view stays empty but still takes its 60 by 60 dp, so the text beside
        // it keeps its place.
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 60f),
                DensityUtils.dip2px(context, 60f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24f);
        layoutParams.topMargin = DensityUtils.dip2px(context, 36f);
        addView(iconView, layoutParams);

        // app name
        appNameView = new TextView(context);
        appNameView.setId(10002);
        appNameView.setText(Ut.getAppName(context));
        appNameView.setTextColor(Color.parseColor("#FF202124"));
        // The size is set in raw pixels after dp conversion, so it follows density but not the
        // user's font scale.
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 16f));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 10001);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24f);
        addView(appNameView, layoutParams);

        // prompt
        promptView = new TextView(context);
        promptView.setText(StringResources.getString("您的評價，是我們前進的動力！"));
        promptView.setTextColor(Color.parseColor("#FF727679"));
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 16f));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 10001);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24f);
        layoutParams.topMargin = DensityUtils.dip2px(context, 12f);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 12f);
        addView(promptView, layoutParams);

        // stars
        starsLayout = new LinearLayout(context);
        starsLayout.setId(10003);
        starsLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The stars are anchored 36 dp below the icon, with wider side margins in landscape.
        layoutParams.addRule(RelativeLayout.BELOW, 10001);

        layoutParams.topMargin = DensityUtils.dip2px(context, 36f);
        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 72f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 72f);
        } else {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 16f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 16f);
        }
        addView(starsLayout, layoutParams);
        buildStars(context, starsLayout);

        // A 1 px wide view centred horizontally splits the width. The later button ends at its
        // right edge and the submit button starts at its left edge, giving two nearly equal
        // halves.
        View centerHelpView = new View(context);
        centerHelpView.setId(10004);
        layoutParams = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(centerHelpView, layoutParams);

        // button - later
        laterButton = new Button(context);
        laterButton.setPadding(1, 1, 1, 1);
        laterButton.setId(10005);
        laterButton.setText(StringResources.getString("以後再說"));
        laterButton.setTextColor(Color.parseColor("#FF01875F"));
        laterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 16f) : DensityUtils.dip2px(context, 14f)));
        laterButton.setBackground(BitmapUtils.createRoundedDrawable("#FFFFFFFF", "#FFDADCE0", DensityUtils.dip2px(context,
                1f), (Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 32f) : DensityUtils.dip2px(context, 4f))));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 40f) : DensityUtils.dip2px(context, 32f)));
        // The submit button has no vertical rule of its own and copies this button's top through
        // ALIGN_TOP 10005, so both sit 36 dp below the stars.
        layoutParams.addRule(RelativeLayout.BELOW, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10004);
        layoutParams.topMargin = DensityUtils.dip2px(context, 36f);
        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 28f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 28f);
        } else {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 16f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 16f);
        }
        addView(laterButton, layoutParams);
        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideCallback != null) {
                    guideCallback.onLater();
                }
            }
        });

        // button - submit
        submitButton = new Button(context);
        submitButton.setPadding(1, 1, 1, 1);
        // Submit starts disabled and grey. enableSubmitButton switches it to enabled and to the
        // green style once a star is chosen.
        submitButton.setEnabled(false);
        submitButton.setText(StringResources.getString("提交"));
        submitButton.setTextColor(Color.parseColor("#FF9AA0A6"));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 16f) : DensityUtils.dip2px(context, 14f)));
        submitButton.setBackground(BitmapUtils.createRoundedDrawable("#FFF1F3F4", "#FFDADCE0", DensityUtils.dip2px(
                context, 1f), (Ut.isScreenLandscape(context) ? DensityUtils.dip2px(context, 32f) : DensityUtils.dip2px(context, 4f))));
        // This is the same 40 or 32 dp height as the later button, except here the dp value is
        // chosen before it is converted.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, (Ut.isScreenLandscape(context) ? 40f : 32f)));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10005);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
        if (Ut.isScreenLandscape(context)) {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 28f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 28f);
        } else {
            layoutParams.leftMargin = DensityUtils.dip2px(context, 16f);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 16f);
        }
        addView(submitButton, layoutParams);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideCallback != null) {
                    // Sends a rating from "1" to "5" as text.
                    guideCallback.onSubmit(String.valueOf(rating));
                }
            }
        });
    }

    /**
     * Each star stores its index 0 to 4 as its tag, and the click listener turns that index into
     * the rating.
     */
    private void buildStars(Context context, LinearLayout layout) {
        List<ImageView> stars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ImageView starImageView = new ImageView(context);
            starImageView.setTag(i);
            stars.add(starImageView);
            starImageView.setImageDrawable(ResourceLoader.getDrawable("icon_star_unrate.png"));
            starImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the third star (tag 2) sets the rating to 3, draws stars 0 to 2 as
                    // rated and stars 3 to 4 as unrated. All five are redrawn, so tapping a lower
                    // star later clears the stars above it.
                    int index = (Integer) v.getTag();
                    rating = index + 1;
                    enableSubmitButton();
                    for (int j = 0; j < 5; j++) {
                        if (j <= index) {
                            stars.get(j).setImageDrawable(ResourceLoader.getDrawable("icon_star_rated.png"));
                        } else {
                            stars.get(j).setImageDrawable(ResourceLoader.getDrawable("icon_star_unrate.png"));
                        }
                    }
                }
            });

            // Each star asks for 32 by 32 dp with weight 1. In the horizontal row, spare width is
            // shared equally among the five cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 32f),
                    DensityUtils.dip2px(context, 32f));
            params.weight = 1f;
            layout.addView(starImageView, params);
        }
    }

    /**
     * Called on every star tap. After the first call it sets the same enabled, green state again.
     */
    private void enableSubmitButton() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#FF01875F"));
            submitButton.setBackground(BitmapUtils.createRoundedDrawable("#FFFFFFFF", "#FFDADCE0", DensityUtils.dip2px(getContext(), 1f),
                (Ut.isScreenLandscape(getContext()) ? DensityUtils.dip2px(getContext(), 32f) : DensityUtils.dip2px(getContext(), 4f))));
        }
    }
}
