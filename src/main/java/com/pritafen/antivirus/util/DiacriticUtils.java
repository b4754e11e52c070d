/*
 * Folds lowercase Vietnamese vowels with diacritics, and đ, to plain ASCII letters so that text
 * can be compared without accents. allVariants joins the variant arrays in a fixed order, and
 * normalizeChar maps a character's position in that string to its base letter.
 */
package com.pritafen.antivirus.util;

public class DiacriticUtils {
    private static char[] aVariants = {'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ',
            'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'}; //17
    private static char[] eVariants = {'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ',
            'è', 'é', 'ẹ', 'ẻ', 'ẽ'}; //11
    private static char[] iVariants = {'ì', 'í', 'ị', 'ỉ', 'ĩ'}; //5
    private static char[] oVariants = {'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ',
            'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ',}; //17
    private static char[] uVariants = {'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'}; //11
    private static char[] yVariants = {'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'};
    private static char[] dStrokeAndSpace = {'đ', ' '};
    /**
     * Sixty-eight characters in all. The ranges in normalizeChar depend on this order and on each
     * array's length, so adding a variant shifts every later range.
     */
    private static String allVariants = String.valueOf(aVariants, 0, aVariants.length)
            + String.valueOf(eVariants, 0, eVariants.length)
            + String.valueOf(iVariants, 0, iVariants.length)
            + String.valueOf(oVariants, 0, oVariants.length)
            + String.valueOf(uVariants, 0, uVariants.length)
            + String.valueOf(yVariants, 0, yVariants.length)
            + String.valueOf(dStrokeAndSpace, 0, dStrokeAndSpace.length);

    private static char normalizeChar(char source) {
        if (source == 32)
            return source;

        int index;
        for (index = 0;
             index < allVariants.length() && allVariants.charAt(index) != source;
             index++)
            ;

        // A character not in the list leaves index at 68 and is returned unchanged. For example,
        // 'ế' is third in eVariants, so its index is 17 + 2 = 19, which falls in 17..27 and maps
        // to 'e'; 'đ' sits at 66.
        if (index < 0 || index > 67)
            return source;
        else if (index == 66)
            return 'd';
        else if (index >= 0 && index <= 16)
            return 'a';
        else if (index >= 17 && index <= 27)
            return 'e';
        else if (index >= 28 && index <= 32)
            return 'i';
        else if (index >= 33 && index <= 49)
            return 'o';
        else if (index >= 50 && index <= 60)
            return 'u';
        else if (index >= 61 && index <= 65)
            return 'y';
        return source;
    }

    public static String removeDiacritics(String text) {
        // Only lowercase forms are listed, so the text is lowercased first.
        String normalized = text.toLowerCase();
        Character[] res = new Character[normalized.length()];

        for (int i = 0; i < normalized.length(); i++) {
            char original = normalized.charAt(i);
            // Each replace swaps every occurrence of that character at once, one char for one
            // char, so the length and the loop index stay valid. For example, "Việt" becomes
            // "viet", and digits map to themselves.
            if (original < 'a' || original > 'z') {
                char replacement = normalizeChar(original);
                if (original != ' ')
                    normalized = normalized.replace(original, replacement);
            }
        }

        return normalized;
    }

    public static boolean containsIgnoringDiacritics(String where, String what) {
        return removeDiacritics(where).contains(removeDiacritics(what));
    }
}
