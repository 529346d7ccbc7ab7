package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/** A centred card with a title, a message, and a cancel and a confirm button. */
public class TipDialog extends LinearLayout {

    private TipDialog(Context context, Builder builder) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dip2px(context, 20);
        setPadding(pad, pad, pad, pad);
        BitmapUtils.setRoundBackground(this, "#FFFFFFFF", DensityUtils.dip2px(context, 8));
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        addView(title);
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextSize(15);
        message.setPadding(0, pad, 0, pad);
        addView(message);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        buttons.addView(button(context, builder.cancelText, builder.cancelListener, false), new LayoutParams(0, DensityUtils.dip2px(context, 40), 1));
        buttons.addView(button(context, builder.confirmText, builder.confirmListener, true), new LayoutParams(0, DensityUtils.dip2px(context, 40), 1));
    }

    private static Button button(Context context, String text, View.OnClickListener listener, boolean positive) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        if (positive) {
            button.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
            BitmapUtils.setGradientBackground(button, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 20));
        }
        return button;
    }

    public static class Builder {
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public TipDialog build(Context context) {
            return new TipDialog(context, this);
        }
    }
}
