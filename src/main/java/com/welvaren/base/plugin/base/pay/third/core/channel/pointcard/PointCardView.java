/*
 * Collects a prepaid card's number and password and passes them to a card pay. The constructor
 * builds a vertical form with a close icon, a title, two inputs and a confirm button, placed in a
 * white root 360dp high. Confirm calls startCardPay on the CardPayBase returned by createChannel.
 * That is the only way a card pay starts, because CardPayBase.startPay refuses to run. Subclasses
 * swap the card pay by overriding createChannel.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.pointcard;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.pay.third.core.channel.CardPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.CardPayBase;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.WelvarenTradeInfo;

/** The prepaid card form: card number and password, paid through the channel's card pay (CardPayChannel). */
public class PointCardView extends BaseChannelDialog {
    protected final WelvarenTradeInfo tradeInfo;
    protected final ChannelInfo channelInfo;
    private final LinearLayout form;
    private final EditText cardNumberEdit;
    private final EditText cardPasswordEdit;

    public PointCardView(Context context, WelvarenTradeInfo tradeInfo, ChannelInfo channelInfo, String exchangeAmount) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.channelInfo = channelInfo;
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtils.dip2px(context, 24);
        form.setPadding(pad, DensityUtils.dip2px(context, 12), pad, pad);
        // form must already exist here, because addBottomView attaches it. The close icon, title,
        // inputs and button added below still appear, because they go into that same attached
        // layout.
        addBottomView(context);
        ImageView close = new ImageView(context);
        close.setImageDrawable(ResourceLoader.getDrawable("ic_close.png"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops only this form and goes back to the previous pay view without
                // ending the trade.
                callbackView.popView();
            }
        });
        form.addView(close, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12)));
        TextView title = new TextView(context);
        // Shows the exchanged amount when one is given, otherwise the trade's own money. For
        // example, a name "MyCard", a null exchangeAmount and money "150" give "MyCard  150".
        title.setText(channelInfo.getName() + "  " + (exchangeAmount == null ? tradeInfo.money : exchangeAmount));
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        form.addView(title);
        cardNumberEdit = addEdit(context, StringResources.getString("請輸入卡號"), InputType.TYPE_CLASS_TEXT);
        // The password variation masks what is typed. It only takes effect when combined with the
        // text class, which is why the two flags are OR-ed.
        cardPasswordEdit = addEdit(context, StringResources.getString("請輸入儲值卡密碼"),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button confirm = new Button(context);
        confirm.setText(StringResources.getString("確認支付"));
        confirm.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
        BitmapUtils.setGradientBackground(confirm, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 24));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh card pay from createChannel and passes it the trimmed
                // number and password, this form as the dialog and the host view. Empty fields are
                // passed on as empty strings without being checked here.
                createChannel().startCardPay(PointCardView.this.context, PointCardView.this, callbackView,
                        cardNumberEdit.getText().toString().trim(), cardPasswordEdit.getText().toString().trim(),
                        PointCardView.this.tradeInfo, PointCardView.this.channelInfo);
            }
        });
        form.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 44)));
    }

    /** The card pay this form hands the card to. */
    protected CardPayBase createChannel() {
        // The default card pay. PointCard2View returns its own instead, and nothing else in the
        // form changes.
        return new CardPayChannel();
    }

    /**
     * Adds a single-line input with 12dp below it to the form, in call order, so the number field
     * comes before the password field.
     */
    private EditText addEdit(Context context, String hint, int inputType) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setSingleLine(true);
        edit.setInputType(inputType);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(context, 12);
        form.addView(edit, params);
        return edit;
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        // The root's height is fixed at 360dp while the content fills it, so the form is laid out
        // inside that band.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 360)));
        root.setBackgroundColor(Color.WHITE);
        return root;
    }

    @Override
    protected void addBottomView(Context context) {
        contentLayout.addView(form, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
