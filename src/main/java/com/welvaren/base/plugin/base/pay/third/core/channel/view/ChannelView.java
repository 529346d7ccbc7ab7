/*
 * Builds a bottom panel that lists one level of payment channels, with a close icon, a title, a
 * scrolling list and a confirm button, all laid out in code inside a RelativeLayout. The
 * constructor lays out the parts and fills the list. The presenter is only made in bindView, and
 * item taps, confirm, close and bindCallback all go to it, so bindView must run before any of
 * them. bindCallback passes a PayListener through to the presenter; PayController uses it to
 * receive the chosen child channel.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelListAdapter;
import com.welvaren.base.plugin.base.utils.BitmapUtils;

import java.util.List;

public class ChannelView extends BaseChannelDialog implements ChannelViewContract {
    private TextView titleView;
    private ImageView closeView;
    private ChannelListAdapter adapter;
    private List<ChannelInfo> channels;
    /**
     * Null until bindView runs.
     */
    private ChannelViewPresenter presenter;
    private Button confirmButton;
    /**
     * One field reused for each child, but each build step assigns a new object, so earlier
     * children keep their own params.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public ChannelView(Context context, List<ChannelInfo> channels) {
        super(context);
        this.channels = channels;
        // clickListener is set by its field initializer, which Java runs after super(context)
        // returns and before this body, so the close icon and button receive a non-null listener.
        buildHeader(context);
        buildConfirmButton(context);
        buildChannelList(context);
        buildAnimations(context);
        loadChannels();
    }

    @Override
    public void bindView(PayCallbackView callback) {
        super.bindView(callback);
        // Reads this.callbackView, which super.bindView sets, so the super call has to stay first.
        presenter = new ChannelViewPresenter(this, this.callbackView, channels);
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setId(1002);
        // Fixed 360dp height, the same distance the show and hide animations slide.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 360f));
        root.setLayoutParams(p);

        // The first four radii are 12dp and the last four are zero.
        BitmapUtils.setCornerBackground(root, "#FFFFFFFF",
                new float[]{DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 12f),
                        0f, 0f, 0f, 0f});
        return root;
    }

    @Override
    protected void addBottomView(Context context) {

    }

    private void buildHeader(Context context) {
        RelativeLayout header = new RelativeLayout(context);
        // The list is placed below this id.
        header.setId(10201);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 48f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        header.setLayoutParams(layoutParams);
        rootLayout.addView(header);

        closeView = new ImageView(context);
        closeView.setOnClickListener(clickListener);
        closeView.setImageDrawable(ResourceLoader.getDrawable("ic_close.png"));
        // A 12dp square icon, centred vertically and 24dp from the left edge.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,
                12f), DensityUtils.dip2px(context, 12f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24f);
        closeView.setLayoutParams(layoutParams);
        header.addView(closeView);

        titleView = new TextView(context);
        titleView.setText(StringResources.getString("支付管道"));
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, layoutParams);
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        BitmapUtils.setGradientBackground(confirmButton, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2,
                DensityUtils.dip2px(context, 24f));
        confirmButton.setTextSize(18);
        confirmButton.setText(StringResources.getString("確定"));
        // The list is placed above this id.
        confirmButton.setId(10202);
        confirmButton.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);

        // Width 0 is stretched by aligning to both parent edges, leaving 48dp on each side; the
        // button sits 24dp above the bottom.
        layoutParams = new RelativeLayout.LayoutParams(
                0, DensityUtils.dip2px(context, 44f));
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 24f);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 48f);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 48f);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(layoutParams);
        rootLayout.addView(confirmButton);
    }

    private void buildChannelList(Context context) {
        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(false);
        listView.setAnimationCacheEnabled(false);
        // A transparent selector, so pressed rows show no highlight; the scroll bar stays visible
        // instead of fading.
        listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        adapter = new ChannelListAdapter(context);
        adapter.setOnItemClickListener(new ChannelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ChannelInfo> channels, int position, int areaId,
                                    boolean enabled) {
                // Uses the context field from the base class, not the constructor argument, and
                // needs bindView to have made the presenter.
                presenter.onItemClick(ChannelView.this.context, channels, position, areaId, enabled);
            }
        });
        listView.setAdapter(adapter);
        // Height 0 is stretched between header and button by the BELOW and ABOVE rules, with a
        // 16dp gap above the button.
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10201);
        layoutParams.addRule(RelativeLayout.ABOVE, 10202);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 6f);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 6f);
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 16f);
        listView.setLayoutParams(layoutParams);
        rootLayout.addView(listView);
    }

    private void buildAnimations(Context context) {
        // Slides up from 360dp below into place in 200 ms; fillAfter keeps the end position. The
        // hide animation runs the same path in reverse.
        showAnimation = new TranslateAnimation(0, 0, DensityUtils.dip2px(context, 360f), 0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(200);

        hideAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dip2px(this.context, 360f));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(200);
    }

    @Override
    public void loadChannels() {
        // Hands the adapter the list this view was built with.
        adapter.setItems(channels);
    }

    @Override
    public void release() {

    }

    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        // Only the background is swapped; the click listener stays, so a click calls onConfirm
        // either way.
        if (isEnabled) {
            BitmapUtils.setGradientBackground(confirmButton, PayConstants.COLOR_THEME,
                    PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 24f));
        } else {
            BitmapUtils.setRoundBackground(confirmButton, PayConstants.COLOR_BTN_UNABLE,
                    DensityUtils.dip2px(context, 24f));
        }
    }

    /**
     * One listener serves both controls and tells them apart by object identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == confirmButton) {
                presenter.onConfirm();
            } else if (view == closeView) {
                presenter.onClose();
            }
        }
    };

    public void bindCallback(PayListener callback){
        // Needs bindView to have run first, since presenter is null before that.
        presenter.setPayListener(callback);
    }
}
