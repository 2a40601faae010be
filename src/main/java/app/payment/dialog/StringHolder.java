/*
 * Mutable box around one string, exposed by field and accessors.
 */
package app.payment.dialog;

public class StringHolder {
    public String value;

    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
