/*
 * encrypt turns the MD5 digest of the token's UTF-8 bytes into a 16-byte AES key and encrypts the
 * password's UTF-8 bytes with it in ECB mode with PKCS5 padding.
 */
package com.ty.sdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password for the login and register requests with the one-time token the config
 * request gave: AES keyed by the MD5 of the token, Base64 text.
 */
public class PasswordEncryptor {
	public static String encrypt(String password, String token) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// NO_WRAP keeps the Base64 text on one line.
			return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			DebugLog.log("PasswordEncryptor", e.toString());
			return null;
		}
	}
}
