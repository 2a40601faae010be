package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsSecondary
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

    /** Resource ID #9. */
    public final static int resId09;

    /** Resource ID #10. */
    public final static int resId10;

    /** Resource ID #11. */
    public final static int resId11;

    /** Resource ID #12. */
    public final static int resId12;

    /** Resource ID #13. */
    public final static int resId13;

    /** Resource ID #14. */
    public final static int resId14;

    /** Resource ID #15. */
    public final static int resId15;



    /** Static initializer for the resource IDs. */
    static
    {
        // Every value shares the prefix 0x7F05. For example, 2131034293 = 0x7F0500B5, which is
        // entry 181. The values must stay in step with the generated resource table. Because they
        // are set in a static block, they are not compile-time constants, so they cannot serve as
        // switch case labels.
        resId01 = 2131034293;
        resId02 = 2131034259;
        resId03 = 2131034311;
        resId04 = 2131034212;
        resId05 = 2131034261;
        resId06 = 2131034211;
        resId07 = 2131034207;
        resId08 = 2131034260;
        resId09 = 2131034312;
        resId10 = 2131034214;
        resId11 = 2131034179;
        resId12 = 2131034213;
        resId13 = 2131034263;
        resId14 = 2131034262;
        resId15 = 2131034315;

    } // end static initializer



    /** Default constructor. */
    public ResIdsSecondary()
    {

    } // end default constructor

} // end class ResIdsSecondary
