package com.welvaren.base.plugin.base.extension.priase.rating;

/** What the mock store-rating view reports: "later", or a submitted rating "1" to "5". */
public interface MockStoreGuideCallback {
    void onLater();

    void onSubmit(String rating);
}
