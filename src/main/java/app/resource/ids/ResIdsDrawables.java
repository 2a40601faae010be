package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsDrawables
{
    /** Resource ID #1. */
    public final static int resId01;

    /** Resource ID #2. */
    public final static int resId02;

    /** Resource ID #3. */
    public final static int resId03;

    /** Resource ID #4. */
    public final static int resId04;

    /** Resource ID #5. */
    public final static int resId05;

    /** Resource ID #6. */
    public final static int resId06;

    /** Resource ID #7. */
    public final static int resId07;

    /** Resource ID #8. */
    public final static int resId08;



    // STATIC INITIALIZER
    static {
        // Every value shares the prefix 0x7F07. For example, 2131165367 = 0x7F0700B7, which is
        // entry 183. Values must track the generated resource table, and a mismatch only fails at
        // runtime.
        resId01 = 2131165367;
        resId02 = 2131165358;
        resId03 = 2131165356;
        resId04 = 2131165328;
        resId05 = 2131165372;
        resId06 = 2131165365;
        resId07 = 2131165324;
        resId08 = 2131165364;

    } // end static initializer

} // end class
