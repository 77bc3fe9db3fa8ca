package de.ixteza.Poketherus.util;

public class Base64 {
	
	/** Decode a Base64 string, flags 0 is the plain alphabet */
	public static byte[] decode(String str, int flags) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
