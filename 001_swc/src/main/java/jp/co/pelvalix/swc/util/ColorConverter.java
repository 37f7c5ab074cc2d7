/*
 * Converts colour component values between the 0 to 255 integer scale and the 0.0 to 1.0 fraction
 * scale, as doubles or strings.
 */
package jp.co.pelvalix.swc.util;

public class ColorConverter {

	private static final double DIVIDE = 255d;

	public static String normalize(String from) {

		if (from == null) {
			throw new IllegalArgumentException("Value is null.");
		}

		// The string must hold an integer or NumberFormatException is thrown; "51" gives "0.2".
		return String.valueOf((double)Integer.parseInt(from) / DIVIDE);
	}

	public static double normalize(short from) {

		return from / DIVIDE;
	}

	public static String convertPJTFFormat(String from) {

		if (from == null) {
			throw new IllegalArgumentException("Value is null.");
		}

		// Rounds to the nearest integer, so "0.5" gives "128".
		return String.valueOf((int)Math.round(Double.parseDouble(from) * DIVIDE));
	}

	public static short convertPJTFFormat(double from) {

		return (short)Math.round(from * DIVIDE);
	}
}
