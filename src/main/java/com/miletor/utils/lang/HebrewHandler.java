package com.miletor.utils.lang;

/**
 * Stand-in for the missing HebrewHandler: makes HE text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class HebrewHandler {

	public static String formatHebrew(String text) {
		return text;
	}
}
