/*
 * Shows the menu for one lesson: the lesson word as title and a list of three entries (word list,
 * flash cards, test), plus a fourth "did you know" entry when the user's native language is listed
 * in Constants.DID_YOU_KONOW_LANGUAGES. The constructor builds the fixed items and attaches the
 * adapter. Each row's click passes its ListItem to onListItemClick, which switches on the drawable
 * id and pushes the matching controller with this controller's args Bundle. Font preference
 * changes resize either the row labels or the title.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.Utils;

import java.util.Arrays;
import java.util.Vector;

public class LessonHomeViewController extends AbstractViewController{
	/**
	 * Bundle keys; this class itself reads only LESSON_WORD_KEY.
	 */
	public static final String LESSON_ID_KEY = "LESSON_ID";
	public static final String LESSON_WORD_KEY = "LESSON_WORD";
	public static final String LESSON_SORT_NO_KEY = "SORT_NO";
	
    private Bundle args; 
    /**
     * Display order is insertion order, and each item's imageId also selects its action in
     * onListItemClick.
     */
    private Vector<ListItem> items = new Vector<ListItem>();
	private TextView titleTextView;
	private View v;
	private ListView listView;
	private boolean isDidYouKnowEnabled;
	private EfficientAdapter adap;
	private float textSize1;
	private float textSize5;
    /**
     * Row label size, textSize5 times the other-text factor.
     */
    private float size;
	
	public LessonHomeViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.lesson_home);
		try {
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
            float otherLangFontSizeFactor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
            size = textSize5 * otherLangFontSizeFactor;
            this.args = args; 
			v = getView();
			listView = (ListView) v.findViewById(R.id.list_view);
            this.titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            // The title is sized by the native-language factor and the rows by the other-text
            // factor; onSharedPreferenceChanged keeps that split.
            this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * ((MainActivity)getActivity()).getNativeLangFontSizeFactor());
            this.titleTextView.setText(args.getString(LESSON_WORD_KEY));

            String langCode = Utils.getUserNativeLanguageCode();
            // A custom typeface is set only for these nine codes; any other language keeps the
            // layout's default.
            if("KA".equals(langCode) || "HI".equals(langCode) || "AR".equals(langCode) || "FA".equals(langCode)||
				"HE".equals(langCode) || "MR".equals(langCode) || "TE".equals(langCode) || "BN".equals(langCode) || "TH".equals(langCode))
                this.titleTextView.setTypeface(Utils.getTypeface(getActivity(), langCode));
            
            isDidYouKnowEnabled = Arrays.asList(Constants.DID_YOU_KONOW_LANGUAGES).contains(Utils.getUserNativeLanguageCode());
            
            items.add(new ListItem(R.drawable.wordlist, getString(R.string.lesson_home_wordlist)));
            items.add(new ListItem(R.drawable.flashcard, getString(R.string.lesson_home_flash_card)));
            items.add(new ListItem(R.drawable.taketest, getString(R.string.lesson_home_take_test)));
            
            // Added last, so when present it is the fourth row.
            if(isDidYouKnowEnabled) items.add(new ListItem(R.drawable.did_you_know, getString(R.string.did_you_know)));
            adap = new EfficientAdapter(getActivity());
            // The items are fixed at this point, so the adapter is attached directly, with no
            // background load.
            listView.setAdapter(adap);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// The other-text branch rebinds rows via notifyDataSetChanged; the native branch
			// resizes only the title.
			if( "KEY_FONT_FACTOR_OTHETRS".equals(key) ){
	            float otherLangFontSizeFactor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				size = textSize5 * otherLangFontSizeFactor;
                adap.notifyDataSetChanged();
			}else if( "KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key) ){
	            float nativeLangFontSizeFactor = ((MainActivity)getActivity()).getNativeLangFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * nativeLangFontSizeFactor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
    /**
     * Dispatch is by drawable id, so each item needs a distinct image; an id not listed falls to
     * default and does nothing.
     */
    private void onListItemClick(ListItem listItem){
    	try {
    		switch (listItem.imageId) {
			case R.drawable.wordlist:
				// The same args Bundle is handed on, not copied, so keys written in the
				// did-you-know branch are also in the Bundle every controller pushed from here
				// receives.
				pushViewController(new WordListViewController(getTabRootManager(), args));
				break;
			case R.drawable.flashcard:
				pushViewController(new FlashCardViewController(getTabRootManager(), args));
				break;
			case R.drawable.did_you_know:
				args.putInt("WEB_VIEW_TYPE", 3);
				// Example: LESSON_INDEX 2 and LIST_INDEX 4 give 2*10+4+1 = 25, which the format
				// below writes as "025" after the native language code.
				int index = args.getInt("LESSON_INDEX", 0) * 10 + args.getInt("LIST_INDEX", 0) + 1;
				args.putString("KEY_TARGET_URL", String.format("http://www.publisher.example/50languages/did_you_know/%s%03d.HTM", Utils.getUserNativeLanguageCode(), index));
				args.putString("KEY_TITLE ", getString(R.string.did_you_know));
				pushViewController(new ShowWebViewController(getTabRootManager(), args));
				break;
			case R.drawable.taketest:
				pushViewController(new TestListViewController(getTabRootManager(), args));
				break;
				
			default:
				break;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    public class EfficientAdapter extends BaseAdapter implements Filterable{

        private LayoutInflater mInflater;
        private Context context;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context  = context;
        }

        /**
         * The number of items in the list is determined by the number of
         * entries in items.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            // Returns 0 when items is null, so the list is simply empty.
            return items != null ? items.size() : 0;
        }

        /**
         * Returns the label of the item at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return items != null ? items.get(position).lable : null;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
            	// Reuses the test_list_content row layout, which has an image and a label.
            	convertView = mInflater.inflate(R.layout.test_list_content, null);

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
                holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
                
                // Makes the whole row take taps, since the click listener below is set on the row
                // view.
                convertView.setClickable(true);
                
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final ListItem listItem = items.get(position);
            
            // The icon is decoded again on each bind; nothing caches the Bitmap.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), listItem.imageId);
            holder.imageView.setImageBitmap(bitmap);
            holder.listLable.setText(listItem.lable);
            
            // Receives the position and the total count, so backgrounds are recomputed whenever a
            // row is rebound.
            Utils.initListItemBackground(convertView, position, items.size(), true);
            
            // Captures this position's ListItem, so a recycled row dispatches to its current
            // entry.
            OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onListItemClick(listItem); 
				}
			};
			convertView.setOnClickListener(onClickListener);
            
            // Applied on every bind, so a new size from onSharedPreferenceChanged shows once
            // notifyDataSetChanged rebinds the rows.
            holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }
        
        

        @Override
		public Filter getFilter() {
			return null;
		}

        class ViewHolder {
        	ImageView imageView;
        	TextView listLable;
        }
    }
    
    
    /**
     * Pairs an icon resource id with its label; the id is also the action key.
     */
    class ListItem{
    	int imageId;
    	String lable;
    	
    	public ListItem(int imageId, String lable){
    		this.imageId = imageId;
    		this.lable = lable;
    	}
    }

}
