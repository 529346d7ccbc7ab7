package com.welvaren.net;

import android.os.Bundle;

/** How a welvaren dialog (login, web sign-in) ends: done with values, failed, refused, or cancelled. */
public interface WelvarenDialogListener {
    void onComplete(Bundle values);

    void onWelvarenException(WelvarenException e);

    void onError(DialogError e);

    void onCancel();
}
