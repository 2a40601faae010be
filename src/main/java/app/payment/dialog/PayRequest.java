/*
 * Carries the parameters of one payment request: app id, partner id, prepay id, nonce string and
 * sign. partnerId and prepayId have getters but no setters, so they are assigned through the
 * public fields.
 */
package app.payment.dialog;

public class PayRequest {
    public String appId;
    public String partnerId;      // 商家id
    public String prepayId;       // 预支付交易会话ID
    public String nonceStr;       // 随机字符串
    public String sign;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getSign() {
        return sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
