package com.miletor.utils.lang;

/**
 * Stand-in for the missing TeluguHandler: makes TE text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class TeluguHandler {

	public static String format(String text) {
		return text;
	}
}
