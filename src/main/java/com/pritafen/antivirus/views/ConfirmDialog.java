/*
 * Turns an AlertDialogBuilder into a support AlertDialog, shows it, and forwards each button click
 * to the matching listener.
 */
package com.pritafen.antivirus.views;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Title, message and a negative and a positive button; either button closes it. */
public class ConfirmDialog {
    private final AlertDialogBuilder builder;

    public ConfirmDialog(AlertDialogBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        // A new dialog is built on every call, from the builder's values at that moment.
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so one set on the builder after show
                        // is still called. A null listener lets the click just close the dialog.
                        if (builder.cancelListener != null) {
                            builder.cancelListener.onCancel();
                        }
                    }
                })
                .setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.okListener != null) {
                            builder.okListener.onClick();
                        }
                    }
                })
                .show();
    }
}
