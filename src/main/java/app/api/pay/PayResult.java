package app.api.pay;

import java.util.Map;

/**
 * The map that AlipayTask hands back: resultStatus, result and memo. resultCode is the
 * resultCode="..." pair inside result (its pairs are joined by '&'); removeBrackets drops the quotes.
 */
public final class PayResult {

    public String resultStatus;
    public String result;
    public String memo;
    public String resultCode;

    public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("resultCode=")) {
                resultCode = pair.substring("resultCode=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replace("\"", "");
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
