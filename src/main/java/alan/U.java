package alan;

/**
 * Non-UI helpers.
 */
public class U {
	/**
	 * Returns 0 for empty or non-numeric text.
	 */
	public static int atoi(String s) {
		// Integer.parseInt throws NumberFormatException on null and out-of-int-range text too, so
		// both give 0.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
