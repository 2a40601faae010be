package app.model;

import java.util.Map;

/**
 * The result map of the Alipay SDK's AuthTask.authV2: "resultStatus" ("9000" = finished),
 * "result" (an "&"-joined list of key=value pairs such as result_code, auth_code, user_id) and
 * "memo".
 */
public class PayAuthResult {
    private String resultStatus;
    private String result = "";
    private String resultCode;

    // removeQuotes: the values inside "result" may come wrapped in double quotes
    public PayAuthResult(Map<String, String> rawResult, boolean removeQuotes) {
        // A null map leaves resultStatus and resultCode null and result empty.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        if (rawResult.get("result") != null) {
            result = rawResult.get("result");
        }
        // A missing result splits into one empty pair, so resultCode stays null. If result_code
        // appears twice, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // Quotes come off only when both ends carry one, so "200" becomes 200. The length
                // check keeps a lone quote as it is instead of throwing on the substring.
                if (removeQuotes && resultCode.length() >= 2 && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
