/*
 * Called by ConfirmDialog when its negative button is clicked.
 */
package com.pritafen.antivirus.views;

/** Negative button of a ConfirmDialog. */
public interface DialogCancelListener {
    void onCancel();
}
