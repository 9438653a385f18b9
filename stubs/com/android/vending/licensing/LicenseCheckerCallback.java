/*
 * Stand-in for the callback interface of the old Android Market licensing library (LVL):
 * only the members MainActivity uses. The stand-in LicenseChecker only ever calls dontAllow().
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/** No error is ever reported by the stand-in, so no codes are listed. */
	enum ApplicationErrorCode {
	}
}
