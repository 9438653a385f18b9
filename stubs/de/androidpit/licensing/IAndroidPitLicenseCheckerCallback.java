/*
 * Stand-in for the callback interface of the AndroidPIT licensing library, which is not
 * available here. MainActivity implements it but never uses it.
 */
package de.androidpit.licensing;

public interface IAndroidPitLicenseCheckerCallback {

	void allow();

	void dontAllow();

	void applicationError(AndroidPitLicenseCheckCode errorCode);
}
