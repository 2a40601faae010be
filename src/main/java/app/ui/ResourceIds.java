/*
 * Holds a fixed array of int attribute resource ids.
 */
package app.ui;

public final class ResourceIds {
    // Attribute resource ids.
    public static final int[] attrs = {
            2130903403,
            2130903648,
    };
}
