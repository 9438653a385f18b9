/*
 * Shows a list of numbers, each as a learning-language word above its native-language translation,
 * and plays a number's audio when its row or button is tapped. The audio is downloaded first when
 * it is not already on disk. The constructor sizes the texts and starts an AsyncTask. The task
 * shows animator child 0, fills wordlists from the database in the background, then attaches the
 * adapter and shows child 1. Each row of wordlists is a String array: element 0 is the number
 * index used to find the audio, 1 is the learning-language word and 2 is the native-language word.
 * Preference changes recompute the stored sizes and ask the adapter to rebind its rows.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Vector;

public class LearnNumberViewController extends AbstractViewController {

    private Bundle args;
    private ViewAnimator mainViewAnimator;
    private TextView titleTextView;
    private View v;
    /**
     * Starts empty, so getCount returns 0 until the background task replaces the whole Vector with
     * the query result.
     */
    private Vector<String[]> wordlists = new Vector<String[]>();
    private ListView listView;
    private EfficientAdapter adap;
    private TextView progressTextView;
	/**
	 * textSize1, textSize3 and textSize5 are the base sizes read once from MainActivity; every
	 * later size is one of them times a factor.
	 */
	private float textSize1;
	private float textSize3;
    private float textSize5;
	/**
	 * Row text sizes (textSize5 times the native or learning factor), read by getView on every
	 * bind.
	 */
	private float sizeNative;
    private float sizeLearning;

    public LearnNumberViewController(AbstractTabRootManager tabRootManager, Bundle args) {
        super(tabRootManager, R.layout.learn_numbers);
        // Any failure here, such as getActivity not being a MainActivity, is only printed, leaving
        // the controller without its list data or task.
        try
        {
        	textSize1 = ((MainActivity)getActivity()).getTextSize1();
        	textSize3 = ((MainActivity)getActivity()).getTextSize3();
        	textSize5 = ((MainActivity)getActivity()).getTextSize5();
            // Used only for the title and progress text; it is not kept in a field, and
            // onSharedPreferenceChanged reads it again.
            float otherLangFontSizeFactor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
            sizeNative = textSize5 * ((MainActivity)getActivity()).getNativeLangFontSizeFactor();
            sizeLearning = textSize5 * ((MainActivity)getActivity()).getLearningLangFontSizeFactor();

            this.args = args;
            v = getView();
            this.mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
            listView = (ListView) v.findViewById(R.id.list_view);
            this.titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherLangFontSizeFactor);


            this.progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
            this.progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherLangFontSizeFactor);
            // Created before the task so onSharedPreferenceChanged can call notifyDataSetChanged
            // at once, but it only reaches the ListView in onPostExecute.
            adap = new EfficientAdapter(getActivity());
            new AsyncTask<String, String, String>() {
                private Exception exception;

                protected void onPreExecute() {
                    LearnNumberViewController.this.mainViewAnimator.setDisplayedChild(0);
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // If this query throws, wordlists keeps its earlier value and the list
                        // ends up with no rows; onPostExecute then shows the error.
                        wordlists = DatabaseAccessor.getNumberLessonData(LearnNumberViewController.this.args.getString("SELECTED_LANGUAGE_ID"),DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()), Utils.getUserNativeLanguageCode(),Utils.getLearingLanguageCode());
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	// Kept in a field so onPostExecute, which runs on the UI thread, can
                    	// report it; doInBackground cannot show a dialog.
                    	exception = e;
                    }

                    return null;
                }

                protected void onPostExecute(String str) {
                    try {
                        // The adapter is attached only after doInBackground has assigned
                        // wordlists, so the first layout already sees the loaded rows.
                        LearnNumberViewController.this.listView.setAdapter(adap);
                        LearnNumberViewController.this.mainViewAnimator.setDisplayedChild(1);
                        if (exception != null) {
                            // The list is still shown (possibly with no rows) before the alert
                            // appears.
                            DialogUtils.showAlertMessage(getActivity(), exception.getLocalizedMessage());
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }

                }
            }.execute(new String[0]);

        	
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only three keys are handled; any other key is ignored. The native and learning branches
        // change only the fields, and visible rows pick up the new sizes when notifyDataSetChanged
        // makes getView rebind them.
        try {
            if( "KEY_FONT_FACTOR_OTHETRS".equals(key) ){
            	float otherLangFontSizeFactor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherLangFontSizeFactor);
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherLangFontSizeFactor);
            }else if( "KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key) ){
            	sizeNative = textSize5 * ((MainActivity)getActivity()).getNativeLangFontSizeFactor();
            	adap.notifyDataSetChanged();
            }else if( "KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key) ){
                sizeLearning = textSize5 * ((MainActivity)getActivity()).getLearningLangFontSizeFactor();
                adap.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * One listener is built per bind, for the number in element 0 of that row.
     */
    public class PlayClickListener implements View.OnClickListener {

        private int fIndex;

        public PlayClickListener(String index) {
            // A non-numeric string throws NumberFormatException here, inside getView's try block,
            // so that row is returned partly bound.
            fIndex = Integer.parseInt(index);
        }

        public void onClick(View v) {
        	try {
            	Log.i("DREG", "HERE WE ARE");
                // Runs on every tap, before the file check, whether the audio then plays from
                // disk, gets downloaded or fails.
                Utils.stopPlaying();
                // The completion callback does nothing, but playFile is given it on both the local
                // path and the download path.
                OnCompletionListener ocl = new OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                    }
                };

                // audio files for numbers are stored at every 20th index
                int wordId = fIndex *20;
                // The file name and the download URL both come from the same wordId, so for index
                // 3 the id is 60 in both places and the downloaded file is found locally next
                // time.
                String fileName = FileUtils.getFileName(wordId, getActivity());
                File file = FileUtils.getFiftyLangFile(fileName, getActivity());

                // A zero-length file counts as missing, so it is downloaded again instead of
                // played.
                if (file.exists() && file.length() > 0) {
                    Utils.playFile(file, getActivity(), ocl);
                } else {
                    if (Utils.isDeviceOnline(getActivity())) {
                        DialogUtils.showToast(getActivity(), String.format(getString(R.string.downloading), getString(R.string.audio_file)), Toast.LENGTH_LONG);
                        String fileUrl = FileUtils.getLessonFileURL(wordId);
                        DownloadCompleteListener dcl = new DownloadCompleteListener() {
                            public void success() {
                                // Plays the same File object that downloadFile was told to write
                                // to.
                                Utils.playFile(file, getActivity(), ocl);
                            }

                            public void exception(Exception ex) {
                                DialogUtils.showToast(getActivity(), StringUtils.getStringServerDown(), Toast.LENGTH_LONG);
                            }
                        };
                        FileUtils.downloadFile(getActivity(), file, dcl, fileUrl);
                    } else {
                        DialogUtils.showToast(getActivity(), getString(R.string.message_go_online), Toast.LENGTH_LONG);
                    }

                }
				
			} catch (Exception e) {
				// Every failure in the tap handler ends here as a toast of the exception message.
				DialogUtils.showToast(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
			}
            
        	
        }
    }
    /**
     * Reads the outer wordlists on each call, so it always uses the Vector that the background
     * task assigned.
     */
    public class EfficientAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private Context context;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context  = context;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	try
        	{
	            // A ViewHolder keeps references to children views to avoid unneccessary calls
	            // to findViewById() on each row.
	            ViewHolder holder;
	
	            // When convertView is not null, we can reuse it directly, there is no need
	            // to re-inflate it. We only inflate a new View when the convertView supplied
	            // by ListView is null.
	            if (convertView == null) {
	                // Only new rows are inflated. Recycled rows keep their holder, so every field
	                // below must be set again on each bind.
	                convertView = mInflater.inflate(R.layout.learn_numbers_content, null);
	
	                // Creates a ViewHolder and store references to the children views
	                // we want to bind data to.
	                holder = new ViewHolder();
	                
	                holder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.buttons_layout);
	                holder.playSoundButton = (Button) convertView.findViewById(R.id.play_sound_button);
	                holder.topWord = (TextView) convertView.findViewById(R.id.top_word_text);
	                holder.bottomWord = (TextView) convertView.findViewById(R.id.bottom_word_text);
	                convertView.setTag(holder);
	            } else {
	                // Get the ViewHolder back to get fast access to the TextViews.
	                holder = (ViewHolder) convertView.getTag();
	            }
	
	            // Typeface and gravity follow the learning-language code for the top word and the
	            // native code for the bottom word, and are applied again on each bind of a
	            // recycled row.
	            holder.topWord.setText(wordlists.get(position)[1]);
	            holder.topWord.setTypeface(Utils.getTypeface(context, Utils.getLearingLanguageCode()));
	            holder.topWord.setGravity(Utils.getGravity(context, Utils.getLearingLanguageCode()));
	            
	            holder.bottomWord.setText(wordlists.get(position)[2]);
	            holder.bottomWord.setTypeface(Utils.getTypeface(context, Utils.getUserNativeLanguageCode()));
	            holder.bottomWord.setGravity(Utils.getGravity(context, Utils.getUserNativeLanguageCode()));
	
	            // A fresh listener replaces the one left by the row's previous position, so a
	            // recycled row plays its current number. The row and its button share it, so
	            // tapping either plays the same audio.
	            PlayClickListener pListener = new PlayClickListener(wordlists.get(position)[0]);
	            
				convertView.setOnClickListener(pListener);
	            
	            holder.playSoundButton.setOnClickListener(pListener);

                // Sizes are taken from the fields on every bind; this is how font preference
                // changes reach rows after notifyDataSetChanged.
                holder.topWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLearning);
                holder.bottomWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNative);
        	}catch(Exception e){
        		e.printStackTrace();
        	}

            return convertView;
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public int getCount() {
            return wordlists.size();
        }

        public Object getItem(int position) {
            // Returns the learning-language word, element 1 of the row.
            return wordlists.get(position)[1];
        } 
        
        class ViewHolder {
            LinearLayout buttonsLayout;
            Button playSoundButton;
            TextView topWord;
            TextView bottomWord;
        }
    }
}
