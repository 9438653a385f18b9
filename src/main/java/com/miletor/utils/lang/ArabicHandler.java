package com.miletor.utils.lang;

import com.android.utils.lang.ArabicGlyph;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the missing ArabicHandler: gives each Arabic (and Persian) letter its contextual
 * presentation form, isolated, initial, medial or final, by whether its neighbours connect to it,
 * and joins lam with a following alef into one ligature. The text stays in logical order; other
 * characters pass unchanged and break the joining, while vowel marks are skipped over.
 */
public class ArabicHandler {

	/** Letter, its isolated form in Presentation Forms A/B, and how many forms follow in order isolated, final, initial, medial. */
	private static final int[][] LETTERS = {
			{0x0621, 0xFE80, 1}, {0x0622, 0xFE81, 2}, {0x0623, 0xFE83, 2}, {0x0624, 0xFE85, 2},
			{0x0625, 0xFE87, 2}, {0x0626, 0xFE89, 4}, {0x0627, 0xFE8D, 2}, {0x0628, 0xFE8F, 4},
			{0x0629, 0xFE93, 2}, {0x062A, 0xFE95, 4}, {0x062B, 0xFE99, 4}, {0x062C, 0xFE9D, 4},
			{0x062D, 0xFEA1, 4}, {0x062E, 0xFEA5, 4}, {0x062F, 0xFEA9, 2}, {0x0630, 0xFEAB, 2},
			{0x0631, 0xFEAD, 2}, {0x0632, 0xFEAF, 2}, {0x0633, 0xFEB1, 4}, {0x0634, 0xFEB5, 4},
			{0x0635, 0xFEB9, 4}, {0x0636, 0xFEBD, 4}, {0x0637, 0xFEC1, 4}, {0x0638, 0xFEC5, 4},
			{0x0639, 0xFEC9, 4}, {0x063A, 0xFECD, 4}, {0x0641, 0xFED1, 4}, {0x0642, 0xFED5, 4},
			{0x0643, 0xFED9, 4}, {0x0644, 0xFEDD, 4}, {0x0645, 0xFEE1, 4}, {0x0646, 0xFEE5, 4},
			{0x0647, 0xFEE9, 4}, {0x0648, 0xFEED, 2}, {0x0649, 0xFEEF, 2}, {0x064A, 0xFEF1, 4},
			{0x067E, 0xFB56, 4}, {0x0686, 0xFB7A, 4}, {0x0698, 0xFB8A, 2}, {0x06A9, 0xFB8E, 4},
			{0x06AF, 0xFB92, 4}, {0x06CC, 0xFBFC, 4}};
	/** Alef after lam, and the isolated form of their ligature (its final form follows). */
	private static final int[][] LAM_ALEF = {{0x0622, 0xFEF5}, {0x0623, 0xFEF7}, {0x0625, 0xFEF9}, {0x0627, 0xFEFB}};
	private static final char LAM = 0x0644;
	private static final char TATWEEL = 0x0640;

	private static final Map<String, ArabicGlyph> GLYPHS = new HashMap<String, ArabicGlyph>();

	static {
		for (int[] l : LETTERS) {
			put(String.valueOf((char) l[0]), l[1], l[2]);
		}
		for (int[] l : LAM_ALEF) {
			put("" + LAM + (char) l[0], l[1], 2);
		}
		String t = String.valueOf(TATWEEL);
		GLYPHS.put(t, new ArabicGlyph(t, t, t, t, t));
	}

	private static void put(String characters, int isolated, int forms) {
		GLYPHS.put(characters, new ArabicGlyph(characters, form(isolated, 0, forms), form(isolated, 2, forms),
				form(isolated, 1, forms), form(isolated, 3, forms)));
	}

	private static String form(int isolated, int offset, int forms) {
		return offset < forms ? String.valueOf((char) (isolated + offset)) : null;
	}

	public static String formatArabic(String text) {
		if (text == null) {
			return null;
		}
		int n = text.length();
		// glyphs[i]: the letter or ligature that starts at i; null for other characters and for
		// the alef already taken into a ligature (skip[i]).
		ArabicGlyph[] glyphs = new ArabicGlyph[n];
		boolean[] skip = new boolean[n];
		for (int i = 0; i < n; i++) {
			if (skip[i]) {
				continue;
			}
			if (text.charAt(i) == LAM && i + 1 < n && GLYPHS.containsKey(text.substring(i, i + 2))) {
				glyphs[i] = GLYPHS.get(text.substring(i, i + 2));
				skip[i + 1] = true;
			} else {
				glyphs[i] = GLYPHS.get(String.valueOf(text.charAt(i)));
			}
		}
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			ArabicGlyph g = glyphs[i];
			if (skip[i]) {
				continue;
			}
			if (g == null) {
				sb.append(text.charAt(i));
				continue;
			}
			ArabicGlyph prev = neighbour(text, glyphs, skip, i, -1);
			ArabicGlyph next = neighbour(text, glyphs, skip, i, 1);
			boolean joinsPrevious = prev != null && prev.canConnectToNext() && g.canConnectToPrevious();
			boolean joinsNext = next != null && next.canConnectToPrevious() && g.canConnectToNext();
			if (joinsPrevious && joinsNext) {
				sb.append(g.getMedialForm());
			} else if (joinsPrevious) {
				sb.append(g.getFinalForm());
			} else if (joinsNext) {
				sb.append(g.getInitialForm());
			} else {
				sb.append(g.getIsolatedForm());
			}
		}
		return sb.toString();
	}

	/** The nearest letter in direction step, skipping vowel marks; null when another character comes first. */
	private static ArabicGlyph neighbour(String text, ArabicGlyph[] glyphs, boolean[] skip, int i, int step) {
		for (int j = i + step; j >= 0 && j < glyphs.length; j += step) {
			if (glyphs[j] != null) {
				return glyphs[j];
			}
			if (!skip[j] && !isMark(text.charAt(j))) {
				return null;
			}
		}
		return null;
	}

	/** Arabic vowel marks and superscript alef, which do not take part in the joining. */
	private static boolean isMark(char c) {
		return (c >= 0x064B && c <= 0x0652) || c == 0x0670;
	}
}
