package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsPair
{
    /** Resource ID #1. */
    public final static int resId01;

    /** Resource ID #2. */
    public final static int resId02;


    // Static initializer.
    static {
        // Both IDs share the high 16 bits 0x7F09, package 0x7F and type 0x09. For example,
        // 2131296270 = 0x7F09000E, which is entry 14.
        resId01 = 2131296270;
        resId02 = 2131296258;

    } // end static initializer

} // end class ResIdsPair
