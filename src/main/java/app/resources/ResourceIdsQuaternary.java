/*
 * Holds eight int identifiers assigned in the static initializer, which callers read at run time.
 */
package app.resources;

public final class ResourceIdsQuaternary {
    public static final int resId01;

    public static final int resId02;

    public static final int resId03;

    public static final int resId04;

    public static final int resId05;

    public static final int resId06;

    public static final int resId07;

    public static final int resId08;

    static {
        // Values run from 2131034117 (resId07) to 2131034136 (resId05), in no field order.
        resId01 = 2131034135;

        resId02 = 2131034132;

        resId03 = 2131034131;

        resId04 = 2131034118;

        resId05 = 2131034136;

        resId06 = 2131034134;

        resId07 = 2131034117;

        resId08 = 2131034133;

    }
}
