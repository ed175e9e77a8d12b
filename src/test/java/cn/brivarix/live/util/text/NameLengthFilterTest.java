package cn.brivarix.live.util.text;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Chat and title input limits: a Chinese character counts two, an ASCII character one. */
@RunWith(RobolectricTestRunner.class)
public class NameLengthFilterTest {

    /**
     * Types typed after before into a field limited to max units and returns what the filter let
     * through.
     */
    private static String type(int max, String before, String typed) {
        SpannableStringBuilder text = new SpannableStringBuilder(before);
        text.setFilters(new InputFilter[]{new NameLengthFilter(max)});
        text.append(typed);
        return text.toString();
    }

    /**
     * With max 6: "直播ab" is 2+2+1+1 = 6, so "c" is cut. "abcd" (4) leaves room for one wide
     * character, and "abcde" (5) leaves none.
     */
    @Test
    public void wideCharactersCountTwice() {
        assertEquals("直播ab", type(6, "", "直播abc"));
        assertEquals("abcd直", type(6, "abcd", "直播"));
        assertEquals("abcde", type(6, "abcde", "直"));
    }
}
