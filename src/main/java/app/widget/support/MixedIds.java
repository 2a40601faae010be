/*
 * Fifteen index constants, zeroId to fourteenthId, select entries by position in styleableIds,
 * which holds fifteen attribute ids; firstId is 1, so styleableIds[firstId] is the second entry.
 */
package app.widget.support;

/**
 * 混合资源Id表.
 */
public final class MixedIds {

	public static final int tenthId = 10;

	public static final int fifthId = 5;

	public static final int eleventhId = 11;

	public static final int secondId = 2;

	public static final int seventhId = 7;

	public static final int firstId = 1;

	public static final int zeroId = 0;

	public static final int sixthId = 6;

	public static final int twelfthId = 12;

	public static final int fourthId = 4;

	public static final int thirdId = 3;

	public static final int ninthId = 9;

	public static final int eighthId = 8;

	public static final int thirteenthId = 13;

	public static final int fourteenthId = 14;

	/**
	 * Entry order is significant: inserting or reordering values shifts what every index constant
	 * above selects.
	 */
	public static final int[] styleableIds = { 2130903113, 2130903114, 2130903293, 2130903436, 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903447, 2130903690, 2130903844, 2130903845, 2130903846, 2130903847 };
}
