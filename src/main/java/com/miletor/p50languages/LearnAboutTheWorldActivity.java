/*
 * Shows the countries of one continent as swipeable pages tied to a map with one flag marker per
 * country. onCreate reads text sizes and the "CONTINENT_INDEX" and "CONTINENT_NAME" extras, then
 * starts a background task that loads the country rows and builds the markers off the UI thread.
 * Its onPostExecute step binds the page adapter, title indicator and markers, and switches the
 * animator from the loading screen to the content. Swiping a page pans the map to that country,
 * and tapping a flag selects the matching page by id. The rows, the isPlaying flag and the last
 * pressed play button are shared by the page adapter, the play listener and page switching, so
 * only one anthem plays at a time and its button resets when the page changes.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.TitleFlowIndicator;
import org.taptwo.android.widget.TitleProvider;
import org.taptwo.android.widget.ViewFlow;

public class LearnAboutTheWorldActivity extends MapActivity {
	
	private MapView map;
    private ViewAnimator mainViewAnimator;
    private ViewFlow viewFlow;
    private ViewFlowAdapter viewFlowAdapter;
    /**
     * Country rows from the database, shared by the loader, adapter, page switching and flag taps.
     * Columns read here: 0 file base name, 1 id and page title, 4 capital, 5 languages, 6
     * latitude, 7 longitude, 8 UTC offset, 10 anthem label, 11 anthem format, 12 continent names.
     */
    private List<String[]> items;
    /**
     * Activity-wide play state, so a press on any page's button stops the current anthem instead
     * of starting a second one.
     */
    private boolean isPlaying;
    /**
     * The play button pressed last, kept so page switching and playback completion can reset its
     * icon.
     */
    private ImageButton ib;
    private SharedPreferences sharedPreferences;
    private float scale = 1;
    private int flagIconWidth;
    private int selectedIndex;
    private float textSize1;
	private float textSize3;
	
	private TextView titleTextView;
	private TextView progressTextView;
    
    /**
     * Indexed by the "CONTINENT_INDEX" extra, which is the tapped row of the continent menu, so
     * this order must match the menu's list order. An index outside 0..6 throws in the loader,
     * items stays null and the content screen shows no country.
     */
    private static final String[] CONTINENTS = {"Africa", "Asia", "Oceania", "Europe", "North America", "South America", "ALL"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.learn_about_the_world);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            textSize1 = getResources().getDimensionPixelSize(R.dimen.text_size_1);  
            textSize3 = getResources().getDimensionPixelSize(R.dimen.text_size_3);
            
            // Scales the pixel text sizes, for example 24 px times 1.25 gives 30 px, and stays 1.0
            // when the preference was never set.
            float fontFactor = sharedPreferences.getFloat("KEY_FONT_FACTOR_OTHETRS", 1.0f);
    		mainViewAnimator = (ViewAnimator) findViewById(R.id.main_view_flipper);
    		
    		scale = getResources().getDisplayMetrics().density;
    		// Adding 0.5 before the int cast rounds to the nearest pixel: 20 times density 2.0 is
    		// 40.0, which becomes 40.5 and then 40.
    		flagIconWidth = (int) (getResources().getDimension(R.dimen.flag_max_width) * scale + 0.5f);
    		
    		titleTextView = (TextView) findViewById(R.id.title_text_view);
    		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
    		progressTextView = (TextView) findViewById(R.id.progress_text_view);
    		
    		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * fontFactor);    		
    		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * fontFactor);
    		
    		map = (MapView) findViewById(R.id.map);
            map.getController().setZoom(7);
            map.setBuiltInZoomControls(true);
            
            // A missing extra falls back to 0, the first continent.
            selectedIndex = getIntent().getIntExtra("CONTINENT_INDEX", 0);
            titleTextView.setText(getIntent().getStringExtra("CONTINENT_NAME"));
            
            new AsyncTask<String, String, String>() {

        		// Markers are built on the worker thread but added to the map only in
        		// onPostExecute, on the UI thread.
        		private List<FlagOverlay> dOverlays;
    			
    			@Override
                protected void onPreExecute() {
                    try {
                        // Child 0 is the loading screen and child 1 the content.
                        mainViewAnimator.setDisplayedChild(0);
                        dOverlays = new ArrayList<FlagOverlay>();
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
    			
    			@Override
    			protected String doInBackground(String... urls) {
    				try {	    					
	    				long start = System.currentTimeMillis();
	    				// Assigned on the worker thread; the UI thread reads it only after
	    				// onPostExecute runs.
	    				items = DatabaseAccessor.getCountryData(CONTINENTS[selectedIndex]);
	            		if (items != null) {
	            			for (int i = 0; i < items.size(); ++i) {
	            				// An unknown flag name or a malformed coordinate throws here. Only
	            				// that row gets no marker; the later rows still get theirs.
	            				try {
	            					FlagOverlay flagOverlay = new FlagOverlay(resizeDrawable(getResources().getDrawable(getResourceID(items.get(i)[0])), flagIconWidth), items.get(i)[1], Double.parseDouble(items.get(i)[6]), Double.parseDouble(items.get(i)[7]));
	            					dOverlays.add(flagOverlay);
	            				} catch (Exception e) {
	            					e.printStackTrace();
	            				}
	            			}
	            		}
	            		// Keep the loading screen visible for at least two seconds
	            		long end = System.currentTimeMillis();
	            		if (end - start < 2000) {
	            			// Sleeps only for the remainder: a load taking 600 ms sleeps 1400 ms
	            			// more, and one over 2000 ms does not sleep.
	            			Thread.sleep(2000 + start - end);
	            		}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            		// The result is unused; onPostExecute reads the fields instead.
            		return null;
    			}
    			
                @Override
                protected void onPostExecute(String result) {
                	try {
	                	// With a missing or empty list no adapter is set, but the content screen is
	                	// still shown below.
	                	if (items != null && items.size() > 0) {
	                		viewFlowAdapter = new ViewFlowAdapter(items);
	                		
	                		final TitleFlowIndicator flowIndic = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
	                		flowIndic.setTitleProvider(viewFlowAdapter);
	                		
	                		// Paging starts at the first country.
	                		viewFlow.setAdapter(viewFlowAdapter, 0);
	                		viewFlow.setFlowIndicator(flowIndic);
	                		// Installed before setSelection so that later swipes reset playback
	                		// and pan the map.
	                		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
	                			public void onSwitched(View currentView, int position) {
	                				viewSwitched(currentView, position);
	                			}
	        				});
	                		
	                		// Markers are added only when there are rows, so an empty continent
	                		// shows a bare map.
	                		for (int i = 0; i < dOverlays.size(); ++i) {
	                			map.getOverlays().add(dOverlays.get(i));
	                		}
	                		viewFlow.setSelection(0);
	                	}
	                    mainViewAnimator.setDisplayedChild(1);   
	                    // Both run only after the content screen is shown.
	                    manageInstructionAlert();  
	                    manageAnthemDownloading();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
    		}.execute();
        } catch (Exception e) {
        	e.printStackTrace();
		}
    }
    
    /**
     * Shows the instructions on the first three openings. Counter 0 becomes 1 and is shown, and so
     * on up to 2 becoming 3. At 3 the count becomes 4, so it is neither stored nor shown again.
     */
    private void manageInstructionAlert() throws Exception {
    	int counter = Utils.getValue("LEARN_ABOUT_WORLD_SHOW_COUNTER", 0);
    	if (++counter < 4) {
    		Utils.putValue("LEARN_ABOUT_WORLD_SHOW_COUNTER", counter);
    		DialogUtils.showAlertMessage(this, StringUtils.getStringLearnAboutWorldInstruction());
    	}
    }
    
    /**
     * Prefetches every anthem once while online. The flag is cleared only when the whole loop
     * finishes, so a failure thrown out of the loop leaves it true and the prefetch runs again on
     * a later opening.
     */
    private void manageAnthemDownloading() throws Exception {
    	boolean shouldDownload = sharedPreferences.getBoolean("SHOULD_DOWNLOAD_ANTHEM_FILES", true);
    	if (shouldDownload && Utils.isDeviceOnline(this)) {
    		new AsyncTask<String, String, String>() {

    			@Override
    			protected String doInBackground(String... urls) {

    				try {	
    					List<String[]> anthems = DatabaseAccessor.getAnthemData();
    					for (int i = 0; i < anthems.size(); ++i) {
    						// Anthem columns are 0 base name, 1 label and 2 format. Rows with an
    						// empty label have no anthem file.
    						String lable = anthems.get(i)[1];
    						if (lable != null && lable.length() > 0) {
		    					// Builds the same name the play button uses, for example "ab" +
		    					// '.' + "mp3" gives "ab.mp3", so a prefetched file is found at
		    					// play time.
		    					String fileName = anthems.get(i)[0] + '.' + anthems.get(i)[2];
		    					File file = FileUtils.getFiftyLangFile(fileName, LearnAboutTheWorldActivity.this);
		                        // An empty file counts as missing and is downloaded again.
		                        if (!file.exists() || file.length() == 0) {
		                            String url = FileUtils.getAnthemFileURL(fileName);
		                            FileUtils.downloadFile(LearnAboutTheWorldActivity.this, file, url);
		                        }
    						}
                        }
                        Utils.putValue(LearnAboutTheWorldActivity.this, "SHOULD_DOWNLOAD_ANTHEM_FILES", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
    				return null;
    			}
    		}.execute();
    	}
    }
    
    /**
     * One overlay per country, holding exactly one item. Tapping it shows the country's id and
     * moves to its page.
     */
    private class FlagOverlay extends ItemizedOverlay<OverlayItem> {
    	
        /**
         * Always exactly one item, so size() returns 1 and createItem is only asked for index 0.
         */
        private List<OverlayItem> items = new ArrayList<OverlayItem>();
        private Drawable marker = null;
        private String id;
        private double lat;
		private double lon;
        
        public FlagOverlay(Drawable marker, String id, double lat, double lon) {
            super(marker);
            this.id = id;
            this.marker = marker;
            this.lat = lat;
            this.lon = lon;
            items.add(new OverlayItem(getPoint(lat, lon), "You", "Your location."));
            // ItemizedOverlay reads size() and createItem here, so the item must be added before
            // this call.
            populate();
        }
        
        public double getLat() {
        	return lat;
        }
        
        public double getLon() {
        	return lon;
        }

        public String getId() {
        	return id;
        }
        
        @Override
        protected OverlayItem createItem(int i) {
            return (items.get(i));
        }

        @Override
        public void draw(Canvas canvas, MapView mapView,  boolean shadow) {
            super.draw(canvas, mapView, shadow);
            // Sets the marker's bounds so that its bottom centre sits on the country's point.
            boundCenterBottom(marker);
        }

        @Override
        protected boolean onTap(int i) {
        	flagTapped(this);
            // Returning true consumes the tap.
            return(true);
        }

        public int size() {
            return(items.size());
        }
    }
    
    /**
     * Scales to width w and keeps the aspect ratio with integer division. A 60x40 bitmap at w = 45
     * gives height 40 * 45 / 60 = 30. A drawable that is not a BitmapDrawable throws, and the
     * loader skips that row.
     */
    private Drawable resizeDrawable(Drawable image, int w) {
        Bitmap bitmap=((BitmapDrawable)image).getBitmap();
        Bitmap scaledBitmap=Bitmap.createScaledBitmap(bitmap, w, bitmap.getHeight() * w / bitmap.getWidth(), false);
        return new BitmapDrawable(scaledBitmap);
    }
    
    public static GeoPoint getPoint(double lat, double lon) {
        // GeoPoint takes microdegrees. 48.8566 becomes 48856600, and the cast truncates toward
        // zero.
        return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
    }
    
    /**
     * Runs on every page change. It stops any anthem, puts the last pressed button back to its
     * play icon, and then pans the map to the new page's country.
     */
    private void viewSwitched(View currentView, int position) {
    	try {
            Utils.stopPlaying();
            isPlaying = false;
            if (ib != null) {
                ib.setImageResource(R.drawable.image_button_play);
                ib = null;
            }
            // The bounds check keeps a position outside the row list from throwing.
            if (position >= 0 && position < items.size()) {
	            String[] item = items.get(position);
	            map.getController().animateTo(getPoint(Double.parseDouble(item[6]), Double.parseDouble(item[7])));    
            }        
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Toggles one page's anthem. It plays a local non-empty file, downloads the file first when
     * online, or asks the user to go online. Each press records its button in ib, so completion,
     * failure and page switching reset that button's icon.
     */
    public class PlayClickListener implements View.OnClickListener {

        private String fileName;

		public PlayClickListener(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onClick(View v) {
            try {
                ib = (ImageButton) v;
                if (isPlaying) {
                    Utils.stopPlaying();
                    ib.setImageResource(R.drawable.image_button_play);
                    isPlaying = false;
                } else {
                    // The stop icon and isPlaying are set before playback or download starts, so a
                    // second press during a download cancels the playback that would follow it.
                    ib.setImageResource(R.drawable.image_button_stop);
                    isPlaying = true;
                    final File file = FileUtils.getFiftyLangFile(fileName, LearnAboutTheWorldActivity.this);
                    final MediaPlayer.OnCompletionListener ocl = new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                        	try {
	                            ib.setImageResource(R.drawable.image_button_play);
	                            isPlaying = false;
                        	} catch (Exception e) {
                        		e.printStackTrace();
                        	}
                        }
                    };
                    if (file.exists() && file.length() > 0) {
                        Utils.playFile(file, LearnAboutTheWorldActivity.this, ocl);
                    } else if (Utils.isDeviceOnline(LearnAboutTheWorldActivity.this)) {
                        DialogUtils.showToast(LearnAboutTheWorldActivity.this, String.format(getString(R.string.downloading), getString(R.string.audio_file)), Toast.LENGTH_SHORT);
                        String url = FileUtils.getAnthemFileURL(fileName);
                        DownloadCompleteListener dcl = new DownloadCompleteListener() {
                            public void success() {
                                // Not when stopped, switched away or closed during the download.
                                if (isPlaying)
                                    Utils.playFile(file, LearnAboutTheWorldActivity.this, ocl);
                            }

                            public void exception(Exception e) {
                                // A failed download puts the button back to play and clears
                                // isPlaying.
                                ib.setImageResource(R.drawable.image_button_play);
                                isPlaying = false;                                
                                DialogUtils.showToast(LearnAboutTheWorldActivity.this, StringUtils.getStringServerDown(), Toast.LENGTH_LONG);
                            }
                        };
                        FileUtils.downloadFile(LearnAboutTheWorldActivity.this, file, dcl, url);
                    } else {
                    	DialogUtils.showToast(LearnAboutTheWorldActivity.this, getString(R.string.message_go_online), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                // Any failure shows the exception's message as a long toast.
                DialogUtils.showToast(LearnAboutTheWorldActivity.this, e.getMessage(), Toast.LENGTH_LONG);
            }
        }
    }
    
    /**
     * Builds one page per row and gives the title indicator column 1 as the page title, so pages
     * and titles stay in the same order.
     */
    public class ViewFlowAdapter extends BaseAdapter implements TitleProvider {
    	
    	private List<String[]> items;
    	private LayoutInflater mInflater;

    	public ViewFlowAdapter(List<String[]> items) {
    		this.items = items;
    		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
    	@Override
    	public int getCount() {
    		return items == null ? 0 : items.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		Object retObj = null;
    		if (items != null && items.size() > position) {
    			retObj = items.get(position);
    		}
    		return retObj;
    	}

    	@Override
    	public long getItemId(int position) {
    		// Every page reports id 0.
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Recycled pages are refilled in full below.
    		if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.flow_item, null);
    		}
    		TextView capitalLabel = (TextView) convertView.findViewById(R.id.capital_name);
    		capitalLabel.setText(items.get(position)[4]);
    		
    		TextView langNames = (TextView) convertView.findViewById(R.id.language_names);
    		langNames.setText(items.get(position)[5]);
    		
    		TextView capitalName = (TextView) convertView.findViewById(R.id.capital_name);
    		capitalName.setText(items.get(position)[4]);
    		
    		TextView utcValue = (TextView) convertView.findViewById(R.id.utc_value);
    		utcValue.setText(items.get(position)[8]);
    		
    		TextView continentNames = (TextView) convertView.findViewById(R.id.continent_names);
    		continentNames.setText(items.get(position)[12]);
    		
    		TextView anthemName = (TextView) convertView.findViewById(R.id.anthem_names);
    		ImageButton anthemButton = (ImageButton) convertView.findViewById(R.id.anthem_play_button);
    		
    		String anthemFormat = items.get(position)[11];
			String anthemLable = items.get(position)[10];
			// The anthem row appears only when both label and format are non-empty. INVISIBLE
			// keeps its space in the layout.
			if (anthemLable != null && anthemLable.length() > 0 && anthemFormat != null && anthemFormat.length() > 0) {    		
	    		anthemName.setVisibility(View.VISIBLE);
	    		anthemButton.setVisibility(View.VISIBLE);
	    		anthemName.setText(anthemLable);
	    		anthemButton.setOnClickListener(new PlayClickListener(items.get(position)[0] + '.' + anthemFormat));
			} else {
				anthemName.setVisibility(View.INVISIBLE);
	    		anthemButton.setVisibility(View.INVISIBLE);
			}
    		
    		ImageView imv = (ImageView) convertView.findViewById(R.id.image);
    		try {
    			// If this throws, the image view keeps whatever it showed before, which on a
    			// recycled page is another country's flag.
    			imv.setImageBitmap(getBitmapFromResourceID(getResourceID(items.get(position)[0])));
    		} catch (Exception e) {
                e.printStackTrace();
            }
    		
    		return convertView;
    	}

    	@Override
    	public String getTitle(int position) {
    		return items.get(position)[1];
    	}
    }
    
    private int getResourceID(String country) {
    	// Resolves a raw resource named "f" plus the row's base name, for example "ab" to "fab".
    	// Resources.getIdentifier returns 0 when there is no such name.
    	return getResources().getIdentifier("f" + country, "raw", getClass().getPackage().getName());
    }
    
    private Bitmap getBitmapFromResourceID(int id) {
    	Bitmap retVal = null;
    	try {
    		// Returns null when decoding throws.
    		retVal = BitmapFactory.decodeResource(getResources(), id);
    	} catch (Exception e) {
            e.printStackTrace();
        }
    	return retVal;
    }
    
    private void flagTapped(FlagOverlay flagOverlay) {
    	DialogUtils.showToast(this, flagOverlay.getId(), Toast.LENGTH_LONG);
    	// By id, not by marker index: a row that got no marker shifts the later markers.
    	for (int i = 0; i < items.size(); ++i) {
    		// The loop does not stop at the first match, so if ids repeat, the last matching page
    		// wins.
    		if (items.get(i)[1].equals(flagOverlay.getId()))
    			viewFlow.setSelection(i);
    	}
	}
    
    /**
     * A playing anthem stops when the screen closes.
     */
    @Override
    protected void onDestroy() {
    	Utils.stopPlaying();
    	// Clearing the flag keeps a download that finishes later from starting playback.
    	isPlaying = false;
    	super.onDestroy();
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        // Required by MapActivity. No route is drawn here.
        return false;
    }
}
