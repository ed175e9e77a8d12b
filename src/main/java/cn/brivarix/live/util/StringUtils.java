/*
 * Small string helpers that accept null.
 */
package cn.brivarix.live.util;

/**
 * 字符串相关的封装类.
 */
public class StringUtils {
    static final String TAG = "StringUtils";

    public static final String EMPTY = "";

    /**
     * 若数值没有小数部分则去掉小数，如"1.0"变为"1"。
     * 解析失败时原样返回。
     * @param str 数字字符串
     * @return 处理后的字符串
     */
    public static String truncateZero(String str) {
        try {
            double valueD = Double.parseDouble(str);
            // "1.0" gives 10 % 10 = 0 and becomes "1", while "2.5" gives 5 and is left as is. Null
            // or non-numeric input is logged and returned unchanged.
            if (valueD * 10 % 10 == 0) {
                int valueI = (int) valueD;
                str = "" + valueI;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return str;
    }

    /**
     * 判断字符串是否为空.
     */
    public static boolean isEmpty(String str) {
        // Only null and "" count as empty, so a blank " " does not.
        return str == null || EMPTY.equals(str);
    }

    /**
     * 判断字符串是否不为空.
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(Object lhs, Object rhs) {
        // A null lhs gives false, even when rhs is null too.
        if (lhs == null) {
            return false;
        }
        return lhs.equals(rhs);
    }
}
