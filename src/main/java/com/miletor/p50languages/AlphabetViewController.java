/*
 * Shows an alphabet lesson as a swipeable pager of letter cards and a grid of thumbnails, built
 * from numbered image and sound files for the current learning language. The constructor builds
 * one ListItem per letter from the format constants and hands the same viewFlowItems vector to
 * ViewFlowAdapter and GridAdapter, so both views show the same letters in the same order. Clicking
 * a card cycles it through three pictures and may play its sound. Clicking a thumbnail selects
 * that page in the pager and flips back to it. The single mode field tracks which picture is
 * showing and is reset to the first when the page or the view changes.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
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
import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.animation.AnimationFactory;

import java.util.Vector;

import org.taptwo.android.widget.ViewFlow;

public class AlphabetViewController extends AbstractViewController {

	/**
	 * One letter of the alphabet: three picture file names, shown in turn when the card is
	 * clicked, and one sound file name, played on click while sound is on.
	 */
	class ListItem {
		String imageFileName1;
		String imageFileName2;
		String imageFileName3;
		String soundFileName;

		public ListItem(String imageFileName1, String imageFileName2,
				String imageFileName3, String soundFileName) {
			this.imageFileName1 = imageFileName1;
			this.imageFileName2 = imageFileName2;
			this.imageFileName3 = imageFileName3;
			this.soundFileName = soundFileName;
		}

	}

	public class ViewFlowAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public ViewFlowAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the view flow.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return viewFlowItems != null ? viewFlowItems.size() : 0;
		}

		/**
		 * ListItem does not override equals, so indexOf matches by reference and only finds the
		 * exact object stored in viewFlowItems, or returns -1.
		 */
		public int getPosition(ListItem listItem) {
			return viewFlowItems.indexOf(listItem);
		}

		/**
		 * Returns the item at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// The size check returns null for an empty vector; an out-of-range position on a
			// non-empty vector still throws.
			return viewFlowItems != null && viewFlowItems.size() > 0 ? viewFlowItems
					.get(position) : null;
		}

		/**
		 * All items share the id 0.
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
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Any failure while binding is printed and the view is returned as far as it got; a
			// failed inflate returns null.
			try {
				ViewHolder holder;
				// A ViewHolder keeps references to children views to avoid
				// unneccessary calls
				// to findViewById() on each row.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.alphabet_content,
							null);
					// Creates a ViewHolder and store references to the
					// children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.list_image);
					holder.nextView = (TextView) convertView
							.findViewById(R.id.button_next);
					holder.prevView = (TextView) convertView
							.findViewById(R.id.button_prev);
					convertView.setBackgroundColor(0x337f7f7f);
					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextView
					// and the ImageView.
					holder = (ViewHolder) convertView.getTag();
				}
				// Every bind shows the first picture, so notifyDataSetChanged resets cards that
				// were cycled to their second or third picture.
				final ListItem listItem = (ListItem) getItem(position);
				// Bind the data efficiently with the holder.
				holder.imageView.setImageBitmap(BitmapFactory
						.decodeFile(FileUtils.getFiftyLangFile(
								listItem.imageFileName1, context)
								.getAbsolutePath()));
				// Listeners are replaced on each bind because a recycled view may now show a
				// different position and item.
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onViewFlowItemClick(v, listItem);
					}
				});
				holder.nextView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The bound position is captured here, so the button moves relative to
						// this card rather than to the pager's current selection.
						moveNext(position);
					}
				});
				holder.prevView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						movePrevious(position);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView nextView;
			TextView prevView;
		}

	}

	/**
	 * Fills the grid with square thumbnails of each letter's first picture; cells are plain
	 * ImageViews with no holder.
	 */
	public class GridAdapter extends BaseAdapter {

		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The number of items in the grid.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return viewFlowItems != null ? viewFlowItems.size() : 0;
		}

		/**
		 * Returns the item at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return viewFlowItems != null ? viewFlowItems.get(position) : null;
		}

		/**
		 * All items share the id 0.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Make a view to hold each cell.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView = null;
			try {
				// Layout params and scale type are set only when the cell is created; a reused
				// convertView keeps them.
				if (convertView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							imageWidthGrid, imageWidthGrid));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else { // otherwise reuse convertView
					imageView = (ImageView) convertView;
				}

				// Unlike ViewFlowAdapter.getItem, this getItem does not check for an empty vector.
				ListItem listItem = (ListItem) getItem(position);
				imageView.setImageBitmap(BitmapFactory.decodeFile(
						FileUtils.getFiftyLangFile(listItem.imageFileName1,
								context).getAbsolutePath()));

				// The grid position equals the pager position because both adapters index the same
				// vector.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onGridItemClick(position);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Return the view at specified position
			return imageView;
		}
	}

	public static final String ALPHABET_IMAGES_URL = "http://files.example/alphabet/%s/Alphabet%spng.zip";
	public static final String ALPHABET_MP3_URL = "http://files.example/alphabet/%s/Alphabet%smp3.zip";
	public static final String ALPHABET_PREFIX = "alphabet_%s";
	/**
	 * Values for mode, the index of the picture currently shown on the card: 0, 1, 2 for
	 * imageFileName1, imageFileName2, imageFileName3.
	 */
	public static final int MODE_FIRST_IMAGE = 0;
	public static final int MODE_SECOND_IMAGE = 1;
	public static final int MODE_THIRD_IMAGE = 2;
	/**
	 * The letter number is formatted as two digits: with language code C and letter 3, this gives
	 * alphabet_C03.mp3, and the image formats give alphabet_C03a.png, b.png and c.png.
	 */
	public static final String ALPHABET_MP3_FORMAT = ALPHABET_PREFIX
			+ "%02d.mp3";
	public static final String ALPHABET_IMAGE_1_FORMAT = ALPHABET_PREFIX
			+ "%02da.png";
	public static final String ALPHABET_IMAGE_2_FORMAT = ALPHABET_PREFIX
			+ "%02db.png";
	public static final String ALPHABET_IMAGE_3_FORMAT = ALPHABET_PREFIX
			+ "%02dc.png";
	private Vector<ListItem> viewFlowItems = new Vector<ListItem>();
	private ViewFlow viewFlow;
	private float textSize1;
	private float textSize3;
	private View v;
	private ViewAnimator mainViewAnimator;
	private View view1;
	private View view2;
	private Button soundToggleButton;
	private boolean isPlayingMode;
	private ViewFlowAdapter adap;
	private GridAdapter gridAdapter;
	private GridView gridView;
	private int imageWidthGrid;
	/**
	 * Shared by all cards, not kept per card, which is why every page switch or view flip sets it
	 * back to MODE_FIRST_IMAGE.
	 */
	private int mode;
	private TextView progressTextView;
	private TextView titleTextView = null;
	private String learningLanguageCode;

	public AlphabetViewController(AbstractTabRootManager tabRootManager, int count) {
		super(tabRootManager, R.layout.alphabet);

		try {
			MainActivity mainActivity = (MainActivity) getActivity();
			this.textSize1 = mainActivity.getTextSize1();
			this.textSize3 = mainActivity.getTextSize3();
			float textSizeFactor = mainActivity.getOtherTextFontSizeFactor();

			mode = MODE_FIRST_IMAGE;
			v = getView();
			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			mainViewAnimator.setVisibility(View.INVISIBLE);

			// Pixel width used for both sides of each grid cell.
			imageWidthGrid = getActivity().getResources()
					.getDimensionPixelSize(R.dimen.grid_image_width);
			viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			gridView = (GridView) v.findViewById(R.id.gridview);
			view1 = v.findViewById(R.id.list_container);
			view2 = gridView;
			soundToggleButton = (Button) v.findViewById(R.id.sound_button);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* mainActivity.getNativeLangFontSizeFactor());

			progressTextView = (TextView) v
					.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* textSizeFactor);

			// The language code fills the first placeholder of every file-name format below, so it
			// must be read before the items are built.
			learningLanguageCode = Utils.getLearingLanguageCode();
			soundToggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isPlayingMode = !isPlayingMode;
					handleMode();
				}
			});
			v.findViewById(R.id.button_switch).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toggleView();
						}
					});
			// init isPlayingMode
			isPlayingMode = true;
			handleMode();

			// populate data
			for (int i = 0; i < count; i++) {
				// Letters are numbered from 1, so loop index i becomes i + 1 in every file name;
				// count 26 yields letters 01 to 26.
				ListItem listItem = new ListItem(String.format(
						ALPHABET_IMAGE_1_FORMAT, learningLanguageCode, i + 1),
						String.format(ALPHABET_IMAGE_2_FORMAT,
								learningLanguageCode, i + 1), String.format(
								ALPHABET_IMAGE_3_FORMAT, learningLanguageCode,
								i + 1), String.format(ALPHABET_MP3_FORMAT,
								learningLanguageCode, i + 1));
				viewFlowItems.add(listItem);
			}

			adap = new ViewFlowAdapter(getActivity());
			viewFlow.setAdapter(adap);
			viewFlow.setSelection(0);
			// Swipes stop at the ends, while the next and previous buttons wrap around in moveNext
			// and movePrevious.
			viewFlow.setCyclic(false);

			viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
				public void onSwitched(View view, int position) {
					// A new page always starts on its first picture; rebinding through
					// notifyDataSetChanged is what puts the first image back on screen.
					if (mode != MODE_FIRST_IMAGE) {
						mode = MODE_FIRST_IMAGE;
						adap.notifyDataSetChanged();
					}
				}
			});

			gridAdapter = new GridAdapter(getActivity());
			gridView.setAdapter(gridAdapter);

			// Child 1 is shown first, then child 2 on the next UI pass, and only then does the
			// animator become visible.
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

	private void toggleView() {
		try {
			// Resets cycled cards to their first picture before the flip, so the pager never
			// reappears mid-cycle.
			if (mode != MODE_FIRST_IMAGE) {
				mode = MODE_FIRST_IMAGE;
				adap.notifyDataSetChanged();
			}

			Animation[] arr = AnimationFactory.flipAnimation(view1, view2,
					AnimationFactory.FlipDirection.LEFT_RIGHT, 500, null);

			mainViewAnimator.setOutAnimation(arr[0]);
			mainViewAnimator.setInAnimation(arr[1]);

			// Once the flip ends, both animations are removed, so later setDisplayedChild calls
			// switch without replaying the flip.
			arr[1].setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						mainViewAnimator.setOutAnimation(null);
						mainViewAnimator.setInAnimation(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			// toggleView alternates only between children 1 and 2, the two views the flip
			// animation was built for.
			if (mainViewAnimator.getDisplayedChild() == 1) {
				mainViewAnimator.setDisplayedChild(2);
			} else {
				mainViewAnimator.setDisplayedChild(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleMode() {
		try {
			if (isPlayingMode) {
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			} else {
				soundToggleButton
						.setBackgroundResource(R.drawable.icon_sound_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called when a view flow item is clicked
	protected void onViewFlowItemClick(View view, ListItem listItem) {

		try {
			// Each click moves one step through first, second, third and back to first, and loads
			// the matching file into the clicked ImageView.
			if (mode == MODE_FIRST_IMAGE) {
				mode = MODE_SECOND_IMAGE;
				((ImageView) view).setImageBitmap(BitmapFactory
						.decodeFile(FileUtils.getFiftyLangFile(
								listItem.imageFileName2, getActivity())
								.getAbsolutePath()));
			} else if (mode == MODE_SECOND_IMAGE) {
				mode = MODE_THIRD_IMAGE;
				((ImageView) view).setImageBitmap(BitmapFactory
						.decodeFile(FileUtils.getFiftyLangFile(
								listItem.imageFileName3, getActivity())
								.getAbsolutePath()));
			} else if (mode == MODE_THIRD_IMAGE) {
				mode = MODE_FIRST_IMAGE;
				((ImageView) view).setImageBitmap(BitmapFactory
						.decodeFile(FileUtils.getFiftyLangFile(
								listItem.imageFileName1, getActivity())
								.getAbsolutePath()));
			}
			// The sound plays on every click while sound is on, whichever picture is now showing.
			if (isPlayingMode) {
				Utils.playFile(FileUtils.getFiftyLangFile(listItem.soundFileName, getActivity()), getActivity(), new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called when a grid item is clicked
	protected void onGridItemClick(int position) {

		try {
			// The page is selected before the flip, so the pager is already on the chosen letter
			// when it turns into view.
			viewFlow.setSelection(position);
			toggleView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveNext(int position) {
		position++;
		try {
			// Wraps to the first card: with 26 cards, position 25 becomes 26, which is not below
			// 26, so it resets to 0.
			if (position >= adap.getCount()) {
				position = 0;
			}
			viewFlow.setSelection(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void movePrevious(int position) {
		position--;
		try {
			// Wraps to the last card: from position 0 the decrement gives -1, so with 26 cards it
			// becomes 25.
			if (position < 0) {
				position = adap.getCount() - 1;
			}
			viewFlow.setSelection(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Keys are matched as exact string literals; any other key is ignored.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				// change textSize
				float textSizeFactor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize3 * textSizeFactor);
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE"
					.equals(key)) {
				float factor = ((MainActivity) getActivity())
						.getNativeLangFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
						* factor);
				// Rebinding here also resets every card to its first picture, though mode keeps
				// its value.
				adap.notifyDataSetChanged();
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)){
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
