/*
 * Holds eight view resource ids as int constants, named for a title, a message, an icon, a logo
 * image, a background, a divider, and cancel and confirm buttons.
 */
package app.widget.support;

/**
 * 视图Id表.
 */
public final class ViewIds {

	public static final int titleId = 2131231124;
    
	public static final int cancelButtonId = 2131230858;

	public static final int confirmButtonId = 2131230808;

	public static final int dividerId = 2131230807;

	public static final int logoImageId = 2131231279;

	public static final int iconId = 2131231123;

	public static final int backgroundId = 2131230806;

	public static final int messageId = 2131230987;
}
