/*
 * Shows one lesson's word list: a header row with the lesson picture, then one row per word pair
 * loaded from the database off the main thread. Each word's audio plays on tap, and a missing
 * audio file is downloaded first when the device is online. A play-all mode chains the list's
 * files with a pause between them. The isAllPlaying flag, the adapter's selected row and wordlists
 * are shared by the buttons, row listeners, completion callbacks and download handlers. The
 * adapter exists only after the background load finishes, and every playback path dereferences it.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.ImageUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Vector;

public class WordListViewController extends AbstractViewController {

    /**
     * Lesson picture, decoded once in the constructor and handed to every header row the adapter
     * inflates, so all header rows share this one bitmap.
     */
    private Bitmap bm = null;
    /**
     * Number of the first audio file of this list. Each lesson spans 200 numbers and each list 20,
     * so lesson 1, list 2 starts at 240, and word i of the list uses fileIndex + i.
     */
    private int fileIndex = 0;
    private int lessonIndex = 0;
    private int listIndex = 0;
    private float textSize1;
    private float textSize3;
    private float textSize5;
    private float textSizeButtonDefault;
    /**
     * Pixel sizes of the native and learning words: textSize5 times the user's factor. They are
     * recomputed when those preferences change and read each time a row is bound.
     */
    private float sizeNative;
    private float sizeLearning;

    private View v;
    /**
     * Child 0 is shown while the words load and child 1 once the adapter is attached.
     */
    private ViewAnimator mainViewAnimator;
    private ListView listView;
    /**
     * One String[] per word: [0] is shown on the bottom line in the native-language typeface, [1]
     * on the top line in the learning-language typeface, [2] as middle text, and [3] is a flag.
     * Only "S" makes the record button and middle text appear. It starts as an empty vector and is
     * replaced by the background load.
     */
    private Vector<String[]> wordlists;
    private Bundle args;
    private EfficientAdapter adap;
    /**
     * Extra wait between play-all files in milliseconds, converted from a float number of seconds
     * in preferences. For example 1.25 becomes 1250, and the cast drops any fraction of a
     * millisecond.
     */
    private long pauseDuratio;
    /**
     * Height given to the header image view, derived in the constructor from the bitmap and screen
     * size.
     */
    private int maxImageHeight;
    /**
     * True while play-all runs. Completion callbacks, delayed runnables and the download failure
     * handler read or clear it, and clearing it is how each stop path breaks the chain of files.
     */
    private boolean isAllPlaying;
    /**
     * The play, stop and back icons are built after the first layout in onPostExecute. Until then,
     * or when the percent resource is 0 or less, they stay null, and buttons set with them show no
     * icon.
     */
    private Drawable startPlayingDrawable;
    private Drawable stopPlayingDrawable;
    private Drawable backDrawable;

    private TextView titleTextView;
    private TextView progressTextView;
    private Button playStopButton;
    private Button lessonIndexButton;
    private Button contentButton;
    private Button settingsButton;

    /**
     * Reads text sizes from the hosting MainActivity, binds the views, derives the audio base
     * number and the header height, wires the buttons, then starts the background load. If any
     * step throws, the stack trace is printed and the constructor returns, leaving the remaining
     * fields at their defaults.
     */
    public WordListViewController(AbstractTabRootManager tabRootManager, Bundle args) {
        super(tabRootManager, R.layout.word_list);

        try {
            this.textSize1 = ((MainActivity) this.getActivity()).getTextSize1();
            this.textSize3 = ((MainActivity) this.getActivity()).getTextSize3();
            this.textSize5 = ((MainActivity) this.getActivity()).getTextSize5();
            this.textSizeButtonDefault = ((MainActivity) this.getActivity()).getTextSizeButtonDefault();

            float factor = ((MainActivity) this.getActivity()).getOtherTextFontSizeFactor();
            this.sizeNative = ((MainActivity) this.getActivity()).getNativeLangFontSizeFactor() * textSize5;
            this.sizeLearning = ((MainActivity) this.getActivity()).getLearningLangFontSizeFactor() * textSize5;

            this.args = args;

            v = this.getView();

            this.mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
            this.listView = (ListView) v.findViewById(R.id.list_view);
            this.titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
            this.progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
            this.progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
            this.wordlists = new Vector<String[]>();

            this.pauseDuratio = (long) (1000 * getSharedPreferences().getFloat("PAUSE_DURATION_KEY", WordlistPreferencesViewController.DEFAULT_PAUSE_DURATION));
            lessonIndex = args.getInt("LESSON_INDEX");
            listIndex = args.getInt("LIST_INDEX");
            fileIndex = lessonIndex * 200 + listIndex * 20;
            // The picture number counts 10 per lesson and 1 per list, starting at 1. Lesson 1,
            // list 2 gives 13, which is padded below to 013.jpg.
            String pic = Integer.toString(lessonIndex * 10 + listIndex + 1);

            // Lesson image names are zero-padded to three digits
            if (pic.length() == 1) {
                pic = "00" + pic;
            } else if (pic.length() == 2) {
                pic = "0" + pic;
            }

            pic += ".jpg";

            bm = Utils.getBitmapFromAsset(this.getActivity(), "lesson/" + pic);

            // Header height: scale the picture down to the screen width keeping its aspect ratio,
            // then cap it at a quarter of the screen height. For example, an 800x600 picture on a
            // 480x800 screen gives 600*480/800 = 360, then min(200, 360) = 200. Integer division
            // rounds down.
            maxImageHeight = bm.getHeight();
            int screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();

            if (screenWidth < bm.getWidth()) {
                maxImageHeight = maxImageHeight * screenWidth / bm.getWidth();
            }

            maxImageHeight = Math.min(screenHeight / 4, maxImageHeight);

            this.playStopButton = (Button) v.findViewById(R.id.button_play_all);
            this.lessonIndexButton = (Button) v.findViewById(R.id.button_go_to_lseeon_index);
            this.contentButton = (Button) v.findViewById(R.id.button_go_to_contents);
            this.settingsButton = (Button) v.findViewById(R.id.button_settings);

            playStopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            contentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);

            // One button both starts and stops play-all; its icon and label are swapped in
            // startStopPlayAll.
            playStopButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startStopPlayAll();
                }
            });

            // The contents and lesson-index buttons differ only in the count passed to back: 2
            // here and 3 below.
            contentButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    back(2);
                }
            });

            lessonIndexButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    back(3);
                }
            });

            settingsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    pushViewController(new WordlistPreferencesViewController(getTabRootManager()));
                }
            });

            // Loads the words off the main thread and attaches the adapter on the main thread
            // afterwards, so the list is never bound while wordlists is being replaced.
            new AsyncTask<String, String, String>() {

                @Override
                protected void onPreExecute() {
                    mainViewAnimator.setDisplayedChild(0);
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // If the query throws, the stack trace is printed and wordlists keeps its
                        // empty vector. getCount then returns 0 and the list shows no rows, not
                        // even the header.
                        wordlists = DatabaseAccessor.getWordListData(
                                args.getString("SELECTED_LANGUAGE_ID"), DatabaseAccessor.getLanguageId(Utils
                                        .getLearingLanguageCode()), args.getString("SORT_NO"),
                                Utils.getUserNativeLanguageCode(), Utils.getLearingLanguageCode());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // From here on adap is non-null. startStopPlayAll, PlayClickListener,
                        // playExistingFile and the preference handler all dereference it.
                        adap = new EfficientAdapter(WordListViewController.this.getActivity());
                        listView.setAdapter(adap);
                        mainViewAnimator.setDisplayedChild(1);

                        int percent = getActivity().getResources().getInteger(R.integer.button_drawable_precent);

                        if (percent > 0) {
                            // Posted so it runs after layout, when playStopButton has a real
                            // height. The icon side is height*percent/100; for example, a 120 px
                            // button at 50 percent gets a 60x60 icon. Both back buttons share the
                            // same back icon instance.
                            playStopButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    int width = playStopButton.getHeight() * percent / 100;
                                    startPlayingDrawable = new BitmapDrawable(ImageUtils.getResizeImage(
                                            BitmapFactory.decodeResource(getActivity().getResources(),
                                                    R.drawable.image_button_play), width, width));
                                    stopPlayingDrawable = new BitmapDrawable(ImageUtils.getResizeImage(
                                            BitmapFactory.decodeResource(getActivity().getResources(),
                                                    R.drawable.image_button_stop), width, width));
                                    playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable, null,
                                            null, null);
                                    playStopButton.setText(getString(R.string.play_all));

                                    backDrawable = new BitmapDrawable(ImageUtils.getResizeImage(
                                            BitmapFactory.decodeResource(getActivity().getResources(),
                                                    R.drawable.curved_arrow), width, width));
                                    lessonIndexButton.setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null,
                                            null);
                                    contentButton.setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null,
                                            null);
                                }
                            });
                        }
                    } catch (Exception exception) {
                        DialogUtils.showToast(getActivity(), exception.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            }.execute();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The flag is cleared before stopping, so a pending delayed runnable or completion callback
     * sees play-all as off and does not start another file.
     */
    @Override
    public void onDestroy() {
        try {
            isAllPlaying = false;
            Utils.stopPlaying();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Cached child views of one word_list_content row, stored as the row's tag so a recycled row
     * skips the findViewById lookups.
     */
    class ViewHolder {

        TextView topWord;
        TextView middleWord;
        TextView bottomWord;
        ImageView image;
        Button playSoundButton;
        Button recordSoundButton;
        LinearLayout buttonsLayout;

    }

    /**
     * Toggles play-all. Starting highlights row 1 (word 0) and plays word 0, and the completion
     * callback chains the rest. Stopping clears the flag, removes the highlight by selecting index
     * 0, scrolls to the top and stops the current sound.
     */
    private void startStopPlayAll() {
        if (isAllPlaying) {
            isAllPlaying = false;
            adap.setSelectedIndex(0);
            listView.setSelection(0);
            adap.notifyDataSetChanged();
            playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable, null, null, null);
            playStopButton.setText(getString(R.string.play_all));
            Utils.stopPlaying();
        } else {
            isAllPlaying = true;
            playStopButton.setCompoundDrawablesWithIntrinsicBounds(stopPlayingDrawable, null, null, null);
            playStopButton.setText(getString(R.string.stop));
            adap.setSelectedIndex(1);
            adap.notifyDataSetChanged();
            listView.setSelection(1);
            playfile(0);
        }
    }

    /**
     * Row 0 is the lesson picture and row n shows wordlists[n-1]. selectedIndex marks the
     * highlighted row; 0 means none, because row 0 is never highlighted.
     */
    public class EfficientAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;
        private int selectedIndex;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.selectedIndex = 0;
        }

        public void setSelectedIndex(int value) {
            selectedIndex = value;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The bitmap and height are set only when a row is inflated, because every header row
            // uses the same bitmap and height.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.word_list_content, null);

                holder = new ViewHolder();
                holder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.buttons_layout);
                holder.playSoundButton = (Button) convertView.findViewById(R.id.play_sound_button);
                holder.recordSoundButton = (Button) convertView.findViewById(R.id.record_sound_button);
                holder.topWord = (TextView) convertView.findViewById(R.id.top_word_text);
                holder.middleWord = (TextView) convertView.findViewById(R.id.middle_word_text);
                holder.bottomWord = (TextView) convertView.findViewById(R.id.bottom_word_text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.image.setImageBitmap(bm);

                if (holder.image.getLayoutParams() != null) {
                    holder.image.getLayoutParams().height = maxImageHeight;
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 shows the lesson image, word rows start at 1
            if (position == 0) {
                holder.buttonsLayout.setVisibility(View.GONE);
                holder.playSoundButton.setVisibility(View.GONE);
                holder.recordSoundButton.setVisibility(View.GONE);
                holder.bottomWord.setVisibility(View.GONE);
                holder.topWord.setVisibility(View.GONE);
                holder.middleWord.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);

                // Tapping the picture plays word 0, the same file as row 1.
                PlayClickListener pcl = new PlayClickListener(0);
                holder.image.setOnClickListener(pcl);
                convertView.setOnClickListener(pcl);
            } else {
                // Every visibility is set in both branches because a recycled view may last have
                // been a header row or a word row.
                holder.image.setVisibility(View.GONE);
                holder.buttonsLayout.setVisibility(View.VISIBLE);
                holder.playSoundButton.setVisibility(View.VISIBLE);
                holder.recordSoundButton.setVisibility(View.VISIBLE);
                holder.bottomWord.setVisibility(View.VISIBLE);
                holder.topWord.setVisibility(View.VISIBLE);
                holder.middleWord.setVisibility(View.VISIBLE);
                holder.topWord.setText(wordlists.get(position - 1)[1]);
                holder.topWord.setTypeface(Utils.getTypeface(context, Utils.getLearingLanguageCode()));
                holder.topWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLearning);
                holder.topWord.setGravity(Utils.getGravity(context, Utils.getLearingLanguageCode()));
                holder.bottomWord.setText(wordlists.get(position - 1)[0]);
                holder.bottomWord.setTypeface(Utils.getTypeface(context, Utils.getUserNativeLanguageCode()));
                holder.bottomWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNative);
                holder.bottomWord.setGravity(Utils.getGravity(context, Utils.getUserNativeLanguageCode()));

                // The listener carries the word index, not the row position, matching what
                // playfile expects.
                PlayClickListener pcl = new PlayClickListener(position - 1);
                convertView.setOnClickListener(pcl);
                holder.playSoundButton.setOnClickListener(pcl);

                // Only words flagged "S" show the record button and the middle text.
                // playExistingFile sets this flag, so a word gains them once its audio has played.
                if ("S".equals(wordlists.get(position - 1)[3])) {
                    // The record screen gets the audio file number as a string. For example, base
                    // 240 at row 3 gives word 2 and "242".
                    holder.recordSoundButton.setOnClickListener(new RecordClickListener(Integer.toString(fileIndex
                            + position - 1), wordlists.get(position - 1)[1], wordlists.get(position - 1)[0]));
                    holder.recordSoundButton.setVisibility(View.VISIBLE);
                    holder.middleWord.setText(wordlists.get(position - 1)[2]);
                } else {
                    holder.recordSoundButton.setVisibility(View.GONE);
                    holder.middleWord.setText("");
                }
            }

            // The background helpers receive wordlists.size() + 1, the same count getCount
            // reports. The highlighted row shows the native word in white and every other row in
            // grey.
            if (position == this.selectedIndex && position != 0) {
                Utils.initListItemBackgroundSelected(convertView, position, wordlists.size() + 1, true);
                holder.bottomWord.setTextColor(Color.WHITE);
            } else {
                Utils.initListItemBackground(convertView, position, wordlists.size() + 1, true);
                holder.bottomWord.setTextColor(0xff999999);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // One extra row for the header. With no words the count is 0, so the picture is not
            // shown on its own.
            return wordlists.size() > 0 ? wordlists.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return wordlists.get(position - 1)[0];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Plays one word when its row, play button or the header picture is tapped. If play-all is
     * running it is turned off first, so the new file's completion does not continue the chain.
     * playfile then stops whatever is sounding.
     */
    public class PlayClickListener implements OnClickListener {
        private int fIndex = 0;

        public PlayClickListener(int position) {
            fIndex = position;
        }

        public void onClick(View v) {
            try {
                if (isAllPlaying) {
                    adap.setSelectedIndex(0);
                    adap.notifyDataSetChanged();
                    playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable, null, null, null);
                    playStopButton.setText(getString(R.string.play_all));
                    isAllPlaying = false;
                }

                playfile(fIndex);
            } catch (Exception exception) {
                DialogUtils.showToast(getActivity(), exception.getMessage(), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Plays word index of this list. It stops the current sound, builds a completion callback,
     * then plays the local file or downloads it first. Offline with no local file, only a toast is
     * shown.
     */
    private void playfile(final int index) {
        try {
            Utils.stopPlaying();
            OnCompletionListener ocl = new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    try {
                        if (isAllPlaying) {
                            // index < 19 keeps the chain within the list's 20 files, numbered 0 to
                            // 19. After word 19 finishes, play-all ends and the highlight, scroll
                            // position and button are reset.
                            if (index < 19) {
                                // Play-all waits a fixed 800 ms plus the user's pause before the
                                // next word, posted so the main thread stays free. For example,
                                // with the 0.5 s default that is 1300 ms between files.
                                listView.postDelayed(new Runnable() {

                                    public void run() {
                                        // Checked again because the user may have stopped play-all
                                        // during the pause. In that case the chain ends here
                                        // instead of starting the next file.
                                        if (isAllPlaying) {
                                            playfile(index + 1);
                                        } else {
                                            listView.setSelection(0);
                                            adap.notifyDataSetChanged();
                                            playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable,
                                                    null, null, null);
                                            playStopButton.setText(getString(R.string.play_all));
                                        }
                                    }
                                }, 800 + pauseDuratio);
                            } else {
                                isAllPlaying = false;
                                adap.setSelectedIndex(0);
                                listView.setSelection(0);
                                adap.notifyDataSetChanged();
                                playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable, null, null,
                                        null);
                                playStopButton.setText(getString(R.string.play_all));
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            };

            // Absolute file number: base 240 plus word 5 gives 245. The same number names the
            // local file and the download URL.
            int file_index = fileIndex + index;
            String fileName = FileUtils.getFileName(file_index, getActivity());

            final File file = FileUtils.getFiftyLangFile(fileName, getActivity());

            // A zero-length file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0) {
                this.playExistingFile(index, file, ocl);
            } else {
                if (Utils.isDeviceOnline(getActivity())) {
                    DialogUtils.showToast(getActivity(),
                            String.format(getString(R.string.downloading), getString(R.string.audio_file)),
                            Toast.LENGTH_SHORT);
                    String fileURL = FileUtils.getLessonFileURL(file_index);

                    // On success the same ocl is used, so a downloaded file continues play-all
                    // exactly as a local one does.
                    DownloadCompleteListener dcl = new DownloadCompleteListener() {

                        public void success() {
                            playExistingFile(index, file, ocl);
                        }

                        // A failed download ends play-all, returns the button to its "play all"
                        // state and reports the server as unreachable.
                        public void exception(Exception exception) {
                            try {
                                isAllPlaying = false;
                                adap.setSelectedIndex(0);
                                listView.setSelection(0);
                                adap.notifyDataSetChanged();
                                playStopButton.setCompoundDrawablesWithIntrinsicBounds(startPlayingDrawable, null, null,
                                        null);
                                playStopButton.setText(getString(R.string.play_all));
                                DialogUtils.showToast(getActivity(), StringUtils.getStringServerDown(),
                                        Toast.LENGTH_LONG);
                            } catch (Exception exception1) {
                                exception1.printStackTrace();
                            }
                        }
                    };

                    FileUtils.downloadFile(getActivity(), file, dcl, fileURL);
                } else {
                    DialogUtils.showToast(getActivity(), getString(R.string.message_go_online), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Highlights the word's row (position + 1) and scrolls to it only during play-all, so single
     * taps do not move the list. Marking the word "S" makes its record button and middle text
     * appear the next time its row is bound.
     */
    private void playExistingFile(int position, File file, OnCompletionListener ocl) {
        try {
            this.adap.setSelectedIndex(position + 1);
            this.adap.notifyDataSetChanged();

            if (isAllPlaying) {
                this.listView.setSelection(position + 1);
            }

            this.wordlists.get(position)[3] = "S";
            Utils.playFile(file, this.getActivity(), ocl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the sound analyzer for one word. It writes the file number and both texts into the
     * args bundle given to the constructor and passes that same bundle on, so the analyzer also
     * receives the keys this screen was opened with. Each click overwrites the three keys.
     */
    public class RecordClickListener implements OnClickListener {
        private String fIndex;
        private String topText;
        private String bottomText;

        public RecordClickListener(String fIndex, String topText, String bottomText) {
            this.fIndex = fIndex;
            this.topText = topText;
            this.bottomText = bottomText;
        }

        public void onClick(View v) {
            args.putString("KEY_SOUND_FILE_INDEX", fIndex);
            args.putString("TOP_TEXT", topText);
            args.putString("BOTTOM_TEXT", bottomText);
            pushViewController(new SoundAnalyzerViewController(getTabRootManager(), args));
        }
    }

    /**
     * Applies one changed preference. Button and title sizes are set directly, while word sizes
     * are only stored and notifyDataSetChanged rebinds rows to use them. A new pause applies to
     * the next delay scheduled, not to one already posted.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                float otherTextFactor = ((MainActivity) this.getActivity()).getOtherTextFontSizeFactor();
                this.playStopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * otherTextFactor);
                this.lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * otherTextFactor);
                this.contentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * otherTextFactor);
                this.settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * otherTextFactor);
                this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherTextFactor);
                this.progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherTextFactor);
            } else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
                this.sizeNative = ((MainActivity) this.getActivity()).getNativeLangFontSizeFactor() * textSize5;
                this.adap.notifyDataSetChanged();
            } else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
                this.sizeLearning = ((MainActivity) this.getActivity()).getLearningLangFontSizeFactor() * textSize5;
                this.adap.notifyDataSetChanged();
            } else if ("PAUSE_DURATION_KEY".equals(key)) {
                pauseDuratio = (long) (1000 * getSharedPreferences().getFloat("PAUSE_DURATION_KEY", WordlistPreferencesViewController.DEFAULT_PAUSE_DURATION));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
