/*
 * Converts between integer prices in hundredths and decimal strings, and supplies an InputFilter
 * that limits an edit box to an amount with at most two decimals. The two formatting methods share
 * one DecimalFormat.
 */
package cn.brivarix.live.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceUtils {
    public static final String DECIMAL_POINT_STR = ".";
    public static final String ZERO_LENGTH_STR = "";

    private static DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public static String getPriceStr(int price) {
        // For example, 1234 gives "12.34" and 5 gives "0.05".
        return mDecimalFormat.format(((float)price) / 100);
    }

    // 去掉小数末尾多余的0及小数点
    public static String getPriceStrShort(int price) {
        String fullStr = mDecimalFormat.format(((float) price) / 100);
        // Only text containing a '.' is trimmed. For example, 1200 becomes "12.00", then "12.",
        // then "12", while 1250 becomes "12.5".
        if (fullStr.indexOf(DECIMAL_POINT_STR) > 0) {
            return fullStr.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }

        return fullStr;
    }

    public static int getPriceInt(String priceStr) {
        float f = Float.valueOf(priceStr);
        // Adding 0.5 before truncating rounds to the nearest hundredth, so a float product like
        // 28.9999 still yields 29. Text that is not a number throws.
        int price = (int)(f * 100 + 0.5f);
        return price;
    }

    public static class PriceInputFilter implements InputFilter {
        public static final int MAX_VALUE = Integer.MAX_VALUE;
        public static final int PONTINT_LENGTH = 2;
        /**
         * This pattern is matched against the inserted text alone, not the whole field.
         */
        Pattern pattern = Pattern.compile("^0|[1-9][0-9]*(.[0-9]"
                + "{1," + PONTINT_LENGTH + "})?$");


        /**
         *@param source
         *            新输入的字符串
         *@param start
         *            开始位置
         *@param end
         *            结束位置  [start,end]
         *@param dest
         *            原内容
         *@param dstart
         *            原开始位置
         *@param dend
         *            原结束位置  [dstart, dend]
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String destText = dest.toString();//获取原始字符串
            System.out.println(destText);

            // For an InputFilter, returning null accepts the edit exactly as typed.
            if("".equals(source.toString())){//删除等特殊字符，直接返回
                return null;
            }
            // A second point becomes empty text, which then fails the pattern and is rejected.
            if(dest.toString().contains(".")&& source.toString().contains(".")){  //更换小数点
                source = source.toString().replace(".", "");

            }
            //判断新输入的字符合法性
            Matcher matcher = pattern.matcher(source);
            if (destText.contains(".")){
                if (!matcher.matches()) {//不合法
                    return "";
                }
            } else {
                // When the field has no point yet, a lone "." is let through even though it does
                // not match.
                if (!matcher.matches()){
                    if(!source.equals(".")){
                        return "";
                    }

                }
            }
            //数值不能大于MAX_VALUE
            if(!source.toString().equals("") && !source.toString().startsWith(".")&&source.toString().split(".").length<PONTINT_LENGTH+1){
                double aftercar = Double.parseDouble((destText + source.toString()));//加上原先输入的文件  转化为double类型
                if(aftercar > MAX_VALUE){//判断不能大于MAX_VALUE
                    CharSequence charSequence = dest.subSequence(dstart, dend) ;
                    return charSequence;
                }else if(aftercar == MAX_VALUE ){//如果等于MAX_VALUE  就再判断一下input的是不是 "."
                    if(source.toString().equals(".")){
                        return dest.subSequence(dstart, dend) ;

                    }
                }
            }


            //判断小数点后位数的合法性
            if(destText.contains(".")&& (dend-destText.indexOf("."))>PONTINT_LENGTH){
                return dest.subSequence(dstart, dend);
            }
            // Accepted input replaces the range [dstart, dend) with source.
            return    source.toString();
        }
    }
}
