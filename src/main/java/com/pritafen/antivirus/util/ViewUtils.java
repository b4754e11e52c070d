/*
 * Sets the enabled state of a view and, when it is a group, of every descendant in depth-first
 * order.
 */
package com.pritafen.antivirus.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Groups and leaves both call setEnabled; only groups go on to their children.
     */
    public static void setEnabledRecursive(View view, boolean isEnable){
        if(view instanceof ViewGroup){
            view.setEnabled(isEnable);
            int childCount = ((ViewGroup) view).getChildCount();
            for(int i = 0;i < childCount;i++){
                View child = ((ViewGroup) view).getChildAt(i);
                setEnabledRecursive(child, isEnable);
            }
        }else {
            view.setEnabled(isEnable);
        }
    }
}
