/*
 * Gives the app its interface texts as plain strings, so callers need no Resources of their own.
 * One static Resources, set by init, backs every getter. Each getter is a single getString lookup
 * by a fixed resource id, and nothing is cached, so after a second init call every text comes from
 * the new object. getSplittedStrings is the only member that never reads the resources, so it also
 * works before init.
 */
package com.miletor.utils;

import android.content.res.Resources;

import com.miletor.p50languages.R;

/**
 * Stand-in for the missing StringUtils: the app's interface texts, read from the string resources
 * (res/values/strings_texts.xml). init(Resources) must run before any getter.
 */
public class StringUtils {

	/**
	 * Shared by all getters and overwritten on each init. Until the first init it is null, so a
	 * getter called then throws NullPointerException. The language of every text follows the
	 * configuration of whichever Resources was passed last.
	 */
	private static Resources resources;

	/**
	 * Stores the reference as given, with no check: passing null puts the class back into its
	 * state before init, where every getter throws.
	 */
	public static void init(Resources res) {
		resources = res;
	}

	/**
	 * Splits a sentence into its words at whitespace. JA and ZH text arrives already spaced out
	 * one character at a time, so the language code needs no handling here. Null or blank text
	 * gives no words.
	 */
	public static String[] getSplittedStrings(String text, String languageCode) {
		// Blank text is caught here because "".split("\\s+") returns one empty word rather than
		// none. Since trim removes spaces, tabs and line breaks alike, text made only of those
		// also gives an empty array.
		if (text == null || text.trim().length() == 0) {
			return new String[0];
		}
		// Trimming first matters because split keeps a leading empty string when the text starts
		// with whitespace. For example, "  Guten  Tag " becomes "Guten  Tag" and then {"Guten",
		// "Tag"}; split itself drops trailing empties. Here \s matches only ASCII whitespace, so a
		// no-break or ideographic space stays inside a word.
		return text.trim().split("\\s+");
	}

	// One getter per text; the five that take a value format it into the text.
	public static String getStringAfrica() { return resources.getString(R.string.text_africa); }
	public static String getStringAsia() { return resources.getString(R.string.text_asia); }
	public static String getStringAustralia() { return resources.getString(R.string.text_australia); }
	public static String getStringEurope() { return resources.getString(R.string.text_europe); }
	public static String getStringNorthAmerica() { return resources.getString(R.string.text_north_america); }
	public static String getStringSouthAmerica() { return resources.getString(R.string.text_south_america); }
	/**
	 * Reads a text of its own; it is not built by joining the region getters above, so changing a
	 * region name leaves it as it is.
	 */
	public static String getStringAll() { return resources.getString(R.string.text_all); }
	public static String getStringBubble() { return resources.getString(R.string.text_bubble); }
	public static String getStringBubbleGameInstruction() { return resources.getString(R.string.text_bubble_game_instruction); }
	/**
	 * The value is handed to getString(int, Object...) as the single format argument. If the
	 * resource held "Buy for %1$s", a value of "2,99" would give "Buy for 2,99".
	 */
	public static String getStringBuyButton(String value) { return resources.getString(R.string.text_buy_button, value); }
	public static String getStringBuyTheBook() { return resources.getString(R.string.text_buy_the_book); }
	public static String getStringCancel() { return resources.getString(R.string.text_cancel); }
	public static String getStringCannotCreateDatabase() { return resources.getString(R.string.text_cannot_create_database); }
	/**
	 * Quiz directions read as source to target. Each pairing getter here and below uses its own
	 * key, so the reverse direction of a pair is a separate text that must be changed on its own.
	 */
	public static String getStringCapitalsToCountries() { return resources.getString(R.string.text_capitals_to_countries); }
	public static String getStringCapitalsToFlags() { return resources.getString(R.string.text_capitals_to_flags); }
	public static String getStringCapitalsToLanguages() { return resources.getString(R.string.text_capitals_to_languages); }
	public static String getStringCountriesToCapitals() { return resources.getString(R.string.text_countries_to_capitals); }
	public static String getStringCountriesToFlags() { return resources.getString(R.string.text_countries_to_flags); }
	public static String getStringCountriesToLanguages() { return resources.getString(R.string.text_countries_to_languages); }
	public static String getStringDeleteAllConfirmation() { return resources.getString(R.string.text_delete_all_confirmation); }
	/**
	 * Reads a different key from getStringDeleteSingleFileConfirmation below, so the two
	 * confirmations can word the same kind of value differently.
	 */
	public static String getStringDeleteConfirmation(String value) { return resources.getString(R.string.text_delete_confirmation, value); }
	public static String getStringDeleteSingleFileConfirmation(String value) { return resources.getString(R.string.text_delete_single_file_confirmation, value); }
	public static String getStringDeleteSoundFilesTitle() { return resources.getString(R.string.text_delete_sound_files_title); }
	public static String getStringDeleting() { return resources.getString(R.string.text_deleting); }
	public static String getStringDisclaimer() { return resources.getString(R.string.text_disclaimer); }
	public static String getStringDownload() { return resources.getString(R.string.text_download); }
	public static String getStringEmailRequest() { return resources.getString(R.string.text_email_request); }
	public static String getStringEmailSubject() { return resources.getString(R.string.text_email_subject); }
	public static String getStringExtracted() { return resources.getString(R.string.text_extracted); }
	public static String getStringFillInTheBlank() { return resources.getString(R.string.text_fill_in_the_blank); }
	public static String getStringFindCapital() { return resources.getString(R.string.text_find_capital); }
	public static String getStringFindCountry() { return resources.getString(R.string.text_find_country); }
	public static String getStringFindFlag() { return resources.getString(R.string.text_find_flag); }
	public static String getStringFindLanguage() { return resources.getString(R.string.text_find_language); }
	public static String getStringFlagsToCapitals() { return resources.getString(R.string.text_flags_to_capitals); }
	public static String getStringFlagsToCountries() { return resources.getString(R.string.text_flags_to_countries); }
	public static String getStringFlagsToLanguages() { return resources.getString(R.string.text_flags_to_languages); }
	public static String getStringGoOnlineBuy() { return resources.getString(R.string.text_go_online_buy); }
	public static String getStringGoOnlineFirstTime() { return resources.getString(R.string.text_go_online_first_time); }
	public static String getStringGoOnlineForAllFeatures() { return resources.getString(R.string.text_go_online_for_all_features); }
	public static String getStringGoOnlineToInstallVocabulary() { return resources.getString(R.string.text_go_online_to_install_vocabulary); }
	/**
	 * A file name read from the string resources, so it goes through the same lookup as the texts
	 * and can change with the configuration of the Resources given to init.
	 */
	public static String getStringHelpFileName() { return resources.getString(R.string.text_help_file_name); }
	public static String getStringHelpTitle() { return resources.getString(R.string.text_help_title); }
	public static String getStringImpressum() { return resources.getString(R.string.text_impressum); }
	public static String getStringLanguageNotChosen() { return resources.getString(R.string.text_language_not_chosen); }
	public static String getStringLanguageSelectionSaved() { return resources.getString(R.string.text_language_selection_saved); }
	public static String getStringLanguageSwitched() { return resources.getString(R.string.text_language_switched); }
	public static String getStringLanguagesToCapitals() { return resources.getString(R.string.text_languages_to_capitals); }
	public static String getStringLanguagesToCountries() { return resources.getString(R.string.text_languages_to_countries); }
	public static String getStringLanguagesToFlags() { return resources.getString(R.string.text_languages_to_flags); }
	public static String getStringLanguagesToText() { return resources.getString(R.string.text_languages_to_text); }
	public static String getStringLearnAboutWorld() { return resources.getString(R.string.text_learn_about_world); }
	public static String getStringLearnAboutWorldInstruction() { return resources.getString(R.string.text_learn_about_world_instruction); }
	public static String getStringLearnNumbers() { return resources.getString(R.string.text_learn_numbers); }
	/**
	 * The lesson indexes arrive as one String that the caller has already built, such as "1-10",
	 * and fill the resource's single placeholder; this getter does no joining or numbering of its
	 * own.
	 */
	public static String getStringLessonIndexes(String value) { return resources.getString(R.string.text_lesson_indexes, value); }
	public static String getStringLessonsNotDownloaded() { return resources.getString(R.string.text_lessons_not_downloaded); }
	public static String getStringListWords() { return resources.getString(R.string.text_list_words); }
	public static String getStringListen() { return resources.getString(R.string.text_listen); }
	public static String getStringListenSoundFirst() { return resources.getString(R.string.text_listen_sound_first); }
	public static String getStringListeningComprehension() { return resources.getString(R.string.text_listening_comprehension); }
	public static String getStringMultipeChoice() { return resources.getString(R.string.text_multipe_choice); }
	public static String getStringMultipleDownloadingError() { return resources.getString(R.string.text_multiple_downloading_error); }
	/**
	 * getStringNoConnection and getStringServerDown read separate keys, so the caller picks which
	 * failure to report; nothing here tests the network.
	 */
	public static String getStringNoConnection() { return resources.getString(R.string.text_no_connection); }
	public static String getStringNumber1To100() { return resources.getString(R.string.text_number_1_to_100); }
	public static String getStringPressTextOrSound() { return resources.getString(R.string.text_press_text_or_sound); }
	public static String getStringPronunciationTitle() { return resources.getString(R.string.text_pronunciation_title); }
	public static String getStringRatingMarketRequest() { return resources.getString(R.string.text_rating_market_request); }
	public static String getStringReadingComprehension() { return resources.getString(R.string.text_reading_comprehension); }
	public static String getStringServerDown() { return resources.getString(R.string.text_server_down); }
	public static String getStringSessionCompleted() { return resources.getString(R.string.text_session_completed); }
	public static String getStringShareMessage() { return resources.getString(R.string.text_share_message); }
	public static String getStringShowCapital() { return resources.getString(R.string.text_show_capital); }
	public static String getStringShowCountry() { return resources.getString(R.string.text_show_country); }
	public static String getStringShowFlag() { return resources.getString(R.string.text_show_flag); }
	public static String getStringShowLanguage() { return resources.getString(R.string.text_show_language); }
	public static String getStringShowText() { return resources.getString(R.string.text_show_text); }
	public static String getStringSlides() { return resources.getString(R.string.text_slides); }
	public static String getStringSoundWillBeAvailableSoon() { return resources.getString(R.string.text_sound_will_be_available_soon); }
	/**
	 * Tab labels, one getter per tab. Their order here is alphabetical and says nothing about the
	 * order of the tabs on screen.
	 */
	public static String getStringTabHelpInfo() { return resources.getString(R.string.text_tab_help_info); }
	public static String getStringTabLearn() { return resources.getString(R.string.text_tab_learn); }
	public static String getStringTabOthers() { return resources.getString(R.string.text_tab_others); }
	public static String getStringTabStudyPlan() { return resources.getString(R.string.text_tab_study_plan); }
	public static String getStringTabYourScore() { return resources.getString(R.string.text_tab_your_score); }
	public static String getStringTakeTime() { return resources.getString(R.string.text_take_time); }
	public static String getStringVocabularyDownloadMessage() { return resources.getString(R.string.text_vocabulary_download_message); }
	public static String getStringVolumeSettingTitle() { return resources.getString(R.string.text_volume_setting_title); }
	public static String getStringWordOrder() { return resources.getString(R.string.text_word_order); }
	/**
	 * The score arrives as text, so a caller holding numbers builds the String first, such as
	 * "7/10". A resource text with no placeholder would just ignore it, since unused format
	 * arguments are skipped.
	 */
	public static String getStringYourScore(String value) { return resources.getString(R.string.text_your_score, value); }
}
