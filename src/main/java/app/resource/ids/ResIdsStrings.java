package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsStrings
{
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
	/** Resource ID #22. */
	public final static	int	resId22;
	/** Resource ID #23. */
	public final static	int	resId23;
	/** Resource ID #24. */
	public final static	int	resId24;
	/** Resource ID #25. */
	public final static	int	resId25;
	/** Resource ID #26. */
	public final static	int	resId26;
	/** Resource ID #27. */
	public final static	int	resId27;
	/** Resource ID #28. */
	public final static	int	resId28;
	/** Resource ID #29. */
	public final static	int	resId29;
	/** Resource ID #30. */
	public final static	int	resId30;
	/** Resource ID #31. */
	public final static	int	resId31;
	/** Resource ID #32. */
	public final static	int	resId32;

	/** Static initializer for the resource IDs. */
	static
	{
		// Every value shares the prefix 0x7F10. For example, 2131755683 = 0x7F1002A3, which is
		// entry 675, and 2131755233 = 0x7F1000E1, which is entry 225. The numbers must match the
		// generated resource table. If resources are renumbered, these go stale without any
		// compile error and then resolve to another entry or to none at runtime. Because they are
		// assigned in a static block, these fields are not compile-time constants, so they cannot
		// be used as switch case labels.
		resId01 = 2131755683;
		resId02 = 2131755632;
		resId03 = 2131755646;
		resId04 = 2131755606;
		resId05 = 2131755601;
		resId06 = 2131755624;
		resId07 = 2131755607;
		resId08 = 2131755381;
		resId09 = 2131755623;
		resId10 = 2131755603;
		resId11 = 2131755658;
		resId12 = 2131755707;
		resId13 = 2131755371;
		resId14 = 2131755322;
		resId15 = 2131755602;
		resId16 = 2131755703;
		resId17 = 2131755609;
		resId18 = 2131755536;
		resId19 = 2131755233;
		resId20 = 2131755653;
		resId21 = 2131755382;
		resId22 = 2131755605;
		resId23 = 2131755652;
		resId24 = 2131755644;
		resId25 = 2131755659;
		resId26 = 2131755655;
		resId27 = 2131755604;
		resId28 = 2131755651;
		resId29 = 2131755682;
		resId30 = 2131755610;
		resId31 = 2131755650;
		resId32 = 2131755611;

	} // end static initializer


	/** Default constructor. */
	public ResIdsStrings()
	{
	} // end default constructor

} // END class ResIdsStrings
