/*
 * Holds twelve int identifiers set in the static initializer rather than at declaration, so none
 * is inlined into callers.
 */
package app.resources;

public final class ResourceIdsSecondary {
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

    static {
        // The values form two groups: eight between 2131099657 and 2131099703, and four, this one
        // among them, from 2131099995 to 2131099999.
        resId01 = 2131099999;

        resId02 = 2131099702;

        resId03 = 2131099671;

        resId04 = 2131099995;

        resId05 = 2131099670;

        resId06 = 2131099658;

        resId07 = 2131099703;

        resId08 = 2131099690;

        resId09 = 2131099657;

        resId10 = 2131099689;

        resId11 = 2131099998;

        resId12 = 2131099996;

    }
}
