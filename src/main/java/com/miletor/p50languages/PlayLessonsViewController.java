/*
 * Lists downloaded lesson audio files whose names begin with the prefix passed in the bundle, and
 * plays, pauses or deletes them. The constructor scans the files on a background task into the
 * shared languages vector and then builds the adapter. Each row binds ClickListener instances that
 * read and change its ListItem status and the playingFile field. Playback uses the mediaPlayer
 * returned by Utils.playFile, and each state change is followed by notifyDataSetChanged so that
 * getView redraws the play or pause background.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class PlayLessonsViewController extends AbstractViewController {

	private float textSize1;
	private float textSize3;
	private float textSize5;
	/**
	 * Row text size in pixels, textSize5 times the other-text font factor; getView applies it and
	 * onSharedPreferenceChanged recomputes it.
	 */
	private float size;
	private Bundle args;
	private TextView titleTextView;
	private TextView progressTextView;
	private MediaPlayer mediaPlayer;
	private EfficientAdapter adap;
	/**
	 * Rows in display order. The background task fills it before onPostExecute creates the
	 * adapter, and after that it changes only on the main thread.
	 */
	private Vector<ListItem> languages;
	private View v;
	private ViewAnimator mainViewAnimator;
	/**
	 * Stored file name of the row started last; it is cleared when that audio completes or that
	 * file is deleted, and is null before anything has played.
	 */
	private String playingFile;
	private ListView listView;
	private String lessonPrefix;

	public PlayLessonsViewController(AbstractTabRootManager tabRootManager,
			Bundle args) {
		super(tabRootManager, R.layout.play_lessons);
		try{
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize3 = ((MainActivity)getActivity()).getTextSize3();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			size = textSize5 *factor;
			this.args = args;
			v = getView();
			mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			progressTextView = (TextView)v.findViewById(R.id.progress_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize1 * factor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize3 *factor);
			
			languages = new Vector<ListItem>();
			lessonPrefix = args.getString("KEY_LESSON_PREFIX");
			new AsyncTask<String, String, String>() {
				private String[] fileNames;
			
				@Override
				protected void onPreExecute() {
					//Show Progress Bar here
					mainViewAnimator.setDisplayedChild(0);
				}
				
				@Override
				protected String doInBackground(String... arg0) {
					try{
						fileNames = FileUtils.getFileList(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								return filename.startsWith(lessonPrefix);
							}
						});
						String fileName;
						for(int i=0; i<fileNames.length;i++){
							// Each label drops the first eight characters, the length of
							// "LESSONS_", whatever lessonPrefix is, and splits the rest: "ABCDxyz"
							// becomes "AB > CD  xyz". A remainder shorter than four characters
							// throws, and the catch ends the loop, keeping the rows already added.
							fileName = fileNames[i].substring("LESSONS_".length());
							fileName = fileName.substring(0,2)+" > "+fileName.substring(2,4)+"  "+fileName.substring(4);
							// data[0] keeps the stored file name used for playing and deleting;
							// data[1] is the label shown.
							languages.add(new ListItem(ListItem.STATUS_NOT_PLAYING,new String[]{fileNames[i],fileName}));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}
			
				@Override
				protected void onPostExecute(String result) {
					try{
						// The adapter is created only here, after the background work, so getView
						// never reads the vector while it is being filled.
						adap = new EfficientAdapter(getActivity());
						listView.setAdapter(adap);
						mainViewAnimator.setDisplayedChild(1);
						if(languages==null || languages.size()==0)
							showNoSoundfileDownloadedAlert();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showNoSoundfileDownloadedAlert() {
		try{
			// Dismissing this alert also finishes the controller, so the screen is not left
			// showing an empty list.
			DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringLessonsNotDownloaded(),new DialogUtils.OnDialogButtonClickListener() {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();
					finish();
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try{
			// Stops any playback started from this list so the audio does not continue after the
			// screen closes.
			Utils.stopPlaying();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	};
	
	/**
	 * index is the row position captured when the row was last bound; only the confirm button
	 * changes row states and deletes.
	 */
	private void buildAlertMessageDelete(final int index) {
		DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringDeleteSingleFileConfirmation(languages.get(index).data[1]),new DialogUtils.OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				// Rows go back to not playing only when the deleted file is the one playing or
				// paused; deleting another file keeps that row's state.
				if(playingFile==null || playingFile.equals(languages.get(index).data[0]))
					resetListItems();
				deleteFile(index);
			}
		},new DialogUtils.OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	private void deleteFile(int index) {
		try{
			// Playback stops only when the row being deleted holds the loaded file; clearing
			// playingFile keeps later comparisons from matching a file that no longer exists.
			if(playingFile!=null && playingFile.equals(languages.get(index).data[0])){
				Utils.stopPlaying();
				playingFile = null;
			}
			FileUtils.deleteFile(languages.get(index).data[0]);
			// Removing a row shifts later rows up by one, and the refresh rebinds their listeners
			// with the new positions.
			languages.remove(index);
			adap.notifyDataSetChanged();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets every row to not playing without refreshing; each caller then marks the one active row,
	 * if any, and calls notifyDataSetChanged.
	 */
	private void resetListItems() {
		try{
			for(int i=0; i<languages.size();i++){
				languages.get(i).status = ListItem.STATUS_NOT_PLAYING;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return languages.size();
		}

		public Object getItem(int position) {
			return languages.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so ids are not used to tell rows apart.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.play_lessons_list_content, null);
				holder = new ViewHolder();
				holder.delButton = (Button) convertView.findViewById(R.id.del_button);
				holder.playButton = (Button) convertView.findViewById(R.id.play_button);
				holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				convertView.setTag(holder);
				convertView.setClickable(true);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are created on every bind, not only at inflation, because a recycled row
			// can show a different position.
			View.OnClickListener ocl = new ClickListener(ClickListener.TYPE_PLAY_PAUSE, position);
			holder.fileName.setText(languages.get(position).data[1]);
			holder.delButton.setOnClickListener(new ClickListener(ClickListener.TYPE_DELETE, position));
			holder.playButton.setOnClickListener(ocl);
			// Paused and not-playing rows both show the play background; only a playing row shows
			// pause.
			if(languages.get(position).status == ListItem.STATUS_PLAYING){
				holder.playButton.setBackgroundResource(R.drawable.button_bg_pause);
			}else if(languages.get(position).status == ListItem.STATUS_PAUSED){
				holder.playButton.setBackgroundResource(R.drawable.button_bg_play);
			}else{
				holder.playButton.setBackgroundResource(R.drawable.button_bg_play);
			}
			Utils.initListItemBackground(convertView, position, languages.size(),true);
			// A click anywhere on the row does the same as the play button.
			convertView.setOnClickListener(ocl);
			holder.fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX ,size);
			
			return convertView;
		}

		class ViewHolder {
			Button delButton;
			Button playButton;
			TextView fileName;
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try{
			// The refresh at the end makes getView apply the new size to every visible row.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize1 *factor);
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize3 *factor);
				size = textSize5 *factor;
				adap.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * One row. status is one of the three constants below, and data holds the stored file name
	 * followed by the label.
	 */
	class ListItem{
		public static final int STATUS_NOT_PLAYING = 0;
		public static final int STATUS_PLAYING = 1;
		public static final int STATUS_PAUSED = 2;
		private int status;
		private String[] data;
		public ListItem(int status, String[] data) {
			this.status = status;
			this.data = data;
		}
	}
	
	/**
	 * Handles clicks on one row. pos is fixed when getView binds the listener, and type selects
	 * play/pause or delete.
	 */
	public class ClickListener implements View.OnClickListener{
		private int pos;
		private int type;
		public static final int TYPE_DELETE = 1;
		public static final int TYPE_PLAY_PAUSE = 0;
		public ClickListener(int type,int pos) {
			this.pos = pos;
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			if(TYPE_PLAY_PAUSE == type){
				try{
					// Pause and resume apply only when a player exists and the clicked row is
					// marked playing or paused. Any other row starts a new playback of its own
					// file.
					if(mediaPlayer!=null && languages.get(pos).status == ListItem.STATUS_PLAYING){
						mediaPlayer.pause();
						resetListItems();
						languages.get(pos).status = ListItem.STATUS_PAUSED;
						adap.notifyDataSetChanged();
					}else if(mediaPlayer!=null && languages.get(pos).status == ListItem.STATUS_PAUSED){
						mediaPlayer.start();
						resetListItems();
						languages.get(pos).status = ListItem.STATUS_PLAYING;
						adap.notifyDataSetChanged();
					}else{
						// The row itself, not its position: deleting an earlier row shifts positions.
						final ListItem item = languages.get(pos);
						// The returned player is kept for later pause and resume. When the audio
						// ends, the listener clears the state and posts the refresh to the UI
						// thread.
						mediaPlayer = Utils.playFile(FileUtils.getFiftyLangFile(languages.get(pos).data[0],getActivity()), getActivity(),new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								try{
									playingFile = null;
									item.status = ListItem.STATUS_NOT_PLAYING;
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											adap.notifyDataSetChanged();
										}
									});
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Other rows are reset first, so at most one row shows as playing or
						// paused.
						resetListItems();
						languages.get(pos).status = ListItem.STATUS_PLAYING;
						playingFile = languages.get(pos).data[0];
						adap.notifyDataSetChanged();
					}	
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(TYPE_DELETE == type){
				buildAlertMessageDelete(pos);
			}
		}
		
	}
}
