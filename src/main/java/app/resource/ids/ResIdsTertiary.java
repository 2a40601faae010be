package app.resource.ids;

/** Resource ID constants. */
public final class ResIdsTertiary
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
	/** Resource ID #33. */
	public final static	int	resId33;
	/** Resource ID #34. */
	public final static	int	resId34;
	/** Resource ID #35. */
	public final static	int	resId35;
	/** Resource ID #36. */
	public final static	int	resId36;
	/** Resource ID #37. */
	public final static	int	resId37;
	/** Resource ID #38. */
	public final static	int	resId38;
	/** Resource ID #39. */
	public final static	int	resId39;
	/** Resource ID #40. */
	public final static	int	resId40;
	/** Resource ID #41. */
	public final static	int	resId41;
	/** Resource ID #42. */
	public final static	int	resId42;
	/** Static initializer for the resource IDs. */
	static
	{
		// Every value shares the prefix 0x7F03, so only the low 16 bits differ. For example,
		// 2130903850 = 0x7F03032A, which is entry 810, and 2130903085 = 0x7F03002D, which is entry
		// 45. The numbers must match the generated resource table exactly. If resources are added
		// or removed, the entries can shift and these values would then name different resources
		// without any compile error. Assignment in the static block keeps these fields from being
		// compile-time constants, so they cannot be used in switch case labels or annotation
		// values.
		resId01 = 2130903850;
		resId02 = 2130903876;
		resId03 = 2130903735;
		resId04 = 2130903714;
		resId05 = 2130903327;
		resId06 = 2130903798;
		resId07 = 2130903446;
		resId08 = 2130903736;
		resId09 = 2130903220;
		resId10 = 2130903170;
		resId11 = 2130903326;
		resId12 = 2130903225;
		resId13 = 2130903132;
		resId14 = 2130903324;
		resId15 = 2130903196;
		resId16 = 2130903584;
		resId17 = 2130903733;
		resId18 = 2130903111;
		resId19 = 2130903091;
		resId20 = 2130903181;
		resId21 = 2130903754;
		resId22 = 2130903732;
		resId23 = 2130903226;
		resId24 = 2130903135;
		resId25 = 2130903085;
		resId26 = 2130903778;
		resId27 = 2130903581;
		resId28 = 2130903133;
		resId29 = 2130903813;
		resId30 = 2130903217;
		resId31 = 2130903572;
		resId32 = 2130903354;
		resId33 = 2130903619;
		resId34 = 2130903583;
		resId35 = 2130903216;
		resId36 = 2130903734;
		resId37 = 2130903571;
		resId38 = 2130903672;
		resId39 = 2130903229;
		resId40 = 2130903368;
		resId41 = 2130903232;
		resId42 = 2130903816;
	} // END static initializer
} // END class ResIdsTertiary
