package com.miletor.utils.lang;

/**
 * Stand-in for the missing BanglaHandler: makes BN text ready to show. The platform shapes and orders this
 * script itself, so the text comes back as it is (null stays null).
 */
public class BanglaHandler {

	public static String formatBangla(String text) {
		return text;
	}
}
