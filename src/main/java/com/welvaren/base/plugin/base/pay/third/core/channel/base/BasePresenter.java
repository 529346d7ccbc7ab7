package com.welvaren.base.plugin.base.pay.third.core.channel.base;

import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;

/** A presenter over its view and the pay screen's host. */
public abstract class BasePresenter<V> {
    protected V view;
    protected PayCallbackView callback;

    public BasePresenter(V view, PayCallbackView callback) {
        this.view = view;
        this.callback = callback;
    }
}
