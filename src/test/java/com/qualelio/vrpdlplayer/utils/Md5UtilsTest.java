package com.qualelio.vrpdlplayer.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Results are compared as lowercase hex text, so changing the case or the byte encoding fails
 * these.
 */
@RunWith(RobolectricTestRunner.class)
public class Md5UtilsTest {

    @Test
    public void md5IsLowercaseHexOfUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
        // Non-ASCII text (keywords, nicknames) is hashed as UTF-8.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Md5Utils.md5("中文"));
    }
}
