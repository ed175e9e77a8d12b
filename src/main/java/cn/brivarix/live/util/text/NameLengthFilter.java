package cn.brivarix.live.util.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Length limit for names, titles and chat text where a wide character (Chinese and other
 * non-ASCII characters) counts as two and an ASCII character as one.
 */
public class NameLengthFilter implements InputFilter {

    private final int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight of the text that stays: dest without the range being replaced.
        int kept = weight(dest, 0, dstart) + weight(dest, dend, dest.length());
        int room = maxLength - kept;
        // No room left, so the whole insertion is rejected.
        if (room <= 0) {
            return "";
        }
        int i = start;
        int used = 0;
        while (i < end) {
            // Counted per UTF-16 char, so a surrogate pair weighs 4. With maxLength 10 and "ab"
            // kept, "你好世界" fits exactly and "你好世界啊" is cut to four characters.
            int w = weight(source.charAt(i));
            if (used + w > room) {
                break;
            }
            used += w;
            i++;
        }
        if (i == end) {
            // null accepts the source unchanged.
            return null;
        }
        // Do not split a surrogate pair.
        if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
            // Drop a high surrogate left without its low half.
            i--;
        }
        return source.subSequence(start, i);
    }

    private static int weight(CharSequence text, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) {
            total += weight(text.charAt(i));
        }
        return total;
    }

    private static int weight(char c) {
        // Every char from 0x80 up counts as two, accented Latin letters included.
        return c < 0x80 ? 1 : 2;
    }
}
