/*
 * Stand-in for ServerManagedPolicy of the old Android Market licensing library (LVL). It
 * keeps nothing and decides nothing: the stand-in LicenseChecker always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
