package app.resource.ids;

/**
 * Holds a single ID, assigned in the static block below.
 */
public final class ResIdsSingle
{
    /** Resource ID #1. */
    public final static int resId01;

    /** Static initializer for the resource IDs. */
    static
    {
        // 2131558400 = 0x7F0D0000, which is package 0x7F, type 0x0D and entry 0.
        resId01 = 2131558400;
    }



    /** Default constructor. */
    public ResIdsSingle()
    {

    } // end default constructor

} // end class
