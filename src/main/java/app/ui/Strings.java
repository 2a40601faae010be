/*
 * Keeps one mutable static string, shared process-wide, starting empty.
 */
package app.ui;

public class Strings {
    public static String value = "";
}
