package cn.brivarix.live.bean;

import java.util.Map;

/**
 * Result map of an Alipay payV2 call; resultStatus is "9000" when paid, "8000" while pending,
 * anything else on failure.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, which matches neither "9000" nor "8000".
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
