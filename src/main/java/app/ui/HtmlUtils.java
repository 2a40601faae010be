/*
 * Keeps shared page strings in public mutable statics and turns HTML text into a Spanned for
 * display.
 */
package app.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
    public static String titleText = "";
    public static String bodyText = "";
    public static String footerText = "";
    public static String pageNumber = "0";
    public static String message = "";
    public static String linkUrl = "";

    public static Spanned toSpanned(String html) {
        // From API 24 the flags overload is used with 0 (legacy mode); older versions have only
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, 0);
        }
        return Html.fromHtml(html);
    }
}
