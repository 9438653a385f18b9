/*
 * Shows the ten lesson ranges as a list and gates them by licence: ranges 0, 3 and 6 are open to
 * everyone, and the rest open only when Utils reports the learning language as licensed. The
 * constructor counts the downloaded audio files in the background, then either checks which ranges
 * still need audio or shows the purchase dialog first. The audio check reads a saved per-range
 * status and queues ranges whose audio is missing. Once the user confirms, it downloads and unzips
 * one archive per queued range while a dialog shows overall and per-file progress. Row taps are
 * ignored while isActive is false, which lasts from construction until an audio check finishes.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Canceller;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LessonIndexsViewController extends AbstractViewController {
	/**
	 * Labels for the ten rows. A row's position is also the range index used by FREE_INDEXES,
	 * FILES_OF_LESSONS, the saved status JSON keys and the download archive number.
	 */
	private static final String[] LESSON_INDEXES = { "001-010", "011-020",
			"021-030", "031-040", "041-050", "051-060", "061-070", "071-080",
			"081-090", "091-100" };
	/**
	 * Ranges open without a licence; the constructor sets positions 0, 3 and 6.
	 */
	private static final boolean[] FREE_INDEXES = new boolean[10];
	/**
	 * Count of audio files found on storage per range, shared statically by every instance; a
	 * range counts as fully present at 200 files.
	 */
	private static final int[] FILES_OF_LESSONS = new int[LESSON_INDEXES.length];
	public static final String LESSON_INDEX_KEY = "LESSON_INDEX";

	private View v;

	private ViewAnimator mainViewAnimator;
	private TextView titleTextView;
	private ListView listView;
	/**
	 * Row text size in pixels, textSize5 scaled by the font factor; the adapter reads it on every
	 * bind.
	 */
	private float size;
	private EfficientAdapter adap;
	/**
	 * False while an audio check is pending or running; onListItemClick does nothing until it is
	 * true.
	 */
	private boolean isActive;
	private Bundle args;
	private String learningLangugaeCode, learningLangugaeName;
	private boolean isLicensed;
	/**
	 * Matches audio file names of the form <code>-B plus four digits plus mp3, capturing the
	 * four-digit file number.
	 */
	private Pattern pattern;
	private float textSize1, textSize5;

	public LessonIndexsViewController(AbstractTabRootManager tabRootManager,
			Bundle args) {
		super(tabRootManager, R.layout.lesson_indexs);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			size = textSize5 * factor;
			v = getView();
			this.args = args;
			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			// The first child stays displayed until the background file scan below finishes, when
			// onPostExecute switches to child 1.
			mainViewAnimator.setDisplayedChild(0);
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			FREE_INDEXES[0] = FREE_INDEXES[3] = FREE_INDEXES[6] = true;
			isActive = false;
			learningLangugaeCode = Utils.getLearingLanguageCode();
			learningLangugaeName = Utils.getLearingLanguageName();
			pattern = Pattern.compile(learningLangugaeCode + "-B(\\d{4}).mp3");
			isLicensed = Utils.isLicensed(learningLangugaeCode);
			adap = new EfficientAdapter(getActivity());
			listView.setAdapter(adap);
			// The file scan runs off the UI thread, and onPostExecute picks between the audio
			// check and the purchase dialog only after FILES_OF_LESSONS is filled.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						checkDownloadedFiles();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mainViewAnimator.setDisplayedChild(1);
						if (isLicensed) {
							downloadRequiredAudioFiles(null,
									learningLangugaeCode);
						} else {
							showPurchaseDialog();
						}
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
	 * Resets and refills FILES_OF_LESSONS by running the pattern over the names FileUtils lists.
	 * Each range holds 200 files, so the file number minus one, divided by 200, gives its range:
	 * B0457 gives 456 / 200 = 2, the "021-030" row, and B0200 gives 199 / 200 = 0. The reset keeps
	 * a second scan from adding to the first one's counts.
	 */
	private void checkDownloadedFiles() {
		try {
			for (int i = 0; i < FILES_OF_LESSONS.length; i++) {
				FILES_OF_LESSONS[i] = 0;
			}
			FileUtils.getFileList(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					try {
						Matcher m = pattern.matcher(filename);
						if (m.find()) {
							int fileId = Integer.parseInt(m.group(1));
							fileId--;
							FILES_OF_LESSONS[fileId / 200]++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return pattern.matcher(filename).find();
				}
			});
			for (int i = 0; i < FILES_OF_LESSONS.length; i++) {
				Log.i("DREG", "FILES_COUNT " + i + " " + FILES_OF_LESSONS[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position is the row index 0 to 9. Licensed users and free rows open LessonListViewController
	 * with the range index put into the shared args bundle under LESSON_INDEX_KEY; any other row
	 * shows the purchase dialog.
	 */
	protected void onListItemClick(int position) {
		if (!isActive) {
			return;
		}
		if (isLicensed || FREE_INDEXES[position]) {
			// view lessons list
			args.putInt(LESSON_INDEX_KEY, position);
			pushViewController(new LessonListViewController(getTabRootManager(),
					args));
		} else {
			showPurchaseDialog();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			if ("IN_APP_PURCHASED_ITEM_CHANGED_TIME".equals(key)) {
				boolean oldValue = isLicensed;
				isLicensed = Utils.isLicensed(learningLangugaeCode);
				// Only a change from unlicensed to licensed acts: the rows are redrawn in black
				// and the audio check starts for all ten ranges. Losing the licence only updates
				// the flag.
				if (oldValue != isLicensed) {
					if (isLicensed) {
						adap.notifyDataSetChanged();
						downloadRequiredAudioFiles(null, learningLangugaeCode);
					}
				}
			} else if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				// change font size
				float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				// Rescales the title and the row text size; notifyDataSetChanged makes getView
				// apply the new size.
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
						* factor);
				size = textSize5 * factor;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be cancelled. Buy all and buy this dismiss it and call purchase. Not now
	 * keeps it open and hands it to downloadRequiredAudioFiles, which swaps its content for the
	 * spinner and reuses it.
	 */
	private void showPurchaseDialog() {
		try {
			final Dialog dialog = new Dialog(getActivity(),
					android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.purchase_request_layout);
			dialog.setCancelable(false);
			final Typeface typeface = Utils.getTypeface(getActivity(),
					learningLangugaeCode);
			final Button buyAllButton = (Button) dialog
					.findViewById(R.id.buy_all_button);
			// For "BN" the language typeface is not applied, and the buy button names the language
			// as "Bangla" instead of learningLangugaeName.
			if (!"BN".equals(learningLangugaeCode)) {
				buyAllButton.setTypeface(typeface);
			}
			buyAllButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					purchase("ALL");
				}
			});
			final Button buyThisButton = (Button) dialog
					.findViewById(R.id.buy_this_button);
			if (!"BN".equals(learningLangugaeCode)) {
				buyThisButton.setText(StringUtils
						.getStringBuyButton(learningLangugaeName));
				buyThisButton.setTypeface(typeface);
			} else {
				buyThisButton.setText(StringUtils
						.getStringBuyButton("Bangla"));
			}
			buyThisButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					purchase(learningLangugaeCode);
				}
			});
			final Button notNowButton = (Button) dialog
					.findViewById(R.id.not_now_button);
			if (!"BN".equals(learningLangugaeCode)) {
				notNowButton.setTypeface(typeface);
			}
			notNowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// not now
					downloadRequiredAudioFiles(dialog, learningLangugaeCode);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts in-app billing through MainActivity for the product id that Utils maps from langCode,
	 * which is "ALL" or a language code; when the device is offline it only shows a go-online
	 * message.
	 */
	private void purchase(String langCode) {
		try {
			if (Utils.isDeviceOnline(getActivity())) {
				String productId = Utils.getProductId(langCode);
				// send request to market for in-app-billing
				((MainActivity) getActivity()).requestPurchase(productId);
			} else {
				DialogUtils.showAlertMessage(getActivity(),
						StringUtils.getStringGoOnlineBuy());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides which ranges still need audio: licensed users get all ten ranges checked, and others
	 * get only 0, 3 and 6.
	 */
	private void downloadRequiredAudioFiles(final Dialog presetDialog,
			final String languageCode) {
		try {
			new AsyncTask<String, String, String>() {
				private Dialog dialog;
				final List<Integer> downloadingLessons = new ArrayList<Integer>();

				@Override
				protected void onPreExecute() {
					isActive = false;
					// presetDialog comes from the purchase dialog's Not now button and is already
					// showing and non-cancelable, so only a new dialog gets those settings.
					dialog = presetDialog != null ? presetDialog : new Dialog(
							getActivity());
					if (presetDialog == null) {
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
					}
					dialog.setContentView(R.layout.progress_dialog_spinning);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						JSONObject json = Utils.getDownloadedLessonsStatus(
								getSharedPreferences(), languageCode);
						// If any checked range has no saved status, the files are rescanned so
						// that the counts used below are current.
						if (isLicensed) {
							for (int i = 0; i < LESSON_INDEXES.length; i++) {
								String index = Integer.toString(i);
								if (json.isNull(index)) {
									checkDownloadedFiles();
									break;
								}
							}
						} else {
							for (int i = 0; i < LESSON_INDEXES.length; i++) {
								if (i == 0 || i == 3 || i == 6) {
									String index = Integer.toString(i);
									if (json.isNull(index)) {
										checkDownloadedFiles();
										break;
									}
								}
							}
						}
						// A range with no saved status is decided by its file count, and the
						// result is saved: fewer than 200 files queues it and marks it not on the
						// SD card, while 200 or more marks it present. A range with a saved false
						// is queued, and a saved true is skipped. For example, unlicensed with
						// status {"0":true,"3":false} and 120 files counted for range 6 queues
						// ranges 3 and 6.
						if (isLicensed) {
							for (int i = 0; i < LESSON_INDEXES.length; i++) {
								String index = Integer.toString(i);
								if (json.isNull(index)) {
									int fileno = FILES_OF_LESSONS[i];
									if (fileno < 200) {
										downloadingLessons.add(i);
										Utils.markLessonNotInSDCard(
												getSharedPreferences(),
												languageCode, i);
									} else {
										Utils.markLessonInSDCard(
												getSharedPreferences(),
												languageCode, i);
									}
								} else {
									if (!json.getBoolean(index)) {
										downloadingLessons.add(i);
									}
								}
							}
						} else {
							for (int i = 0; i < LESSON_INDEXES.length; i++) {
								if (i == 0 || i == 3 || i == 6) {
									String index = Integer.toString(i);
									if (json.isNull(index)) {
										int fileno = FILES_OF_LESSONS[i];
										if (fileno < 200) {
											downloadingLessons.add(i);
											Utils.markLessonNotInSDCard(
													getSharedPreferences(),
													languageCode, i);
										} else {
											Utils.markLessonInSDCard(
													getSharedPreferences(),
													languageCode, i);
										}
									} else {
										if (!json.getBoolean(index)) {
											downloadingLessons.add(i);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						// The same dialog moves on to the download confirmation. isActive becomes
						// true whether or not anything was queued.
						if (downloadingLessons.size() > 0) {
							showSoundFilesDownloadingPopup(getActivity(),
									dialog, downloadingLessons, languageCode);
						} else {
							dialog.dismiss();
						}
						isActive = true;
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
	 * Asks for confirmation in dialog d. Confirming starts forceDownloadFiles for the queued
	 * ranges; declining replaces the content with a message that audio is not being downloaded.
	 */
	private void showSoundFilesDownloadingPopup(final Context context,
			final Dialog d, final List<Integer> files, final String languageCode) {
		try {
			DialogUtils.showAlertMessage(context, d,
					getString(R.string.download_confirmation),
					new DialogUtils.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog) {
							forceDownloadFiles(getActivity(), dialog, files,
									languageCode);
						}
					},
					new DialogUtils.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog) {
							// not now
							DialogUtils.showAlertMessage(context, dialog,
									getString(R.string.message_not_downloading));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads and extracts one zip per queued range, in list order, keeping the screen on
	 * meanwhile. The download listener writes the progress fields on the background thread, and
	 * publishProgress pushes them to the dialog.
	 */
	private void forceDownloadFiles(final Context context, final Dialog dialog,
			final List<Integer> files, final String languageCode) {
		try {
			new AsyncTask<String, String, String>() {
				private Canceller canceller;
				// The language code and the range index plus one fill the placeholders, so range 0
				// fetches archive 01 and range 9 fetches archive 10.
				private String URL = "http://downloads.example/50languages/soundzip/%s%02d.zip";
				private DialogUtils.HorizontalProgressDialog progressDialog;
				private String message, exception, url;
				private int currentIndex, secondaryPercent, primaryPercent,
						size;
				private boolean isMessageChanged, isUnzipping;

				@Override
				protected void onPreExecute() {
					try {
						// disable auto screen lock
						getActivity().getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						secondaryPercent = currentIndex = primaryPercent = 0;
						size = files.size();
						isMessageChanged = isUnzipping = false;
						canceller = new Canceller();
						message = String.format(
								getString(R.string.downloading),
								learningLangugaeName);
						progressDialog = DialogUtils.getProgressDialog(context,
								dialog, message, null,
								StringUtils.getStringCancel(),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// A cancelled AsyncTask skips onPostExecute, so this
										// handler clears the keep-screen-on flag and shows the
										// not-downloading message itself.
										canceller.cancel();
										cancel(false);
										getActivity().getWindow().clearFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
										DialogUtils
												.showAlertMessage(
														context,
														dialog,
														getString(R.string.message_not_downloading));
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onProgressUpdate(String... values) {
					// Updates are dropped after a cancel, and the primary value is set only when
					// it changed.
					if (!canceller.isCanclled()) {
						if (isMessageChanged) {
							isMessageChanged = false;
							progressDialog.setMessage(message);
						}
						if (progressDialog.getProgress() != primaryPercent) {
							progressDialog.setProgress(primaryPercent);
						}
						progressDialog.setSecondaryProgress(secondaryPercent);
					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						for (int i = 0; i < size; i++) {
							currentIndex = i;
							url = String.format(
									URL,
									languageCode,
									files.get(currentIndex).intValue() + 1);
							// The primary bar is the overall percentage across all archives; the
							// secondary bar is the current archive's percent from the listener.
							primaryPercent = (currentIndex * 100) / size;
							message = String.format(
									getString(R.string.downloading),
									learningLangugaeName);
							isMessageChanged = true;
							publishProgress();
							FileUtils.downloadAndExtractZippedFiles(url,
									context, canceller,
									new DownloadAndUnzipListener() {
										@Override
										public void progress(int percent) {
											if (secondaryPercent != percent) {
												secondaryPercent = percent;
												// While downloading, the current archive adds its
												// share: with 3 archives and the second at 50%, the
												// primary bar is 1*100/3 + 50/3 = 33 + 16 = 49.
												// While unzipping, it jumps to the end of this
												// archive's share, 2*100/3 = 66, and the secondary
												// bar tracks extraction.
												if (isUnzipping) {
													primaryPercent = ((currentIndex + 1) * 100)
															/ size;
												} else {
													primaryPercent = (currentIndex * 100)
															/ size
															+ secondaryPercent
															/ size;
												}
												publishProgress();
											}
										}

										@Override
										public void unzippingCompleted() {
											isUnzipping = false;
										}

										// Runs between download and extraction: it resets the
										// secondary bar, switches the message to extracting, and
										// makes later progress calls count as unzipping.
										@Override
										public void downloadedCompleted() {
											secondaryPercent = 0;
											message = String
													.format(getString(R.string.extracting),
															learningLangugaeName);
											isMessageChanged = true;
											publishProgress();
											isUnzipping = true;
										}

									}, "");
							// A cancelled run stops before marking the current range, so only
							// fully processed ranges are saved as on the SD card.
							if (canceller.isCanclled()) {
								return null;
							}
							Utils.markLessonInSDCard(getSharedPreferences(),
									languageCode, files.get(i));
						}
					} catch (UnknownHostException e) {
						exception = StringUtils
								.getStringGoOnlineToInstallVocabulary();
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						exception = e.getLocalizedMessage();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						getActivity().getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						// An error is shown in the same dialog; on success the dialog closes.
						if (exception != null) {
							DialogUtils.showAlertMessage(context, dialog,
									exception);
						} else {
							if (!canceller.isCanclled()) {
								dialog.dismiss();
							}
						}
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
	 * Binds the ten range labels: locked rows are grey and open rows are black.
	 */
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		class ViewHolder {
			TextView lessonIndex;
		}

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return LESSON_INDEXES.length;
		}

		public Object getItem(int position) {
			return LESSON_INDEXES[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Each row view is inflated once, and its TextView is cached in a ViewHolder tag for
			// reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lesson_index_content,
						null);
				convertView.setClickable(true);
				holder = new ViewHolder();
				holder.lessonIndex = (TextView) convertView
						.findViewById(R.id.lesson_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Utils.initListItemBackground(convertView, position,
					LESSON_INDEXES.length, true);
			holder.lessonIndex.setText(LESSON_INDEXES[position]);
			if (isLicensed || FREE_INDEXES[position]) {
				holder.lessonIndex.setTextColor(Color.BLACK);
			} else {
				holder.lessonIndex.setTextColor(0xFF999999);
			}
			// The click listener and text size are set on every bind so that a recycled view uses
			// its current position and the latest font factor.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onListItemClick(position);
				}
			});
			holder.lessonIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			return convertView;
		}
	}

}
