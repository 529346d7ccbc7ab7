/*
 * Builds a one-button hint card. Builder collects the title, message, button text and listener,
 * and build passes them to the private constructor. The constructor lays out the card with
 * TipDialog.card and adds one positive-styled button, 40dp tall, across the full width. Unset
 * builder fields are passed on as null.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.utils.DensityUtils;

/** A centred card with a title, a message and one button (TipDialog is the two-button form). */
public class HintView extends LinearLayout {

    private HintView(Context context, Builder builder) {
        super(context);
        // card makes this layout vertical, padded and rounded, and adds the title and message
        // first, so the button appended next lands below the message.
        TipDialog.card(this, context, builder.title, builder.message);
        addView(TipDialog.button(context, builder.button, builder.listener, true),
                new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40)));
    }

    /** The hint as a view, for a dialog of its own. */
    public View getContentView() {
        return this;
    }

    public static class Builder {
        private String title;
        private String message;
        private String button;
        private View.OnClickListener listener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder button(String button) {
            this.button = button;
            return this;
        }

        public Builder listener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new view from the builder's current values, so one builder can produce
         * several hints.
         */
        public HintView build(Context context) {
            return new HintView(context, this);
        }
    }
}
