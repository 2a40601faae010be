/*
 * Holds twenty-two int identifiers, each assigned once in the static initializer, so callers see
 * them as run-time field reads rather than inlined constants.
 */
package app.resources;

public final class ResourceIdsPrimary {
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

    public static final int resId14;

    public static final int resId15;

    public static final int resId16;

    public static final int resId17;

    public static final int resId18;

    public static final int resId19;

    public static final int resId20;

    public static final int resId21;

    public static final int resId22;

    static {
        // Twenty-one of the values lie between 2131427328 (resId15) and 2131427355 (resId21).
        // resId02, at 2131427485, is the one outlier, 130 above the rest.
        resId01 = 2131427352;

        resId02 = 2131427485;

        resId03 = 2131427344;

        resId04 = 2131427339;

        resId05 = 2131427351;

        resId06 = 2131427345;

        resId07 = 2131427333;

        resId08 = 2131427350;

        resId09 = 2131427341;

        resId10 = 2131427331;

        resId11 = 2131427330;

        resId12 = 2131427340;

        resId13 = 2131427346;

        resId14 = 2131427335;

        resId15 = 2131427328;

        resId16 = 2131427334;

        resId17 = 2131427343;

        resId18 = 2131427353;

        resId19 = 2131427342;

        resId20 = 2131427347;

        resId21 = 2131427355;

        // resId22 ends the block, and any new field needs its own assignment here or the class
        // stops compiling.
        resId22 = 2131427349;

    }
}
