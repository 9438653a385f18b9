/*
 * Stand-in for AESObfuscator of the old Android Market licensing library (LVL). Nothing is
 * stored, so nothing is obfuscated; the constructor only matches MainActivity's call.
 */
package com.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
