/*
 * Holds a character string together with its isolated, initial, final and medial presentation
 * forms. A null form means the glyph has no form for that position, and the three canConnect
 * predicates report exactly which forms are present. Equality and hashing depend on the characters
 * string alone, so two glyphs with the same characters are equal whatever their forms. dumpUnicode
 * backs toString.
 */
package com.android.utils.lang;

import java.util.Formatter;

public class ArabicGlyph {
	private String characters;
	private String isolatedForm;
	private String initialForm;
	private String finalForm;
	private String medialForm;
	
	public ArabicGlyph(String character, String isolatedForm, String initialForm,
			String finalForm, String medialForm) {
		super();
		this.characters = character;
		this.isolatedForm = isolatedForm;
		this.initialForm = initialForm;
		this.finalForm = finalForm;
		this.medialForm = medialForm;
	}
	
	public static String dumpUnicode(String string) {
		StringBuilder sb = new StringBuilder();
		for (Character c : string.toCharArray()) {
			sb.append(new Formatter().format("\\u%04x", (int) c.charValue()));
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Connecting on both sides requires a medial form, so a glyph with only initial and final
	 * forms still returns false here.
	 */
	public boolean canConnectToBoth() {
		return medialForm != null;
	}

	public boolean canConnectToNext() {
		return initialForm != null;
	}

	public boolean canConnectToPrevious() {
		return finalForm != null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Only characters takes part in equality, which matches hashCode; the four forms are
		// ignored.
		ArabicGlyph other = (ArabicGlyph) obj;
		if (characters == null) {
			if (other.characters != null) {
				return false;
			}
		} else {
			if (!characters.equals(other.characters)) {
				return false;
			}
		}
		return true;
	}

	public String getCharacters() {
		return characters;
	}

	public String getFinalForm() {
		return finalForm;
	}

	public String getInitialForm() {
		return initialForm;
	}

	public String getIsolatedForm() {
		return isolatedForm;
	}

	public String getMedialForm() {
		return medialForm;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((characters == null) ? 0 : characters.hashCode());
		return result;
	}

	/**
	 * Counts UTF-16 units, so any sequence longer than one char counts as a ligature. A null
	 * characters string throws here and in toString.
	 */
	public boolean isLigature() {
		return characters.length() > 1;
	}

	@Override
	public String toString() {
		return "ArabicGlyph [characters=" + dumpUnicode(characters)
				+ ", isLigature()=" + isLigature()
				+ ", canConnectToPrevious()=" + canConnectToPrevious()
				+ ", canConnectToNext()=" + canConnectToNext()
				+ ", canConnectToBoth()=" + canConnectToBoth() + "]";
	}
}
