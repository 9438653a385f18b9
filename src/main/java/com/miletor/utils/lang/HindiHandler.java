package com.miletor.utils.lang;

/**
 * Stand-in for the missing HindiHandler: makes HI text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class HindiHandler {

	public static String formatHindi(String text) {
		return text;
	}
}
