package com.miletor.utils.lang;

/**
 * Stand-in for the missing MarathiHandler: makes MR text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class MarathiHandler {

	public static String formatMarathi(String text) {
		return text;
	}
}
