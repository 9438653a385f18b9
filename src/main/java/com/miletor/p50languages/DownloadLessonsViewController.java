/*
 * Lists the lesson audio archives that can be downloaded for the chosen native and target language
 * pair, and starts one download-and-extract at a time. The constructor sizes the text from the
 * activity's font settings and shows any download or extraction that FileUtils reports as running.
 * It then runs a background task that reads the lesson file info from the database and builds the
 * files vector of {archive name, label} pairs, which the inner adapter renders. Tapping a row
 * passes that pair to manageDownloading, whose own task reports progress through the static
 * progress bar and label. The font preference listener rescales the same views and refreshes the
 * list.
 */
package com.miletor.p50languages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * The lessons download view.
 */
public class DownloadLessonsViewController extends AbstractViewController{

	private TextView titleTextView;
    private TextView progressTextView;
    private ListView listView;
    private ViewAnimator mainViewAnimator;
    private String targetLanguageCode;
    /**
     * Shared by every instance of this screen. The download task checks each of them for null
     * before use, since onDestroy clears them.
     */
    private static ProgressBar progressBar;
    private static TextView downloadingText;
    private static TextView downloadText;
    /**
     * Pixel text size for list rows: textSize5 times the other-text font factor. It is recomputed
     * when that preference changes.
     */
    private float size;
    private EfficientAdapter adap;
    private NumberFormat numberFormat;
    private String nativeLanguageCode;
    /**
     * Each entry is {archive file name, row label}. Index 0 is the full archive, followed by the
     * ten part archives when the name allows splitting. It is filled on the background thread and
     * read by the adapter and onListItemClick.
     */
    private Vector<String[]> files;
    private Bitmap bitmap;
    /**
     * Database row for the language pair; only element 2, the all-in-one archive name, is read
     * here. It stays null when the lookup finds nothing.
     */
    private String[]lessonInfo;
    
    private float textSizeTextViewDefault;
    
    private float textSize1;
    private float textSize3;
    private float textSize5;
    
    private View v;

    public DownloadLessonsViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.download_lessons);
        
        try {
        	textSize1 = ((MainActivity)getActivity()).getTextSize1();
        	textSize3 = ((MainActivity)getActivity()).getTextSize3();
        	textSize5 = ((MainActivity)getActivity()).getTextSize5();
        	textSizeTextViewDefault = ((MainActivity)getActivity()).getTextSizeTextViewDefault();
        	float otherTextFontSizeFactor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
        	// Example: textSize5 = 20 and a factor of 1.5 give 30 px row text.
        	size = textSize5 * otherTextFontSizeFactor;
        	
            targetLanguageCode = Utils.getLearingLanguageCode();
            nativeLanguageCode = Utils.getUserNativeLanguageCode();
            
            v = getView();
            
            mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
            listView = (ListView)v.findViewById(R.id.list_view);
            downloadingText = (TextView)v.findViewById(R.id.downloading_lessons_label); 
            downloadText = (TextView)v.findViewById(R.id.download_lessons_label);
            progressBar  = (ProgressBar)v.findViewById(R.id.progress_bar);
            
            titleTextView = (TextView)v.findViewById(R.id.title_text_view);
            progressTextView = (TextView)v.findViewById(R.id.progress_text_view);
           
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize1 * otherTextFontSizeFactor));  
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize3 * otherTextFontSizeFactor));  
            downloadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSizeTextViewDefault * otherTextFontSizeFactor));  
            downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSizeTextViewDefault * otherTextFontSizeFactor));  
            
            progressBar.setMax(100);

            // Restores the indicator for work already running. During extraction only the label
            // shows, because there is no percentage to display.
            if(FileUtils.isDownloadingLessons()) {
	    		downloadingText.setVisibility(View.VISIBLE);
	    		downloadingText.setText(String.format(getString(R.string.downloading), FileUtils.getDownloadingWhat()));
	    		progressBar.setVisibility(View.VISIBLE);
	    	} else if(FileUtils.isExtractingLessons()) {
	    		downloadingText.setVisibility(View.VISIBLE);
	    		downloadingText.setText(String.format(getString(R.string.extracting), FileUtils.getDownloadingWhat()));
	    		progressBar.setVisibility(View.GONE);
	    	} else {
	    		downloadingText.setVisibility(View.GONE);
	    		progressBar.setVisibility(View.GONE);
	    	}
                     
	        // Without both language codes no list can be built. The alert closes this screen when
	        // its button is pressed.
	        if(targetLanguageCode == null || nativeLanguageCode == null) {
	        	showLanguageNotSelectedAlert();
	        } else {
	            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
	                private Exception exception;
	
	                @Override
	                protected void onPreExecute() {
	                    // Shows animator child 0 while the lookup runs; onPostExecute switches to
	                    // child 1, which holds the list.
	                    mainViewAnimator.setDisplayedChild(0);
	                }
	
	                @Override
	                protected String doInBackground(String... params) {
	                    try{
	                    	// Prefix of every row label; for example, native "en" and target "de"
	                    	// give "en > de".
	                    	String learningNot = nativeLanguageCode + " > " + targetLanguageCode;
	                    	lessonInfo = DatabaseAccessor.getLessonFileInfo(getActivity(), targetLanguageCode, nativeLanguageCode);
	                    	if(lessonInfo != null) {
	                    		files = new Vector<>();
	                    		files.add(new String[]{lessonInfo[2], learningNot+"  all 100 audios"});
	                    		
	                    		// Split parts are listed only when the all-in-one name contains
	                    		// "-all.zip" after at least one character. For "abc-all.zip", baseName
	                    		// is "abc" and the parts are "abc-010.zip" … "abc-100.zip".
	                    		// Otherwise only the full archive is listed.
	                    		int ind = lessonInfo[2].indexOf("-all.zip");
	                    		//Add the rest groups of files 
	                    		if(ind > 0) {
	                    			// Forces exactly three integer digits and no fraction, so 1
	                    			// prints as "001" and 90 as "090". This matches the fixed "091
	                    			// - 100" label added after the loop.
	                    			numberFormat = NumberFormat.getNumberInstance();
	                    			numberFormat.setMinimumIntegerDigits(3);
	                    			numberFormat.setMaximumIntegerDigits(3);
	                    			numberFormat.setMinimumFractionDigits(0);
	                    			numberFormat.setMaximumFractionDigits(0);
	                    			
	                    			String baseName = lessonInfo[2].substring(0, ind);
	                    			
	                    			// Names are built as "-0" + i + "0", which only works for
	                    			// single-digit i. So i runs 1..9, giving "-010.zip" to
	                    			// "-090.zip", and the hundred block is added separately below.
	                    			// For i = 3 the entry is baseName + "-030.zip", labelled "021 -
	                    			// 030".
	                    			for(int i=1; i<10; i++) {
	                    				files.add(new String[]{baseName+"-0"+i+"0.zip", learningNot+"  "+numberFormat.format((i-1)*10+1)+" - " + numberFormat.format(i*10)});
	                    			}
	                    			files.add(new String[]{baseName+"-100.zip", learningNot+"  091 - 100"});
	                    		}
	                    		// Decoded once here and shared by every row, rather than decoded
	                    		// per row in getView.
	                    		bitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.icon);
	                    	}
	                    	
	                    }catch(Exception e){
	                        e.printStackTrace();
	                        // Kept for onPostExecute, which shows the message on the UI thread;
	                        // the task itself always returns null.
	                        exception = e;
	                    } 
	
	                    return null;
	                }
	
	                @Override
	                protected void onPostExecute(String result) {
	                    try{
	                    	// Without lesson info no adapter is set, but the animator still moves
	                    	// to child 1, leaving an empty list; a failed lookup says why.
	                    	if(lessonInfo != null) {
	                    		adap = new EfficientAdapter(getActivity());
	                            listView.setAdapter(adap);
	                    	}
		                    mainViewAnimator.setDisplayedChild(1);
		                    if (exception != null) {
		                    	DialogUtils.showAlertMessage(getActivity(), exception.getLocalizedMessage());
		                    }
	                    }catch(Exception e){
	                        e.printStackTrace();
	                    } 
	                }
	
	            };
	            
	            task.execute(new String[] {});
	        }
        }catch(Exception e){
            e.printStackTrace();
        } 
    }
    
    @Override
    public void onDestroy() {
    	// A task still running checks these for null, so it stops touching views of this closed
    	// screen; cleared, no static field keeps the closed screen's views.
    	progressBar = null;
    	downloadingText = null;
    	downloadText = null;
    	super.onDestroy();
    };
    
    
    /**
     * Shows the language-not-chosen message. Its button dismisses the dialog and calls finish() to
     * leave this screen.
     */
    private void showLanguageNotSelectedAlert(){
        try{
            DialogUtils.showAlertMessage(getActivity(), 
                                         StringUtils.getStringLanguageNotChosen(),
                                         new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading url, labelled what, only when FileUtils reports no download or extraction
     * running; otherwise it shows the multiple-downloading alert. It also stops early with a
     * no-connection alert when the device is offline. contex is used for dialogs and toasts, while
     * the screen-on flag is set on this controller's activity.
     */
    private void manageDownloading(final Activity contex, final String url, final String what) {
		try{
			if(!FileUtils.isDownloadingLessons() && !FileUtils.isExtractingLessons()) {
				if(!Utils.isDeviceOnline(contex)) {
					DialogUtils.showAlertMessage(contex, StringUtils.getStringNoConnection());
					return;
				}
				
				try{
					AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
						
						// Latest value from the progress callback, written on the worker thread
						// and read in onProgressUpdate. publishProgress carries no data, so this
						// field is the only channel for the percentage.
						private int percent;
						private Exception exception;
				        @Override
				        protected void onPreExecute() {
				        	try{
				        		// Keeps the screen on during the download. onPostExecute clears
				        		// the flag whether the download succeeded or failed.
				        		DownloadLessonsViewController.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				            	percent = 0;
					    		if(progressBar != null) {
									progressBar.setVisibility(View.VISIBLE);
					    		}
					    		if(downloadingText != null) {
					    			downloadingText.setVisibility(View.VISIBLE);
					    			downloadingText.setText(String.format(getString(R.string.downloading), what));
					    		}
					    		DialogUtils.showToast(contex, String.format(getString(R.string.downloading), what), Toast.LENGTH_LONG);
				        	}catch(Exception e){
				        		e.printStackTrace();
				        	}
				        }
				        
				        @Override
				        protected void onProgressUpdate(String... progress) {
				    		if(progressBar != null) {
								progressBar.setProgress(percent);
								// At 100 the download part is done, so the bar is hidden and the
								// label switches to the extracting text. This is the same state
								// the constructor shows when it finds extraction running.
								if(percent >= 100) {
									DialogUtils.showToast(contex, String.format(getString(R.string.extracting), what), Toast.LENGTH_LONG);
									progressBar.setVisibility(View.GONE);
									if(downloadingText != null) {
										downloadingText.setText(String.format(getString(R.string.extracting), what));
									}
								}
				    		}
				    	}
				        
				        @Override
				        protected String doInBackground(String... params) {
				        	try{
				        		// Runs the download and the extraction on this worker thread. The
				        		// progress callback forwards each value through percent, and any
				        		// exception is kept for onPostExecute.
				        		FileUtils.downloadAndExtractZippedMp3File(url, what, contex, new DownloadAndUnzipListener(){
									@Override
									public void progress(int value) {
										percent = value;
										publishProgress(new String[]{});
									}
									
									@Override
									public void downloadedCompleted() {
									}

									@Override
									public void unzippingCompleted() {
										
									}
								});
			            	}catch(Exception e){
			            		e.printStackTrace();
			            		exception = e;
			            	}
			                return null;
				        }
				        
				        @Override
				        protected void onPostExecute(String result) {
				        	
				        	try{
				        		DownloadLessonsViewController.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				        		
				            	// Resets and hides both indicators, then shows either the error's
				            	// message or the extracted confirmation.
				            	percent = 0;
					    		if(progressBar != null) {
									progressBar.setVisibility(View.GONE);
					    		}
					    		if(downloadingText != null) {
					    			downloadingText.setVisibility(View.GONE);
					    		}
					    		
					    		if (exception != null) {
					    			DialogUtils.showAlertMessage(contex, exception.getLocalizedMessage());
								} else {
									DialogUtils.showAlertMessage(contex, StringUtils.getStringExtracted());
								}
				        	}catch(Exception e){
				        		e.printStackTrace();
				        	}
				        }
				    };
				    // Off the serial executor, so screens loading meanwhile are not held up by the download.
				    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				DialogUtils.showAlertMessage(contex, StringUtils.getStringMultipleDownloadingError());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    protected void onListItemClick(int position){
    	try {
    		// position matches the files index because the adapter renders files in order. Element
    		// 0, the archive name, is passed as url, and element 1, the label, as what.
    		manageDownloading(getActivity(), files.get(position)[0],files.get(position)[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Called when a shared preference is changed, added, or removed.
	 * 
	 * @param sharedPreferences
	 *            The {@link SharedPreferences} that received the change.
	 * @param key
	 *            The key of the preference that was changed, added, or
	 *            removed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Only the other-text font factor key is handled. The four labels get their base sizes
			// times the new factor, and size is recomputed so that notifyDataSetChanged redraws
			// the rows at the new size.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float f = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView = (TextView)v.findViewById(R.id.title_text_view);
				progressTextView = (TextView)v.findViewById(R.id.progress_text_view);
				
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize1 * f));  
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize3 * f));  
				downloadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSizeTextViewDefault * f));  
				downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSizeTextViewDefault * f));  
				
				size = textSize5 * f;
				adap.notifyDataSetChanged();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders files as rows with the shared icon and a label. getCount stays 0 until the load task
	 * has set files.
	 */
	public class EfficientAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
        	return files!=null?files.size():0;
        }

        public Object getItem(int position) {
        	return files!=null?files.get(position):null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.square_imaged_list_content, null);

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.flag_image);
                holder.fileName = (TextView) convertView.findViewById(R.id.language_label);
                convertView.setClickable(true);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bound on every call, because a recycled convertView still holds the previous row's
            // data.
            holder.imageView.setImageBitmap(bitmap);
            holder.fileName.setText(files.get(position)[1]);
            // Receives position and the total count, so the row background can depend on where the
            // row sits in the list.
            Utils.initListItemBackground(convertView, position, files.size(), true);
            
            // A new listener is made on each bind to capture this row's position. Reusing a
            // recycled view's old listener would start the wrong archive.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			onListItemClick(position);
	    		}
	    	};
            convertView.setOnClickListener(onClickListener);
            
            // Applied on each bind so rows pick up a changed size after notifyDataSetChanged.
            holder.fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView fileName;
        }
    }
}
