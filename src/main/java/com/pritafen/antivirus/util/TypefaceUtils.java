/*
 * Walks a view tree and gives every TextView a font loaded from the app's assets. It picks the
 * bold, italic, bold italic or regular file to match the view's current style.
 */
package com.pritafen.antivirus.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TypefaceUtils {

    public static void applyTypeface(Context context, View v) {
        try {
            // Groups are not restyled themselves; only their descendants are.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View child = ((ViewGroup) v).getChildAt(i);
                    applyTypeface(context, child);
                }
            } else if (v instanceof TextView || v instanceof Button) {
                // A view with no typeface, or with neither bold nor italic, gets the regular file.
                Typeface typeface = ((TextView) v).getTypeface();
                if (typeface != null) {
                    if (typeface.isBold() && !typeface.isItalic()) {
                        ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "UTM AvoBold.ttf"));
                    } else if (!typeface.isBold() && typeface.isItalic()) {
                        ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "UTM AvoItalic.ttf"));
                    } else if (typeface.isBold() && typeface.isItalic()) {
                        ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "UTM AvoBold_Italic.ttf"));
                    } else {
                        ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "UTM Avo.ttf"));
                    }
                } else {
                    ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "UTM Avo.ttf"));
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own try, so a missing asset is logged for that view and
            // its siblings are still processed.
            e.printStackTrace();
        }
    }
}
