package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;

/**
 * A pay screen panel: the root the subclass makes, and a content layout it places with
 * addBottomView (which the subclass calls itself, after its title views exist).
 */
public abstract class BaseChannelDialog {
    protected Context context;
    protected RelativeLayout rootLayout;
    protected RelativeLayout contentLayout;
    /** The content as placed in rootLayout: contentLayout itself. */
    protected RelativeLayout contentView;
    protected PayCallbackView callbackView;
    /** Played when the panel is shown (bound to its host); hideAnimation is the subclass's way out. */
    protected Animation showAnimation;
    protected Animation hideAnimation;

    public BaseChannelDialog(Context context) {
        this.context = context;
        rootLayout = createRootLayout(context);
        contentLayout = new RelativeLayout(context);
        contentView = contentLayout;
    }

    protected abstract RelativeLayout createRootLayout(Context context);

    protected abstract void addBottomView(Context context);

    public void bindView(PayCallbackView callbackView) {
        this.callbackView = callbackView;
        if (showAnimation != null) {
            rootLayout.startAnimation(showAnimation);
        }
    }

    public RelativeLayout getView() {
        return rootLayout;
    }
}
