/*
 * Absolute difference of two ints, e.g. diff(2, 7) is 5.
 */
package de.ixteza.Poketherus.util;

public class MathHelper {
	
	public static int diff(int a, int b) {
		return Math.abs(a - b);
	}
}
