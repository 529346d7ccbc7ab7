/*
 * Builds a two-button confirm card and shares its pieces with HintView. card turns any
 * LinearLayout into the padded white rounded card with a centred title and a message. button makes
 * a Button whose positive form gets the theme text colour and gradient. Builder collects the texts
 * and listeners, and build hands them to the private constructor. The constructor adds a row below
 * the message that holds cancel and then confirm.
 */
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
        card(this, context, builder.title, builder.message);
        LinearLayout buttons = new LinearLayout(context);
        // The row keeps LinearLayout's default horizontal orientation, so the two buttons sit side
        // by side.
        addView(buttons);
        // Width 0 with weight 1 on both buttons gives each half the row's width, at 40dp tall;
        // only confirm gets the positive styling.
        buttons.addView(button(context, builder.cancelText, builder.cancelListener, false), new LayoutParams(0, DensityUtils.dip2px(context, 40), 1));
        buttons.addView(button(context, builder.confirmText, builder.confirmListener, true), new LayoutParams(0, DensityUtils.dip2px(context, 40), 1));
    }

    /** Makes card a centred white card with the title and the message; the pay hints share it. */
    static void card(LinearLayout card, Context context, String title, String message) {
        card.setOrientation(VERTICAL);
        // One 20dp value serves as the card's padding on all four sides and as the space above and
        // below the message.
        int pad = DensityUtils.dip2px(context, 20);
        card.setPadding(pad, pad, pad, pad);
        BitmapUtils.setRoundBackground(card, "#FFFFFFFF", DensityUtils.dip2px(context, 8));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // setTextSize with one argument takes scaled pixels, so 18 and 15 follow the user's
        // font-size setting.
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        card.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setPadding(0, pad, 0, pad);
        card.addView(messageView);
    }

    static Button button(Context context, String text, View.OnClickListener listener, boolean positive) {
        Button button = new Button(context);
        button.setText(text);
        // The listener is set as given; a null one leaves the button doing nothing on tap.
        button.setOnClickListener(listener);
        // Only the positive button is restyled; the other keeps the platform's default Button
        // look.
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

        /**
         * Each call makes a new card from the builder's current values, so the builder can be
         * reused.
         */
        public TipDialog build(Context context) {
            return new TipDialog(context, this);
        }
    }
}
