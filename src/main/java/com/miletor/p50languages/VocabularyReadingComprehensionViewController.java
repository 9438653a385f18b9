/*
 * Runs a four-choice vocabulary quiz for one topic. A word is shown in one language, and the user
 * picks its match from four picture tiles labelled in the other language. loadData fetches a
 * random word list and the first question on a background task. showWords then fills the tiles and
 * puts the right answer at a random slot. onClick grades a tap, may play that tile's audio, and
 * hands off to animate, which reveals the tile's picture, waits, and after a correct answer moves
 * to the next word. The fields items, currentIndex, correctData, incorrectData, ids and
 * correctWordIndex are shared by these steps and must change together; isBusy blocks taps between
 * grading and the next question.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.ImageUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the click listener for the four answer tiles; the language switch and sound buttons use
 * their own anonymous listeners.
 */
public class VocabularyReadingComprehensionViewController extends AbstractViewController implements OnClickListener {


    /**
     * One quiz word in the prompt language: its image file name, the label shown as the prompt,
     * and the id used to fetch the matching answer rows in the answer language.
     */
    class ListItem {
        String imageFileName;
        String lable;
        String id;

        public ListItem(String imageFileName, String lable, String id) {
            this.imageFileName = imageFileName;
            this.lable = lable;
            this.id = id;
        }
    }

    /**
     * Filled on loadData's background thread and cleared on the UI thread in onPreExecute; its
     * order is the question order, indexed by currentIndex.
     */
    private Vector<ListItem> items = new Vector<ListItem>();

    private TextView titleTextView = null, wordView = null;
    /**
     * Distractor rows for the current question, each {id, label, imageFileName} in languageCode2;
     * showWords reads exactly three of them.
     */
    private List<String[]> incorrectData;
    /**
     * The languageCode2 row with the current item's id, that is, the right answer, in the same
     * column layout as incorrectData.
     */
    private String[] correctData;
    // position (0-3) of the correct answer among the four choices
    private int correctWordIndex;
    /**
     * True from the moment a tile is graded until the next question is shown or the wrong-answer
     * delay ends, so onClick drops taps meanwhile. After the final answer it stays true until the
     * dialog finishes the screen.
     */
    private boolean isBusy;
    /**
     * Word id shown in each tile, in tile order; onClick uses it to build the audio file name for
     * the tapped tile.
     */
    private final String[] ids = new String[4];
    /**
     * Base sizes come from MainActivity, and each on-screen size is a factor times a base size;
     * for example, factorNative 1.5 times a textSize1 of 20 px gives a 30 px title.
     */
    private float textSize1, textSize2, textSize3, textSize4, textSize5,
            factorNative, factorLearning;
    private Bundle args;
    private View v;
    private ViewAnimator mainViewAnimator;
    private String topicId;
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
            relativeLayout4;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private TextView textView1, textView2, textView3, textView4;
    private Button soundToggleButton;
    private TextView progressTextView = null;
    /**
     * languageCode1 is the prompt language and languageCode2 the answer language; they start as
     * native and learning, and switchLanguage swaps them.
     */
    private String languageCode1, languageCode2;
    /**
     * Audio file-name pattern for the answer language, filled with a word id in onClick.
     */
    private String soundFileFormat;
    /**
     * Whether languageCode2 is listed in Constants.VOCABULARY_AUDIOS; recomputed whenever the
     * languages are switched.
     */
    private boolean isAudioAvailable;
    private Typeface typeface1;
    private Typeface typeface2;
    /**
     * Index into items of the question now being asked.
     */
    private int currentIndex;
    /**
     * Tap counts for the session, both reset by loadData and combined into the score percentage at
     * the end.
     */
    private int correctPressed;
    private int inCorrectPressed;
    /**
     * The user's sound toggle; audio plays only when this and isAudioAvailable are both true.
     */
    private boolean isPlayingMode;

    /**
     * Reads base text sizes and font factors, looks up the views, wires the listeners and starts
     * the first session with loadData. All of this runs in one try block, so an exception midway
     * is printed and leaves the later fields unset. It needs args with KEY_TOPICS_ID and
     * KEY_TOPICS_NAME, and the activity must be a MainActivity for the casts.
     */
    public VocabularyReadingComprehensionViewController(
            AbstractTabRootManager tabRootManager, Bundle arugs) {
        super(tabRootManager, R.layout.vocabulary_reading_comrehension);
        try {
            textSize1 = ((MainActivity) getActivity()).getTextSize1();
            textSize2 = ((MainActivity) getActivity()).getTextSize2();
            textSize3 = ((MainActivity) getActivity()).getTextSize3();
            textSize4 = ((MainActivity) getActivity()).getTextSize4();
            textSize5 = ((MainActivity) getActivity()).getTextSize5();
            // Kept only locally; it sizes the progress text here and is read again in
            // onSharedPreferenceChanged.
            float factorOther = ((MainActivity) getActivity())
                    .getOtherTextFontSizeFactor();

            factorNative = ((MainActivity) getActivity())
                    .getNativeLangFontSizeFactor();
            factorLearning = ((MainActivity) getActivity())
                    .getLearningLangFontSizeFactor();

            this.args = arugs;
            v = getView();
            mainViewAnimator = (ViewAnimator) v
                    .findViewById(R.id.main_view_flipper);
            topicId = args.getString("KEY_TOPICS_ID");
            relativeLayout1 = (RelativeLayout) v
                    .findViewById(R.id.relative_layout_1);
            relativeLayout2 = (RelativeLayout) v
                    .findViewById(R.id.relative_layout_2);
            relativeLayout3 = (RelativeLayout) v
                    .findViewById(R.id.relative_layout_3);
            relativeLayout4 = (RelativeLayout) v
                    .findViewById(R.id.relative_layout_4);
            imageView1 = (ImageView) v.findViewById(R.id.image_1);
            imageView2 = (ImageView) v.findViewById(R.id.image_2);
            imageView3 = (ImageView) v.findViewById(R.id.image_3);
            imageView4 = (ImageView) v.findViewById(R.id.image_4);
            textView1 = (TextView) v.findViewById(R.id.text_view_1);
            textView2 = (TextView) v.findViewById(R.id.text_view_2);
            textView3 = (TextView) v.findViewById(R.id.text_view_3);
            textView4 = (TextView) v.findViewById(R.id.text_view_4);
            soundToggleButton = (Button) v.findViewById(R.id.sound_button);

            relativeLayout1.setOnClickListener(this);
            relativeLayout2.setOnClickListener(this);
            relativeLayout3.setOnClickListener(this);
            relativeLayout4.setOnClickListener(this);
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            wordView = (TextView) v.findViewById(R.id.word_view);
            titleTextView.setText(arugs.getString("KEY_TOPICS_NAME"));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                    * textSize1);
            progressTextView = (TextView) v
                    .findViewById(R.id.progress_text_view);
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorOther
                    * textSize3);
            String languageCode = Utils.getUserNativeLanguageCode();
            // For these native language codes the title gets the typeface from
            // Utils.getTypeface(); for any other code the layout's default font stays.
            if ("KA".equals(languageCode) || "HI".equals(languageCode)
                    || "AR".equals(languageCode) || "FA".equals(languageCode)
                    || "HE".equals(languageCode) || "MR".equals(languageCode)
                    || "TE".equals(languageCode) || "BN".equals(languageCode)
                    || "TH".equals(languageCode)) {
                titleTextView.setTypeface(Utils.getTypeface());
            }
            languageCode1 = Utils.getUserNativeLanguageCode();
            languageCode2 = Utils.getLearingLanguageCode();
            // The %04d is filled with the word id, so with languageCode2 "DE" and id "42" the file
            // name is "DEvocab_0042.mp3".
            soundFileFormat = languageCode2
                    + "vocab_"
                    + "%04d.mp3";
            isAudioAvailable = Arrays.asList(Constants.VOCABULARY_AUDIOS)
                    .contains(languageCode2);
            typeface1 = Utils.getTypeface(getActivity(), languageCode1);
            typeface2 = Utils.getTypeface(getActivity(), languageCode2);
            v.findViewById(R.id.button_switch).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switchLanguage();
                        }
                    });
            // The toggle flips sound mode only when audio exists for the answer language;
            // otherwise it shows a message and leaves the mode unchanged.
            soundToggleButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isAudioAvailable) {
                        isPlayingMode = !isPlayingMode;
                        handleMode();
                    } else {
                        DialogUtils.showAlertMessage(getActivity(),
                                StringUtils.getStringSoundWillBeAvailableSoon());
                    }

                }
            });
            // Sound starts on whenever audio exists for the answer language, and handleMode then
            // sets the matching icon.
            isPlayingMode = isAudioAvailable;
            handleMode();
            // Called last because its tasks use the views, language codes and typefaces set above.
            loadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the prompt and answer languages and recomputes everything derived from languageCode2.
     * It then calls loadData, which resets the counters and starts a new session from the first
     * word.
     */
    private void switchLanguage() {
        try {
            String temp = languageCode1;
            languageCode1 = languageCode2;
            languageCode2 = temp;

            typeface1 = Utils.getTypeface(getActivity(), languageCode1);
            typeface2 = Utils.getTypeface(getActivity(), languageCode2);
            soundFileFormat = languageCode2
                    + "vocab_"
                    + "%04d.mp3";
            isAudioAvailable = Arrays.asList(Constants.VOCABULARY_AUDIOS)
                    .contains(languageCode2);
            // Sound is forced off when the new answer language has no audio, but it is not turned
            // back on when audio becomes available; the user must press the toggle.
            if (!isAudioAvailable) {
                isPlayingMode = false;
                handleMode();
            }

            loadData();
            DialogUtils.showToast(getActivity(),
                    StringUtils.getStringLanguageSwitched(),
                    Toast.LENGTH_SHORT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While languageCode1 is still the native code, the prompt uses factorNative times textSize4
     * and the choices use factorLearning times textSize2. After a switch the two factors trade
     * places, so each text keeps its own language's factor.
     */
    private void handleFontSize() {
        try {
            if (languageCode1.equals(Utils.getUserNativeLanguageCode())) {
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                        * textSize4);
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        factorLearning * textSize2);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        factorLearning * textSize2);
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        factorLearning * textSize2);
                textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        factorLearning * textSize2);
            } else {
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorLearning
                        * textSize4);
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                        * textSize2);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                        * textSize2);
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                        * textSize2);
                textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative
                        * textSize2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up a session on an AsyncTask. onPreExecute clears the screen and state on the UI thread
     * and shows child 0 of the animator. doInBackground queries the word list and the first
     * question, and onPostExecute shows the prompt and tiles and flips to child 1.
     */
    private void loadData() {
        try {
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

                @Override
                protected void onPreExecute() {
                    try {
                        // Resetting here means the score restarts after a language switch as well
                        // as on first load.
                        currentIndex = 0;
                        correctPressed = 0;
                        inCorrectPressed = 0;
                        wordView.setText("");
                        textView1.setText("");
                        textView2.setText("");
                        textView3.setText("");
                        textView4.setText("");
                        // The prompt uses the prompt language's typeface and the choices use the
                        // answer language's.
                        wordView.setTypeface(typeface1);
                        textView1.setTypeface(typeface2);
                        textView2.setTypeface(typeface2);
                        textView3.setTypeface(typeface2);
                        textView4.setTypeface(typeface2);
                        handleFontSize();
                        items.clear();
                        // Child 0 stays visible until onPostExecute flips to child 1.
                        mainViewAnimator.setDisplayedChild(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Rows are {id, label, imageFileName}, while ListItem takes them in the
                        // order image, label, id. Up to ten words are loaded; animate ends the
                        // session after the last of them.
                        List<String[]> data = DatabaseAccessor
                                .getVocabularyRandomWords(topicId,
                                        languageCode1, Constants.NUMBER_OF_WORDS_IN_EXERCISE);
                        for (int i = 0; i < data.size(); i++) {
                            items.add(new ListItem(data.get(i)[2], data.get(i)[1],
                                    data.get(i)[0]));
                        }
                        if (items.size() > 0) {
                            // Distractors and the right row are both fetched in languageCode2
                            // using the current item's id, so the right answer carries the same
                            // word id as the prompt.
                            incorrectData = DatabaseAccessor.getVocabularyRandomWords(
                                    topicId, languageCode2, items.get(currentIndex).id, 3);
                            correctData = DatabaseAccessor
                                    .getVocabularyWord(topicId, languageCode2, items.get(currentIndex).id);
                        } else {
                            // Views and dialogs belong to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayout1.setEnabled(false);
                                    relativeLayout2.setEnabled(false);
                                    relativeLayout3.setEnabled(false);
                                    relativeLayout4.setEnabled(false);
                                    DialogUtils.showAlertMessage(getActivity(),
                                            getString(R.string.no_word_found));
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                // Runs on the UI thread after doInBackground returns.
                protected void onPostExecute(String result) {
                    try {
                        // With an empty word list, items.get throws here and the catch prints it,
                        // so the animator stays on child 0 behind the no-word alert.
                        wordView.setText(items.get(currentIndex).lable);
                        // With three distractors, (3 + 1) times a random value in [0, 1) truncates
                        // to 0..3; for example, 0.6 gives (int) 2.4 = 2, which puts the answer in
                        // the third tile.
                        correctWordIndex = (int) ((incorrectData.size() + 1) * Math
                                .random());
                        showWords();
                        mainViewAnimator.setDisplayedChild(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First places the right answer in tile 1 and the distractors in tiles 2 to 4. If
     * correctWordIndex is not 0, it swaps tile 1 with the target tile, keeping each label, image
     * tag and id together. For example, correctWordIndex 2 gives ids {distractor 1, distractor 0,
     * correct, distractor 2}.
     */
    private void showWords() {
        try {
            // Clears the previous question's marks: gray borders, question-mark images and a red
            // prompt.
            relativeLayout1
                    .setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
            relativeLayout2
                    .setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
            relativeLayout3
                    .setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
            relativeLayout4
                    .setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
            imageView1.setImageResource(R.drawable.question);
            imageView2.setImageResource(R.drawable.question);
            imageView3.setImageResource(R.drawable.question);
            imageView4.setImageResource(R.drawable.question);
            wordView.setTextColor(Color.RED);
            textView1.setText(correctData[1]);
            textView2.setText(incorrectData.get(0)[1]);
            textView3.setText(incorrectData.get(1)[1]);
            textView4.setText(incorrectData.get(2)[1]);

            // Each tag holds that answer's image file name; animate loads "vocab_" plus the tag
            // when the tile is tapped.
            imageView1.setTag(correctData[2]);
            imageView2.setTag(incorrectData.get(0)[2]);
            imageView3.setTag(incorrectData.get(1)[2]);
            imageView4.setTag(incorrectData.get(2)[2]);

            ids[0] = correctData[0];
            ids[1] = incorrectData.get(0)[0];
            ids[2] = incorrectData.get(1)[0];
            ids[3] = incorrectData.get(2)[0];
            switch (correctWordIndex) {
                case 0:

                    break;
                case 1:
                    textView1.setText(incorrectData.get(0)[1]);
                    textView2.setText(correctData[1]);
                    imageView1.setTag(incorrectData.get(0)[2]);
                    imageView2.setTag(correctData[2]);

                    ids[0] = incorrectData.get(0)[0];
                    ids[1] = correctData[0];
                    break;
                case 2:
                    textView1.setText(incorrectData.get(1)[1]);
                    textView3.setText(correctData[1]);

                    imageView1.setTag(incorrectData.get(1)[2]);
                    imageView3.setTag(correctData[2]);

                    ids[0] = incorrectData.get(1)[0];
                    ids[2] = correctData[0];
                    break;
                case 3:
                    textView1.setText(incorrectData.get(2)[1]);
                    textView4.setText(correctData[1]);

                    imageView1.setTag(incorrectData.get(2)[2]);
                    imageView4.setTag(correctData[2]);
                    ids[0] = incorrectData.get(2)[0];
                    ids[3] = correctData[0];
                    break;
            }
            // Clearing isBusy only here re-enables taps once the new question is fully in place.
            isBusy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only updates the toggle icon; whether to play audio is decided at tap time in onClick.
     */
    private void handleMode() {
        try {
            if (isPlayingMode) {
                soundToggleButton
                        .setBackgroundResource(R.drawable.icon_sound_on);
            } else {
                soundToggleButton
                        .setBackgroundResource(R.drawable.icon_sound_off);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every tile case has the same shape. It plays that tile's audio if enabled and compares the
     * tile number with correctWordIndex. It then colours the tile green or red, turning the prompt
     * green on success, and calls animate with the matching delay.
     */
    @Override
    public void onClick(View view) {
        try {
            boolean isCorrect = true;
            if (!isBusy) {
                switch (view.getId()) {
                    case R.id.relative_layout_1:
                        if (isAudioAvailable && isPlayingMode) {
                            // The audio name uses the slot's id parsed as an integer, so a
                            // non-numeric id throws NumberFormatException and the outer catch
                            // skips grading for that tap.
                            Utils.playFile(FileUtils.getFiftyLangFile(String
                                    .format(soundFileFormat,
                                            Integer.parseInt(ids[0])),
                                    getActivity()), getActivity(),
                                    new OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {

                                        }
                                    });
                        }

                        // Tile 1 is correct only when correctWordIndex is 0; the other cases
                        // compare with 1, 2 and 3.
                        isCorrect = correctWordIndex == 0;
                        if (isCorrect) {
                            wordView.setTextColor(Color.rgb(0, 153, 0));
                            relativeLayout1
                                    .setBackgroundResource(R.drawable.green_bordered_background_gray);
                        } else {
                            relativeLayout1
                                    .setBackgroundResource(R.drawable.red_bordered_background_gray);
                        }
                        // Correct and wrong answers pause for different constants, which animate
                        // uses as the total wait.
                        animate(imageView1, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME : Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
                        break;
                    case R.id.relative_layout_2:
                        if (isAudioAvailable && isPlayingMode) {
                            Utils.playFile(FileUtils.getFiftyLangFile(String
                                    .format(soundFileFormat,
                                            Integer.parseInt(ids[1])),
                                    getActivity()), getActivity(),
                                    new OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {

                                        }
                                    });
                        }
                        isCorrect = correctWordIndex == 1;
                        if (isCorrect) {
                            wordView.setTextColor(Color.rgb(0, 153, 0));
                            relativeLayout2
                                    .setBackgroundResource(R.drawable.green_bordered_background_gray);
                        } else {
                            relativeLayout2
                                    .setBackgroundResource(R.drawable.red_bordered_background_gray);
                        }
                        animate(imageView2, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME : Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
                        break;
                    case R.id.relative_layout_3:
                        if (isAudioAvailable && isPlayingMode) {
                            Utils.playFile(FileUtils.getFiftyLangFile(String
                                    .format(soundFileFormat,
                                            Integer.parseInt(ids[2])),
                                    getActivity()), getActivity(),
                                    new OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {

                                        }
                                    });
                        }

                        isCorrect = correctWordIndex == 2;
                        if (isCorrect) {
                            wordView.setTextColor(Color.rgb(0, 153, 0));
                            relativeLayout3
                                    .setBackgroundResource(R.drawable.green_bordered_background_gray);
                        } else {
                            relativeLayout3
                                    .setBackgroundResource(R.drawable.red_bordered_background_gray);
                        }
                        animate(imageView3, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME : Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
                        break;
                    case R.id.relative_layout_4:
                        if (isAudioAvailable && isPlayingMode) {
                            Utils.playFile(FileUtils.getFiftyLangFile(String
                                    .format(soundFileFormat,
                                            Integer.parseInt(ids[3])),
                                    getActivity()), getActivity(),
                                    new OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {

                                        }
                                    });
                        }

                        isCorrect = correctWordIndex == 3;
                        if (isCorrect) {
                            wordView.setTextColor(Color.rgb(0, 153, 0));
                            relativeLayout4
                                    .setBackgroundResource(R.drawable.green_bordered_background_gray);
                        } else {
                            relativeLayout4
                                    .setBackgroundResource(R.drawable.red_bordered_background_gray);
                        }
                        animate(imageView4, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME : Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts the answer, locks input and reveals the tapped tile's picture, then waits on a
     * background task. After a correct answer that task also fetches the next question, and
     * onPostExecute either shows it or, after the last word, shows the score. After a wrong answer
     * it only unlocks input, so the user can try another tile on the same question.
     */
    private final void animate(final ImageView imView, final int delayTime,
                               final boolean isCorrect) {
        try {
            if (isCorrect) {
                correctPressed++;
            } else {
                inCorrectPressed++;
            }
            // Set before the task starts, so taps during the wait are ignored.
            isBusy = true;
            // The picture is scaled to a square whose side is the smaller of the image view's
            // current width and height.
            int len = Math.min(imView.getWidth(), imView.getHeight());
            final Bitmap bitmap = ImageUtils.getResizeImage(BitmapFactory
                            .decodeFile(FileUtils.getFiftyLangFile(
                                    "vocab_" + imView.getTag(), getActivity())
                                    .getAbsolutePath()), len,
                    len);
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                // Written in doInBackground and read in onPostExecute; it stays false after a
                // wrong answer, whose path never reads it.
                boolean hasMoreExercise;

                @Override
                protected void onPreExecute() {
                    try {
                        imView.setImageBitmap(bitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        long time = System.currentTimeMillis();
                        if (isCorrect) {

                            // The last loaded word (at most the tenth, as loadData asks for 10) is
                            // the last question.
                            hasMoreExercise = currentIndex < items.size() - 1;
                            if (hasMoreExercise) {

                                // currentIndex advances on the background thread; onPostExecute
                                // reads it only after doInBackground has returned.
                                currentIndex++;
                                incorrectData = DatabaseAccessor.getVocabularyRandomWords(
                                        topicId, languageCode2, items.get(currentIndex).id,
                                        3);
                                correctData = DatabaseAccessor
                                        .getVocabularyWord(topicId,
                                                languageCode2,
                                                items.get(currentIndex).id);
                            }

                        }
                        // Only the remainder of delayTime is slept, so a 1000 ms delay with 300 ms
                        // of queries sleeps 700 ms; if the queries take longer, there is no sleep
                        // at all.
                        time = delayTime - (System.currentTimeMillis() - time);
                        if (time > 0) {
                            Thread.sleep(time);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                protected void onPostExecute(String result) {
                    try {
                        if (isCorrect) {
                            if (hasMoreExercise) {
                                wordView.setText(items.get(currentIndex).lable);
                                correctWordIndex = (int) ((incorrectData.size() + 1) * Math
                                        .random());
                                showWords();
                            } else {
                                // The denominator is at least 1 here, because this path follows a
                                // correct answer counted above. Integer division truncates, so 10
                                // correct and 5 wrong gives 1000 / 15 = 66, shown as "66 / 100".
                                showAlertMessage(
                                        getActivity(),
                                        StringUtils
                                                .getStringSessionCompleted(),
                                        StringUtils
                                                .getStringYourScore(Integer
                                                        .toString(correctPressed
                                                                * 100
                                                                / (correctPressed + inCorrectPressed))
                                                        + " / 100"));
                            }
                        } else {
                            // The question stays, and the tapped tile keeps its red border and
                            // revealed image until showWords resets all tiles.
                            isBusy = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            };
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the session-end dialog; its button dismisses it and then calls finish to leave this
     * screen.
     */
    public void showAlertMessage(Context context, String title, String body) {
        DialogUtils.showAlertMessage(context, title, body,
                new OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();

                        finish();

                    }
                });
    }

    /**
     * The other-text factor resizes only the progress text. A native or learning factor change is
     * stored and then reapplied to the prompt and choices by handleFontSize, and the native change
     * also resizes the title.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                float factor = ((MainActivity) getActivity())
                        .getOtherTextFontSizeFactor();
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor
                        * textSize3);

            } else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
                factorNative = ((MainActivity) getActivity())
                        .getNativeLangFontSizeFactor();
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        factorNative * textSize1);
                handleFontSize();
            } else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE"
                    .equals(key)) {
                factorLearning = ((MainActivity) getActivity())
                        .getLearningLangFontSizeFactor();
                handleFontSize();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
