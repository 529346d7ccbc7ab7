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

/** A centred card with a title, a message and one button (TipDialog is the two-button form). */
public class HintView extends LinearLayout {

    private HintView(Context context, Builder builder) {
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
        Button button = new Button(context);
        button.setText(builder.button);
        button.setOnClickListener(builder.listener);
        button.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
        BitmapUtils.setGradientBackground(button, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 20));
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40)));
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

        public HintView build(Context context) {
            return new HintView(context, this);
        }
    }
}
