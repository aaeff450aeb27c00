/*
 * Flags text that contains any character in a fixed set of ranges: symbols, dingbats, arrows, some
 * punctuation and format characters, surrogates, private-use characters and variation selectors.
 */
package com.brileTra.together.utils;

public final class EmojiUtils {
    private EmojiUtils() {
    }

    /**
     * 判断是否包含emoji表情
     *
     * @param source
     * @return
     */
    public static boolean isEmojiCharacter(CharSequence source) {
        // Scans UTF-16 units one by one and returns at the first match. An empty sequence gives
        // false, and a null sequence throws a NullPointerException.
        for (int i = 0; i < source.length(); i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {//匹配则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为emoji表情
     *
     * @param codePoint
     * @return
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Characters outside the basic plane arrive as surrogate pairs, so the 0xD800–0xDFFF range
        // catches them. For example, 'a' (0x61) fails every test, while 0x2600 hits the first
        // range.
        return (codePoint >= 0x2600 && codePoint <= 0x27BF) // 符号
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || (codePoint >= 0x2000 && codePoint <= 0x200F)
                || (codePoint >= 0x2028 && codePoint <= 0x202F)
                || codePoint == 0x205F
                || (codePoint >= 0x2065 && codePoint <= 0x206F)
                || (codePoint >= 0x2b00 && codePoint <= 0x2bff)
                || (codePoint >= 0x2900 && codePoint <= 0x297f)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF) || (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint >= 0x10000;//补充
    }
}
