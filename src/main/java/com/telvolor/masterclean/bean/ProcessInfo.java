/*
 * Fields are filled by CoreService. memorySize is in bytes, summed over every process of the
 * package.
 */
package com.telvolor.masterclean.bean;

import android.graphics.drawable.Drawable;

/** A running app as CoreService reports it; checked marks it for killing. */
public class ProcessInfo {
    public String packageName;
    public String name;
    public Drawable icon;
    public long memorySize;
    public boolean checked;
}
