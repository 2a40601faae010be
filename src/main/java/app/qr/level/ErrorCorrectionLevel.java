/*
 * Gives each of four levels a fixed two-bit code, read through bits or getBits().
 */
package app.qr.level;

public enum ErrorCorrectionLevel {
    /**
     * Codes do not follow declaration order, so use bits rather than ordinal().
     */
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    public final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
