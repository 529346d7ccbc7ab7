/*
 * Builds a full-screen white panel that shows either a loading state or an error state. Loading
 * shows a rotating progress image above a message; error shows an offline icon in the progress
 * slot plus a retry button. The init methods must run in constructor order: the message gets id
 * 10002 before the progress bar is placed above it, the bar gets id 10001 before the offline icon
 * is aligned to it, and the animator needs the bar to exist. showLoading and showError switch
 * states by visibility, and stopLoading only halts the rotation.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.utils.BitmapUtils;

public class LoadingView {

    private RelativeLayout rootLayout;
    private TextView messageView;
    private ProgressBar progressBar;
    private Drawable loadingDrawable;
    private Button retryButton;
    private ImageView offlineIcon;
    /**
     * Reused by every init method, and reassigned before each use.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Null only if the progress bar was not created.
     */
    private ObjectAnimator rotateAnimator;

    public LoadingView(Context context) {
        initRoot(context);
        initMessage(context);
        initProgress(context);
        initRetry(context);
        initAnimator();
    }

    public View getView() {
        return rootLayout;
    }

    /**
     * showLoadingState sets the default text first; str then replaces it.
     */
    public void showLoading(String str) {
        showLoadingState();
        messageView.setText(str);
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    /**
     * Leaves the progress bar visible at its current angle; only showError hides it.
     */
    public void stopLoading() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * INVISIBLE keeps the progress bar's space, so the offline icon, aligned to its edges, keeps
     * its 52dp box and the message does not move. The rotation is not cancelled here.
     */
    public void showError(View.OnClickListener onClickListener) {
        progressBar.setVisibility(View.INVISIBLE);
        messageView.setText(StringResources.getString("網路異常，請重新載入"));
        offlineIcon.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(onClickListener);
    }

    private void showLoadingState() {
        offlineIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setText(StringResources.getString("載入中..."));
        // Clears the listener so the hidden retry button holds no callback.
        retryButton.setOnClickListener(null);
    }

    private void initAnimator() {
        if (progressBar != null) {
            // Turns the bar from 0 to 360 degrees every 2000ms, repeating until cancel is called.
            rotateAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(2000);
        }
    }

    private void initRoot(Context context) {
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }

    private void initMessage(Context context) {
        messageView = new TextView(context);
        messageView.setId(10002);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(16);
        messageView.setText(StringResources.getString("載入中..."));
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageView.setLayoutParams(layoutParams);
        rootLayout.addView(messageView);
    }

    private void initProgress(Context context) {
        progressBar = new ProgressBar(context);
        loadingDrawable = ResourceLoader.getDrawable("ic_loading.png");
        progressBar.setIndeterminateDrawable(loadingDrawable);
        progressBar.setIndeterminate(true);
        progressBar.setId(10001);
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 52),
                DensityUtils.dip2px(context, 52));
        // Needs the message view, id 10002, which initMessage has already added.
        layoutParams.addRule(RelativeLayout.ABOVE, 10002);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 16);
        progressBar.setLayoutParams(layoutParams);
        rootLayout.addView(progressBar);
    }

    private void initRetry(Context context) {
        offlineIcon = new ImageView(context);
        offlineIcon.setImageDrawable(ResourceLoader.getDrawable(
                "ic_offline.png"));
        // The 0 by 0 size is overridden by aligning all four edges to the progress bar, id 10001.
        layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
        offlineIcon.setLayoutParams(layoutParams);
        rootLayout.addView(offlineIcon);

        retryButton = new Button(context);
        retryButton.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
        retryButton.setText(StringResources.getString("重新載入"));
        retryButton.setTextSize(18);
        BitmapUtils.setGradientBackground(retryButton, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 24));
        // Width 0 with both parent edges gives full width minus the 42dp margins.
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                DensityUtils.dip2px(context, 44));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.topMargin = DensityUtils.dip2px(context, 32);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 42);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 42);
        retryButton.setLayoutParams(layoutParams);
        rootLayout.addView(retryButton);

        // Starts in the loading state with the offline icon and retry button hidden.
        showLoadingState();
    }
}
