/*
 * Copies the three strings of an Alipay payV2 result map into fields; a null map leaves all of
 * them null, and toString joins them for logging.
 */
package com.zenvono.pay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果的封装，键为 resultStatus、result、memo
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map getResultStatus returns null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 9000 支付成功，8000 等待确认，其它为失败或取消
     */
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
