/*
 * Stand-in for the licence checker of the AndroidPIT licensing library. MainActivity only
 * declares a field of this type; a check, if one were asked for, always refuses.
 */
package de.androidpit.licensing;

public class AndroidPitLicenseChecker {

	public void checkAccess(IAndroidPitLicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
