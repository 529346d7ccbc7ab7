/*
 * Clickable text span that opens the page at url in a PolicyDialog titled title, with a
 * transparent window background and no window title.
 */
package com.tordetix.nsdk.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;

import com.tordetix.nsdk.ApiUrls;

public class PolicySpan extends ClickableSpan {
    private String title;
    private String url;
    private Activity activity;

    public PolicySpan(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Clears the shared ApiUrls.isFinish flag each time the link is tapped.
        ApiUrls.isFinish = false;

        PolicyDialog policyDialog = new PolicyDialog(activity, title, url);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#00000000"));
        policyDialog.getWindow().setBackgroundDrawable(gradientDrawable);
        //设置无标题
        policyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        policyDialog.show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link colour is not applied either; the text
        // keeps its normal paint with no underline.
        ds.setUnderlineText(false);
    }
}
