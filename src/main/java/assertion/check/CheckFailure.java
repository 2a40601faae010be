/*
 * AssertionError subclass thrown by Check; its message constructor turns a null message into an
 * empty string before passing it up.
 */
package assertion.check;

public class CheckFailure extends AssertionError {
	private static final long serialVersionUID = 1L;

	public CheckFailure() {
	}

	public CheckFailure(String message) {
		super(nullToEmpty(message));
	}

	public static String nullToEmpty(String string) {
		return (string == null) ? "" : string;
	}
}
