/*
 * Stand-in for the policy type of the old Android Market licensing library (LVL); it only
 * gives LicenseChecker's constructor its parameter type. No policy makes the check allow.
 */
package com.android.vending.licensing;

public interface Policy {
}
