package com.welvaren.base.plugin.base.extension.priase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.welvaren.base.plugin.base.extension.priase.rating.MockStoreGuideCallback;
import com.welvaren.base.plugin.base.extension.priase.ui.ViewMockStorePraise;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * The store-rating guide, as the game config's flags say. Praise guide off: it fails. Mock guide
 * on: ViewMockStorePraise asks for a rating; one at or above the limit opens the store listing, a
 * lower one is only recorded, "later" closes it. Mock guide off: the store listing opens at once.
 * The listener hears 0 (done), 1 (failed) or 2 (later).
 */
public class PraiseManager {

    /** The limit when the caller gives none (the game's own mock guide asks for 4). */
    static final int DEFAULT_LIMIT_RATE = 4;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showGuide(final Activity activity, String limitRate, final SsjjHaiWaiListener listener) {
        if (!LocalConfigManager.getInstance().isPraiseGuideOpen()) {
            listener.onCallback(1, "praise guide closed", new SsjjHaiWaiParams());
            return;
        }
        if (!LocalConfigManager.getInstance().isMockGuideOpen()) {
            openStore(activity, listener);
            return;
        }
        final int limit = Ut.isStringEmpty(limitRate) ? DEFAULT_LIMIT_RATE : Integer.parseInt(limitRate);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        ViewMockStorePraise view = ViewMockStorePraise.create(activity, new MockStoreGuideCallback() {
            @Override
            public void onLater() {
                dialog.dismiss();
                listener.onCallback(2, "later", new SsjjHaiWaiParams());
            }

            @Override
            public void onSubmit(String rating) {
                dialog.dismiss();
                sContext.getSharedPreferences("welvaren_praise", Context.MODE_PRIVATE).edit()
                        .putString("rating", rating).apply();
                if (Integer.parseInt(rating) >= limit) {
                    openStore(activity, listener);
                } else {
                    listener.onCallback(0, "rated " + rating, new SsjjHaiWaiParams());
                }
            }
        });
        dialog.setContentView(view, view.getLayoutParams());
        dialog.show();
    }

    /** The app's store listing; a device with no store app fails. */
    static void openStore(Activity activity, SsjjHaiWaiListener listener) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            listener.onCallback(1, "no store: " + e.getMessage(), new SsjjHaiWaiParams());
            return;
        }
        listener.onCallback(0, "store opened", new SsjjHaiWaiParams());
    }
}
