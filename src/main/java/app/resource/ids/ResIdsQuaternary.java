package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsQuaternary {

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


	/** Static initializer for the resource IDs. */
	static {
		// Every value shares the prefix 0x7F0B. For example, 2131427465 = 0x7F0B0089, which is
		// entry 137, and 2131427400 = 0x7F0B0048, which is entry 72. The values must match the
		// generated resource table. If they go stale they resolve to the wrong resource at
		// runtime, not at compile time. Being set in a static block, they are not compile-time
		// constants.
		resId01 = 2131427465;
		resId02 = 2131427451;
		resId03 = 2131427410;
		resId04 = 2131427464;
		resId05 = 2131427452;
		resId06 = 2131427407;
		resId07 = 2131427460;
		resId08 = 2131427412;
		resId09 = 2131427405;
		resId10 = 2131427404;
		resId11 = 2131427411;
		resId12 = 2131427454;
		resId13 = 2131427409;
		resId14 = 2131427400;
		resId15 = 2131427408;
		resId16 = 2131427414;
		resId17 = 2131427413;
		resId18 = 2131427456;
		resId19 = 2131427459;

	} // END static initializer


	/** Default constructor. */
	public ResIdsQuaternary() {
	} // end default constructor

} // END class ResIdsQuaternary
