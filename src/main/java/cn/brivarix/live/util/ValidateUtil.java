/*
 * Static checks for an 11-digit phone number, a password length of 6 to 16 inclusive, and a 15- or
 * 18-character ID number pattern.
 */
package cn.brivarix.live.util;

public class ValidateUtil {

    public static final String REG_EXP_PHONE = "^\\d{11}$";
    public static final int PASS_LOW_LIMIT = 6;
    public static final int PASS_HIGH_LIMIT = 16;


    /**
     * Phone number validation.
     * 判断是否是合法的手机号码
     */
    public static boolean validatePhoneNumber(String numbers) {
        return numbers != null && numbers.matches(REG_EXP_PHONE);
    }

    /**
     * The length of password should between 6 and 16.
     * 密码在6到16位之间
     */
    public static boolean validatePass(String pass) {
        return pass.length() >= PASS_LOW_LIMIT && pass.length() <= PASS_HIGH_LIMIT;
    }

    /**
     * 判断是不是合法的15位和18位的身份证号码
     */
    public static boolean validateIDCardNumber(String s) {

        // && binds tighter than ||, so either length-and-pattern pair passes; accepted input falls
        // through the empty branch to return true.
        if (s.length() == 15 && s.matches("^\\d{15}")
                || s.length() == 18 && s.matches("^\\d{17}[x,X,\\d]")) {

        } else {
            return false;
        }

        return true;
    }
}
