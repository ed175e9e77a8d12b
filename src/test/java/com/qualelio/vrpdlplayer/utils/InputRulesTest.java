package com.qualelio.vrpdlplayer.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules of the register, password and nickname screens. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void passwordAllowsOnlyLettersAndDigits() {
        assertTrue(InputMethodUtils.checkPWDValid("abc123XYZ"));
        assertFalse(InputMethodUtils.checkPWDValid("abc 123"));
        assertFalse(InputMethodUtils.checkPWDValid("abc#123"));
        // An empty password is rejected too.
        assertFalse(InputMethodUtils.checkPWDValid(""));
    }

    @Test
    public void mobileNumberIsElevenDigitsStartingWith1() {
        assertTrue(DensityUtils.isMobileNO("13812345678"));
        // A leading 1 is not enough: a second digit of 2 fails, and so do 10 digits.
        assertFalse(DensityUtils.isMobileNO("12812345678"));
        assertFalse(DensityUtils.isMobileNO("1381234567"));
    }

    @Test
    public void nicknameWidthCountsChineseAsTwo() {
        // Eight Chinese characters give 16. A Latin letter adds 1, giving 17.
        assertEquals(16, StringUtils2.getWordCount("八个汉字八个汉字"));
        assertEquals(17, StringUtils2.getWordCount("八个汉字八个汉字a"));
    }
}
