/*
 * Shows a two-row menu, download and listen, from the ListItem entries in items, rendered by the
 * inner BaseAdapter. Tapping a row pushes either a lesson download controller or a lesson menu
 * controller. The row text size lives in the size field: it is computed at construction and
 * recomputed when the other-text font factor preference changes, after which the adapter is
 * refreshed.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Vector;

public class Mp3MenuViewController extends AbstractViewController {

	private ListView listView;
	private View v;
	private TextView titleTextView;
	private Vector<ListItem> items = new Vector<ListItem>();
	private float textSize1,textSize5,size;
	public static final String KEY_CONTINENT_DISPATCH_TYPE = "CONTINENT_DISPATCH_TYPE";
	public static final int DISPATCH_TYPE_QUIZ = 0;
	public static final int DISPATCH_TYPE_LEARN = 1;
	private EfficientAdapter adap;

    public Mp3MenuViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.mp3_menu);
		try {
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize5 =	 ((MainActivity)getActivity()).getTextSize5();
			// Row text size in pixels: textSize5 times the other-text font factor. getView applies
			// it to every row.
			size = textSize5  * (((MainActivity)getActivity()).getOtherTextFontSizeFactor());
			
			v = getView();
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1*(((MainActivity)getActivity()).getOtherTextFontSizeFactor()));
			// The order of the rows fixes the indexes that onListItemClick switches on: 0 is
			// download and 1 is listen.
			items.add(new ListItem(R.drawable.mp3, StringUtils.getStringDownload()));
			items.add(new ListItem(R.drawable.mp3, StringUtils.getStringListen()));

			adap		 		= 	new EfficientAdapter(getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater 	mInflater;

		public EfficientAdapter(Context context) {
			mInflater				= 	LayoutInflater.from(context);
		}

		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public Object getItem(int position) {
			// Returns the row's label string rather than the ListItem itself.
			return items != null ? items.get(position).lable : null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.general_list_content, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// We want to avoid calling findViewById() on each row
				holder = new ViewHolder();
				holder.leftImageView = (ImageView) convertView.findViewById(R.id.left_image_view);
				holder.listLable = (TextView) convertView.findViewById(R.id.list_label);

				convertView.setClickable(true);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is chosen from the row position and the item count.
			Utils.initListItemBackground(convertView, position, items.size(), true);
			// Bind the data efficiently with the holder.
			holder.leftImageView.setImageResource(items.get(position).imageId);
			holder.listLable.setText(items.get(position).lable);
			// A new listener is attached on every bind, so a recycled view always opens the entry
			// for its current position.
			OnClickListener ocl=new OnClickListener() {				
				@Override
				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			convertView.setOnClickListener(ocl);			
			// Applied on every bind, so a font change takes effect on the next
			// notifyDataSetChanged.
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			return convertView;
		}

		class ViewHolder {
			ImageView leftImageView;
			TextView listLable;			
		}
	}

    class ListItem{
    	int imageId;
    	String lable;
    	public ListItem(int imageId, String lable){
    		this.imageId = imageId;
    		this.lable = lable;
    	}
    }

    protected void onListItemClick(int index) {
    	// Indexes other than 0 and 1 do nothing.
    	switch (index) {
		case 0:
			pushViewController(new DownloadLessonsViewController(getTabRootManager()));
			break;
		case 1:
			pushViewController(new LessonMenuViewController(getTabRootManager()));
			break;
		default:
			break;
		}
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		try {
			// Only the other-text font factor key is handled: the title is resized, size is
			// recomputed and the rows are rebound.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){				
				float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				size = textSize5 * factor;			
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	 
}
