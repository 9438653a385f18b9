/*
 * Stand-in for the obfuscator type of the old Android Market licensing library (LVL); it only
 * gives ServerManagedPolicy's constructor its parameter type.
 */
package com.android.vending.licensing;

public interface Obfuscator {
}
