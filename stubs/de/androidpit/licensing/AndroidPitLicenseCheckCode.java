/*
 * Stand-in for the error code type of the AndroidPIT licensing library; only a parameter type
 * of IAndroidPitLicenseCheckerCallback.
 */
package de.androidpit.licensing;

public enum AndroidPitLicenseCheckCode {
}
