/*
 * Static helpers for the connection's cryptography. They save and load RSA keys as a serialized
 * modulus and exponent pair, and rebuild RSA keys from PKCS#8 or X.509 bytes. They also create a
 * 128-bit AES key and build matching AES/CFB8 encrypt and decrypt ciphers from it, and compute an
 * MD5 hex digest of a string. The save and load methods share one file format, so each reader must
 * take the two numbers in the order its writer stored them.
 */
package de.ixteza.Poketherus.multiplayer.util;

import com.badlogic.gdx.files.FileHandle;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CryptManager {

	/**
	 * Reads two serialized BigIntegers, the modulus and then the public exponent, in the order
	 * savePublicKey writes them. The finally block closes the stream even when a read or cast
	 * fails. Unlike the private-key reader, it takes a libGDX FileHandle rather than a File.
	 */
	public static PublicKey readPublicKeyFromFile(FileHandle file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(file.read()));
		try {
			BigInteger m = (BigInteger)in.readObject();
			BigInteger e = (BigInteger)in.readObject();
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			return fact.generatePublic(keySpec);
		} finally {
			in.close();
		}
	}

	/**
	 * Mirror of savePrivateKey: it reads the modulus and then the private exponent. The resulting
	 * key is built only from those two numbers, with no CRT parameters.
	 */
	public static PrivateKey readPrivateKeyFromFile(File file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			BigInteger m = (BigInteger)in.readObject();
			BigInteger e = (BigInteger)in.readObject();
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			return fact.generatePrivate(keySpec);
		} finally {
			in.close();
		}
	}

	/**
	 * CFB8 works as a stream mode with no padding, so the ciphertext is exactly as long as the
	 * plaintext. The key's own encoded bytes serve as the IV, so both sides can build matching
	 * ciphers from the shared key alone, without sending an IV.
	 */
	public static Cipher createEncryptCipher(SecretKey key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
		return cipher;
	}

	/**
	 * Builds the counterpart of createEncryptCipher, using the same transformation and the same
	 * key-derived IV; both must be built from the same key or decryption yields garbage.
	 */
	public static Cipher createDecryptCipher(SecretKey key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
		return cipher;
	}

	/**
	 * The 128-bit key encodes to 16 bytes, which equals the AES block size, so getEncoded() is a
	 * valid IV length for the ciphers above.
	 */
	public static SecretKey createSecretKey() throws Exception {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(128, new SecureRandom());
		return keyGen.generateKey();
	}

	/**
	 * Converts the key to an RSAPrivateKeySpec and writes only the modulus and the private
	 * exponent, in that order, as two objects. readPrivateKeyFromFile expects that exact sequence.
	 */
	public static void savePrivateKey(PrivateKey privateKey, File file) throws Exception {
		KeyFactory fact = KeyFactory.getInstance("RSA");
		RSAPrivateKeySpec keySpec = fact.getKeySpec(privateKey, RSAPrivateKeySpec.class);

		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeObject(keySpec.getModulus());
			out.writeObject(keySpec.getPrivateExponent());
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Writes the modulus and then the public exponent, matching the read order in
	 * readPublicKeyFromFile. The stream is flushed before it is closed in finally.
	 */
	public static void savePublicKey(PublicKey publicKey, File file) throws Exception {
		KeyFactory fact = KeyFactory.getInstance("RSA");
		RSAPublicKeySpec keySpec = fact.getKeySpec(publicKey, RSAPublicKeySpec.class);

		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeObject(keySpec.getModulus());
			out.writeObject(keySpec.getPublicExponent());
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Expects DER bytes in PKCS#8 form, which is a different format from the two-number files
	 * above.
	 */
	public static PrivateKey toPrivateKey(byte[] data) throws Exception {
		KeyFactory fact = KeyFactory.getInstance("RSA");
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(data);
		return fact.generatePrivate(privateKeySpec);
	}

	/**
	 * Expects X.509 SubjectPublicKeyInfo bytes, such as those returned by getEncoded() on an RSA
	 * public key.
	 */
	public static PublicKey toPublicKey(byte[] data) throws Exception {
		KeyFactory fact = KeyFactory.getInstance("RSA");
		EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(data);
		return fact.generatePublic(publicKeySpec);
	}

	/**
	 * Hashes the UTF-8 bytes of the text and returns the 16-byte digest as 32 lowercase hex
	 * characters.
	 */
	public static String createMD5(String text) {
		return Hashing.md5().hashString(text, Charsets.UTF_8).toString();
	}

}
