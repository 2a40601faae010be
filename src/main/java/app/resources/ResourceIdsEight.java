/*
 * Holds forty-eight int identifiers as public static final fields, all assigned in one static
 * initializer rather than at their declarations. Because of that, none is a compile-time constant.
 * Callers read the current value at run time, after the class is initialized, instead of having
 * the number copied into their own bytecode. The fields also cannot serve as switch case labels or
 * annotation values.
 */
package app.resources;

/**
 * Declared final, so no subclass can extend the table. No constructor is declared, so the compiler
 * supplies a public no-argument one.
 */
public final class ResourceIdsEight {
    /**
     * Blank finals like this one must be assigned exactly once before the static initializer ends.
     * Adding a field without an assignment, or assigning one twice, fails to compile.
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

    public static final int resId47;

    public static final int resId48;

    static {
        // Assignment order does not follow numeric order: resId01 gets 2131231241 and resId02 the
        // next number, 2131231242. The smallest value, 2131230768, goes to resId28 and the
        // largest, 2131231305, to resId45.
        resId01 = 2131231241;

        resId02 = 2131231242;

        resId03 = 2131231198;

        resId04 = 2131231194;

        resId05 = 2131230926;

        resId06 = 2131231209;

        resId07 = 2131230974;

        resId08 = 2131231199;

        resId09 = 2131230837;

        resId10 = 2131230780;

        resId11 = 2131230888;

        resId12 = 2131230869;

        resId13 = 2131230773;

        resId14 = 2131230887;

        resId15 = 2131230783;

        resId16 = 2131231277;

        resId17 = 2131231188;

        resId18 = 2131231196;

        resId19 = 2131230770;

        resId20 = 2131231262;

        resId21 = 2131230769;

        resId22 = 2131230782;

        resId23 = 2131231261;

        resId24 = 2131231200;

        resId25 = 2131231195;

        resId26 = 2131230870;

        resId27 = 2131230776;

        resId28 = 2131230768;

        resId29 = 2131231201;

        resId30 = 2131231078;

        resId31 = 2131230774;

        resId32 = 2131231221;

        resId33 = 2131230790;

        resId34 = 2131231052;

        resId35 = 2131230933;

        resId36 = 2131231189;

        resId37 = 2131231278;

        resId38 = 2131231132;

        resId39 = 2131230786;

        resId40 = 2131231197;

        resId41 = 2131230981;

        resId42 = 2131231281;

        resId43 = 2131231190;

        resId44 = 2131230879;

        resId45 = 2131231305;

        resId46 = 2131230966;

        resId47 = 2131230880;

        // All forty-eight values are distinct and lie within 537 of each other, so each value maps
        // back to exactly one field.
        resId48 = 2131231223;

    }
}
