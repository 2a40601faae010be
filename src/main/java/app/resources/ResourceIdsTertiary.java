/*
 * Holds five int identifiers assigned in the static initializer, so callers read them at run time.
 */
package app.resources;

public final class ResourceIdsTertiary {
    public static final int resId01;

    public static final int resId02;

    public static final int resId03;

    public static final int resId04;

    public static final int resId05;

    static {
        resId01 = 2131755414;

        resId02 = 2131755402;

        resId03 = 2131755350;

        // resId04, 2131755013, sits 337 below the next smallest value, resId03.
        resId04 = 2131755013;

        resId05 = 2131755415;

    }
}
