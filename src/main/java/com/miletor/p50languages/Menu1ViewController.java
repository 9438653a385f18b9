/*
 * Builds the main menu of a language-learning tab as a list of icon-and-label rows, and routes a
 * tapped row to a sub-screen, a browser, a download flow or a language reset. The constructor
 * reads the current learning and native language codes, the bundled alphabet count and two
 * language lists from constants to decide which rows exist. The adapter binds those rows and sends
 * clicks back to onListItemClick, which switches on each row's drawable id. The vocabulary and
 * alphabet entries first check for downloaded archives and, if any are missing, show a confirm
 * dialog; then an AsyncTask downloads and extracts them while driving a two-bar progress dialog,
 * and finally pushes the target screen. Font-size preference changes rescale the title and row
 * labels live.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Canceller;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.HorizontalProgressDialog;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.DialogUtils.SpinnerProgressDialog;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.io.FilenameFilter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Menu screen controller hosted by a tab root manager. Its rows are fixed at construction time, so
 * a change of learning language needs a new instance to change which rows appear.
 */
public class Menu1ViewController extends AbstractViewController {

    private View v;
    private ListView listView;
    private TextView titleTextView;
    private Bundle args;
    /**
     * Menu rows in display order. Only the constructor adds to it, and the adapter reads it by
     * position, so insertion order decides both row order and the position passed to the
     * background helper.
     */
    private Vector<ListItem> items = new Vector<Menu1ViewController.ListItem>();

    /**
     * Base title text size in pixels from the activity, kept so the title can be rescaled when the
     * font factor changes.
     */
    private float textSize1;

    /**
     * Pixel text size for row labels, equal to textSize5 times the font factor; getView applies it
     * on every bind.
     */
    private float size;
    private float textSize5;
    /**
     * True when the learning language is in the opposites language list; adds the opposites row.
     */
    private boolean isOppositeAvailable;
    /**
     * True when either the learning or the native language is in the blocked list; hides both the
     * vocabulary and the game rows.
     */
    private boolean isVocabularyBlocked;
    private String learningLanguageCode;
    /**
     * Number of alphabet entries for the learning language from the bundled JSON, or 0 when the
     * language has no entry; it gates the alphabet row and is the number of audio files expected
     * on disk.
     */
    private int alphabetCount;
    private EfficientAdapter adap;

    /**
     * Reads sizes and language settings, loads the alphabet count and fills items before attaching
     * the adapter. Every step sits inside one try block, so an early failure leaves the list
     * without an adapter.
     */
    public Menu1ViewController(AbstractTabRootManager manager, Bundle args) {
        super(manager, R.layout.menu1);
        try {
            textSize1 = ((MainActivity) getActivity()).getTextSize1();
            textSize5 = ((MainActivity) getActivity()).getTextSize5();
            float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();

            // Example: with textSize5 = 20 px and a factor of 1.5, row labels are drawn at 30 px.
            size = textSize5 * factor;

            v = getView();
            this.args = args;
            listView = (ListView) v.findViewById(R.id.list_view);
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            // The title uses the same factor as the rows, but starts from textSize1.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
            List<String> list = Arrays.asList(Constants.VOCABULARY_BLOCKED);
            learningLanguageCode = Utils.getLearingLanguageCode();

            // Checking both codes means a blocked native language also hides vocabulary, even when
            // the learning language is allowed.
            isVocabularyBlocked = list.contains(learningLanguageCode) || list.contains(Utils.getUserNativeLanguageCode());
            isOppositeAvailable = Arrays.asList(Constants.OPPOSITES_LANGUAGES).contains(Utils
                    .getLearingLanguageCode());

            // The asset holds a JSON object keyed by language code; optInt returns 0 for a missing
            // key, and that hides the alphabet row.
            JSONObject jAlphabteInfo = new JSONObject(new String(Utils.getAssetsFileData(
                    getActivity(), "json/Alphabet.json")));
            alphabetCount = jAlphabteInfo.optInt(learningLanguageCode);
            // Alphabet comes first when present, so the phrase book row moves to position 0 for
            // languages without an alphabet entry.
            if (alphabetCount > 0) {
                items.add(new ListItem(R.drawable.alphabet, getString(R.string.alphabet)));
            }
            items.add(new ListItem(R.drawable.phrasebook, getString(R.string.phrase_book)));
            if (!isVocabularyBlocked) {
                items.add(new ListItem(R.drawable.vocabulary, getString(R.string.vocabulary)));
                items.add(new ListItem(R.drawable.play_game, getString(R.string.play_game)));
            }

            if (isOppositeAvailable) {
                items.add(new ListItem(R.drawable.opposites, getString(R.string.opposites)));
            }

            items.add(new ListItem(R.drawable.languageandgeo, getString(R.string.language_quiz)));
            items.add(new ListItem(R.drawable.downloadmp3, getString(R.string.download_bilingual_audios)));
            items.add(new ListItem(R.drawable.translate, getString(R.string.translate)));
            items.add(new ListItem(R.drawable.selectlanguage, getString(R.string.reset_language_preferance)));
            // The adapter is attached only after items is complete, because getCount reads items
            // directly.
            adap = new EfficientAdapter(getActivity());
            listView.setAdapter(adap);

        } catch (Exception e) {
            // Any failure here, such as an unreadable asset or bad JSON, is only logged, and the
            // screen then shows no rows.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the row's drawable id, which also serves as the row's identity; an id with no
     * case does nothing.
     */
    private void onListItemClick(ListItem listItem) {
        try {
            switch (listItem.imageId) {
                case R.drawable.selectlanguage:
                    showResetOptions();
                    break;
                case R.drawable.downloadmp3:
                    pushViewController(new Mp3MenuViewController(getTabRootManager()));
                    break;
                case R.drawable.translate:
                    // Opens a translation web page in whatever app handles ACTION_VIEW for the
                    // URI, outside the tab navigation.
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://translate.google.com/"));
                    getActivity().startActivity(i);
                    break;
                case R.drawable.phrasebook:
                    pushViewController(new LessonIndexsViewController(getTabRootManager(), args));
                    break;
                case R.drawable.vocabulary:
                    vocabViewPressed(false);
                    break;
                case R.drawable.play_game:
                    vocabViewPressed(true);
                    break;
                case R.drawable.languageandgeo:
                    pushViewController(new LanguageQuizMenu1ViewController(getTabRootManager(), args));
                    break;
                case R.drawable.opposites:
                    pushViewController(new OppositesMenuViewController(getTabRootManager(), args));
                    break;
                case R.drawable.alphabet:
                    showAlphabets();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the alphabet screen when enough alphabet audio files are already on disk; otherwise it
     * offers to download the audio and image archives for the learning language.
     */
    private void showAlphabets() {

        try {
            final String prefix = String.format("alphabet_%s", learningLanguageCode);
            // Example: for code "ab" the prefix is "alphabet_ab", which matches
            // "alphabet_ab07.mp3" and "alphabet_ab123.mp3" but not "alphabet_ab7.mp3" or a PNG
            // file.
            final Pattern AUDIO_ALPHABET_PATTERN = Pattern.compile(prefix + "[0-9]{2,3}" + "\\.mp3");

            FilenameFilter filenameFilter = new FilenameFilter() {

                @Override
                public boolean accept(File arg0, String fileName) {
                    return AUDIO_ALPHABET_PATTERN.matcher(fileName).matches();
                }
            };
            // Only matching MP3 names are counted, so images do not affect whether the download
            // prompt appears.
            int fileLength = FileUtils.getFileList(filenameFilter).length;

            // Using >= means extra matching files still count as complete; fewer files than
            // alphabetCount triggers the download prompt.
            if (fileLength >= alphabetCount) {
                pushViewController(new AlphabetMenuViewController(getTabRootManager(), alphabetCount));
            } else {
                // Two archives, one of audio and one of images, are passed with index-aligned
                // prefixes to the download popup.
                List<String> urlList = new ArrayList<String>();
                urlList.add(String.format("http://files.example/50languages/alphabet/%s/Alphabet%smp3.zip",
                        learningLanguageCode, learningLanguageCode));
                urlList.add(String.format("http://files.example/50languages/alphabet/%s/Alphabet%spng.zip",
                        learningLanguageCode, learningLanguageCode));

                List<String> prefixList = new ArrayList<String>();
                // Both archives use the same prefix, one for each URL in urlList.
                prefixList.add(prefix);
                prefixList.add(prefix);

                showAlphabetFilesDownloadingPopup(getActivity(), getSharedPreferences(),
                        urlList, prefixList, alphabetCount);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both answers reset the language choice; "yes" also deletes the downloaded audio files first.
     */
    private void showResetOptions() {
        DialogUtils.showAlertMessage(getActivity(), getString(R.string.delete_unused_mp3_files),
                new OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        resetLanguages(true);
                    }
                }, new OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        resetLanguages(false);
                    }
                }, getString(R.string.yes), getString(R.string.no));
    }

    /**
     * Clears the stored native and learning language codes and records the reset time; with
     * deleteFiles it first deletes lesson, vocabulary, bilingual and alphabet audio off the UI
     * thread behind a spinner.
     */
    private void resetLanguages(boolean deleteFiles) {
        if (deleteFiles) {
            AsyncTask<String, String, String> backgroundWorker = new AsyncTask<String, String, String>() {

                private SpinnerProgressDialog spinnerProgressDialog;

                @Override
                protected void onPreExecute() {
                    spinnerProgressDialog = DialogUtils.getProgressDialog(getActivity(),
                            getString(R.string.reorganizing_sound_files),
                            getString(R.string.message_will_take_some_minutes));

                    spinnerProgressDialog.show();
                }

                @Override
                protected String doInBackground(String... arg0) {
                    try {
                        // Read before deleting so every known language's download flags can be
                        // cleared after the files are gone.
                        List<String[]> languageList = DatabaseAccessor.getLanguageList();
                        FilenameFilter filenameFilter = new FilenameFilter() {

                            @Override
                            public boolean accept(File dir, String fileName) {
                                return Utils.isAudioLessonFile(fileName)
                                        || Utils.isAudioVocabularyFile(fileName)
                                        || Utils.isAudioBilingualFile(fileName)
                                        || Utils.isAudioAlphabetFile(fileName);
                            }
                        };

                        // Deletes every file the filter accepts; vocabulary images are not matched
                        // by these checks unless one of the audio checks accepts them.
                        FileUtils.deleteFiles(filenameFilter);

                        for (int i = 0, len = languageList.size(); i < len; i++) {
                            // The third column of each language row is used as the language code
                            // for the preference keys.
                            String lanCode = languageList.get(i)[2];
                            Utils.markLessonsNotInSDCard(getSharedPreferences(), lanCode);
                            Utils.markVocabularyAudioNotInSDCard(getSharedPreferences(), lanCode);

                            // Clears the same key that vocabViewPressed and forceDownloadFiles
                            // use, so vocabulary audio is offered for download again; commit
                            // writes synchronously on this worker thread.
                            getSharedPreferences().edit()
                                    .putBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOAD" + lanCode, false).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        spinnerProgressDialog.dismiss();
                        // Language codes are cleared only after deletion finishes, and this runs
                        // on the UI thread after the spinner closes.
                        Utils.setUserNativeLanguageCode(null);
                        Utils.setLearingLanguageCode(null);
                        // Stores the current time under a reset key, so each reset writes a new
                        // value even when the codes were already null.
                        Utils.putValue("RESET_LANGUAGE_CODE", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            backgroundWorker.execute();

        } else {
            try {
                Utils.setUserNativeLanguageCode(null);
                Utils.setLearingLanguageCode(null);
                Utils.putValue("RESET_LANGUAGE_CODE", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the vocabulary archives that are still needed (images, learning-language audio,
     * native-language audio) and either prompts to download them or opens the game or topics
     * screen directly.
     */
    private void vocabViewPressed(boolean isPlayClicked) {
        try {
            String learingLanCode = Utils.getLearingLanguageCode();
            String nativeLanCode = Utils.getUserNativeLanguageCode();
            boolean isVocabularyImageFilesDownloaded = getSharedPreferences().getBoolean("KEY_VOCAB_FILES_DOWNLOAD",
                    false);
            // After this negation the variable is true when the image archive has not been
            // recorded as downloaded, meaning it must still be fetched.
            isVocabularyImageFilesDownloaded = !isVocabularyImageFilesDownloaded;
            boolean isVocabularyLearingLanAudioFilesDownloaded = getSharedPreferences().getBoolean(
                    "KEY_VOCAB_AUDIO_FILES_DOWNLOAD" + learingLanCode, false);
            // Audio is needed only when it is not recorded as downloaded and the language is in
            // the list of languages that have vocabulary audio.
            isVocabularyLearingLanAudioFilesDownloaded = !isVocabularyLearingLanAudioFilesDownloaded
                    && Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(learingLanCode);
            boolean isVocabularyNativeLanAudioFilesDownloaded = getSharedPreferences().getBoolean(
                    "KEY_VOCAB_AUDIO_FILES_DOWNLOAD" + nativeLanCode, false);
            isVocabularyNativeLanAudioFilesDownloaded = !isVocabularyNativeLanAudioFilesDownloaded
                    && Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(nativeLanCode);

            // The three lists are index-aligned: entry i of each describes the same archive, and
            // forceDownloadFiles reads them together by index.
            List<String> urlList = new ArrayList<String>();
            List<String> keyList = new ArrayList<String>();
            List<String> prefixList = new ArrayList<String>();

            if (isVocabularyImageFilesDownloaded) {
                urlList.add("http://files.example/images.zip");
                keyList.add("KEY_VOCAB_FILES_DOWNLOAD");
                prefixList.add("vocab_");
            }

            if (isVocabularyLearingLanAudioFilesDownloaded) {
                urlList.add(String.format("http://files.example/50languages/vocabulary/%smp3.zip", learingLanCode));
                keyList.add("KEY_VOCAB_AUDIO_FILES_DOWNLOAD" + learingLanCode);
                prefixList.add(learingLanCode + "vocab_");
            }

            if (isVocabularyNativeLanAudioFilesDownloaded) {
                urlList.add(String.format("http://files.example/50languages/vocabulary/%smp3.zip", nativeLanCode));
                keyList.add("KEY_VOCAB_AUDIO_FILES_DOWNLOAD" + nativeLanCode);
                prefixList.add(nativeLanCode + "vocab_");
            }

            // Nothing is missing when all three lists are empty, so the target screen opens
            // without a prompt.
            if (urlList.size() > 0) {
                showFilesDownloadingPopup(getActivity(), getSharedPreferences(), prefixList, urlList, keyList, isPlayClicked);
            } else if (isPlayClicked) {
                pushViewController(new VocabularyTestListViewController(getTabRootManager(), args));
            } else {
                pushViewController(new VocabularyTopicsViewController(getTabRootManager()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between an "extract" and a "download" message depending on whether every archive is
     * already on disk, then asks for confirmation before starting forceDownloadFiles.
     */
    private void showFilesDownloadingPopup(final Context context, final SharedPreferences sharedPreferences,
                                           final List<String> prefixList, final List<String> urlList, final List<String> keyList,
                                           final boolean isPlayClicked) {
        try {
            // stays true only when every archive is already on the device
            boolean downloadableFileNotFound = true;

            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                // The substring keeps the leading slash, so the images URL yields "/images.zip" as
                // the local file name.
                String fileName = url.substring(url.lastIndexOf("/"));
                File outputFile = FileUtils.getFiftyLangFile(fileName, context);
                // A zero-length file counts as missing, like an absent one, and one missing
                // archive is enough to switch to the download message.
                if (!outputFile.exists() || outputFile.length() == 0) {
                    downloadableFileNotFound = false;
                    break;
                }
            }

            String message = null;
            if (downloadableFileNotFound) {
                message = getString(R.string.vocabulary_extract_message);
            } else {
                message = StringUtils.getStringVocabularyDownloadMessage();
            }

            DialogUtils.showAlertMessage(context, message, new OnDialogButtonClickListener() {

                @Override
                public void onClick(Dialog dialog) {
                    // The confirm dialog is not dismissed here; it is passed to the downloader,
                    // which uses it as the parent of the progress dialog and dismisses it only on
                    // success.
                    forceDownloadFiles(getActivity(), sharedPreferences, dialog, prefixList, urlList, keyList,
                            isPlayClicked);
                }
            }, new OnDialogButtonClickListener() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showFilesDownloadingPopup for the alphabet archives, using alphabet message
     * strings, and passing count on so the alphabet screen can be opened afterwards.
     */
    private void showAlphabetFilesDownloadingPopup(final Context context, final SharedPreferences sharedPreferences,
                                                   final List<String> urlList, final List<String> prefixList,
                                                   final int count) {
        try {

            // stays true only when every archive is already on the device
            boolean downloadableFileNotFound = true;

            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                String fileName = url.substring(url.lastIndexOf("/"));
                File outputFile = FileUtils.getFiftyLangFile(fileName, context);
                if (!outputFile.exists() || outputFile.length() == 0) {
                    downloadableFileNotFound = false;
                    break;
                }
            }

            String message = null;
            if (downloadableFileNotFound) {
                message = getString(R.string.alphabet_extract_message);
            } else {
                message = getString(R.string.alphabet_download_message);
            }

            DialogUtils.showAlertMessage(context, message, new OnDialogButtonClickListener() {

                @Override
                public void onClick(Dialog dialog) {
                    forceDownloadAlphabetFiles(getActivity(), sharedPreferences, dialog, urlList, prefixList,
                            count);
                }
            }, new OnDialogButtonClickListener() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and extracts each archive in order on a background thread, showing overall
     * progress on the primary bar and the current file's progress on the secondary bar. It records
     * each finished archive's preference key, then opens the game or topics screen.
     */
    private void forceDownloadFiles(final Context context, final SharedPreferences sharedPreferences,
                                    final Dialog dialog, final List<String> prefixList, final List<String> urlList,
                                    final List<String> keyList, final boolean isPlayClicked) {
        try {
            AsyncTask<String, String, String> downloader = new AsyncTask<String, String, String>() {

                // These fields are written by doInBackground and the listener on the worker thread
                // and read in onProgressUpdate on the UI thread; publishProgress carries no
                // values, so the fields are the only channel between the two.
                private HorizontalProgressDialog progressDialog;
                private int primaryPercent;
                private int secondaryPercent;
                private String exception;
                private Canceller canceller;
                private String message;
                private boolean isMessageChanged;
                private int currentIndex;
                private int size;
                private boolean isUnzipping;

                @Override
                protected void onPreExecute() {
                    try {
                        secondaryPercent = 0;
                        primaryPercent = 0;
                        size = urlList.size();
                        currentIndex = 0;
                        isMessageChanged = false;
                        isUnzipping = false;
                        // A new Canceller for each run is shared with the download helper, so the
                        // Cancel button can stop the transfer in progress.
                        canceller = new Canceller();

                        message = String.format(getString(R.string.downloading),
                                getString(R.string.vocab_files));
                        // The Cancel button sets the canceller, marks the task cancelled without
                        // interrupting it, removes the keep-screen-on flag and closes the progress
                        // dialog right away.
                        progressDialog = DialogUtils.getProgressDialog(context, dialog,
                                message, null, StringUtils.getStringCancel(), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        canceller.cancel();
                                        // cancel(false) leaves the worker running; the loop
                                        // notices cancellation through the canceller after the
                                        // current archive returns.
                                        cancel(false);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        progressDialog.dismiss();
                                    }
                                });
                        // Keeps the screen on so a long download is not broken by the device
                        // sleeping; every exit path clears the flag again.
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    // Updates are ignored after cancel, so the closed progress dialog is not
                    // touched.
                    if (!canceller.isCanclled()) {
                        if (isMessageChanged) {
                            isMessageChanged = false;
                            progressDialog.setMessage(message);
                        }

                        // The primary bar is set only when the value changes; the secondary bar is
                        // always set.
                        if (progressDialog.getProgress() != primaryPercent) {
                            progressDialog.setProgress(primaryPercent);
                        }

                        progressDialog.setSecondaryProgress(secondaryPercent);
                    }
                }

                @Override
                protected String doInBackground(String... arg0) {
                    try {
                        for (int i = 0; i < size; i++) {
                            currentIndex = i;
                            // Example: with 3 archives, starting archive index 1 sets the primary
                            // bar to 1 * 100 / 3 = 33.
                            primaryPercent = (currentIndex * 100 / size);
                            message = String.format(getString(R.string.downloading),
                                    getString(R.string.vocab_files));
                            isMessageChanged = true;
                            publishProgress();
                            FileUtils.downloadAndExtractZippedFiles(urlList.get(i), context,  canceller,
                                    new DownloadAndUnzipListener() {

                                        @Override
                                        public void progress(int percent) {
                                            // The helper may repeat a percent value, and repeats
                                            // are skipped to avoid redundant UI posts.
                                            if (secondaryPercent != percent) {
                                                secondaryPercent = percent;
                                                if (isUnzipping) {
                                                    // During extraction the primary bar jumps to the end
                                                    // of this archive's share: with 2 archives and index
                                                    // 0 it shows (0 + 1) * 100 / 2 = 50.
                                                    primaryPercent = ((currentIndex + 1) * 100) / size;
                                                } else {
                                                    // While downloading, this file's percent is scaled
                                                    // into its share: with 2 archives, index 1 and 50
                                                    // percent, it gives 100 / 2 + 50 / 2 = 75.
                                                    primaryPercent = (currentIndex * 100 / size)
                                                            + (secondaryPercent / size);
                                                }
                                                publishProgress();
                                            }
                                        }

                                        @Override
                                        public void downloadedCompleted() {
                                            // The secondary bar goes back to 0 and the message
                                            // changes to "extracting" before isUnzipping is set,
                                            // so later progress calls use the extraction formula.
                                            secondaryPercent = 0;
                                            message = String.format(getString(R.string.extracting),
                                                    getString(R.string.vocab_files));
                                            isMessageChanged = true;
                                            publishProgress();
                                            isUnzipping = true;
                                        }

                                        @Override
                                        public void unzippingCompleted() {
                                            isUnzipping = false;
                                        }
                                    }, prefixList.get(i));
                            // Returning before the key is written leaves a cancelled archive
                            // unrecorded, so it is offered again next time.
                            if (canceller.isCanclled())
                                return null;
                            // An archive's key is written only after its download and extraction
                            // return without error, so one failed archive does not mark those that
                            // follow.
                            sharedPreferences.edit().putBoolean(keyList.get(i), true).commit();

                        }

                    } catch (UnknownHostException e) {
                        // An unknown host is taken to mean no network, and it gets a friendly "go
                        // online" message instead of the raw exception text.
                        exception = StringUtils.getStringGoOnlineToInstallVocabulary();
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e.getLocalizedMessage();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if (exception != null) {
                            // On error, the message is shown using the still-open confirm dialog,
                            // and no screen is pushed.
                            DialogUtils.showAlertMessage(context, dialog, exception);
                        } else if (canceller.isCanclled()) {
                        } else {
                            // Reached only without an error or a cancel: the confirm dialog closes
                            // and the requested vocabulary screen opens.
                            dialog.dismiss();
                            if (isPlayClicked) {
                                pushViewController(new VocabularyTestListViewController(getTabRootManager(), args));
                            } else {
                                pushViewController(new VocabularyTopicsViewController(getTabRootManager()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            downloader.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like forceDownloadFiles for the alphabet archives, with alphabet message strings. It
     * writes no preference keys, because showAlphabets checks completion by counting files, and on
     * success it opens the alphabet screen with count.
     */
    private void forceDownloadAlphabetFiles(final Context context, final SharedPreferences sharedPreferences,
                                            final Dialog dialog, final List<String> urlList, final List<String> prefixList,
                                            final int count) {
        try {
            AsyncTask<String, String, String> downloader = new AsyncTask<String, String, String>() {

                private HorizontalProgressDialog progressDialog;
                private int primaryPercent;
                private int secondaryPercent;
                private String exception;
                private Canceller canceller;
                private String message;
                private boolean isMessageChanged;
                private int currentIndex;
                private int size;
                private boolean isUnzipping;

                @Override
                protected void onPreExecute() {
                    try {
                        secondaryPercent = 0;
                        // Same progress arithmetic as the vocabulary downloader: each archive gets
                        // an equal share of the primary bar.
                        primaryPercent = 0;
                        currentIndex = 0;
                        size = urlList.size();
                        isMessageChanged = false;
                        isUnzipping = false;
                        canceller = new Canceller();

                        message = String.format(getString(R.string.downloading),
                                getString(R.string.alphabet_files));
                        progressDialog = DialogUtils.getProgressDialog(context, dialog,
                                message, null, StringUtils.getStringCancel(), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        canceller.cancel();
                                        cancel(false);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        progressDialog.dismiss();
                                    }
                                });

                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    if (!canceller.isCanclled()) {
                        if (isMessageChanged) {
                            isMessageChanged = false;
                            progressDialog.setMessage(message);
                        }

                        if (progressDialog.getProgress() != primaryPercent) {
                            progressDialog.setProgress(primaryPercent);
                        }

                        progressDialog.setSecondaryProgress(secondaryPercent);
                    }
                }

                @Override
                protected String doInBackground(String... arg0) {
                    try {
                        for (int i = 0; i < size; i++) {
                            currentIndex = i;
                            String url = urlList.get(i);
                            // The prefix at the same index as the URL is passed to the helper for
                            // this archive.
                            String prefix = prefixList.get(i);

                            message = String.format(getString(R.string.downloading),
                                    getString(R.string.alphabet_files));
                            isMessageChanged = true;
                            publishProgress();

                            FileUtils.downloadAndExtractZippedFiles(url, context,  canceller,
                                    new DownloadAndUnzipListener() {

                                        @Override
                                        public void progress(int percent) {
                                            if (secondaryPercent != percent) {
                                                secondaryPercent = percent;
                                                if (isUnzipping) {
                                                    primaryPercent = ((currentIndex + 1) * 100) / size;
                                                } else {
                                                    primaryPercent = (currentIndex * 100 / size)
                                                            + (secondaryPercent / size);
                                                }
                                                publishProgress();
                                            }
                                        }

                                        @Override
                                        public void downloadedCompleted() {
                                            secondaryPercent = 0;
                                            message = String.format(getString(R.string.extracting),
                                                    getString(R.string.alphabet_files));
                                            isMessageChanged = true;
                                            publishProgress();
                                            isUnzipping = true;
                                        }

                                        @Override
                                        public void unzippingCompleted() {
                                            isUnzipping = false;
                                        }
                                    }, prefix);

                            // On cancel the loop stops, and onPostExecute then sees the canceller
                            // set and shows nothing.
                            if (canceller.isCanclled()) {
                                break;
                            }
                        }

                    } catch (UnknownHostException e) {
                        // No network gives the alphabet-specific "go online" message.
                        exception = getString(R.string.go_online_to_install_alphabet);
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e.getLocalizedMessage();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        if (exception != null) {
                            DialogUtils.showAlertMessage(context, dialog, exception);
                        } else if (canceller.isCanclled()) {
                        } else {
                            dialog.dismiss();
                            // The count captured from showAlphabets is passed on, and it sets how
                            // many letters the alphabet screen expects.
                            pushViewController(new AlphabetMenuViewController(getTabRootManager(), count));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            downloader.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to the font factor key: it rescales the title, recomputes size, and asks the
     * adapter to rebind the rows so getView applies the new label size.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
                this.size = textSize5 * factor;
                adap.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One menu row: a drawable id that also selects the action in onListItemClick, and the label
     * shown next to it.
     */
    class ListItem {
        int imageId;
        String lable;

        public ListItem(int imageId, String lable) {
            this.imageId = imageId;
            this.lable = lable;
        }
    }

    /**
     * Adapter over the enclosing items vector that reuses row views through a ViewHolder and wires
     * each row's click to onListItemClick.
     */
    public class EfficientAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater mInflater;
        private Context context;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getCount() {
            // The null check makes an empty list show zero rows instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row label, not the ListItem itself.
            return items != null ? items.get(position).lable : null;
        }

        /**
         * Binds a row by reusing convertView when given, and sets the image, label, background,
         * click handler and text size on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            // Views are inflated and looked up only the first time; recycled views carry their
            // holder in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.test_list_content, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
                holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
                // The row itself is made clickable and handles taps through its own listener, not
                // through the ListView's item-click callback.
                convertView.setClickable(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ListItem listItem = items.get(position);

            // The bitmap is decoded from resources on each bind, even for recycled rows.
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    listItem.imageId));
            holder.listLable.setText(listItem.lable);
            // The background helper gets the position and the total count, so it can style rows by
            // where they sit in the list.
            Utils.initListItemBackground(convertView, position, items.size(), true);

            // A new listener is made on each bind, so a recycled row always dispatches the item it
            // now shows, not the one it was first created for.
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onListItemClick(listItem);
                }
            };

            convertView.setOnClickListener(clickListener);
            // Applied on every bind, so notifyDataSetChanged after a font change resizes labels
            // that are already visible.
            holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            return convertView;
        }

        /**
         * Caches the two child views of a row so a recycled row needs no further findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView imageView;
            TextView listLable;
        }
    }
}
