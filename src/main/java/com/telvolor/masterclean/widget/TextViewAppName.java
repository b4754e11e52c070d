/*
 * A plain TextView subclass with only the XML constructor, so layouts can use it by name; it adds
 * no behaviour.
 */
package com.telvolor.masterclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text of the hibernation screens ("n/total"). */
public class TextViewAppName extends TextView {

    public TextViewAppName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
