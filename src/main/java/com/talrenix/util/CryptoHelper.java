/*
 * Two string transforms: decrypt opens the API's AES-GCM replies, and applyKey is a repeating-key
 * XOR whose Base64 output stays printable for storage.
 */
package com.talrenix.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {

	/**
	 * The API's reply: Base64 of a 12-byte nonce followed by the AES-GCM cipher text and its tag,
	 * under the UTF-8 bytes of key (16 characters). Returns null when text does not open with key.
	 */
	public static String decrypt(String text, String key) {
		try {
			byte[] sealed = Base64.decode(text, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The first 12 bytes are the IV, and the 128-bit tag is read from the end of the
			// remaining bytes.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new GCMParameterSpec(128, sealed, 0, 12));
			return new String(cipher.doFinal(sealed, 12, sealed.length - 12), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, a key of the wrong length or a failed tag check all return null.
			return null;
		}
	}

	/** Mixes each byte of text with the matching byte of key, Base64-encoded, to keep it in prefs. */
	public static String applyKey(String text, String key) {
		try {
			byte[] bytes = text.getBytes("UTF-8");
			byte[] keyBytes = key.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++)
				bytes[i] ^= keyBytes[i % keyBytes.length];
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
