/*
 * Holds a single int identifier, assigned in the static initializer.
 */
package app.resources;

public final class ResourceIdsSingle {
    public static final int resId01;

    static {
        resId01 = 2130968576;

    }
}
