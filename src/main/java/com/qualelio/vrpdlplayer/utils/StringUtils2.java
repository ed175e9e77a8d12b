package com.qualelio.vrpdlplayer.utils;

/**
 * String checks for the input screens and dialogs.
 */
public class StringUtils2 {

    /** Display width of a text: characters outside ASCII (e.g. Chinese) count 2, others 1. */
    public static int getWordCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // One step per UTF-16 unit: "ab中" counts 4, and a surrogate pair also counts 4.
            count += text.charAt(i) > 0x7F ? 2 : 1;
        }
        return count;
    }

    /** True when the text is neither null nor only white space. */
    public static boolean checkStringIsValid(String text) {
        // trim strips only characters up to U+0020, so a full-width space counts as content.
        return text != null && text.trim().length() > 0;
    }
}
