package com.valtarel.sdk.common.security;

import kal.FlightInfo.common.util.AESCipher;

/**
 * Decrypts the push server's answers, the reverse of {@link Encryptor}. Text that is not hex
 * cipher text throws, so the caller keeps a plain answer as it is.
 */
public class Decryptor {

	public static String decrypt(String cipher, String key) throws Exception {
		return AESCipher.decrypt(key, cipher);
	}
}
