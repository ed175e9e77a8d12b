package cn.brivarix.live.util;

/**
 * 去除字符串中的Unicode方向控制字符(U+202D、U+202E)
 * 
 */
public class HexStringUtils {
	public static String repleaceUnicode(String hexString) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < hexString.length(); i++) {
			sb.append("\\u" + Integer.toHexString(hexString.charAt(i)));
		}
		hexString = sb.toString();
		System.out.println("hexString:" + hexString);
		hexString = hexString.replaceAll("\\\\u202E", "").replaceAll("\\\\u202D", "").replaceAll("\\\\u202e", "").replaceAll("\\\\u202d", "");
		System.out.println("hexString after replace:" + hexString);

		StringBuffer sb1 = new StringBuffer();
		String[] res = hexString.split("\\\\u");
		for (int i = 1; i < res.length; i++) {
			int code = Integer.parseInt(res[i], 16);
			sb1.append((char) code);
		}
		return sb1.toString();
	}
}
