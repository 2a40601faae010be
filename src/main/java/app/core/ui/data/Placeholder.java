/*
 * Declares an empty class with no fields, methods or state.
 */
package app.core.ui.data;

public class Placeholder {
}
