/*
 * Collects the texts and listeners of a ConfirmDialog. Each setter stores its value and returns
 * the builder, so calls can be chained.
 */
package com.pritafen.antivirus.views;

import android.content.Context;

/** Texts and listeners of a ConfirmDialog. */
public class AlertDialogBuilder {
    /**
     * Fields are package-private so ConfirmDialog reads them directly, and any left unset stay
     * null.
     */
    final Context context;
    String title;
    String message;
    String negativeText;
    String positiveText;
    DialogCancelListener cancelListener;
    DialogOkListener okListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Text and listener are set together. A null listener still leaves a button that only closes
     * the dialog.
     */
    public AlertDialogBuilder setNegativeButton(String text, DialogCancelListener listener) {
        negativeText = text;
        cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogOkListener listener) {
        positiveText = text;
        okListener = listener;
        return this;
    }
}
