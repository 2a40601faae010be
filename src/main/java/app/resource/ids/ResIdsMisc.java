package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsMisc {

	/** Resource ID #1. */
	public final static	int	resId01;

	/** Resource ID #2. */
	public final static	int	resId02;

	/** Resource ID #3. */
	public final static	int	resId03;

	/** Resource ID #4. */
	public final static	int	resId04;

	/** Resource ID #5. */
	public final static	int	resId05;

	/** Resource ID #6. */
	public final static	int	resId06;

	/** Resource ID #7. */
	public final static	int	resId07;

	/** Resource ID #8. */
	public final static	int	resId08;

	/** Resource ID #9. */
	public final static	int	resId09;

	/** Resource ID #10. */
	public final static	int	resId10;

	/** Resource ID #11. */
	public final static	int	resId11;

	/** Resource ID #12. */
	public final static	int	resId12;

	/** Resource ID #13. */
	public final static	int	resId13;

	/** Resource ID #14. */
	public final static	int	resId14;

	/** Resource ID #15. */
	public final static	int	resId15;

	/** Resource ID #16. */
	public final static	int	resId16;

	/** Resource ID #17. */
	public final static	int	resId17;

	/** Resource ID #18. */
	public final static	int	resId18;

	/** Resource ID #19. */
	public final static	int	resId19;

	/** Resource ID #20. */
	public final static	int	resId20;

	/** Resource ID #21. */
	public final static	int	resId21;


	/** Static initializer for the resource IDs. */
	static {
		// Every value shares the prefix 0x7F0F. For example, 2131689563 = 0x7F0F005B, which is
		// entry 91, and 2131689504 = 0x7F0F0020, which is entry 32. The values must match the
		// generated resource table, and a stale value only fails at runtime. Being set in a static
		// block, they are not compile-time constants and cannot serve as switch case labels.
		resId01 = 2131689563;
		resId02 = 2131689532;
		resId03 = 2131689524;
		resId04 = 2131689562;
		resId05 = 2131689533;
		resId06 = 2131689508;
		resId07 = 2131689561;
		resId08 = 2131689529;
		resId09 = 2131689506;
		resId10 = 2131689505;
		resId11 = 2131689528;
		resId12 = 2131689536;
		resId13 = 2131689512;
		resId14 = 2131689504;
		resId15 = 2131689511;
		resId16 = 2131689531;
		resId17 = 2131689564;
		resId18 = 2131689530;
		resId19 = 2131689542;
		resId20 = 2131689565;
		resId21 = 2131689547;

	} // end static initializer

} // END class ResIdsMisc
