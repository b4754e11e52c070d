/*
 * Callback that receives the view id of the dialog button that was tapped.
 */
package com.telvolor.masterclean.views;

public interface ButtonClickListener {
    void onButtonClick(int buttonId);
}
