/*
 * Shows a light-themed indeterminate progress dialog. newInstance stores the drawable and message
 * in the fragment arguments, and onCreateDialog reads them back whenever the dialog is built.
 */
package com.telvolor.masterclean.progress;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * These fields copy the argument values in onCreateDialog; the arguments bundle remains the
     * lasting store for both.
     */
    String message;
    int drawableRes;

    /**
     * Pass 0 as drawableRes to keep the default spinner, and null as message to leave the message
     * unset.
     */
    public static ProgressDialogFragment newInstance(int drawableRes, String message) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("indeterminateDrawable", drawableRes);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawableRes = getArguments().getInt("indeterminateDrawable");
        message = getArguments().getString("message");
        ProgressDialog dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);

        // Only positive resource ids are applied; 0, which getInt also returns for a missing key,
        // leaves the dialog's own indeterminate drawable.
        if (drawableRes > 0) {
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(drawableRes));
        }

        if (message != null) {
            dialog.setMessage(message);
        }

        return dialog;
    }

    /**
     * Does nothing before the dialog exists or when given null. The message is also kept in the
     * arguments, so a dialog rebuilt after a configuration change shows it.
     */
    public void updateMessage(String message) {
        if (message != null) {
            ProgressDialog dialog = (ProgressDialog) getDialog();
            if (dialog != null) {
                dialog.setMessage(message);
                getArguments().putString("message", message);
            }
        }
    }
}
