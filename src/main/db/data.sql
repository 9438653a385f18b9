-- Sample rows of the phrasebook database (stand-in for the missing prebuilt data; run after schema.sql).
-- Plain content for the app's jobs: EN (native) and DE (learning) plus AR; TEMP tables are build
-- helpers and do not end up in the file.
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO tblLanguage VALUES (1, 'English', 'EN'), (2, 'Deutsch', 'DE'), (3, 'العربية', 'AR');

-- Lessons sortNo 1..100 in every language; 1..10 are full (keys 1..20), 11..100 hold the number row only.
CREATE TEMP TABLE n (i INTEGER PRIMARY KEY);
WITH RECURSIVE c(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM c WHERE i < 100) INSERT INTO n SELECT i FROM c;
-- texts are picked per language with CASE languageId (1 en, 2 de, 3 ar)
CREATE TEMP TABLE title (s INTEGER PRIMARY KEY, en TEXT, de TEXT, ar TEXT);
INSERT INTO title VALUES
	(1, 'People', 'Personen', 'الأشخاص'),
	(2, 'Family', 'Familie', 'العائلة'),
	(3, 'Getting to know others', 'Kennenlernen', 'التعارف'),
	(4, 'At school', 'In der Schule', 'في المدرسة'),
	(5, 'Countries and languages', 'Länder und Sprachen', 'البلدان واللغات'),
	(6, 'Reading and writing', 'Lesen und schreiben', 'القراءة والكتابة'),
	(7, 'Numbers', 'Zahlen', 'الأعداد'),
	(8, 'The time', 'Uhrzeiten', 'الوقت'),
	(9, 'Days of the week', 'Wochentage', 'أيام الأسبوع'),
	(10, 'Months', 'Monate', 'الشهور');
INSERT INTO tblLesson
	SELECT languageId + 50 * (i - 1), i, CASE languageId WHEN 1 THEN coalesce(en, 'Lesson ' || i)
		WHEN 2 THEN coalesce(de, 'Lektion ' || i) ELSE coalesce(ar, 'الدرس ' || i) END, i, languageId
	FROM n LEFT JOIN title ON s = i, tblLanguage;

-- key 1: "n [word]"; number words 1..19, tens and 100, the others composed.
CREATE TEMP TABLE num (i INTEGER PRIMARY KEY, en TEXT, de TEXT, ar TEXT);
INSERT INTO num VALUES
	(1, 'one', 'eins', 'واحد'), (2, 'two', 'zwei', 'اثنان'), (3, 'three', 'drei', 'ثلاثة'),
	(4, 'four', 'vier', 'أربعة'), (5, 'five', 'fünf', 'خمسة'), (6, 'six', 'sechs', 'ستة'),
	(7, 'seven', 'sieben', 'سبعة'), (8, 'eight', 'acht', 'ثمانية'), (9, 'nine', 'neun', 'تسعة'),
	(10, 'ten', 'zehn', 'عشرة'), (11, 'eleven', 'elf', 'أحد عشر'), (12, 'twelve', 'zwölf', 'اثنا عشر'),
	(13, 'thirteen', 'dreizehn', 'ثلاثة عشر'), (14, 'fourteen', 'vierzehn', 'أربعة عشر'),
	(15, 'fifteen', 'fünfzehn', 'خمسة عشر'), (16, 'sixteen', 'sechzehn', 'ستة عشر'),
	(17, 'seventeen', 'siebzehn', 'سبعة عشر'), (18, 'eighteen', 'achtzehn', 'ثمانية عشر'),
	(19, 'nineteen', 'neunzehn', 'تسعة عشر'), (20, 'twenty', 'zwanzig', 'عشرون'),
	(30, 'thirty', 'dreißig', 'ثلاثون'), (40, 'forty', 'vierzig', 'أربعون'),
	(50, 'fifty', 'fünfzig', 'خمسون'), (60, 'sixty', 'sechzig', 'ستون'), (70, 'seventy', 'siebzig', 'سبعون'),
	(80, 'eighty', 'achtzig', 'ثمانون'), (90, 'ninety', 'neunzig', 'تسعون'),
	(100, 'one hundred', 'hundert', 'مائة');
INSERT INTO tblLessonData
	SELECT 20 * (lessonId - 1) + 1, lessonId, 1, sortNo || ' [' || CASE languageId
		WHEN 1 THEN coalesce(a.en, t.en || '-' || u.en)
		WHEN 2 THEN coalesce(a.de, replace(u.de, 'eins', 'ein') || 'und' || t.de)
		ELSE coalesce(a.ar, u.ar || ' و' || t.ar) END || ']', 0
	FROM tblLesson LEFT JOIN num a ON a.i = sortNo LEFT JOIN num t ON t.i = sortNo / 10 * 10
		LEFT JOIN num u ON u.i = sortNo % 10;

-- key 2: the heading (the lesson title).
INSERT INTO tblLessonData SELECT 20 * (lessonId - 1) + 2, lessonId, 2, lessonName, 0 FROM tblLesson WHERE sortNo <= 10;

-- keys 3..5: short words (bubbles); one DE row carries an extra line after "|".
CREATE TEMP TABLE short (s INTEGER, k INTEGER, en TEXT, de TEXT, ar TEXT);
INSERT INTO short VALUES
	(1, 3, 'I', 'ich', 'أنا'), (1, 4, 'you', 'du', 'أنت'), (1, 5, 'we', 'wir', 'نحن'),
	(2, 3, 'the father', 'der Vater', 'الأب'), (2, 4, 'the mother', 'die Mutter', 'الأم'),
	(2, 5, 'the child', 'das Kind', 'الطفل'),
	(3, 3, 'Hello!', 'Hallo!', 'مرحبا!'), (3, 4, 'Good day!', 'Guten Tag!|goo-ten taag', 'نهارك سعيد!'),
	(3, 5, 'Thank you', 'Danke', 'شكرا'),
	(4, 3, 'the teacher', 'der Lehrer', 'المعلم'), (4, 4, 'the book', 'das Buch', 'الكتاب'),
	(4, 5, 'the class', 'die Klasse', 'الصف'),
	(5, 3, 'Germany', 'Deutschland', 'ألمانيا'), (5, 4, 'Europe', 'Europa', 'أوروبا'),
	(5, 5, 'the language', 'die Sprache', 'اللغة'),
	(6, 3, 'the letter', 'der Buchstabe', 'الحرف'), (6, 4, 'the word', 'das Wort', 'الكلمة'),
	(6, 5, 'the text', 'der Text', 'النص'),
	(7, 3, 'one', 'eins', 'واحد'), (7, 4, 'two', 'zwei', 'اثنان'), (7, 5, 'three', 'drei', 'ثلاثة'),
	(8, 3, 'the hour', 'die Stunde', 'الساعة'), (8, 4, 'the minute', 'die Minute', 'الدقيقة'),
	(8, 5, 'the second', 'die Sekunde', 'الثانية'),
	(9, 3, 'Monday', 'Montag', 'الاثنين'), (9, 4, 'Tuesday', 'Dienstag', 'الثلاثاء'),
	(9, 5, 'Sunday', 'Sonntag', 'الأحد'),
	(10, 3, 'January', 'Januar', 'يناير'), (10, 4, 'May', 'Mai', 'مايو'), (10, 5, 'December', 'Dezember', 'ديسمبر');
INSERT INTO tblLessonData
	SELECT 20 * (lessonId - 1) + k, lessonId, k, CASE languageId WHEN 1 THEN en WHEN 2 THEN de ELSE ar END, 0
	FROM tblLesson JOIN short ON s = sortNo;

-- keys 6..20: sentences, one person per lesson (the same in all languages); most have 4+ words
-- (word order), many 6+ (fill-in); none contains '/'.
CREATE TEMP TABLE person (s INTEGER PRIMARY KEY, name TEXT, ar TEXT);
INSERT INTO person VALUES (1, 'Peter', 'بيتر'), (2, 'Tom', 'توم'), (3, 'Paul', 'بول'), (4, 'Max', 'ماكس'),
	(5, 'Jan', 'يان'), (6, 'Leo', 'ليو'), (7, 'Felix', 'فيليكس'), (8, 'Ben', 'بن'), (9, 'Ali', 'علي'),
	(10, 'Omar', 'عمر');
CREATE TEMP TABLE sentence (k INTEGER PRIMARY KEY, en TEXT, de TEXT, ar TEXT);
INSERT INTO sentence VALUES
	(6, 'Good morning, {P}!', 'Guten Morgen, {P}!|goo-ten mor-gen, {P}', 'صباح الخير يا {P}!'),
	(7, '{P} is at home.', '{P} ist zu Hause.', '{P} في البيت.'),
	(8, '{P} lives in Berlin.', '{P} wohnt in Berlin.', '{P} يسكن في برلين.'),
	(9, '{P} learns German at school.', '{P} lernt Deutsch in der Schule.', '{P} يتعلم الألمانية في المدرسة.'),
	(10, '{P} has a brother and a sister.', '{P} hat einen Bruder und eine Schwester.', '{P} عنده أخ وأخت.'),
	(11, '{P} drinks coffee in the morning.', '{P} trinkt am Morgen Kaffee.', '{P} يشرب القهوة في الصباح.'),
	(12, '{P} reads a book every evening.', '{P} liest jeden Abend ein Buch.', '{P} يقرأ كتابا كل مساء.'),
	(13, '{P} works in a big office in the city.', '{P} arbeitet in einem großen Büro in der Stadt.',
		'{P} يعمل في مكتب كبير في المدينة.'),
	(14, '{P} is tired today.', '{P} ist heute müde.', '{P} متعب اليوم.'),
	(15, '{P} goes to the cinema on Sunday.', '{P} geht am Sonntag ins Kino.', '{P} يذهب إلى السينما يوم الأحد.'),
	(16, '{P} writes a letter to his mother.', '{P} schreibt seiner Mutter einen Brief.', '{P} يكتب رسالة إلى أمه.'),
	(17, '{P} speaks English and a little Arabic.', '{P} spricht Englisch und ein wenig Arabisch.',
		'{P} يتكلم الإنجليزية وقليلا من العربية.'),
	(18, '{P} cooks dinner for the whole family.', '{P} kocht das Abendessen für die ganze Familie.',
		'{P} يطبخ العشاء لكل العائلة.'),
	(19, 'Where is {P}?', 'Wo ist {P}?', 'أين {P}؟'),
	(20, '{P} is waiting for the bus at the station.', '{P} wartet am Bahnhof auf den Bus.',
		'{P} ينتظر الحافلة في المحطة.');
INSERT INTO tblLessonData
	SELECT 20 * (lessonId - 1) + k, lessonId, k, CASE languageId WHEN 1 THEN replace(sentence.en, '{P}', name)
		WHEN 2 THEN replace(sentence.de, '{P}', name) ELSE replace(sentence.ar, '{P}', person.ar) END, 0
	FROM tblLesson JOIN person ON s = sortNo, sentence;

INSERT INTO tblLessonFileUrls VALUES ('DE', 'EN', 'German', 'English',
	'http://downloads.example/50languages/bilingual/EN-DE.zip');
INSERT INTO tblGrammarData VALUES ('EN', 'DE', 'German grammar', 'www.publisher.example/grammar/de.htm');

-- Countries: one or more per continent; DE, FR, IT, PL, AR, JA survive the quiz's EN/ES/PT filter.
INSERT INTO tblCountryLanguages VALUES
	(1, 'Germany', 'DE', '', 'Berlin', 'German', 52.52, 13.40, 'UTC+1', 'yes', 'Das Lied der Deutschen', 'mp3', 'Europe'),
	(2, 'France', 'FR', '', 'Paris', 'French', 48.86, 2.35, 'UTC+1', 'yes', '', '', 'Europe'),
	(3, 'Italy', 'IT', '', 'Rome', 'Italian', 41.90, 12.50, 'UTC+1', 'yes', '', '', 'Europe'),
	(4, 'Poland', 'PL', '', 'Warsaw', 'Polish', 52.23, 21.01, 'UTC+1', 'yes', '', '', 'Europe'),
	(5, 'Egypt', 'AR', '', 'Cairo', 'Arabic', 30.04, 31.24, 'UTC+2', 'no', '', '', 'Africa'),
	(6, 'Japan', 'JA', '', 'Tokyo', 'Japanese', 35.68, 139.69, 'UTC+9', 'no', '', '', 'Asia'),
	(7, 'Saudi Arabia', 'AR', '', 'Riyadh', 'Arabic', 24.71, 46.68, 'UTC+3', 'no', '', '', 'Asia'),
	(8, 'Australia', 'EN', '', 'Canberra', 'English', -35.28, 149.13, 'UTC+10', 'yes', '', '', 'Oceania'),
	(9, 'United States of America', 'EN', 'ES', 'Washington', 'English', 38.90, -77.04, 'UTC-5', 'yes', '', '',
		'North America'),
	(10, 'Mexico', 'ES', '', 'Mexico City', 'Spanish', 19.43, -99.13, 'UTC-6', 'no', '', '', 'North America'),
	(11, 'Brazil', 'PT', '', 'Brasília', 'Portuguese', -15.79, -47.88, 'UTC-3', 'no', '', '', 'South America'),
	(12, 'Guyana', 'EN', '', 'Georgetown', 'English', 6.80, -58.16, 'UTC-4', 'no', '', '', 'South America');

-- Vocabulary: topics 2 and 3 (two of the id groups of getRandomTopics), 10 words each, EN and DE.
-- Files in the storage folder: vocab_<image>.
INSERT INTO tblTopicIds VALUES (2, 't2.jpg'), (3, 't3.jpg');
INSERT INTO tblTopics VALUES (2, 'EN', 'Fruit'), (2, 'DE', 'Obst'), (3, 'EN', 'Animals'), (3, 'DE', 'Tiere');
CREATE TEMP TABLE word (id INTEGER PRIMARY KEY, topic INTEGER, en TEXT, de TEXT);
INSERT INTO word VALUES
	(1, 2, 'the apple', 'der Apfel'), (2, 2, 'the banana', 'die Banane'), (3, 2, 'the pear', 'die Birne'),
	(4, 2, 'the cherry', 'die Kirsche'), (5, 2, 'the grape', 'die Traube'), (6, 2, 'the lemon', 'die Zitrone'),
	(7, 2, 'the orange', 'die Orange'), (8, 2, 'the plum', 'die Pflaume'), (9, 2, 'the strawberry', 'die Erdbeere'),
	(10, 2, 'the peach', 'der Pfirsich'),
	(11, 3, 'the dog', 'der Hund'), (12, 3, 'the cat', 'die Katze'), (13, 3, 'the horse', 'das Pferd'),
	(14, 3, 'the cow', 'die Kuh'), (15, 3, 'the bird', 'der Vogel'), (16, 3, 'the fish', 'der Fisch'),
	(17, 3, 'the mouse', 'die Maus'), (18, 3, 'the pig', 'das Schwein'), (19, 3, 'the sheep', 'das Schaf'),
	(20, 3, 'the duck', 'die Ente');
INSERT INTO tblWordIds SELECT id, topic, 'w' || id || '.jpg' FROM word;
INSERT INTO tblWords SELECT id, 'EN', en FROM word UNION ALL SELECT id, 'DE', de FROM word;

-- Opposites: 24 couples per part of speech (serial 1-24 nouns, 25-48 verbs, 49-72 adjectives).
CREATE TEMP TABLE opp (serial INTEGER PRIMARY KEY, en1 TEXT, en2 TEXT, de1 TEXT, de2 TEXT);
INSERT INTO opp (en1, en2, de1, de2) VALUES
	('day', 'night', 'der Tag', 'die Nacht'), ('man', 'woman', 'der Mann', 'die Frau'),
	('beginning', 'end', 'der Anfang', 'das Ende'), ('question', 'answer', 'die Frage', 'die Antwort'),
	('war', 'peace', 'der Krieg', 'der Frieden'), ('friend', 'enemy', 'der Freund', 'der Feind'),
	('summer', 'winter', 'der Sommer', 'der Winter'), ('morning', 'evening', 'der Morgen', 'der Abend'),
	('light', 'darkness', 'das Licht', 'die Dunkelheit'), ('heaven', 'hell', 'der Himmel', 'die Hölle'),
	('love', 'hate', 'die Liebe', 'der Hass'), ('life', 'death', 'das Leben', 'der Tod'),
	('joy', 'sorrow', 'die Freude', 'die Trauer'), ('success', 'failure', 'der Erfolg', 'der Misserfolg'),
	('entrance', 'exit', 'der Eingang', 'der Ausgang'), ('north', 'south', 'der Norden', 'der Süden'),
	('east', 'west', 'der Osten', 'der Westen'), ('truth', 'lie', 'die Wahrheit', 'die Lüge'),
	('profit', 'loss', 'der Gewinn', 'der Verlust'), ('heat', 'cold', 'die Hitze', 'die Kälte'),
	('son', 'daughter', 'der Sohn', 'die Tochter'), ('king', 'queen', 'der König', 'die Königin'),
	('wealth', 'poverty', 'der Reichtum', 'die Armut'), ('order', 'chaos', 'die Ordnung', 'das Chaos'),
	('to come', 'to go', 'kommen', 'gehen'), ('to open', 'to close', 'öffnen', 'schließen'),
	('to buy', 'to sell', 'kaufen', 'verkaufen'), ('to give', 'to take', 'geben', 'nehmen'),
	('to ask', 'to answer', 'fragen', 'antworten'), ('to laugh', 'to cry', 'lachen', 'weinen'),
	('to win', 'to lose', 'gewinnen', 'verlieren'), ('to start', 'to stop', 'anfangen', 'aufhören'),
	('to push', 'to pull', 'drücken', 'ziehen'), ('to love', 'to hate', 'lieben', 'hassen'),
	('to sit', 'to stand', 'sitzen', 'stehen'), ('to arrive', 'to leave', 'ankommen', 'abfahren'),
	('to remember', 'to forget', 'sich erinnern', 'vergessen'), ('to send', 'to receive', 'senden', 'empfangen'),
	('to fall asleep', 'to wake up', 'einschlafen', 'aufwachen'), ('to learn', 'to teach', 'lernen', 'lehren'),
	('to switch on', 'to switch off', 'einschalten', 'ausschalten'), ('to rise', 'to fall', 'steigen', 'fallen'),
	('to live', 'to die', 'leben', 'sterben'), ('to build', 'to destroy', 'bauen', 'zerstören'),
	('to pack', 'to unpack', 'einpacken', 'auspacken'), ('to dress', 'to undress', 'sich anziehen', 'sich ausziehen'),
	('to accept', 'to refuse', 'annehmen', 'ablehnen'), ('to lift', 'to lower', 'heben', 'senken'),
	('big', 'small', 'groß', 'klein'), ('old', 'young', 'alt', 'jung'), ('hot', 'cold', 'heiß', 'kalt'),
	('fast', 'slow', 'schnell', 'langsam'), ('long', 'short', 'lang', 'kurz'), ('high', 'low', 'hoch', 'niedrig'),
	('light', 'heavy', 'leicht', 'schwer'), ('rich', 'poor', 'reich', 'arm'), ('full', 'empty', 'voll', 'leer'),
	('clean', 'dirty', 'sauber', 'schmutzig'), ('happy', 'sad', 'fröhlich', 'traurig'),
	('strong', 'weak', 'stark', 'schwach'), ('wide', 'narrow', 'breit', 'schmal'), ('thick', 'thin', 'dick', 'dünn'),
	('hard', 'soft', 'hart', 'weich'), ('dark', 'bright', 'dunkel', 'hell'), ('easy', 'difficult', 'einfach', 'schwierig'),
	('cheap', 'expensive', 'billig', 'teuer'), ('early', 'late', 'früh', 'spät'), ('wet', 'dry', 'nass', 'trocken'),
	('loud', 'quiet', 'laut', 'leise'), ('good', 'bad', 'gut', 'schlecht'), ('beautiful', 'ugly', 'schön', 'hässlich'),
	('near', 'far', 'nah', 'fern');
INSERT INTO tblOppositeCoupleIds SELECT serial, (serial - 1) / 24 + 1 FROM opp;
INSERT INTO tblOppositeCouple SELECT serial, 'EN', en1, en2 FROM opp UNION ALL SELECT serial, 'DE', de1, de2 FROM opp;
