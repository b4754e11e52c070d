/*
 * Called by ConfirmDialog when its positive button is clicked.
 */
package com.pritafen.antivirus.views;

/** Positive button of a ConfirmDialog. */
public interface DialogOkListener {
    void onClick();
}
