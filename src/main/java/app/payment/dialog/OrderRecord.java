/*
 * Plain data holder for one order's fee, subject, remark, trade number and QR code text; fee and
 * tradeNo have no accessors and are read or set through their public fields.
 */
package app.payment.dialog;

public class OrderRecord {

    public int fee;
    public String subject;
    public String remark;
    public String tradeNo;
    public String qrCode;
    public void setSubject(String subject) {
        this.subject = subject;
    }



    public String getRemark() {
        return remark;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubject() {
        return subject;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

}
