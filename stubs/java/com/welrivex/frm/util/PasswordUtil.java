/*
 * Stand-in for the product platform class com.welrivex.frm.util.PasswordUtil: password digests and
 * the AES transport encryption between the product's webapps. The AES key is shared with the
 * security stand-in through the system property "password.aes.key" (16 characters or more).
 */
package com.welrivex.frm.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Turns text into uppercase hex in one of four ways. It can encrypt with AES/ECB, keyed by the
 * first 16 UTF-8 bytes of password.aes.key or a built-in fallback. It can hash with SHA-256, hash
 * password+salt with SHA-1 1000 times, or derive a 256-bit PBKDF2-HMAC-SHA256 key; algorithm
 * errors become IllegalStateException.
 */
public final class PasswordUtil {
	private static final int ITERATIONS = 1000;

	private PasswordUtil() {
	}

	private static SecretKeySpec aesKey() {
		byte[] key = System.getProperty("password.aes.key", "demo-transport-k").getBytes(StandardCharsets.UTF_8);
		return new SecretKeySpec(key, 0, 16, "AES");
	}

	public static String encryptByAes(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey());
			return DatatypeConverter.printHexBinary(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encryptBySha(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return DatatypeConverter.printHexBinary(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** PBKDF1: SHA-1 of password and salt, rehashed ITERATIONS times. */
	public static String encryptByPBKDF1(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = (password + salt).getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < ITERATIONS; i++) {
				hash = digest.digest(hash);
			}
			return DatatypeConverter.printHexBinary(hash);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encryptByPBKDF2(String password, String salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			return DatatypeConverter.printHexBinary(factory.generateSecret(spec).getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
