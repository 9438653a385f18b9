/*
 * Shows a title and a zoomable WebView whose page is chosen by the WEB_VIEW_TYPE integer in the
 * constructor's bundle. The page is a bundled help or impressum HTML asset, a pronunciation page
 * for the learning language, or a caller-supplied URL with its title. Only the title's text size
 * follows the other-text font preference.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

public class ShowWebViewController extends AbstractViewController {

	public static final String KEY_TITLE 		= "KEY_TITLE ";
	public static final String KEY_TARGET_URL	= "KEY_TARGET_URL";
	public static final int TYPE_HELP = 0;
	public static final int TYPE_IMPRESSUM = 1;
	public static final int TYPE_PRONUNCIATION = 2;
	public static final int TYPE_LOAD_URL = 3;
	
	private View v;
	private float textSize1 ;
	private TextView titleTextView ;
	private WebView webView;
	private int type;
	
	public ShowWebViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.web_page);
		try {
			
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			
			v = getView();
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			webView = (WebView)v.findViewById(R.id.web_view);
			
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			webView.getSettings().setBuiltInZoomControls(true);
						
			// A missing WEB_VIEW_TYPE reads as 0 and so shows help; a value outside 0 to 3 leaves
			// the title and the page empty.
			type = args.getInt("WEB_VIEW_TYPE");
			if(type == TYPE_HELP){
				titleTextView.setText(StringUtils.getStringTabHelpInfo());				
				webView.loadUrl("file:///android_asset/html/"+StringUtils.getStringHelpFileName());
			} //help.
			else if(type == TYPE_IMPRESSUM){
				titleTextView.setText(StringUtils.getStringImpressum());
				webView.loadUrl("file:///android_asset/html/impressum.html");
			} //impressum.
			else if(type == TYPE_PRONUNCIATION){
				titleTextView.setText(StringUtils.getStringPronunciationTitle());
				// The asset name is the learning language code followed by .htm.
				webView.loadUrl("file:///android_asset/pronunciataion/"+Utils.getLearingLanguageCode()+".htm");
			} //pronunciations.
			else if(type == TYPE_LOAD_URL){
				// Title and URL both come from the same bundle, under KEY_TITLE and
				// KEY_TARGET_URL.
				titleTextView.setText(args.getString(KEY_TITLE));
				webView.loadUrl(args.getString(KEY_TARGET_URL));
			} //load url.
			
		} //try.
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		try {	
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();			
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			}
		} //try
		catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
