package de.ixteza.Poketherus.util;

public class MathHelper {
	
	public static int Diff(int a, int b) {
		return Math.abs(a - b);
	}
}
