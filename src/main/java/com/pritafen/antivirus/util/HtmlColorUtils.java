package com.pritafen.antivirus.util;

import android.content.Context;

public class HtmlColorUtils {

    public static String colorize(String content, int color){
        int colorCode = color & 0x00FFFFFF;
        String hexColor = String.format("#%06X", colorCode);
        String newContent = String.format("<font color=\"%s\">%s</font>", hexColor, content);
        return newContent;
    }

    public static String colorizeFromResource(String content, int colorResource, Context context){
        try {
            int color = context.getResources().getColor(colorResource);
            int colorCode = color & 0x00FFFFFF;
            String hexColor = String.format("#%06X", colorCode);
            String newContent = String.format("<font color=\"%s\">%s</font>", hexColor, content);
            return newContent;
        }catch (Exception e){
            return content;
        }
    }
}
