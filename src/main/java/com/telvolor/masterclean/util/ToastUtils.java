/*
 * Shows long toasts through one shared Toast. The first call creates it from the given context,
 * and later calls only replace its text and show it again, so quick messages replace each other
 * instead of queuing.
 */
package com.telvolor.masterclean.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

private static Toast toast;

public static void showToast(Context context,CharSequence text) {
    if (toast == null) {
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    } else {
        toast.setText(text);
    }
    toast.show();
}

public static void showToast(Context context,int resId) {
    if (toast == null) {
        toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
    } else {
        toast.setText(resId);
    }
    toast.show();
}
}
