package com.valtarel.sdk.common.security;

import kal.FlightInfo.common.util.AESCipher;

/**
 * Encrypts the push server's request parameters: AES/CBC/PKCS5 with a zero IV under a 16-character
 * key, hex encoded. It is the cipher the app already has in {@link AESCipher}.
 */
public class Encryptor {

	public static String encrypt(String plain, String key) throws Exception {
		return AESCipher.encrypt(key, plain);
	}
}
