/*
 * Builds a DES key from the key's UTF-8 bytes, encrypts the text's UTF-8 bytes in ECB mode with
 * PKCS5 padding, and returns the Base64 text of the cipher bytes.
 */
package com.ralbetro.client.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Request signing: DES encryption of a text under a key, as Base64 text.
 */
public class Cryptogram {

	/**
	 * A key shorter than 8 bytes can't be used and throws InvalidKeyException.
	 */
	public static String encryptByKey(String text, String key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key, so any longer key is cut to 8 bytes.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64Encrypt.getBASE64_byte(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
