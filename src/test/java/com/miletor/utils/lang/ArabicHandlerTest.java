package com.miletor.utils.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ArabicHandlerTest {

	@Test
	public void lettersTakeTheirFormFromTheirNeighbours() {
		// beh yeh teh: initial, medial, final
		assertEquals("\uFE91\uFEF4\uFE96", ArabicHandler.formatArabic("\u0628\u064A\u062A"));
		// a lone beh is isolated; words are shaped one by one
		assertEquals("\uFE8F \uFE91\uFE96", ArabicHandler.formatArabic("\u0628 \u0628\u062A"));
		// dal takes its final form but does not connect on, so reh stands isolated
		assertEquals("\uFE91\uFEAA\uFEAD", ArabicHandler.formatArabic("\u0628\u062F\u0631"));
		// seen lam alef meem: lam and alef join into the final ligature
		assertEquals("\uFEB3\uFEFC\uFEE1", ArabicHandler.formatArabic("\u0633\u0644\u0627\u0645"));
		// a vowel mark between letters keeps them joined
		assertEquals("\uFE91\u064E\uFE96", ArabicHandler.formatArabic("\u0628\u064E\u062A"));
	}

	@Test
	public void otherTextAndNullPassUnchanged() {
		assertEquals("abc 12", ArabicHandler.formatArabic("abc 12"));
		assertNull(ArabicHandler.formatArabic(null));
	}
}
