/*
 * Builds a styled copy of a text in which only the first occurrence of a substring is drawn in a
 * given colour, parsed by Color.parseColor, so the colour string must be in a form that method
 * accepts, such as "#FF0000".
 */
package com.netease.nim.uikit.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class Common {
    public static SpannableStringBuilder stringChangeColor(String content, String str, String color){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        int start = content.indexOf(str);
        // nothing to colour when the text does not contain the substring
        if (start < 0) {
            return spannableStringBuilder;
        }
        // The end index is exclusive: for content "abc" and str "bc", start is 1 and end is 3.
        int end = start + str.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
