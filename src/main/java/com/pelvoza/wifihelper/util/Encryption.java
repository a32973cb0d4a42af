/*
 * Encrypts bytes with AES/ECB/PKCS5Padding under the fixed 16-byte key below.
 */
package com.pelvoza.wifihelper.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the QR code payload with AES under the app's fixed key; the reader that scans it
 * holds the same key.
 */
public class Encryption {
	private static final byte[] KEY = { 0x2B, 0x55, 0x46, 0x61, 0x45, 0x15, 0x13, 0x43, 0x37, 0x40, 0x67, 0x6E, 0x6F, 0x09, 0x4c, 0x71 };

	/**
	 * A fresh Cipher on each call keeps callers independent. Padding rounds the output up to whole
	 * 16-byte blocks, so 20 bytes in give 32 out.
	 */
	public static byte[] encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(data);
	}
}
