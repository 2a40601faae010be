/*
 * Holds thirteen int identifiers set in the static initializer, so readers get them at run time
 * rather than as inlined constants.
 */
package app.resources;

public final class ResourceIdsFive {
    public static final int resId01;

    public static final int resId02;

    public static final int resId03;

    public static final int resId04;

    public static final int resId05;

    public static final int resId06;

    public static final int resId07;

    public static final int resId08;

    public static final int resId09;

    public static final int resId10;

    public static final int resId11;

    public static final int resId12;

    public static final int resId13;

    static {
        // Values span 2131689473 (resId10) to 2131689493 (resId03), and all thirteen are distinct.
        // Field number gives no clue to value.
        resId01 = 2131689489;

        resId02 = 2131689484;

        resId03 = 2131689493;

        resId04 = 2131689481;

        resId05 = 2131689486;

        resId06 = 2131689480;

        resId07 = 2131689476;

        resId08 = 2131689485;

        resId09 = 2131689483;

        resId10 = 2131689473;

        resId11 = 2131689482;

        resId12 = 2131689488;

        resId13 = 2131689487;

    }
}
