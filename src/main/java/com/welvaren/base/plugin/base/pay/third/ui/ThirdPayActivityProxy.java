/*
 * Runs the pay screen inside a host activity. onCreate builds a FrameLayout root, puts the channel
 * dialog in it and hands it the current trade. From then on the dialog drives this class through
 * the PayCallbackView methods. Layers stack on the root in the order they are added: the dialog
 * first, then typed views (one per PayViewType in shown), bottom panels pushed onto a stack, and
 * the loading view. close reports -1 to PayManager.finishPay, while exit and onDestroy report -2.
 */
package com.welvaren.base.plugin.base.pay.third.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.mode.PayViewType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.LoadingView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.WebPayView;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * SdkActivity's "welvarenThirdPayActivity", the pay screen: hosts PayChannelDialog for
 * PayManager's trade, with pay pages and tips over it, and ends the pay when it goes.
 */
public class ThirdPayActivityProxy extends ActivityProxy implements PayCallbackView {

    private FrameLayout root;
    private PayChannelDialog dialog;
    private LoadingView loadingView;
    private boolean loading;
    /**
     * Keeps at most one layer for each PayViewType, stored under its type.
     */
    private final Map<PayViewType, View> shown = new EnumMap<>(PayViewType.class);
    /**
     * A stack of dimmed panel wrappers: popView removes the panel pushed last.
     */
    private final Deque<View> pushed = new ArrayDeque<>();

    public ThirdPayActivityProxy(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no trade, the activity finishes before any view is built and root and dialog stay
        // null. This is why onBackPressed and onDestroy check dialog.
        if (PayManager.getInstance().getTradeInfo() == null) {
            getActivity().finish();
            return;
        }
        root = new FrameLayout(getActivity());
        getActivity().setContentView(root);
        loadingView = new LoadingView(getActivity());
        dialog = new PayChannelDialog(getActivity());
        // The dialog's view is added first, so it sits lowest in the FrameLayout and every later
        // layer draws over it.
        root.addView(dialog.getView());
        dialog.bindView(this);
        dialog.setPayListener(new PayListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onCallback(SsjjHaiWaiParams params) {
                // The listener only acts on callbacks that carry "updateChannelList" and ignores
                // all others. The cast takes the object to be a List<ChannelInfo>.
                Object channels = params.getObj("updateChannelList");
                if (channels != null) {
                    dialog.setChannels((List<ChannelInfo>) channels);
                }
            }
        });
        // The trade is handed over last, once the dialog is bound to this class and has its
        // listener.
        dialog.setTradeInfo(PayManager.getInstance().getTradeInfo());
    }

    /** Back asks as the screen's close button does (PayController.confirmExit). */
    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled here when onCreate ended early.
        if (dialog == null) {
            return false;
        }
        dialog.confirmExit();
        return true;
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.release();
        }
        // finishPay(-2) runs on every destroy: when the activity finished early for lack of a
        // trade, and after close or exit have already reported.
        PayManager.getInstance().finishPay(-2, "pay cancel");
    }

    @Override
    public void showView(View view, PayViewType type) {
        // Any layer already shown under this type is removed first, so showing a type twice still
        // leaves one layer.
        removeView(type);
        if (view instanceof WebPayView) {
            // closing a pay page ends the pay
            ((WebPayView) view).setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        View layer = view;
        // A centre view is wrapped in a full-screen black layer at 0x80 alpha. The layer is
        // clickable so taps don't reach the layers below. The view inside has wrap-content height,
        // 32 dp side margins and is centred.
        if (type == PayViewType.TYPE_CENTER) {
            FrameLayout dim = new FrameLayout(getActivity());
            dim.setBackgroundColor(Color.parseColor("#80000000"));
            dim.setClickable(true);
            int margin = DensityUtils.dip2px(getActivity(), 32);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dim.addView(view, params);
            layer = dim;
        }
        // The map holds the wrapper that was added to root, not the view itself, so removeView
        // takes off the right child.
        shown.put(type, layer);
        root.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void removeView(PayViewType type) {
        View layer = shown.remove(type);
        if (layer != null) {
            root.removeView(layer);
        }
    }

    @Override
    public void resetViews() {
        // Only typed layers are cleared; pushed panels and the loading view stay.
        for (PayViewType type : PayViewType.values()) {
            removeView(type);
        }
    }

    @Override
    public void pushView(BaseChannelDialog panel) {
        FrameLayout dim = new FrameLayout(getActivity());
        dim.setBackgroundColor(Color.parseColor("#80000000"));
        dim.setClickable(true);
        View view = panel.getView();
        // The panel keeps its own height when it has layout params; otherwise it fills the screen.
        // For example, a panel 300 px high sits at the bottom over the dim layer.
        int height = view.getLayoutParams() != null ? view.getLayoutParams().height : FrameLayout.LayoutParams.MATCH_PARENT;
        dim.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        pushed.push(dim);
        root.addView(dim, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.bindView(this);
    }

    @Override
    public void popView() {
        if (!pushed.isEmpty()) {
            // An empty stack is ignored, so extra pops do nothing.
            root.removeView(pushed.pop());
        }
    }

    @Override
    public void showLoading(Object panel) {
        loading = true;
        loadingView.showLoading(StringResources.getString("載入中..."));
        // The parent check stops the loading view from being added a second time, since
        // ViewGroup.addView throws for a child that already has a parent.
        if (loadingView.getView().getParent() == null) {
            root.addView(loadingView.getView());
        }
    }

    @Override
    public void hideLoading() {
        loading = false;
        loadingView.stopLoading();
        root.removeView(loadingView.getView());
    }

    @Override
    public void cancelLoading() {
        // Cancelling does exactly what hiding does.
        hideLoading();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void showRetry(View.OnClickListener retry) {
        // The loading flag is cleared here, and the same loading view now shows an error with the
        // retry listener.
        loading = false;
        loadingView.stopLoading();
        loadingView.showError(retry);
        if (loadingView.getView().getParent() == null) {
            root.addView(loadingView.getView());
        }
    }

    @Override
    public void close() {
        // close reports -1 "not paid", while exit reports -2 "pay cancel".
        PayManager.getInstance().finishPay(-1, "not paid");
        getActivity().finish();
    }

    @Override
    public void exit() {
        PayManager.getInstance().finishPay(-2, "pay cancel");
        getActivity().finish();
    }
}
