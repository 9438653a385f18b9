/*
 * Stand-in for the licence check of the old Android Market licensing library (LVL); the
 * licence server is not reachable here. It always refuses: checkAccess answers dontAllow(),
 * whatever key, policy, setting or date is given.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
