/*
 * Builds a 32dp list row in code with a grey label on the left and a small selected mark on the
 * right. setSelected either shows the mark and turns the label orange, or hides the mark and
 * restores the grey.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;

class SelectableItemView {

    private RelativeLayout rootLayout;
    /**
     * Reused: first for the label, then replaced for the check icon.
     */
    private RelativeLayout.LayoutParams labelParams;
    private TextView label;
    private ImageView checkIcon;

    public SelectableItemView(Context context) {

        // 背景
        rootLayout = new RelativeLayout(context);
        // AbsListView.LayoutParams because the row is used as a list item view.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 32f));
        rootLayout.setLayoutParams(layoutParams);

        label = new TextView(context);
        label.setTextSize(12);
        label.setTextColor(Color.parseColor("#FF535353"));
        labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelParams.leftMargin = DensityUtils.dip2px(context, 8f);
        rootLayout.addView(label, labelParams);

        // checked
        checkIcon = new ImageView(context);
        // The mark is visible from the start, so a new row shows it with a grey label until
        // setSelected is called.
        checkIcon.setImageDrawable(ResourceLoader.getDrawable(PayConstants.DRAWABLE_NAME_SELECTED));
        labelParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 8f),
                DensityUtils.dip2px(context, 8f));
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        labelParams.rightMargin = DensityUtils.dip2px(context, 8f);
        rootLayout.addView(checkIcon, labelParams);
    }

    public RelativeLayout getView() {
        return rootLayout;
    }

    public void setLabel(String s) {
        label.setText(s);
    }

    public void setSelected(boolean b) {
        if (b) {
            checkIcon.setVisibility(View.VISIBLE);
            label.setTextColor(Color.parseColor(PayConstants.COLOR_ORANGE));
        } else {
            // GONE, not INVISIBLE; the label's position does not depend on the mark.
            checkIcon.setVisibility(View.GONE);
            label.setTextColor(Color.parseColor("#FF535353"));
        }
    }
}
