package com.miletor.utils.lang;

/**
 * Stand-in for the missing UrduHandler: makes UR text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class UrduHandler {

	public static String formatUrdu2(String text) {
		return text;
	}
}
