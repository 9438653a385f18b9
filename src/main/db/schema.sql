-- Schema of the phrasebook database (assets db/db.db.001..012, rebuilt on the device as lln109.db).
-- A stand-in for the missing prebuilt database: tables and columns as DatabaseAccessor queries them.
-- Id, number and position columns are INTEGER: rawQuery binds every argument as text, and only an
-- INTEGER column turns '6' back into 6 for sortNo>=?. Rows are in data.sql; make-parts.sh builds the parts.
PRAGMA user_version = 109;

CREATE TABLE android_metadata (locale TEXT);

-- Phrasebook. lessonId = languageId + 50*(sortNo-1); lessonDataId = 20*(lessonId-1) + key.
CREATE TABLE tblLanguage (languageId INTEGER PRIMARY KEY, languageName TEXT, languageCode TEXT);
CREATE TABLE tblLesson (lessonId INTEGER PRIMARY KEY, lessonNo TEXT, lessonName TEXT, sortNo INTEGER,
	languageId INTEGER);
CREATE TABLE tblLessonData (lessonDataId INTEGER PRIMARY KEY, lessonId INTEGER, key INTEGER, value TEXT,
	isStored INTEGER);
CREATE TABLE tblLessonFileUrls (targetLanCode TEXT, nativeLanCode TEXT, targetLanName TEXT,
	nativeLanName TEXT, url TEXT);
CREATE TABLE tblGrammarData (native_lan_code TEXT, target_lan_code TEXT, grammar_title TEXT,
	grammar_url TEXT);

-- Written by the app.
CREATE TABLE tblStudyPlan (id INTEGER PRIMARY KEY AUTOINCREMENT, targetCode TEXT, nativeCode TEXT,
	targetData TEXT, nativeData TEXT, lessonDataId INTEGER);
CREATE TABLE tblLicenses (languageCode TEXT);
CREATE TABLE tblScore (scoreId INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, userScore TEXT,
	dateTime TEXT, languageId INTEGER, lessonindex TEXT);

-- World quiz and map. Flag = raw resource "f"+id, anthem file = id + "." + anthem_format.
CREATE TABLE tblCountryLanguages (id INTEGER PRIMARY KEY, countryName TEXT, mainLanguageCode TEXT,
	allLanguageDesc TEXT, capital TEXT, mainLanguageName TEXT, latitude REAL, longitude REAL, utc TEXT,
	daylightSavingTime TEXT, anthem TEXT, anthem_format TEXT, continent TEXT);

-- Vocabulary. Joins use unqualified names, so id/image/topic_id/word_id/lan_code each live in one
-- table of a joined pair.
CREATE TABLE tblTopicIds (id INTEGER PRIMARY KEY, image TEXT);
CREATE TABLE tblTopics (topic_id INTEGER, lan_code TEXT, topic TEXT);
CREATE TABLE tblWordIds (id INTEGER PRIMARY KEY, topic_id INTEGER, image TEXT);
CREATE TABLE tblWords (word_id INTEGER, lan_code TEXT, word TEXT);

-- Opposites. part_of_speech_Id: 1 nouns, 2 verbs, 3 adjectives.
CREATE TABLE tblOppositeCoupleIds (serial INTEGER PRIMARY KEY, part_of_speech_Id INTEGER);
CREATE TABLE tblOppositeCouple (couple_id INTEGER, lang_code TEXT, word1 TEXT, word2 TEXT);
