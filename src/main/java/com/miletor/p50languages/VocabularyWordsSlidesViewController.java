/*
 * Shows one vocabulary topic as swipeable word slides and as an image grid, and flips between the
 * two. The constructor reads base text sizes and font factors from MainActivity, finds the views
 * and sets typefaces. It then starts an AsyncTask that loads the learning-language and
 * native-language words off the UI thread and pairs them into the shared viewFlowItems list. After
 * that it attaches both adapters and reveals the ViewAnimator. Both adapters read that same list
 * and the size fields. Slide taps may play audio, grid taps jump to a slide, and preference
 * changes rescale the text.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.animation.AnimationFactory;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.taptwo.android.widget.TitleFlowIndicator;
import org.taptwo.android.widget.TitleProvider;
import org.taptwo.android.widget.ViewFlow;

public class VocabularyWordsSlidesViewController extends AbstractViewController {

	/**
	 * Used twice: after the language code in sound file names, and in front of each image file
	 * name in both adapters.
	 */
	private static final String SOUND_FILE_PREFIX = "vocab_";
	/**
	 * Filled by the background load and read by both adapters; the adapters are only created after
	 * the filling ends.
	 */
	private List<ListItem> viewFlowItems;
	private ViewFlow viewFlow;
	private GridView gridView;
	private GridAdapter gridAdapter;
	private View view2;
	private View view1;
	private Bundle args;
	private TitleFlowIndicator indicator;
	private ViewFlowAdapter adap;
	private TextView titleTextView;
	private ViewAnimator mainViewAnimator;
	private View v;
	
	/**
	 * textSize1 sizes the title, textSize3 the progress text, and textSize5 is the base for both
	 * slide labels.
	 */
	private float textSize1;
	private float textSize3;
	private float textSize5;
	/**
	 * Always textSize5 times the current factor, recomputed from the base in
	 * onSharedPreferenceChanged so factors never compound.
	 */
	private float sizeNative;
	private float sizeLearning;

	private TextView progressTextView;

	private Button soundToggleButton;
	/**
	 * Built from the learning code, e.g. "DE" gives "DEvocab_%04d.mp3", which turns word id 7 into
	 * "DEvocab_0007.mp3".
	 */
	private String soundFileFormat;
	/**
	 * Used as both width and height of each grid cell, in pixels.
	 */
	private int imageWidthGrid;
	private boolean isPlayingMode;

	private String languageCode1;
	private String languageCode2;
	private boolean isAudioAvailable;
	private Typeface typeface1;
	private Typeface typeface2;
	
	/**
	 * Every step sits in one try block, so a failure such as a cast error is only printed and
	 * leaves the fields after it unset.
	 */
	public VocabularyWordsSlidesViewController(final AbstractTabRootManager viewRootManager, final Bundle args) { 
		super(viewRootManager, R.layout.vocabulary_words_slides);
		viewFlowItems = new Vector<ListItem>();
		titleTextView = null;
		
		try {
			textSize1 = (((MainActivity) getActivity()).getTextSize1());
			textSize3 = (((MainActivity) getActivity()).getTextSize3());
			textSize5 = (((MainActivity) getActivity()).getTextSize5());
			
			float factorOtherFonts = (((MainActivity) getActivity()).getOtherTextFontSizeFactor());
			
			float factorNative = (((MainActivity) getActivity()).getNativeLangFontSizeFactor());
			// For example, textSize5 = 30 px with a factor of 1.2 gives 36 px for the bottom slide
			// label (the native word).
			sizeNative = textSize5 * factorNative;
			
			float factorLearning = (((MainActivity) getActivity()).getLearningLangFontSizeFactor());
			sizeLearning = textSize5 * factorLearning;
			

			this.args = args;
			v = getView();
			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			// Kept invisible while the load runs and child indexes are switched; the Runnable
			// posted in onPostExecute makes it visible.
			mainViewAnimator.setVisibility(View.INVISIBLE);
			
			imageWidthGrid = getActivity().getResources().getDimensionPixelSize(R.dimen.grid_image_width);
			
		    viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		    indicator = (TitleFlowIndicator) v.findViewById(R.id.viewflowindic);
		    titleTextView = (TextView) v.findViewById(R.id.title_text_view);
		    gridView = (GridView) v.findViewById(R.id.gridview);
			view1 = v.findViewById(R.id.list_container);
			view2 = gridView;
			
			soundToggleButton = (Button) v.findViewById(R.id.sound_button);
			
			titleTextView.setText(this.args.getString("KEY_TOPICS_NAME"));
			// Uses the native-language factor, matching how onSharedPreferenceChanged resizes the
			// title.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * ((MainActivity) getActivity()).getNativeLangFontSizeFactor());
			
			
			
			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factorOtherFonts);

			languageCode1 = Utils.getLearingLanguageCode();
		    languageCode2 = Utils.getUserNativeLanguageCode();
		    
			// Audio counts as available only when the learning language code is listed in
			// Constants.VOCABULARY_AUDIOS.
			isAudioAvailable = Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(languageCode1);
			
		    soundFileFormat = languageCode1 + SOUND_FILE_PREFIX + "%04d.mp3";
		    
		    typeface1 = Utils.getTypeface(getActivity(), languageCode1);
		    typeface2 = Utils.getTypeface(getActivity(), languageCode2);
		    
		    
		    // Only for these native language codes does the title get typeface2; for other codes
		    // the title keeps the typeface from the layout.
		    if("KA".equals(languageCode2) 
		    		|| "HI".equals(languageCode2) 
		    		|| "AR".equals(languageCode2)
		    		|| "FA".equals(languageCode2)
		    		|| "HE".equals(languageCode2)
		    		|| "MR".equals(languageCode2)
		    		|| "TE".equals(languageCode2)
		    		|| "BN".equals(languageCode2)
		    		|| "TH".equals(languageCode2)) {
		    	titleTextView.setTypeface(typeface2);
		    }
		    
		    // The indicator shows learning-language titles from getTitle, hence typeface1.
		    indicator.setTypeface(typeface1);
		    
		    soundToggleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without audio the mode never changes; the user gets a message instead.
					if(isAudioAvailable) {
						isPlayingMode = !isPlayingMode;
						handleMode();
					} else {
						DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSoundWillBeAvailableSoon());
					}
				}
			});
		    
		    
		    v.findViewById(R.id.button_switch).setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    		toggleView();
		    	}
		    });
		    
		    
		    // Sound mode starts on exactly when audio exists; handleMode sets the matching icon.
		    isPlayingMode = isAudioAvailable;
		    handleMode();
		    
		    AsyncTask<String, String, String>loadTask = new AsyncTask<String, String, String>() {
	
				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPreExecute()
				 */
				@Override
				protected void onPreExecute() {
					// Child 0 stays shown while the words load.
					VocabularyWordsSlidesViewController.this.mainViewAnimator.setDisplayedChild(0);
				}
	
				@Override
				protected String doInBackground(String... params) {
					
					try {
						String topicsId = VocabularyWordsSlidesViewController.this.args.getString("KEY_TOPICS_ID");
						// Each row holds the word id at [0], the label at [1] and the image file
						// name at [2], following the ListItem argument order below.
						List<String[]> list1 = DatabaseAccessor.getVocabularyWords(topicsId, languageCode1);
						List<String[]> list2 = DatabaseAccessor.getVocabularyWords(topicsId, languageCode2);
						
						ListItem item;
						// Rows are paired by index, so the native list must line up with the
						// learning list and be at least as long. Otherwise the exception is caught
						// and only the items added before it remain.
						for (int i = 0; i < list1.size() ; i++) {
							item = new ListItem(list1.get(i)[0], list1.get(i)[2], list1.get(i)[1], list2.get(i)[1]);
							VocabularyWordsSlidesViewController.this.viewFlowItems.add(item);
						}
						
						// The result is not used; onPostExecute reads viewFlowItems directly.
						return null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					try {
						// Created only now, so getCount already sees the full list when the views
						// bind.
						adap = new ViewFlowAdapter(getActivity());
		
						indicator.setTitleProvider(adap);
						
						viewFlow.setAdapter(adap);
						viewFlow.setFlowIndicator(indicator);
						viewFlow.setSelection(0);
					    // With cyclic set, swiping past the last slide wraps back to the first.
					    viewFlow.setCyclic(true);
					    viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
							
							@Override
							public void onSwitched(View view, int position) {
							}
						});
						
					    gridAdapter = new GridAdapter(getActivity());
					    gridView.setAdapter(gridAdapter);
					    // The switch to child 1 happens at once. The posted Runnable then moves to
					    // child 2 and shows the animator only when the message queue runs it,
					    // after this call returns.
					    mainViewAnimator.setDisplayedChild(1);
					    
					    mainViewAnimator.post(new Runnable() {
							
							@Override
							public void run() {
								mainViewAnimator.setDisplayedChild(2);
								mainViewAnimator.setVisibility(View.VISIBLE);
							}
						});
					    
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			};
			loadTask.execute();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a 500 ms left-right flip between view1 and view2, uses it for this one switch, then
	 * removes it. From child 1 it goes to child 2, and from any other child, including the loading
	 * child 0, it goes to child 1.
	 */
	private void toggleView() {
		try {
			Animation[] animc = null;
			
			animc = AnimationFactory.flipAnimation(view1, view2, AnimationFactory.FlipDirection.LEFT_RIGHT, 500, null);
			mainViewAnimator.setOutAnimation(animc[0]);
			mainViewAnimator.setInAnimation(animc[1]);
			animc[1].setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						// Clearing the animations keeps any later setDisplayedChild call from
						// replaying the flip.
						mainViewAnimator.setOutAnimation(null);
						mainViewAnimator.setInAnimation(null);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			if(mainViewAnimator.getDisplayedChild() == 1) {
				mainViewAnimator.setDisplayedChild(2);
			} else {
				mainViewAnimator.setDisplayedChild(1);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the button icon to match isPlayingMode; it does not play or stop any sound.
	 */
	private void handleMode() {
		try {
			if(isPlayingMode) {
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			} else {
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_off);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless sound mode is on. wordId must be a decimal integer string, because
	 * Integer.parseInt throws otherwise and this method has no catch.
	 */
	protected void onViewFlowItemClick(ListItem item) {
		if(isPlayingMode) {
			if(isAudioAvailable) {
				File file = FileUtils.getFiftyLangFile(String.format(soundFileFormat, Integer.parseInt(item.wordId)), getActivity());
				// The completion listener is empty, so nothing follows the end of playback.
				Utils.playFile(file, getActivity(), new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
			} else {
				DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSoundWillBeAvailableSoon());
			}
		}
	}

	/**
	 * Selects the slide at the same index as the tapped grid cell, then flips the animator.
	 */
	protected void onGridItemClick(int position) {
		try {
			viewFlow.setSelection(position);
			toggleView();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps forward. With 10 items, position 9 gives 10, which is not below 10, so the slide goes
	 * back to 0.
	 */
	private void moveNext(int position) {
		try {
			int pos = position + 1;
			if (pos >= adap.getCount()) {
				pos = 0;
			} 
			viewFlow.setSelection(pos);				
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps backward. Position 0 gives -1, so with 10 items the selection becomes 9.
	 */
	private void movePrevious(int position) {
		try {
			int pos = position - 1;
			if (pos < 0) {
				pos = adap.getCount() - 1;
			} 
			viewFlow.setSelection(pos);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One word, holding its learning-language label (targetLable) and native-language label
	 * (nativeLable). The constructor order differs from the database column order.
	 */
	class ListItem {
	    String wordId;
		String imageFileName;
		String targetLable;
		String nativeLable;
		
	    public ListItem(String wordId, String imageFileName, String targetLable, String nativeLable) {
	    	this.wordId = wordId;
			this.imageFileName = imageFileName;
			this.targetLable = targetLable;
			this.nativeLable = nativeLable;
		}
	}

	
	/**
	 * Builds the slide views and supplies the indicator titles. Both read viewFlowItems by
	 * position.
	 */
	public class ViewFlowAdapter extends BaseAdapter implements TitleProvider {
	    private LayoutInflater mInflater;
	    private Context context;

	    public ViewFlowAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	        this.context = context;
	    }

	    /* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	        try {
	        	ViewHolder holder;
	        	// New views are inflated once, and their holder, typefaces and background are set
	        	// just that one time; recycled views reuse the holder from the tag.
	        	if (convertView == null) {
	        		convertView = mInflater.inflate(R.layout.vocabulary_words_slides_content, null);
	            
	        		holder = new ViewHolder();
	            
	            	holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
	            	holder.listLableTop = (TextView) convertView.findViewById(R.id.list_label_top);
	            	holder.listLableBottom = (TextView) convertView.findViewById(R.id.list_label_bottom);
					    
					holder.listLableTop.setTypeface(typeface1);
					holder.listLableBottom.setTypeface(typeface2);
					
					holder.nextView = (TextView) convertView.findViewById(R.id.button_next);
					holder.prevView = (TextView) convertView.findViewById(R.id.button_prev);
	            
					// Alpha 0x33 gives a translucent grey background.
					convertView.setBackgroundColor(0x337F7F7F);
	            
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
	        	
				// Each bind re-creates the listeners, so next, previous and image taps act on this
				// slide's own position and item.
				final ListItem listItem = (ListItem)getItem(position);
	
	            // Decoded from the file on every bind; if decodeFile cannot read the file it
	            // returns null and the image stays empty.
	            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile(SOUND_FILE_PREFIX + listItem.imageFileName, context).getAbsolutePath()));
	            holder.imageView.setOnClickListener(new View.OnClickListener() {
	            	
	            	@Override
	            	public void onClick(View v) {
	            		onViewFlowItemClick(listItem);
	            	}
				});
	            
	            holder.listLableTop.setText(listItem.targetLable);
	            holder.listLableBottom.setText(listItem.nativeLable);
	            
	            // Sizes are read on each bind, so notifyDataSetChanged is enough to apply new font
	            // factors.
	            holder.listLableTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLearning);
	            holder.listLableBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNative);
	            
	            holder.nextView.setOnClickListener(new View.OnClickListener() {
	            	
	            	@Override
	            	public void onClick(View v) {
	            		moveNext(position);
	            	}
				});
	            
	            holder.prevView.setOnClickListener(new View.OnClickListener() {
	            	
	            	@Override
	            	public void onClick(View v) {
	            		movePrevious(position);
	            	}
				});
	            
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	        return convertView;
	    }

	    /* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			// Every item reports id 0.
			return 0;
		}

		@Override
	    public int getCount() {
	        return viewFlowItems != null ? viewFlowItems.size() : 0;
	    }
		
		/**
		 * ListItem does not override equals, so this finds the exact same instance, or -1 if it is
		 * absent.
		 */
		public int getPosition(ListItem item) {
			return viewFlowItems.indexOf(item);	
		}
	    
		@Override
	    public Object getItem(int position) {
	        // An empty list yields null; for a non-empty list, an out-of-range position throws
	        // from get.
	        return viewFlowItems != null && viewFlowItems.size() > 0 ? viewFlowItems.get(position) : null;
	    }

	    @Override
	    public String getTitle(int position) {
	    	// For AR, FA and HE learning languages the characters are reversed, so "abc" becomes
	    	// "cba"; with no item the title is null.
	    	ListItem itm = (ListItem)getItem(position);
			return itm != null ? (!"AR".equals(languageCode1) && !"FA".equals(languageCode1) && !"HE".equals(languageCode1) ? itm.targetLable : new StringBuilder(itm.targetLable).reverse().toString()) : null;
	    }

	    class ViewHolder {
	        ImageView imageView;
	        TextView listLableTop;
	        TextView listLableBottom;
	        TextView nextView;
	        TextView prevView;
	        
	    }
	}
	
	
	
	/**
	 * Builds image-only grid cells from the same shared list as the slides.
	 */
	public class GridAdapter extends BaseAdapter implements TitleProvider {
	    private Context context;

	    public GridAdapter(Context context) {
	        this.context = context;
	    }

	    /* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			try {
				if (convertView == null) {
					imageView = new ImageView(context);
					// Square cells of imageWidthGrid pixels; CENTER_CROP fills each one and trims
					// the overflow.
					imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidthGrid, imageWidthGrid));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					imageView = (ImageView) convertView;
				}
				
				final ListItem listItem= (ListItem)getItem(position);

				imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile(SOUND_FILE_PREFIX + listItem.imageFileName, context).getAbsolutePath()));
				imageView.setOnClickListener(new View.OnClickListener() {
	            	
	            	@Override
	            	public void onClick(View v) {
	            		// Tapping a cell selects the matching slide and flips away from the grid.
	            		onGridItemClick(position);
	            	}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	    @Override
	    public int getCount() {
	        return viewFlowItems != null ? viewFlowItems.size() : 0;
	    }
	    
		@Override
	    public Object getItem(int position) {
	        // Unlike ViewFlowAdapter, there is no empty check; any position outside the list
	        // throws.
	        return viewFlowItems != null ? viewFlowItems.get(position) : null;
	    }

	    @Override
	    public String getTitle(int position) {
	    	// Applies the same reversal rule as ViewFlowAdapter.getTitle, but reads the list
	    	// directly.
	    	return viewFlowItems != null ? (!"AR".equals(languageCode1) && !"FA".equals(languageCode1) && !"HE".equals(languageCode1) ? viewFlowItems.get(position).targetLable : new StringBuilder(viewFlowItems.get(position).targetLable).reverse().toString()) : null;
	    }

	    class ViewHolder {
	        ImageView imageView;
	        TextView listLableTop;
	        TextView listLableBottom;
	    }
	}

	/**
	 * Each branch recomputes a size from the stored base sizes. adap is null until loading
	 * finishes, so an early native or learning change updates its size fields and then throws into
	 * the catch. The grid shows no text and is not refreshed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		try {
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float factor = (((MainActivity) getActivity()).getOtherTextFontSizeFactor());
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
				float factor = (((MainActivity) getActivity()).getNativeLangFontSizeFactor());
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				sizeNative = textSize5 * factor;
				adap.notifyDataSetChanged();
				
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
				float factor = (((MainActivity) getActivity()).getLearningLangFontSizeFactor());
				sizeLearning = textSize5 * factor;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
