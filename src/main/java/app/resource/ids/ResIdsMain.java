package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsMain {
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

    /** Resource ID #16. */
    public final static int resId16;

    /** Resource ID #17. */
    public final static int resId17;

    /** Resource ID #18. */
    public final static int resId18;

    /** Resource ID #19. */
    public final static int resId19;

    /** Resource ID #20. */
    public final static int resId20;

    /** Resource ID #21. */
    public final static int resId21;

    /** Resource ID #22. */
    public final static int resId22;

    /** Resource ID #23. */
    public final static int resId23;

    /** Resource ID #24. */
    public final static int resId24;

    /** Resource ID #25. */
    public final static int resId25;

    /** Resource ID #26. */
    public final static int resId26;

    /** Resource ID #27. */
    public final static int resId27;

    /** Resource ID #28. */
    public final static int resId28;

    /** Resource ID #29. */
    public final static int resId29;

    /** Resource ID #30. */
    public final static int resId30;

    /** Resource ID #31. */
    public final static int resId31;

    /** Resource ID #32. */
    public final static int resId32;

    /** Resource ID #33. */
    public final static int resId33;

    /** Resource ID #34. */
    public final static int resId34;

    /** Resource ID #35. */
    public final static int resId35;

    /** Resource ID #36. */
    public final static int resId36;

    /** Resource ID #37. */
    public final static int resId37;

    /** Resource ID #38. */
    public final static int resId38;

    /** Resource ID #39. */
    public final static int resId39;

    /** Resource ID #40. */
    public final static int resId40;

    /** Resource ID #41. */
    public final static int resId41;

    /** Resource ID #42. */
    public final static int resId42;

    /** Resource ID #43. */
    public final static int resId43;

    /** Resource ID #44. */
    public final static int resId44;

    /** Resource ID #45. */
    public final static int resId45;

    /** Resource ID #46. */
    public final static int resId46;

    /** Resource ID #47. */
    public final static int resId47;

    /** Resource ID #48. */
    public final static int resId48;

    /** Resource ID #49. */
    public final static int resId49;

    /** Resource ID #50. */
    public final static int resId50;

    /** Resource ID #51. */
    public final static int resId51;

    /** Resource ID #52. */
    public final static int resId52;

    /** Resource ID #53. */
    public final static int resId53;

    /** Resource ID #54. */
    public final static int resId54;

    /** Resource ID #55. */
    public final static int resId55;

    /** Resource ID #56. */
    public final static int resId56;

    /** Static initializer for the resource IDs. */
    static {
        // Every value here shares the prefix 0x7F06. For example, 2131099895 = 0x7F0600F7, which
        // is package 0x7F, type 0x06 and entry 247. Each value must match the entry of the same
        // name in the app's generated resource table. A value that is stale after resources change
        // points at a different resource or at none, and that only shows up at runtime. The fields
        // are assigned in a static block, not in their declarations, so they are not compile-time
        // constants. They cannot be used as switch case labels, and callers read them when this
        // class is initialized rather than having them inlined.
        resId01 = 2131099895;
        resId02 = 2131099897;
        resId03 = 2131099869;
        resId04 = 2131099854;
        resId05 = 2131099784;
        resId06 = 2131099886;
        resId07 = 2131099813;
        resId08 = 2131099952;
        resId09 = 2131099870;
        resId10 = 2131099758;
        resId11 = 2131099747;
        resId12 = 2131099947;
        resId13 = 2131099783;
        resId14 = 2131099763;
        resId15 = 2131099744;
        resId16 = 2131099957;
        resId17 = 2131099955;
        resId18 = 2131099781;
        resId19 = 2131099749;
        resId20 = 2131099937;
        resId21 = 2131099847;
        resId22 = 2131099856;
        resId23 = 2131099741;
        resId24 = 2131099928;
        resId25 = 2131099963;
        resId26 = 2131099740;
        resId27 = 2131099748;
        resId28 = 2131099956;
        resId29 = 2131099916;
        resId30 = 2131099871;
        resId31 = 2131099855;
        resId32 = 2131099768;
        resId33 = 2131099746;
        resId34 = 2131099739;
        resId35 = 2131099872;
        resId36 = 2131099958;
        resId37 = 2131099817;
        resId38 = 2131099745;
        resId39 = 2131099887;
        resId40 = 2131099949;
        resId41 = 2131099757;
        resId42 = 2131099816;
        resId43 = 2131099811;
        resId44 = 2131099848;
        resId45 = 2131099939;
        resId46 = 2131099818;
        resId47 = 2131099753;
        resId48 = 2131099868;
        resId49 = 2131099814;
        resId50 = 2131099945;
        resId51 = 2131099850;
        resId52 = 2131099777;
        resId53 = 2131099946;
        resId54 = 2131099812;
        resId55 = 2131099778;
        resId56 = 2131099894;
    }

    /** Default constructor. */
    public ResIdsMain() {
    }
}
