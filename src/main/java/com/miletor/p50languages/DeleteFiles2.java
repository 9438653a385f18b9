/*
 * Lists the languages that have language-dependent zip files on storage and lets the user delete
 * them, either one language at a time or all at once. On create, a background task loads the
 * language rows from the database, reformats some names for their script, maps each code to its
 * row, and scans the files to fill `languages`, which the inner adapter then renders. Tapping a
 * row opens a confirmation dialog; confirming runs another background task that deletes the
 * matching files, rescans and refreshes the list. When a scan finds no files, an alert closes the
 * activity. Rows are String arrays with the display name at index 1 and the language code at index
 * 2.
 */
package com.miletor.p50languages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DeleteFiles2 extends Activity{
	
	/**
	 * Marker stored in the first slot of the synthetic "all" row.
	 */
	public static final String TYPE_ALL = "-100";
	private TextView titleTextView;
	private TextView messageTitleTextView;
	private TextView messageBodyTextView;
	private ViewAnimator mainViewAnimator;
	/**
	 * Maps a language code to its full database row; built once in the load task and read by
	 * listFiles to turn found codes back into rows.
	 */
	private Map<String, String[]> codeToLanguaegMap;
	/**
	 * Synthetic row placed at the top of the list when two or more languages have files; slot 1 is
	 * replaced with localized text during loading, and its code slot is "all".
	 */
	private String[] allFiles = new String[]{DeleteFiles2.TYPE_ALL, "All", "all"};
	/**
	 * languages holds the rows currently shown; allLanguages holds every row from the database, in
	 * database order.
	 */
	private List<String[]> languages, allLanguages;
	private ListView listView;
	private EfficientAdapter adap;
	/**
	 * size is textSize5 scaled by the saved font factor and is applied to each list item's text.
	 */
	private float textSize1, textSize3, textSize5, size;
	private SharedPreferences sharedPreference;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.delete_files);
			this.sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
			this.textSize1 = getResources().getDimensionPixelSize(R.dimen.text_size_1);
			this.textSize3 = getResources().getDimensionPixelSize(R.dimen.text_size_3);
			this.textSize5  = getResources().getDimensionPixelSize(R.dimen.text_size_5);
			// The factor defaults to 1 when unset; for example, a textSize3 of 30 px with a factor
			// of 1.2 gives 36 px message text.
			float factor = sharedPreference.getFloat("KEY_FONT_FACTOR_OTHETRS", 1f);
			this.size = textSize5 * factor;
			mainViewAnimator = (ViewAnimator) findViewById(R.id.main_view_flipper);
			listView = (ListView) findViewById(R.id.list_view);
			messageTitleTextView = (TextView) findViewById(R.id.info_title_text_view);
			messageBodyTextView = (TextView) findViewById(R.id.message_text_view);
			titleTextView = (TextView) findViewById(R.id.title_text_view);
			messageTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			messageBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			// Child 0 of the animator is shown while loading and child 1 afterwards.
			new AsyncTask<String, String, String>(){
				
				@Override
				protected void onPreExecute() {
					try{
						mainViewAnimator.setDisplayedChild(0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				protected String doInBackground(String... params) {
					try{
						// The adapter is created before the list is filled; it reads languages on
						// each call and reports 0 rows while the field is still null.
						adap = new EfficientAdapter(DeleteFiles2.this);
						allFiles[1] = StringUtils.getStringAll();
						languages = new Vector<String[]>();
						codeToLanguaegMap = new HashMap<String, String[]>();
						allLanguages = DatabaseAccessor.getLanguageList();
						// Only rows with codes FA, AR, HI, BN, MR or TE have their display name
						// rewritten in place by a script-specific handler; the other rows keep
						// their names.
						for(int i = 0; i < allLanguages.size(); i ++){
							if("FA".equals(allLanguages.get(i)[2]) || "AR".equals(allLanguages.get(i)[2])){
								allLanguages.get(i)[1] = ArabicHandler.formatArabic(allLanguages.get(i)[1]);
							}else if("HI".equals(allLanguages.get(i)[2])){
								allLanguages.get(i)[1] = HindiHandler.formatHindi(allLanguages.get(i)[1]);
							}else if("BN".equals(allLanguages.get(i)[2])){
								allLanguages.get(i)[1] = BanglaHandler.formatBangla(allLanguages.get(i)[1]);
							}else if("MR".equals(allLanguages.get(i)[2])){
								allLanguages.get(i)[1] = MarathiHandler.formatMarathi(allLanguages.get(i)[1]);
							}else if("TE".equals(allLanguages.get(i)[2])){
								allLanguages.get(i)[1] = TeluguHandler.format(allLanguages.get(i)[1]);
							}
						}
						// If two rows share a code, the later row replaces the earlier one in the
						// map.
						for(int i = 0; i < allLanguages.size(); i ++){
							codeToLanguaegMap.put(allLanguages.get(i)[2], allLanguages.get(i));
						}
						// Must run after allLanguages and the map are filled, because listFiles
						// reads both.
						DeleteFiles2.this.listFiles();
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					try{
						mainViewAnimator.setDisplayedChild(1);
						// The adapter is attached only when something was found; otherwise the
						// alert finishes the activity.
						if(languages.size() == 0){
							showNoMP3FilesInSDCardAlert();
						}else{
							listView.setAdapter(adap);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void onListItemClick(final int position){
		buildAlertMessageDelete(position);
	}
	
	private void deleteFiles(final int position){
		try{
			new AsyncTask<String, String, String>(){
						
				@Override
				protected void onPreExecute() {
					try{
						messageTitleTextView.setText(StringUtils.getStringDeleting());
						messageBodyTextView.setText(StringUtils.getStringTakeTime());
						mainViewAnimator.setDisplayedChild(0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				protected String doInBackground(String... params) {
					try{
						// Position 0 is the "all" row only when more than one language is listed,
						// and in that case every language-dependent zip is deleted. Otherwise only
						// the files of that row's code are deleted. With [all, DE, FR], position 2
						// deletes FR files; with only [DE], position 0 deletes DE files.
						if(position == 0 && languages.size() > 1){
							FileUtils.deleteFiles(new FilenameFilter() {
								
								@Override
								public boolean accept(File dir, String file) {
									return Utils.isLanguageDependingZipFile(file);
								}
							});
						}else{
							final String code = languages.get(position)[2];
							FileUtils.deleteFiles(new FilenameFilter() {
								
								@Override
								public boolean accept(File dir, String file) {
									return Utils.isLanguageDependingZipFile(file, code);
								}
							});
						}
						// The rescan runs on the worker thread; the adapter is told about the
						// change later, in onPostExecute.
						DeleteFiles2.this.listFiles();
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					try{
						// Needed because listFiles mutates the same list object the adapter reads.
						adap.notifyDataSetChanged();
						mainViewAnimator.setDisplayedChild(1);
						if(languages.size() == 0){
							showNoMP3FilesInSDCardAlert();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void buildAlertMessageDelete(final int position){
		String title;
		// Uses the same rule as deleteFiles to decide whether position 0 means "all".
		if(position == 0 && languages.size() > 1){
			title = StringUtils.getStringDeleteAllConfirmation();
		}else{
			// Bengali rows use a fixed English name in the prompt instead of the reformatted name
			// in slot 1.
			if ("BN".equals(languages.get(position)[2])) {
				title = StringUtils.getStringDeleteConfirmation("Bengali");
			}else{
				title = StringUtils.getStringDeleteConfirmation(languages.get(position)[1]);
			}
		}
		DialogUtils.showAlertMessage(this,
				title,
				new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				deleteFiles(position);
			}
		}, new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Confirms deletion for the first index only; unlike buildAlertMessageDelete, cancelling also
	 * finishes the activity.
	 */
	private void buildAlertMessageDeleteMonoLangual(final List<Integer> indexes){
		String title;
		if ("BN".equals(languages.get(indexes.get(0).intValue())[2])) {
			title = StringUtils.getStringDeleteConfirmation("Bengali");
		}else{
			title = StringUtils.getStringDeleteConfirmation(languages.get(indexes.get(0).intValue())[1]);
		}
		DialogUtils.showAlertMessage(this,
				title,
				new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				deleteFiles(indexes.get(0).intValue());
			}
		}, new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * Walks allLanguages in order and records each code once if any zip on storage matches it,
	 * then rebuilds languages. If files exist for DE and FR, the result is [all, DE row, FR row];
	 * if only DE has files, it is [DE row]; if none do, it is empty. Row order follows the
	 * database, not the file list.
	 */
	private void listFiles(){
		try{
			List<String> lan = new ArrayList<String>();
			final String[] allZipFiles = FileUtils.getFileList(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					return Utils.isLanguageDependingZipFile(name);
				}
			});
			// A null file list leaves lan empty, so languages ends up empty.
			if(allZipFiles != null){
				int fileLength = allZipFiles.length;
				int len = allLanguages.size();
				for(int i = 0; i < len; i ++){
					final String code = allLanguages.get(i)[2];
					for(int j = 0; j < fileLength; j ++){
						if(Utils.isLanguageDependingZipFile(allZipFiles[j], code)){
							lan.add(code);
							// Stops at the first matching file, so a code is added at most once
							// however many files it has.
							break;
						}
					}
				}
			}
			// Cleared and refilled in place so the adapter, which holds no copy, sees the new
			// contents.
			languages.clear();
			if(lan.size() > 1){
				languages.add(allFiles);
			}
			if(lan.size() > 0){
				for(int i = 0; i < lan.size(); i ++){
					languages.add(codeToLanguaegMap.get(lan.get(i)));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismissing this alert also closes the activity, since there is nothing to delete.
	 */
	private void showNoMP3FilesInSDCardAlert(){
		DialogUtils.showAlertMessage(this, this.getString(R.string.no_lesson_files_in_sd_card), 
				new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}
				});
	}
	
	/**
	 * Renders the outer languages list directly; its filter is null, so no filtering takes place.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
	        private LayoutInflater mInflater;
	        private Context context;

	        public EfficientAdapter(Context context) {
	            mInflater = LayoutInflater.from(context);
	            this.context = context;
	        }

	        public int getCount() {
	        	return languages != null ? languages.size() : 0;
	        }

	        public Object getItem(int position) {
	        	return languages != null ? languages.get(position)[1] : null;
	        }

	        public long getItemId(int position) {
	            // Every row reports the same id.
	            return 0l;
	        }

	        public View getView(final int position, View convertView, ViewGroup parent) {

	            ViewHolder holder;
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.rect_imaged_list_content, null);
	                holder = new ViewHolder();
	                holder.imageView = (ImageView) convertView.findViewById(R.id.flag_image);
	                holder.languageName = (TextView) convertView.findViewById(R.id.language_label);
	                convertView.setClickable(true);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            // The flag is looked up as a raw resource named by the lowercased code, so "DE"
	            // looks for "de"; the image is set only when such a resource exists.
	            final String filename = languages.get(position)[2].toLowerCase();
	            // The adapter class's package name is passed as the resource package for the
	            // lookup.
	            int id = context.getResources().getIdentifier(filename, "raw", this.getClass().getPackage().getName()); 
	            if(id != 0){
		            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), id));
	            }
	            holder.languageName.setTypeface(Utils.getTypeface(context, languages.get(position)[2]));
	            holder.languageName.setText(languages.get(position)[1]);
	            // The row background is chosen from the row's position and the total row count.
	            Utils.initListItemBackground(convertView, position, languages.size(), true);
	    		// A new listener is attached on each bind so a recycled view reports the position
	    		// it currently shows, not the one it was first created for.
	    		View.OnClickListener onClickListener = new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View view) {
					  DeleteFiles2.this.onListItemClick(position);
	    			}
	    		};
	    		convertView.setOnClickListener(onClickListener);
	    		holder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            return convertView;
	        }

	        /**
	         * Cached in the view's tag so recycled rows skip the findViewById calls.
	         */
	        class ViewHolder {
	        	ImageView imageView;
	            TextView languageName;
	        }

			@Override
			public Filter getFilter() {
				return null;
			}
	    }
}
