/*
 * Holds a single string resource id as a compile-time int constant.
 */
package app.widget.support;

/**
 * String 资源Id表.
 */
public final class StringIds {

	public static final int stringResId = 2131427387;
}
