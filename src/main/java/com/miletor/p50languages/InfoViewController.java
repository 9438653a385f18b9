/*
 * Shows an info menu as a list built in loadListData: an optional grammar row and an optional
 * pronunciation row, followed by eight fixed rows. Rows are held in items and drawn by
 * EfficientAdapter. A tap calls onListItemClick with the row position, which opens a web page,
 * starts an activity or pushes a view controller. Flags set while building the list tell the click
 * handler how many optional rows come first, so the row order and the switch must stay in step.
 * The list is rebuilt when either language preference changes, and labels are resized when the
 * font factor changes.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.miletor.utils.db.DatabaseAccessor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class InfoViewController extends AbstractViewController{

	private ListView listView;

	/**
	 * Set by loadListData when the optional rows are added; onListItemClick uses them to shift
	 * positions onto the fixed rows.
	 */
	private boolean isGrammarShowing = false;
	private boolean isPronunciataionShowing = false;
	private String grammarUrl;
	private String grammarTitle;
	private Vector<ListItem> items = new Vector<ListItem>();
	
	private float textSize1;
	private float textSize5;
	/**
	 * Pixel text size for row labels, textSize5 times the font factor, applied by the adapter on
	 * every bind.
	 */
	private float size;
	
    private View v;
    
    private TextView titleTextView;
    
    private EfficientAdapter adap;
	
	public InfoViewController(AbstractTabRootManager tabRootManager){
		super(tabRootManager, R.layout.four);
		
		try{
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
			
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			size = textSize5 * factor;
			
			v = getView();
			
			listView = (ListView) v.findViewById(R.id.list_view);
	        titleTextView = (TextView) v.findViewById(R.id.title_text_view);
	        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
	        // The adapter must exist before loadListData runs, because loadListData calls
	        // notifyDataSetChanged on it.
	        adap = new EfficientAdapter(getActivity());
            listView.setAdapter(adap);
			
			loadListData();
		}catch(Exception e){
			e.printStackTrace();
		}
	 
	}
	
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    	try{
	    	// Either language change can add or drop the optional rows, so the whole list and its
	    	// flags are rebuilt.
	    	if("SELECTED_LANGUAGE_CODE".equals(key) || "LEARNING_LANGUAGE_CODE".equals(key)){
	    		loadListData();
	    	}else if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
	            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
	            
	            // Updating size alone does not resize visible rows; notifyDataSetChanged makes
	            // getView rebind them with the new value.
	            size = textSize5 * factor;
	            adap.notifyDataSetChanged();
			}
    	}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    private void loadListData(){
    	try{
    		// Starts from an empty list and cleared flags, so a rebuild keeps no rows or offsets
    		// from the previous languages.
    		items.clear();
			
			String nativeLanCode = Utils.getUserNativeLanguageCode();
			String targetLanCode = Utils.getLearingLanguageCode();
			
			isGrammarShowing = false;
			isPronunciataionShowing = false;
			
			// Without both language codes, only the fixed rows are shown and no offset applies.
			if(nativeLanCode != null && targetLanCode != null){
				// get the grammar data from database based on language code.
				Map<String, String> map = DatabaseAccessor.getGrammarData(targetLanCode, nativeLanCode); //targetLrLanguageCode, nativeLanguageCode
				grammarTitle = map.get("GRAMMAR_TITLE");
				grammarUrl = map.get("GRAMMAR_URL");
				// The grammar row needs both a title and a URL; if either is missing, the row is
				// not added and its flag stays false.
				if(grammarTitle != null && grammarUrl != null){
					items.add(new ListItem(R.drawable.grammar, map.get("GRAMMAR_TITLE")));//get from database
					
					isGrammarShowing = true;
				}
				
				// The pronunciation row appears only when the asset folder holds a page named
				// after the target code; for example, code fr needs fr.htm.
				List<String> assetFileList = Arrays.asList(getActivity().getResources().getAssets().list("pronunciataion"));
				if(assetFileList.contains(targetLanCode + ".htm")){
					items.add(new ListItem(R.drawable.pronunciation, StringUtils.getStringPronunciationTitle()));
					
					isPronunciataionShowing = true;
				}
				
			}
			
			// The fixed rows follow in the order the switch in onListItemClick expects: sound
			// files 0, emergency numbers 1, volume 2, text size 3, help 4, book 5, imprint 6,
			// disclaimer 7.
			items.add(new ListItem(R.drawable.mp3, StringUtils.getStringDeleteSoundFilesTitle()));
			
			items.add(new ListItem(R.drawable.sos, getString(R.string.emergency_numbers)));
			
            
			items.add(new ListItem(R.drawable.loudness, StringUtils.getStringVolumeSettingTitle()));
			items.add(new ListItem(R.drawable.text_size, getString(R.string.text_size_settings)));
			items.add(new ListItem(R.drawable.help, StringUtils.getStringHelpTitle()));
			items.add(new ListItem(R.drawable.book, StringUtils.getStringBuyTheBook()));
			items.add(new ListItem(R.drawable.imprint, StringUtils.getStringImpressum()));
			items.add(new ListItem(R.drawable.disclaimer, StringUtils.getStringDisclaimer()));
			
			adap.notifyDataSetChanged();
			
    	}catch(Exception e){
			e.printStackTrace();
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
    
	protected void onListItemClick(final int position) {
		
		try{
			// the optional grammar and pronunciation rows come first
			int fixedPosition = position;
			// Each optional row shown ahead of the fixed rows is subtracted from the position.
			// With both optional rows shown, position 3 becomes 1 and opens emergency numbers.
			if(isGrammarShowing && fixedPosition == 0){
				Intent grammarIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + grammarUrl));
				getActivity().startActivity(grammarIntent);
				return;
			}else if(isGrammarShowing){
				fixedPosition--;
			}
			
			if(isPronunciataionShowing && fixedPosition == 0){
				
				Bundle bundle = new Bundle();
				// Passes WEB_VIEW_TYPE 2 for the pronunciation row; the help row passes 0 and the
				// imprint row passes 1.
				bundle.putInt("WEB_VIEW_TYPE", 2);
				
				this.pushViewController(new ShowWebViewController(getTabRootManager(),
						bundle));
				return;
			}else if(isPronunciataionShowing){
				fixedPosition--;
			}
			
			// A position past the last case matches nothing, so the tap does nothing.
			switch(fixedPosition){
			
			case 0:
				Intent deleteFilesIntent = new Intent(getActivity(), DeleteFiles2.class);
				getActivity().startActivity(deleteFilesIntent);
				
				break;
			case 1:
				this.pushViewController(new EmergencyNumbersContinentsViewController(
						getTabRootManager()));
				break;
			case 2:
				Intent intentV = new Intent(getActivity(), VolumePreferencesActivity2.class);
				getActivity().startActivity(intentV);
				return;
			case 3:
				this.pushViewController(new TextSizeSettingsViewController(
						getTabRootManager()));
				break;
			case 4:
				
				Bundle bundle = new Bundle();
				bundle.putInt("WEB_VIEW_TYPE", 0);
				
				this.pushViewController(new ShowWebViewController(getTabRootManager(),
						bundle));
				
				break;
			case 5:
				Intent buyBookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.book-publisher.example/book2/buybook.htm"));
				getActivity().startActivity(buyBookIntent);
				break;
			case 6:
				
				Bundle bundle1 = new Bundle();
				bundle1.putInt("WEB_VIEW_TYPE", 1);
				
				this.pushViewController(new ShowWebViewController(getTabRootManager(),
						bundle1));
				
				break;
			case 7:
				Intent disclaimerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.disclaimer.de/disclaimer.htm"));
				getActivity().startActivity(disclaimerIntent);
				break;
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // The row count follows items directly, so changes show only after
            // notifyDataSetChanged.
            return items != null ? items.size() : 0;
        }

        public Object getItem(int position) {
            return items != null ? items.get(position).lable : null;
        }

        /**
         * Every row reports id 0; rows are identified by position only.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its two child views in a ViewHolder only when no recycled
            // view is offered; a recycled view reuses its cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.other_list_content, null);

                holder = new ViewHolder();
                holder.leftButton = (ImageView) convertView.findViewById(R.id.button_list_left);
                holder.listLable = (TextView) convertView.findViewById(R.id.list_label);

                convertView.setClickable(true);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.leftButton.setImageResource(items.get(position).imageId);
            Utils.initListItemBackground(convertView, position, items.size(), true);
            holder.listLable.setText(items.get(position).lable);
            
            // A new listener is set on each bind, because a recycled view may now show a different
            // position.
            View.OnClickListener onClickListener = new View.OnClickListener() {
        		public void onClick(View v) {
        			onListItemClick(position);
        			
        		} 
        	};
        	convertView.setOnClickListener(onClickListener);
        	
        	holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }


        class ViewHolder {
            ImageView leftButton;
            TextView listLable;
        }
    }
	
}
