package cn.brivarix.live.util.auth;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of an Alipay auth call: resultStatus ("9000" done), memo, and result, a string of
 * key=value pairs joined by '&' holding result_code ("200" success), auth_code and
 * alipay_open_id. With removeBrackets the quotes around each value are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // Without a result string, only resultStatus and memo are set; the three codes stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // "result_code=\"200\"&auth_code=\"x\"" sets resultCode to "\"200\"", or to "200" with
        // removeBrackets. Unknown keys are ignored, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty key are skipped. Splitting at the first '=' lets
            // values contain '=' themselves.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // Only a quote at both ends is stripped. A lone "\"" is kept, and "\"\"" becomes empty.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
