/*
 * Describes one payment channel with an icon, a name, a description, a URL and an integer type
 * code. The type code drives getTypeName.
 */
package app.payment.dialog;

public class PayChannel {
    public String payIcon;
    public String payName;
    public String payDesc;
    public String payUrl;
    public int payType;


    public void setPayIcon(String payIcon) {
        this.payIcon = payIcon;
    }

    /**
     * Maps the type code to a fixed Chinese display label: 0–3 for the app and scan variants, 99
     * and 101 for the special cases. Any other value, including an unset field of 0's neighbours
     * such as 4, falls through to the "未知" label.
     */
    public String getTypeName() {
        switch (payType) {
            case 0:
                return "微信支付";
            case 1:
                return "支付宝支付";
            case 2:
                return "微信扫码";
            case 3:
                return "支付宝扫码";
            case 99:
                return "客服手动生成";
            case 101:
                return "验证码";
        }
        return "未知";
    }

    public String getPayIcon() {
        return payIcon;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }
}
