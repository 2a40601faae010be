/*
 * Throws CheckFailure when checkState receives a false expression, passing the message on only
 * when it is non-null.
 */
package assertion.check;

@Deprecated
public class Check {

	public static void fail(String message) {
		if (message == null)
			throw new CheckFailure();
		else
			throw new CheckFailure(message);
	}

	public static void checkState(String message, boolean expression) {
		if (!expression)
			fail(message);
	}
}
