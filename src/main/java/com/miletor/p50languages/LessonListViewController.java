/*
 * Shows one page of ten lessons for the chosen language. The rows are read from the database off
 * the UI thread and shown in a list, each with an asset image and the lesson word. The constructor
 * takes base font sizes from MainActivity and wires the views. It also increments a stored start
 * counter and, when that counter hits a configured value, can show a sharing prompt and a rating
 * dialog. The rating dialog sends high scores to the app's market page and lower ones to an email
 * chooser. Tapping a row adds that lesson's fields to the shared args bundle and pushes a
 * LessonHomeViewController.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.ImageUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.Vector;

public class LessonListViewController extends AbstractViewController {

    /**
     * Key under which the tapped row's position is written into args before the next controller is
     * pushed.
     */
    public static final String LIST_INDEX_KEY = "LIST_INDEX";

    /**
     * Database rows for this page. Column 0 is the lesson id, 1 is what getItem returns, 2 is the
     * word shown as the row title, and 3 is the sort number. The background task replaces the
     * whole vector; until then it is empty.
     */
    private Vector<String[]> lessons = new Vector<String[]>();

    private ListView listView;

    private View v;

    /**
     * The bundle this controller received, not a copy. onListItemClick writes into it and hands it
     * on, so the next controller sees these keys next to the language id and lesson index.
     */
    private Bundle args;

    private float textSize1;
    private float textSize3;
    private float textSize5;
    private float textSizeButtonDefault;

    private TextView titleTextView;
    private TextView progressTextView;
    private Button lessonIndexButton;

    private ViewAnimator mainViewAnimator;

    /**
     * Pixel size for row titles: textSize5 times the font factor. It is recomputed on a font
     * preference change and applied in every getView call.
     */
    private float size;

    private EfficientAdapter adap;

    /**
     * Star value last reported by the rating bar. It is reset to 0 each time the dialog opens, so
     * pressing OK without touching the bar leads to the email path.
     */
    private float ratingValue;

    /**
     * Zero-based page number. Page n covers lessons 10n+1 to 10n+10, so 2 covers lessons 21 to 30.
     */
    private int lessonIndex;

    public LessonListViewController(AbstractTabRootManager tabRootManager,
                                    final Bundle args) {
        super(tabRootManager, R.layout.lesson_list);

        // Any failure during setup is printed and swallowed, so the controller may stay partly
        // wired.
        try {
            // These casts need the hosting activity to be MainActivity; otherwise the
            // ClassCastException lands in the outer catch.
            textSize1 = ((MainActivity) getActivity()).getTextSize1();
            textSize3 = ((MainActivity) getActivity()).getTextSize3();
            textSize5 = ((MainActivity) getActivity()).getTextSize5();
            textSizeButtonDefault = ((MainActivity) getActivity()).getTextSizeButtonDefault();
            float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
            size = textSize5 * textSizeFactor;

            v = getView();

            this.args = args;

            mainViewAnimator = (ViewAnimator) v
                    .findViewById(R.id.main_view_flipper);
            listView = (ListView) v.findViewById(R.id.list_view);
            lessonIndexButton = (Button) v.findViewById(R.id.button_go_to_lseeon_index);

            // Bundle.getInt returns 0 when the key is absent, so a missing LESSON_INDEX shows the
            // first page.
            lessonIndex = args.getInt("LESSON_INDEX");
            final String languageId = args.getString("SELECTED_LANGUAGE_ID");
            final String languageCode = Utils.getUserNativeLanguageCode();

            // Count app starts; sharing and rating prompts appear at configured counts
            int startCount = Utils.getValue("KEY_APP_START_COUNTER", 0);
            // Counted on every construction of this controller, and the new value is stored before
            // it is matched against the prompt tables. The first visit stores and matches 1.
            startCount++;
            Utils.putValue("KEY_APP_START_COUNTER", startCount);

            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * textSizeFactor);

            progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * textSizeFactor);

            lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * textSizeFactor);

            boolean ratingEnabled = false;
            boolean sharingEnabled = false;

            // Only the first matching entry counts. Sharing is offered if either the Facebook or
            // the Twitter flag is still true, and both default to true when unset.
            for (int i = 0; i < Constants.SHARING_POPUP_INDEXES.length; i++) {
                if (Constants.SHARING_POPUP_INDEXES[i] == startCount) {
                    sharingEnabled = Utils.getValue("KEY_FACEBOOK_SHARING_ENABLED", true)
                            || Utils.getValue("KEY_TWITTER_SHARING_ENABLED", true);

                    if (sharingEnabled)
                        showShareOptions();

                    break;
                }
            }

            // Checked separately from sharing, so both prompts can open at the same count. OK and
            // Never in the rating dialog clear KEY_RATING_ENABLED, which silences every later
            // matching count.
            for (int i = 0; i < Constants.RATING_PROMPT_INDEXES.length; i++) {
                if (Constants.RATING_PROMPT_INDEXES[i] == startCount) {
                    ratingEnabled = Utils.getValue("KEY_RATING_ENABLED",
                            true);

                    if (ratingEnabled)
                        showRatingCheckOptions();

                    break;
                }
            }

            // Goes back one controller, to the screen that picked this page.
            lessonIndexButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(1);
                }
            });

            // Created now but attached only in onPostExecute, once lessons holds this page's rows.
            adap = new EfficientAdapter(getActivity());

            // Runs in three steps: onPreExecute shows child 0 of the animator, doInBackground
            // queries, and onPostExecute attaches the adapter and shows child 1.
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    try {
                        mainViewAnimator.setDisplayedChild(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // For lessonIndex 0 this asks for sort numbers 1 to 10. If the query
                        // throws, lessons keeps its previous value and the list shows nothing new.
                        lessons = DatabaseAccessor.getLessonInfos(languageId,
                                languageCode, (lessonIndex * 10) + 1, (lessonIndex * 10) + 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        listView.setAdapter(adap);
                        mainViewAnimator.setDisplayedChild(1);

                        // Icon size as a percentage of the button's height. A value of zero or
                        // less skips the icon entirely.
                        final int percent = getActivity().getResources().getInteger(R.integer.button_drawable_precent);

                        if (percent > 0) {
                            // Posted so that it runs after layout, when getHeight returns the
                            // measured height instead of 0. For example, a 120 px button with
                            // percent 50 gets a 60 by 60 arrow on its left.
                            lessonIndexButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    int height = lessonIndexButton.getHeight() * percent / 100;

                                    Bitmap bitmap = ImageUtils.getResizeImage(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.curved_arrow), height, height);
                                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                                    lessonIndexButton.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
                                }
                            });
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
     * Position indexes lessons directly, so it must belong to the rows loaded for this page. The
     * keys written here overwrite those from any earlier tap, because args is reused.
     */
    protected void onListItemClick(final int position) {
        args.putInt(LIST_INDEX_KEY, position);
        args.putString("LESSON_ID", lessons.get(position)[0]);
        args.putString("LESSON_WORD", lessons.get(position)[2]);
        args.putString("SORT_NO", lessons.get(position)[3]);

        pushViewController(new LessonHomeViewController(getTabRootManager(),
                args));
    }

    /**
     * The share button dismisses the alert and opens a chooser for a plain-text ACTION_SEND
     * carrying the share message. The cancel button only dismisses.
     */
    private void showShareOptions() {
        DialogUtils.showAlertMessage(getActivity(),
                getString(R.string.message_share_request),
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();

                        Intent sharingIntent = new Intent(
                                android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                StringUtils.getStringShareMessage());
                        getActivity().startActivity(
                                Intent.createChooser(
                                        sharingIntent,
                                        getString(R.string.share)));
                    }
                }, new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, getString(R.string.share), getString(R.string.cancel));
    }

    /**
     * Builds a dialog from the rating_check layout with a rating bar and three buttons: OK, ask
     * later and never ask.
     */
    private void showRatingCheckOptions() {
        ratingValue = 0.0f;

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialog.setContentView(inflater.inflate(R.layout.rating_check, null));

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                ratingValue = rating;
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Clears the flag before routing, so this dialog is not shown again whatever the
                // user does next.
                Utils.putValue(getActivity(), "KEY_RATING_ENABLED", false);

                // High ratings go to the market, lower ones to e-mail feedback
                if (ratingValue >= 4.5f) {
                    showRatingInMarketRequent();
                } else {
                    showEmailRequent();
                }
            }
        });

        Button askLaterButton = (Button) dialog.findViewById(R.id.ask_later_button);
        askLaterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves KEY_RATING_ENABLED unchanged, so the next matching start count opens the
                // dialog again.
                dialog.dismiss();
            }
        });

        Button neverAskButton = (Button) dialog.findViewById(R.id.never_ask_button);
        neverAskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Clears the flag without routing anywhere.
                Utils.putValue(getActivity(), "KEY_RATING_ENABLED", false);
            }
        });

        dialog.show();
    }

    /**
     * Asks for confirmation before leaving for the market. Declining only dismisses.
     */
    private void showRatingInMarketRequent() {
        DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringRatingMarketRequest(),
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        openMarket();
                    }
                }, new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Asks for confirmation before opening the email chooser. Declining only dismisses.
     */
    private void showEmailRequent() {
        DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringEmailRequest(),
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        email();
                    }
                }, new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends to Constants.RECIPIENTS with the configured subject and an empty body, through a
     * chooser. Any exception during the launch is printed and ignored.
     */
    private void email() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    Constants.RECIPIENTS);
            sendIntent
                    .putExtra(Intent.EXTRA_SUBJECT, StringUtils.getStringEmailSubject());
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.setType("vnd.android.cursor.dir/email");
            getActivity().startActivity(
                    Intent.createChooser(sendIntent, "Email:"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMarket() {
        try {
            String appPackage = getActivity().getPackageName();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds the market details URI from this app's own package name. If nothing handles
            // the market scheme, startActivity throws ActivityNotFoundException, which the catch
            // prints.
            intent.setData(Uri.parse("market://details?id=" + appPackage));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to the font factor key. It rescales from the cached base sizes, so repeated
     * changes do not compound.
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                float textSizeFactor = ((MainActivity) getActivity())
                        .getOtherTextFontSizeFactor();

                lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault
                        * textSizeFactor);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * textSizeFactor);
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * textSizeFactor);

                size = textSize5 * textSizeFactor;

                // Makes the list rebind its visible rows, and getView then applies the new size to
                // each title.
                adap.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the outer lessons vector to rows. It reads the outer size field and calls
     * onListItemClick on taps.
     */
    public class EfficientAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public Object getItem(int position) {
            return lessons.get(position)[1];
        }

        public int getCount() {
            return lessons.size();
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when the list has no view to recycle. The holder tag then spares later
            // binds any findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lesson_list_content, null);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.lesson_image);
                holder.lessontitle = (TextView) convertView
                        .findViewById(R.id.lesson_label);

                convertView.setTag(holder);
                convertView.setClickable(true);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The global lesson number: page offset plus position plus one.
                String imageFile = Integer.toString((lessonIndex * 10)
                        + position + 1);

                // Asset images are named with three-digit lesson numbers
                if (imageFile.length() == 1) {
                    // For example, lessonIndex 0 and position 4 give "5", which becomes "005.jpg".
                    // lessonIndex 12 and position 0 give "121", which stays three digits.
                    imageFile = "00" + imageFile;
                } else if (imageFile.length() == 2) {
                    imageFile = "0" + imageFile;
                }

                imageFile = imageFile + ".jpg";

                Bitmap bitmapImage = Utils.getBitmapFromAsset(getActivity(),
                        "lesson/" + imageFile);
                holder.image.setImageBitmap(bitmapImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Passes the row's position and the total row count so the background helper can style
            // by place in the list.
            Utils.initListItemBackground(convertView, position,
                    lessons.size(), true);

            holder.lessontitle.setTypeface(Utils.getTypeface());
            holder.lessontitle.setGravity(Utils.getGravity());
            holder.lessontitle.setText(lessons.get(position)[2]);

            // A new listener on each bind captures this call's position, so a recycled view always
            // opens the row it currently shows.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListItemClick(position);
                }
            };
            convertView.setOnClickListener(onClickListener);

            // Set on every bind so that font-factor changes reach recycled rows too.
            holder.lessontitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView lessontitle;
        }
    }
}
