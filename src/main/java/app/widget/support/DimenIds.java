/*
 * Holds three padding dimension resource ids as compile-time int constants.
 */
package app.widget.support;

/**
 * Dimen Id表.
 */
public final class DimenIds {

	public static final int paddingLarge = 2131165403;

	public static final int paddingMedium = 2131165373;

	public static final int paddingSmall = 2131165343;
}
