package com.zenvono.pay.encrypt;

/**
 * Encodes a password before it is sent (login, register, password reset), so the plain text never
 * leaves the device: the lower-case hex MD5 (32 chars) of its UTF-8 bytes.
 */
public class PasswordEncoder {

	public static String encode(String plain) {
		return Md5Util.md5(plain);
	}
}
