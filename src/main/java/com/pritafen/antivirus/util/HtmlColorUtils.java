/*
 * Wraps text in an HTML font tag whose color comes either from an ARGB int or from a color
 * resource.
 */
package com.pritafen.antivirus.util;

import android.content.Context;

public class HtmlColorUtils {

    public static String colorize(String content, int color){
        // Masking drops the alpha byte, so 0xFFFF0000 becomes #FF0000.
        int colorCode = color & 0x00FFFFFF;
        String hexColor = String.format("#%06X", colorCode);
        return String.format("<font color=\"%s\">%s</font>", hexColor, content);
    }

    public static String colorizeFromResource(String content, int colorResource, Context context){
        try {
            int color = context.getResources().getColor(colorResource);
            int colorCode = color & 0x00FFFFFF;
            String hexColor = String.format("#%06X", colorCode);
            return String.format("<font color=\"%s\">%s</font>", hexColor, content);
        }catch (Exception e){
            // A missing or invalid resource returns the text without a tag.
            return content;
        }
    }
}
