package core.app.common.pay;

import java.util.Map;

/**
 * The result map of the Alipay SDK's PayTask.payV2; its "resultStatus" is "9000" when the payment
 * went through.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Must run before getResultStatus, which stays null until then, and also when the map has no
     * "resultStatus".
     */
    public void parseResult() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
