/*
 * Gives a view a rounded-rectangle outline covering its full size, with a 6 dp corner radius
 * converted through the adapter's context.
 */
package com.tordetix.nsdk.privacy;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 隐私弹窗按钮的圆角轮廓
 */
class ButtonOutlineProvider extends ViewOutlineProvider {
    final ButtonAdapter adapter;

    ButtonOutlineProvider(ButtonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Recomputed from the view's current width and height whenever the outline is requested.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dp2px(adapter.context, 6.0f));
    }
}
