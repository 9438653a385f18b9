/*
 * Shows the saved scores for the current learning language as a list, each row with delete and
 * share buttons. loadData reads the rows on a worker thread, and manageList then picks a child of
 * the view animator: 0 while loading, 1 when there are no scores, 2 for the list. The shared
 * scoreLists vector backs the adapter and is changed by loading, single delete and delete-all,
 * each of which ends in manageList so the list and the remove-all button stay in step. Preference
 * changes either reload the data or rescale the text.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.Vector;

public class ScoreViewController extends AbstractViewController implements OnClickListener {

	/**
	 * Each element is one score row from DatabaseAccessor.getScore: index 0 is the row id used for
	 * deletion, 1 the name, 2 the score, 3 the date and 5 the lesson index, read by position in
	 * the adapter.
	 */
	private Vector<String[]> scoreLists = new Vector<String[]>(); 
	private Button removeAllButton = null;
	/**
	 * Base pixel sizes come from MainActivity; size and sizeTextViewDefault are those bases times
	 * the other-text font factor and are applied to list rows in getView.
	 */
	private float textSize1, textSize3, textSize4, textSize5, sizeTextViewDefault, size, textSizeTextViewDefault;
	private View v;
	private ViewAnimator mainViewAnimator;	
	private ListView listView;
	private TextView titleTextView, progressTextView, message1TextView, message2TextView, message3TextView, message4TextView;
	
	private EfficientAdapter adap;
	
	public ScoreViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.three);
			
		// Every size is a pixel value scaled by the other-text factor; any exception, including a
		// failed cast of the activity, is printed and ends the rest of the setup.
		try {
			
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			textSizeTextViewDefault = ((MainActivity) getActivity()).getTextSizeTextViewDefault();
			
			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			
			size = textSize5* factor;
			sizeTextViewDefault = textSizeTextViewDefault * factor;
			
			v = getView();
			
			mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
			listView = (ListView)v.findViewById(R.id.list_view);
			removeAllButton = (Button)v.findViewById(R.id.remove_all_button);
			
			removeAllButton.setOnClickListener(this);
			removeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			
			message1TextView = (TextView)v.findViewById(R.id.message1_text_view);
			message1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
			
			message2TextView = (TextView)v.findViewById(R.id.message2_text_view);
			message2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
			
			message3TextView = (TextView)v.findViewById(R.id.message3_text_view);
			message3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
			
			message4TextView = (TextView)v.findViewById(R.id.message4_text_view);
			message4TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
			
			progressTextView = (TextView)v.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			
			// The adapter is attached before loadData, so the notifyDataSetChanged in manageList
			// has a list to refresh.
			adap = new EfficientAdapter(getActivity());	
			listView.setAdapter(adap);
			
			loadData();
			
		} //try.
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Reloads scores when the score-data, learning-language or selected-language key changes. On a
	 * change of the other-text font factor it recomputes the row sizes and resizes the header and
	 * message views; rows on screen take the new sizes the next time getView binds them.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

		try {
			if("SCORE_DATA_CHANGED_TIME".equals(key) || "LEARNING_LANGUAGE_CODE".equals(key) || "SELECTED_LANGUAGE_CODE".equals(key)){
				loadData();
			}
			else if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
				
				size = textSize5 * factor;
				sizeTextViewDefault = textSizeTextViewDefault * factor;	
				
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				removeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				message1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
				message2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
				message3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
				message4TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
						
			}
		} //try.
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	
	/**
	 * Chooses the animator child from scoreLists: child 2 with the list when there is at least one
	 * row, child 1 otherwise. Remove-all shows only with two or more rows, so one row hides it and
	 * three rows show it.
	 */
	private void manageList(){
		
		if(scoreLists != null && scoreLists.size()>0){
			adap.notifyDataSetChanged();
			mainViewAnimator.setDisplayedChild(2);
			
			if(scoreLists.size() > 1){
				removeAllButton.setVisibility(View.VISIBLE);
			}
			else{
				removeAllButton.setVisibility(View.GONE);
			}
		}
		else{
			mainViewAnimator.setDisplayedChild(1);
			removeAllButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows child 0 while loading, fetches the rows off the UI thread and hands back to manageList
	 * on the UI thread in onPostExecute.
	 */
	private void loadData(){
		
		new AsyncTask<String, String, String>() {
			
			@Override
			protected void onPreExecute() {
				mainViewAnimator.setDisplayedChild(0);
			}
			
			@Override
			protected String doInBackground(String... arg0) {
				try {
					String id = DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode());
					// When the language has no id, scoreLists keeps its previous contents, and
					// manageList shows those.
					if(id != null){
						scoreLists = DatabaseAccessor.getScore(id);
					}
				} //try.
				catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				try {
					manageList();
				} //try.
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	
	
	@Override
	public void onClick(View v) {
		
		// Only the remove-all button is routed here, and it asks for confirmation before anything
		// is deleted.
		switch (v.getId()) {

			case R.id.remove_all_button:
				deleteConfirmationAlertAll();
				
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * Holds the row position from bind time, so the dialog removes that row from both the database
	 * and scoreLists.
	 */
	public class DeleteButtonListener implements OnClickListener{
		private int index;
		public DeleteButtonListener(int index){
			this.index = index;
		}
		public void onClick(View v) {
			deleteConfirmationAlertSingle(index);
		}	
	}
	
	
	public class ShareButtonListener implements OnClickListener{
		private String text;
		public ShareButtonListener(String text){
			this.text = text;
		}
		public void onClick(View v) {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			getActivity().startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
		}	
	}
	
	/**
	 * On yes, deletes the database row by the id in column 0, then removes the same position from
	 * scoreLists and refreshes through manageList. The database call comes first, so if it throws,
	 * the in-memory list is left unchanged.
	 */
	public void deleteConfirmationAlertSingle(final int index){
		
		DialogUtils.showAlertMessage(getActivity(), getString(R.string.delete_single_score), 
			new OnDialogButtonClickListener() {	
				@Override
				public void onClick(Dialog dialog) {
					try {			
						dialog.dismiss();
						DatabaseAccessor.deleteScore(scoreLists.get(index)[0]);
						scoreLists.remove(index);
						manageList();
					} //try
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new OnDialogButtonClickListener() {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();		
				}
			});
	}
	
	
	/**
	 * Same flow as the single delete, but passes null to deleteScore and clears the whole vector,
	 * after which manageList shows the empty child.
	 */
	public void deleteConfirmationAlertAll(){
		
		DialogUtils.showAlertMessage(getActivity(), getString(R.string.delete_all_scores), 
				new OnDialogButtonClickListener() {	
					@Override
					public void onClick(Dialog dialog) {
						try {	
							dialog.dismiss();
							DatabaseAccessor.deleteScore(null);
							scoreLists.clear();
							manageList();
						} //try
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new OnDialogButtonClickListener() {
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();		
					}
				});

	}
	
	
	/**
	 * Reads scoreLists directly, so each change to that vector needs a following
	 * notifyDataSetChanged, which manageList provides.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * The number of items in the list is the number of loaded scores.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return scoreLists.size();
		}
		/**
		 * Returns the date of the score at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return scoreLists.get(position)[3];
		}
		/**
		 * Items have no ids; always returns 0.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.score_list_content, null);

				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.deleteButton = (Button)convertView.findViewById(R.id.button_delete);
				holder.shareButton = (Button)convertView.findViewById(R.id.share_button);
				holder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
				holder.lessonText = (TextView) convertView.findViewById(R.id.lesson_index);

				convertView.setClickable(false);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
			
			String text = "";
			try {
				
				// Turns the stored lesson index into a range of ten: index 2 gives 21 to 30,
				// formatted 021-030, and index 0 or a negative one gives 001-010. If column 5 is
				// not a number, the label stays empty.
				int lIndex = Integer.parseInt(scoreLists.get(position)[5]);
				int st = 1 + ((lIndex>0?lIndex:0) * 10);
				int end =  ((lIndex>0?(lIndex + 1):1) * 10);
				
				text = String.format("%03d-%03d", st, end);
			} //try.
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// Bind the data efficiently with the holder.
			holder.scoreText.setText(scoreLists.get(position)[2]);
			holder.nameText.setText(scoreLists.get(position)[1]);
			holder.dateText.setText(scoreLists.get(position)[3]);
			holder.lessonText.setText(text);
			
			String shareMessage = scoreLists.get(position)[1]+" scored " +scoreLists.get(position)[2]+" at " +scoreLists.get(position)[3];
			// New listeners are set on every bind because a recycled view still carries the
			// listeners of the row it showed last.
			holder.deleteButton.setOnClickListener(new DeleteButtonListener(position));
			holder.shareButton.setOnClickListener(new ShareButtonListener(shareMessage));
			
			Utils.initListItemBackground(convertView, position, scoreLists.size(), true);
			
			// Sizes are reapplied on every bind so that recycled rows pick up a changed font
			// factor.
			holder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);		
			holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextViewDefault);
			holder.lessonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextViewDefault);
			
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
		class ViewHolder {
			Button deleteButton;
			Button shareButton;
			TextView scoreText;
			TextView nameText;
			TextView dateText;
			TextView lessonText;
		}
	}
}
