/*
 * Lists seven continents in a tab screen and sends a tap either to the language quiz in the same
 * tab or to LearnAboutTheWorldActivity, depending on the dispatch type in the bundle it was given.
 * The tapped row index goes out as "CONTINENT_INDEX" and its label as "CONTINENT_NAME", so the row
 * order here must match the continent order the receivers index by. Title and row text sizes are
 * scaled by the hosting activity's font factor and are reapplied when that preference changes.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

public class LearnAboutTheWorldMenuViewController extends AbstractViewController {
	
	/**
	 * Key in the constructor's bundle that selects where a tap goes, either quiz (0) or learn (1).
	 */
	public final static String KEY_CONTINENT_DISPATCH_TYPE = "CONTINENT_DISPATCH_TYPE";
	
	public final static int DISPATCH_TYPE_QUIZ = 0;
	public final static int DISPATCH_TYPE_LEARN= 1;
	
	/**
	 * Row order equals the continent index sent on a tap.
	 */
	private Vector<ListItem> items = new Vector<ListItem>();
	
	private View v;
	private ListView listView;
	private EfficientAdapter adap;
	private TextView titleTextView;
	
	private Bundle args;
	
	private float textSize1;
	private float textSize5;
	/**
	 * Row label size in pixels, textSize5 times the font factor, for example 20 times 1.5 gives
	 * 30.
	 */
	private float size;

	public LearnAboutTheWorldMenuViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.learn_about_the_world_menu);
		try {
			// The host must be MainActivity. Any exception in this constructor is printed and the
			// rest of the setup is skipped.
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			size = textSize5 * factor;
			
			this.args = args;
			v = getView();
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);		
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			
			items.add(new ListItem(R.drawable.continent_africa, StringUtils.getStringAfrica()));
			items.add(new ListItem(R.drawable.continent_asia, StringUtils.getStringAsia()));
			items.add(new ListItem(R.drawable.continent_australia, StringUtils.getStringAustralia()));
			items.add(new ListItem(R.drawable.continent_europe, StringUtils.getStringEurope()));
			items.add(new ListItem(R.drawable.continent_north_america, StringUtils.getStringNorthAmerica()));
			items.add(new ListItem(R.drawable.continent_south_america, StringUtils.getStringSouthAmerica()));
			items.add(new ListItem(R.drawable.continent_all, StringUtils.getStringAll()));
			
			adap = new EfficientAdapter(getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    protected void onListItemClick(int position) {
    	// A missing key means quiz, and values other than 0 and 1 do nothing.
    	int dispatchType = args.getInt(KEY_CONTINENT_DISPATCH_TYPE, DISPATCH_TYPE_QUIZ);
    	if (dispatchType == DISPATCH_TYPE_QUIZ) {
    		// The quiz path writes into the same bundle and passes it on to the next controller.
    		args.putInt("CONTINENT_INDEX", position);
    		args.putString("CONTINENT_NAME", items.get(position).lable);
    		pushViewController(new LanguageQuizViewController(getTabRootManager(), args));
    	} else if (dispatchType == DISPATCH_TYPE_LEARN) {
    		Intent myIntent = new Intent(getActivity(), LearnAboutTheWorldActivity.class);
    		myIntent.putExtra("CONTINENT_INDEX", position);
    		myIntent.putExtra("CONTINENT_NAME", items.get(position).lable);
    		getActivity().startActivity(myIntent);
    	}
    }
    
    public class EfficientAdapter extends BaseAdapter {
    	
		private LayoutInflater mInflater;
		private Context context;

    	public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
    	public long getItemId(int position) {
    		return 0;
    	}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.learn_about_the_world_menu_list_content, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
                holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
                convertView.setClickable(true);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bitmap is decoded again on every bind.
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).imageId));
    		holder.listLable.setText(items.get(position).lable);
    		
    		Utils.initListItemBackground(convertView, position, items.size(), true);
    		
    		// A fresh listener on each bind captures the current position, so recycled rows
    		// dispatch the right index.
    		View.OnClickListener onClickListener = new View.OnClickListener(){
            	@Override
                public void onClick(View v) {
            		onListItemClick(position);
				}        		
            };
            convertView.setOnClickListener(onClickListener);
    		// Applied on every bind so that notifyDataSetChanged picks up a new font factor.
    		holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			return convertView;
		}
    	
    	@Override
    	public int getCount() {
    		return items != null ? items.size() : 0;
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the row's label, not the ListItem.
    		return items != null ? items.get(position).lable : null;
    	}
    	
    	class ViewHolder {
            ImageView imageView;            
            TextView listLable;
        }
    }
    
    class ListItem {
    	int imageId;
    	String lable;
    	public ListItem(int imageId, String lable) {
    		this.imageId = imageId;
    		this.lable = lable;
    	}
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
            	// Recomputes both sizes from the new factor. The title changes at once and the
            	// rows change on their next bind.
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
