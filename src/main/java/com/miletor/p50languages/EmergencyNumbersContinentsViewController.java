/*
 * Shows a fixed list of seven regions, each with an image and a label, and opens the countries
 * screen for the tapped one. The constructor wires a button that opens an external web page, sizes
 * the title, fills items in a set order and attaches the adapter. A row tap pushes
 * EmergencyNumbersCountriesViewController with the row's position and label, so what each index
 * means on that screen depends on the order here. The font preference listener rescales the title
 * and the rows.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

public class EmergencyNumbersContinentsViewController extends AbstractViewController {
    
    private TextView titleTextView;
    
    private ListView listView;
    private float size;
    /**
     * The order fixes the position passed to the countries screen: Africa, Asia, Australia,
     * Central America and the Caribbean, Europe, North America, South America, as indices 0 to 6.
     */
    private Vector<ListItem> items = new Vector<ListItem>();
    private EfficientAdapter adap;
    
    private float textSize1;
    private float textSize5;
    
    private View v;

    public EmergencyNumbersContinentsViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.emergency_numbers_continents);
        
        try {
        	textSize1 = ((MainActivity)getActivity()).getTextSize1();
        	textSize5 = ((MainActivity)getActivity()).getTextSize5();
        	
        	float f = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
        	size = textSize5 * f;
        	
        	v = getView();
            
            v.findViewById(R.id.button_wikipedia).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens the page in whatever app handles ACTION_VIEW. A failure, such as
						// having no app that can handle it, is caught and printed.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://en.wikipedia.org/wiki/Emergency_telephone_number"));		 
						getActivity().startActivity(intent);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
            

            listView = (ListView)v.findViewById(R.id.list_view);
            titleTextView = (TextView)v.findViewById(R.id.title_text_view);
            
           
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize1 * f));  
            items.add(new ListItem(R.drawable.continent_africa, StringUtils.getStringAfrica()));
            items.add(new ListItem(R.drawable.continent_asia, StringUtils.getStringAsia()));
            items.add(new ListItem(R.drawable.continent_australia, StringUtils.getStringAustralia()));
            // Unlike the other rows, this label comes from a string resource, and the image is the
            // shared continent_all drawable.
            items.add(new ListItem(R.drawable.continent_all, getString(R.string.central_america_and_the_caribbean)));
            items.add(new ListItem(R.drawable.continent_europe, StringUtils.getStringEurope()));
            items.add(new ListItem(R.drawable.continent_north_america, StringUtils.getStringNorthAmerica()));
            items.add(new ListItem(R.drawable.continent_south_america, StringUtils.getStringSouthAmerica()));
            
            adap = new EfficientAdapter(getActivity());
    		listView.setAdapter(adap);	
        }catch(Exception e){
            e.printStackTrace();
        } 
        
    }
    
    protected void onListItemClick(int position){
    	// Passes the row index and its label to the new screen, which is pushed onto this tab's
    	// stack.
    	pushViewController(new EmergencyNumbersCountriesViewController(getTabRootManager(), position, items.get(position).lable));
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
			// Only the other-text font factor key is handled. The title and the row size are
			// recomputed from their base sizes times the new factor, and the rows are redrawn.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float f = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize1 * f));  
				size = textSize5 * f;
				adap.notifyDataSetChanged();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public class EfficientAdapter extends BaseAdapter {
        
        private LayoutInflater mInflater;
        /**
         * Kept so that getView can reach the resources when decoding row images.
         */
        private Context context;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {
        	return items!=null?items.size():0;
        }

        public Object getItem(int position) {
        	return items!=null?items.get(position).lable:null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rebinds the image, label, background, listener and text size on every call, decoding
            // the row image from its resource each time. This is needed because a recycled view
            // still shows an earlier row.
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.emergency_numbers_menu_list_content, null);

                holder = new ViewHolder();
                holder.imageView = (ImageView)convertView.findViewById(R.id.list_image);
                holder.listLable = (TextView)convertView.findViewById(R.id.list_label);
                convertView.setClickable(true);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            //Assign item information
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).imageId));
            holder.listLable.setText(items.get(position).lable);
            Utils.initListItemBackground(convertView, position, items.size(), true);
            
            final View.OnClickListener onClickListener = new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			onListItemClick(position);
	    		}
	    	};
            convertView.setOnClickListener(onClickListener);
            
            holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView listLable;
        }
    }
    
    ///A List element
    class ListItem {
    	/**
    	 * Drawable resource id that the adapter decodes for the row image.
    	 */
    	int imageId;
    	/**
    	 * Text shown in the row and passed on to the countries screen.
    	 */
    	String lable;
    	public ListItem(int imageId, String lable) {
    		this.imageId = imageId;
			this.lable = lable;
		}
    }

}
