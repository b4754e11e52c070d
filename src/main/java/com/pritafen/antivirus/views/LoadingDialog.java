/*
 * Progress dialog with a fixed message. The back key and outside taps cannot dismiss it, so the
 * caller must dismiss it.
 */
package com.pritafen.antivirus.views;

import android.app.ProgressDialog;
import android.content.Context;

/** Spinner with a message, shown while something loads. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
