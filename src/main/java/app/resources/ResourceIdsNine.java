/*
 * Holds forty-two int identifiers as static final fields assigned in the static initializer. Since
 * no declaration carries an initializer, none is a constant variable, so reading any field loads
 * the class and runs the block first.
 */
package app.resources;

public final class ResourceIdsNine {
    /**
     * Each field is written only inside the static block below, and a second write anywhere would
     * be a compile error.
     */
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

    public static final int resId23;

    public static final int resId24;

    public static final int resId25;

    public static final int resId26;

    public static final int resId27;

    public static final int resId28;

    public static final int resId29;

    public static final int resId30;

    public static final int resId31;

    public static final int resId32;

    public static final int resId33;

    public static final int resId34;

    public static final int resId35;

    public static final int resId36;

    public static final int resId37;

    public static final int resId38;

    public static final int resId39;

    public static final int resId40;

    public static final int resId41;

    public static final int resId42;

    static {
        // resId01 and resId02 get adjacent numbers, 2130903849 and 2130903850, but most neighbours
        // do not: resId03 drops to 2130903672.
        resId01 = 2130903849;

        resId02 = 2130903850;

        resId03 = 2130903672;

        resId04 = 2130903435;

        resId05 = 2130903170;

        resId06 = 2130903721;

        resId07 = 2130903216;

        resId08 = 2130903674;

        resId09 = 2130903069;

        resId10 = 2130903049;

        resId11 = 2130903157;

        resId12 = 2130903070;

        resId13 = 2130903046;

        resId14 = 2130903091;

        resId15 = 2130903052;

        resId16 = 2130903299;

        resId17 = 2130903555;

        resId18 = 2130903045;

        // resId19 is 2130903043 and resId25 below is 2130903042, the two smallest values, 808
        // under the largest, resId02.
        resId19 = 2130903043;

        resId20 = 2130903050;

        resId21 = 2130903693;

        resId22 = 2130903554;

        resId23 = 2130903076;

        resId24 = 2130903048;

        resId25 = 2130903042;

        resId26 = 2130903694;

        resId27 = 2130903226;

        resId28 = 2130903047;

        resId29 = 2130903754;

        resId30 = 2130903067;

        resId31 = 2130903218;

        resId32 = 2130903213;

        resId33 = 2130903319;

        resId34 = 2130903233;

        resId35 = 2130903063;

        resId36 = 2130903639;

        resId37 = 2130903217;

        resId38 = 2130903324;

        resId39 = 2130903077;

        resId40 = 2130903215;

        resId41 = 2130903078;

        // Every literal here is below Integer.MAX_VALUE, 2147483647, which an int literal cannot
        // exceed without a compile error.
        resId42 = 2130903810;

    }
}
