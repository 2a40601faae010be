/*
 * Holds forty-six int identifiers as public static final fields filled in by the static
 * initializer. Because the declarations have no initializers, the fields are not compile-time
 * constants. Each read goes through the class, which is initialized on first access, and the
 * values cannot appear as switch labels.
 */
package app.resources;

public final class ResourceIdsSeven {
    /**
     * Field names carry only a sequence number, and the value each stands for is fixed solely by
     * its assignment in the block below.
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

    public static final int resId43;

    public static final int resId44;

    public static final int resId45;

    public static final int resId46;

    static {
        // Values are not ordered by field: resId01 and resId02 are consecutive, 2131165269 and
        // 2131165270, while resId28 holds the smallest, 2131165190.
        resId01 = 2131165269;

        resId02 = 2131165270;

        resId03 = 2131165261;

        resId04 = 2131165257;

        resId05 = 2131165220;

        resId06 = 2131165266;

        resId07 = 2131165244;

        resId08 = 2131165263;

        resId09 = 2131165209;

        resId10 = 2131165199;

        resId11 = 2131165219;

        resId12 = 2131165210;

        resId13 = 2131165194;

        resId14 = 2131165217;

        resId15 = 2131165205;

        resId16 = 2131165273;

        resId17 = 2131165254;

        resId18 = 2131165259;

        resId19 = 2131165193;

        resId20 = 2131165272;

        resId21 = 2131165192;

        resId22 = 2131165200;

        resId23 = 2131165271;

        resId24 = 2131165264;

        resId25 = 2131165258;

        resId26 = 2131165211;

        resId27 = 2131165198;

        resId28 = 2131165190;

        resId29 = 2131165265;

        resId30 = 2131165247;

        resId31 = 2131165197;

        resId32 = 2131165267;

        resId33 = 2131165207;

        resId34 = 2131165246;

        resId35 = 2131165221;

        resId36 = 2131165255;

        // resId37, 2131165274, is the largest value, so all forty-six values are distinct and fit
        // within a span of 84.
        resId37 = 2131165274;

        resId38 = 2131165248;

        resId39 = 2131165206;

        resId40 = 2131165260;

        resId41 = 2131165245;

        resId42 = 2131165256;

        resId43 = 2131165214;

        resId44 = 2131165233;

        resId45 = 2131165216;

        // Each right side is a literal, so reordering these lines leaves every field's value
        // unchanged.
        resId46 = 2131165268;

    }
}
