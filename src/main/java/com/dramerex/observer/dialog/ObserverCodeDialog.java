/*
 * Wraps the platform Dialog with only its context constructor and adds no behaviour of its own.
 */
package com.dramerex.observer.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that shows an observer's QR card.
 */
public class ObserverCodeDialog extends Dialog {

    public ObserverCodeDialog(Context context) {
        super(context);
    }
}
