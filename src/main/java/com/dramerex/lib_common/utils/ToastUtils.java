/*
 * Shows a short toast through the application context, so any caller can show one without holding
 * a Context of its own.
 */
package com.dramerex.lib_common.utils;

import android.widget.Toast;

import com.dramerex.lib_common.base.BaseApplication;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message) {
        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
