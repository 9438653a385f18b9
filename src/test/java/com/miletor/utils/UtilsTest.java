/*
 * Checks Utils' string helpers with fixed inputs: splitting a stored value into text and extra
 * line, telling the app's file kinds apart by name pattern, and turning a comma-separated code
 * list into a bracketed list of names.
 */
package com.miletor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void storedValueSplitsIntoTextAndExtraLine() {
		// The value splits at "|"; without one, the second element is null, and null input yields
		// two nulls.
		assertArrayEquals(new String[] {"Guten Tag", "goo-ten taag"}, Utils.getTrancatedStings("Guten Tag|goo-ten taag"));
		assertArrayEquals(new String[] {"12 [twelve]", null}, Utils.getTrancatedStings("12 [twelve]"));
		assertArrayEquals(new String[] {null, null}, Utils.getTrancatedStings(null));
		assertEquals("Guten Tag", Utils.getTrancatedSting("Guten Tag|goo-ten taag"));
		// Taking the text part twice gives the same result, because the result contains no "|".
		assertEquals("Guten Tag", Utils.getTrancatedSting(Utils.getTrancatedSting("Guten Tag|goo-ten taag")));
		assertNull(Utils.getTrancatedSting(null));
	}

	@Test
	public void fileNamesTellTheAppsFilesApart() {
		assertTrue(Utils.isAudioLessonFile("DE-B0001.mp3"));
		// Three digits after "-B" is rejected, so a lesson file needs four digits.
		assertFalse(Utils.isAudioLessonFile("DE-B001.mp3"));
		assertTrue(Utils.isAudioVocabularyFile("DEvocab_0012.mp3"));
		assertFalse(Utils.isAudioVocabularyFile("vocab_fruit.jpg"));
		assertTrue(Utils.isAudioBilingualFile("LESSONS_ENDE07"));
		// "LESSONS_" needs two language codes after it; a single code is not a bilingual file.
		assertFalse(Utils.isAudioBilingualFile("LESSONS_EN"));
		assertTrue(Utils.isAudioAlphabetFile("alphabet_DE03.mp3"));
		// Both the extra letter and the .png ending fall outside the alphabet pattern.
		assertFalse(Utils.isAudioAlphabetFile("alphabet_DE03a.png"));
		assertTrue(Utils.isLanguageDependingZipFile("AR-B0200.mp3"));
		assertFalse(Utils.isLanguageDependingZipFile("output.mp3"));
		// With a language code, the file must belong to that language, either as the vocabulary
		// prefix or as the second code of a bilingual name.
		assertTrue(Utils.isLanguageDependingZipFile("DEvocab_0012.mp3", "DE"));
		assertTrue(Utils.isLanguageDependingZipFile("LESSONS_ENDE07", "DE"));
		// A German lesson file does not count for "EN".
		assertFalse(Utils.isLanguageDependingZipFile("DE-B0001.mp3", "EN"));
	}

	@Test
	public void otherLanguagesAreNamedFromTheDescription() {
		Map<String, String> names = new HashMap<String, String>();
		names.put("FR", "French");
		names.put("DE", "German");
		// Spaces around commas are tolerated, the unknown "XX" is skipped, and the known names are
		// joined with ", " inside parentheses.
		assertEquals("(French, German)", Utils.getLanguages("FR, XX,DE", names));
		// Returns null when no code is known, and null for a missing map.
		assertNull(Utils.getLanguages("XX", names));
		assertNull(Utils.getLanguages("FR", null));
	}
}
