/*
 * Rebuilds the app database from its asset parts with DataBaseHelper.manageDatabase, then opens
 * the static DatabaseAccessor, and checks its queries against fixed counts and values in the
 * shipped data. The order matters: the file must exist before initDB, and closeDB must run before
 * the file is deleted or managed again. Most tests only read, and the last one writes and deletes
 * study-plan and score rows, checking each step.
 */
package com.miletor.utils.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database built from the asset parts (src/main/db) and what DatabaseAccessor reads and writes in it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * The Robolectric application, which supplies assets and the database path.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void open() throws Exception {
		DatabaseAccessor.closeDB(); // the accessor is static: drop a connection another test left open
		// Must run before initDB so that the database file exists when it is opened.
		DataBaseHelper.manageDatabase(context);
		DatabaseAccessor.initDB(context);
	}

	/**
	 * Closes after every test so that open() in the next test starts from a closed accessor.
	 */
	@After
	public void close() {
		DatabaseAccessor.closeDB();
	}

	@Test
	public void manageDatabaseBuildsTheFileFromThePartsAndKeepsIt() throws Exception {
		long size = 0;
		// The parts are named db.db.001 to db.db.012, and their summed length is the expected size
		// of the built file.
		for (int i = 1; i <= 12; i++) {
			InputStream in = context.getAssets().open(String.format("db/db.db.%03d", i));
			// Only the counts are kept; the loop stops when read returns -1 at the end of the
			// part.
			for (int n; (n = in.read(new byte[4096])) > 0;) {
				size += n;
			}
			in.close();
		}
		File file = context.getDatabasePath("lln109.db");
		// Closes the connection before deleting the file it uses.
		DatabaseAccessor.closeDB();
		// Fails if the file did not exist, which proves open() had built it.
		assertTrue(file.delete());
		DataBaseHelper.manageDatabase(context);
		// The rebuilt file is exactly as long as all parts together.
		assertEquals(size, file.length());
		DatabaseAccessor.initDB(context);
		// first-run marker written, then the file is managed again: it is kept, so the marker stays
		assertTrue(DatabaseAccessor.isFirstTime());
		// Writes the marker into the file just built.
		DatabaseAccessor.markAsNotFirstTime();
		assertFalse(DatabaseAccessor.isFirstTime());
		DatabaseAccessor.closeDB();
		// Managing an existing file keeps it, so the marker written above is still there after
		// reopening.
		DataBaseHelper.manageDatabase(context);
		DatabaseAccessor.initDB(context);
		assertFalse(DatabaseAccessor.isFirstTime());
	}

	@Test
	public void languagesLessonsAndLinks() {
		// Column 2 of a language row is its code; the shipped data holds three languages with EN
		// first.
		assertEquals("EN", DatabaseAccessor.getLanguageList().get(0)[2]);
		assertEquals(3, DatabaseAccessor.getLanguageList().size());
		assertEquals("2", DatabaseAccessor.getLanguageId("DE"));
		// Asks for sort numbers 1 to 10 inclusive of language 1, which gives ten rows.
		Vector<String[]> lessons = DatabaseAccessor.getLessonInfos("1", "EN", 1, 10);
		assertEquals(10, lessons.size());
		assertEquals("People", lessons.get(0)[2]);
		assertEquals("51", lessons.get(1)[0]); // lessonId = languageId + 50 * (sortNo - 1)
		assertEquals(10, DatabaseAccessor.getLessonInfos("2", "DE", 31, 40).size());
		// A range of 1 to 1 still yields one row, so both ends are inclusive.
		assertEquals(1, DatabaseAccessor.getLessonInfos("3", "AR", 1, 1).size());
		assertEquals("http://downloads.example/50languages/bilingual/EN-DE.zip",
				DatabaseAccessor.getLessonFileInfo(context, "DE", "EN")[2]);
		assertEquals("www.publisher.example/grammar/de.htm", DatabaseAccessor.getGrammarData("DE", "EN").get("GRAMMAR_URL"));
	}

	@Test
	public void flashCardsAndWordListPairTheLanguagesByKey() {
		// Column 0 is the id, columns 1 and 2 the two languages' texts, and column 3 an extra line
		// split off at "|".
		Vector<String[]> cards = DatabaseAccessor.getFlashCardData("1", "2", "3", "EN", "DE");
		assertEquals(20, cards.size());
		assertEquals("2001", cards.get(0)[0]); // lessonDataId = 20 * (lessonId - 1) + key
		assertEquals("3 [three]|3 [drei]", cards.get(0)[1] + "|" + cards.get(0)[2]);
		assertEquals("Good day!|Guten Tag!|goo-ten taag", cards.get(3)[1] + "|" + cards.get(3)[2] + "|" + cards.get(3)[3]);
		Vector<String[]> list = DatabaseAccessor.getWordListData("1", "2", "3", "EN", "DE");
		assertEquals(20, list.size());
		// Word-list rows put the two languages' texts in columns 0 and 1.
		assertEquals("Where is Paul? Wo ist Paul?", list.get(18)[0] + " " + list.get(18)[1]);
	}

	@Test
	public void exercisesFindTheirSentencesAndOptions() {
		assertTrue(DatabaseAccessor.getBubbleData("1", "2", "7", "EN", "DE", Typeface.DEFAULT, Typeface.DEFAULT, 20, 20, 1)
				.size() >= 2);
		// Word-order rows carry their sentence in column 3, which here always has more than three
		// words.
		Vector<String[]> order = DatabaseAccessor.getWordOrderData("2", "7", "DE");
		assertEquals(10, order.size());
		for (String[] row : order) {
			assertTrue(row[3].split(" ").length > 3);
			// Fills columns 7 and 8 from the other language; column 7 must then equal column 2.
			DatabaseAccessor.loadCorrespondingString(row, "1", "EN");
			assertEquals(row[2], row[7]);
			assertNotNull(row[8]);
		}
		Vector<String[]> blanks = DatabaseAccessor.getFillInTheBlankData("2", "2", "DE");
		assertEquals(10, blanks.size());
		for (String[] row : blanks) {
			assertTrue(row[3].split(" ").length > 5);
		}
		// The shipped data gives 72 rows for this lesson.
		assertEquals(72, DatabaseAccessor.getTargetLanguageData("2", "2", "DE").size());
		assertNotNull(DatabaseAccessor.getTextOfLanguage("DE"));
		Vector<String[]> test = DatabaseAccessor.getTestData("1", "2", 0, 4, "EN", "DE");
		assertEquals(10, test.size());
		for (String[] question : test) {
			// Every question must get a full set of non-null options.
			for (String option : DatabaseAccessor.getTestMCQ("1", question[0], "201", "EN", "DE")) {
				assertNotNull(option);
			}
		}
	}

	@Test
	public void numbersReadTheHundredNumberRows() {
		Vector<String[]> numbers = DatabaseAccessor.getNumberLessonData("1", "2", "EN", "DE");
		// Row n-1 holds number n: row 20 pairs 21 in German with 21 in English.
		assertEquals(100, numbers.size());
		assertEquals("21 [einundzwanzig] 21 [twenty-one]", numbers.get(20)[1] + " " + numbers.get(20)[2]);
		Vector<String[]> quiz = DatabaseAccessor.getNumberTestData("2", "DE");
		assertEquals(40, quiz.size());
		for (String[] row : quiz) {
			// Column 1 is always column 0 plus one.
			assertEquals(Integer.parseInt(row[0]) + 1, Integer.parseInt(row[1]));
			assertNotNull(row[2]);
		}
	}

	@Test
	public void vocabularyAndOpposites() {
		Vector<String[]> topics = DatabaseAccessor.getVocabularyTopics("EN", "DE");
		assertEquals(2, topics.size());
		// The topic order is not fixed, so the test picks topic "2" by its id.
		String[] topic = "2".equals(topics.get(0)[0]) ? topics.get(0) : topics.get(1);
		assertEquals("Fruit Obst t2.jpg", topic[1] + " " + topic[2] + " " + topic[3]);
		Vector<String[]> en = DatabaseAccessor.getVocabularyWords("2", "EN");
		Vector<String[]> de = DatabaseAccessor.getVocabularyWords("2", "DE");
		assertEquals(10, en.size());
		assertEquals(en.get(9)[0], de.get(9)[0]); // same word ids in both languages
		assertEquals("w1.jpg", de.get(0)[2]);
		// Returns as many random words as requested.
		assertEquals(10, DatabaseAccessor.getVocabularyRandomWords("3", "DE", 10).size());
		// This overload excludes the given word id "11"; only the first row is checked for that.
		Vector<String[]> others = DatabaseAccessor.getVocabularyRandomWords("3", "DE", "11", 3);
		assertEquals(3, others.size());
		assertNotEquals("11", others.get(0)[0]);
		assertEquals("der Hund", DatabaseAccessor.getVocabularyWord("3", "DE", "11")[1]);
		for (int type = 1; type <= 3; type++) {
			// Each of the three opposite types yields 24 couples, and no word is paired with
			// itself.
			Vector<String[]> couples = DatabaseAccessor.getOppositesData(type, 24, "DE", "EN", true);
			assertEquals(24, couples.size());
			assertNotEquals(couples.get(0)[0], couples.get(0)[2]);
		}
	}

	@Test
	public void worldQuizAndMapFindCountriesOnEveryContinent() {
		for (String continent : new String[] {"Africa", "Asia", "Oceania", "Europe", "North America", "South America"}) {
			assertFalse(continent, DatabaseAccessor.getLanguageQuizData(continent).isEmpty());
			assertFalse(continent, DatabaseAccessor.getLanguageQuizDataWithSentence(continent).isEmpty());
			assertFalse(continent, DatabaseAccessor.getCountryData(continent).isEmpty());
		}
		List<String[]> countries = DatabaseAccessor.getCountryData("ALL");
		// "ALL" returns the countries of every continent, twelve in the shipped data.
		assertEquals(12, countries.size());
		assertEquals(-35.28, Double.parseDouble(countries.get(7)[6]), 0.001); // latitude of Australia
		// wrong answers of a German question: three other languages
		List<String[]> wrong = DatabaseAccessor.getLanguageQuizTestData(true, "1", "DE", "Europe");
		// A set of four shows that the three wrong answers are distinct and that none of them is
		// DE.
		assertEquals(4, new HashSet<String>(Arrays.asList("DE", wrong.get(0)[2], wrong.get(1)[2], wrong.get(2)[2])).size());
		assertEquals(3, DatabaseAccessor.getLanguageQuizTestData(false, "8", "EN", "Oceania").size());
		assertEquals("German", DatabaseAccessor.getLanKey().get("DE"));
		String[] anthem = DatabaseAccessor.getAnthemData().get(0);
		// Column 0 and column 2 of the first anthem row join into a file name.
		assertEquals("1.mp3", anthem[0] + "." + anthem[2]);
	}

	@Test
	public void studyPlanAndScoresAreWrittenAndDeleted() {
		// The text contains "|"; getStudyPlan later returns only the part before it.
		DatabaseAccessor.addToStudyPlan("DE", "EN", "Guten Tag!|goo-ten taag", "Good day!", "2004");
		DatabaseAccessor.addToStudyPlan("DE", "EN", "Danke", "Thank you", "2005");
		assertEquals(2, DatabaseAccessor.getStudyPlanLessonDataIds("DE", "EN").size());
		Vector<String[]> plan = DatabaseAccessor.getStudyPlan("DE", "EN");
		assertEquals("2005", plan.get(0)[1]); // newest first
		assertEquals("Guten Tag!", plan.get(1)[0]);
		DatabaseAccessor.deleteFromStudyPlan("DE", "EN", "2005");
		assertEquals(1, DatabaseAccessor.getStudyPlan("DE", "EN").size());
		// A null id deletes every entry for the language pair.
		DatabaseAccessor.deleteFromStudyPlan("DE", "EN", null);
		assertTrue(DatabaseAccessor.getStudyPlan("DE", "EN").isEmpty());
		// Scores are filed under the third argument, which getScore filters by.
		DatabaseAccessor.saveScore("Me", "70 %", "2", "0");
		DatabaseAccessor.saveScore("Me", "90 %", "2", "3");
		Vector<String[]> scores = DatabaseAccessor.getScore("2");
		assertEquals(2, scores.size());
		assertTrue(DatabaseAccessor.getScore("1").isEmpty());
		// Column 0 of a score row is the id that deleteScore takes, and null deletes all scores.
		DatabaseAccessor.deleteScore(scores.get(0)[0]);
		assertEquals(1, DatabaseAccessor.getScore("2").size());
		DatabaseAccessor.deleteScore(null);
		assertTrue(DatabaseAccessor.getScore("2").isEmpty());
	}
}
