/*
 * Builds a menu of language pairs by scanning stored file names that start with LESSONS_, off the
 * UI thread. Each distinct prefix of LESSONS_ plus four code letters becomes one row, labelled
 * with the two codes and shown with a flag looked up by the target code. If no such file is found,
 * an alert reports that lessons are not downloaded and finishes this controller on OK. Tapping a
 * row hands that row's prefix to a PlayLessonsViewController. A font factor preference change
 * rescales the headers and row titles.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LessonMenuViewController extends AbstractViewController {

    public static final String TYPE_ALL = "-100";

    private View v;

    private ViewAnimator mainViewAnimator;

    private ListView listView;

    /**
     * Each entry is {prefix, label, target code}. It stays null until the background scan finds
     * matching files.
     */
    private Vector<String[]> items;

    /**
     * Pixel size for row labels: textSize5 times the font factor, applied in getView.
     */
    private float size;

    private float textSize1;
    private float textSize3;
    private float textSize5;

    private TextView titleTextView;
    private TextView progressTextView;

    private EfficientAdapter adap;

    public LessonMenuViewController(AbstractTabRootManager parentTabRootManager) {
        super(parentTabRootManager, R.layout.lessons_menu);

        try {
            textSize1 = ((MainActivity) getActivity()).getTextSize1();
            textSize3 = ((MainActivity) getActivity()).getTextSize3();
            textSize5 = ((MainActivity) getActivity()).getTextSize5();
            float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
            size = textSize5 * textSizeFactor;

            v = getView();

            mainViewAnimator = (ViewAnimator) v
                    .findViewById(R.id.main_view_flipper);
            listView = (ListView) v.findViewById(R.id.list_view);

            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            progressTextView = (TextView) v.findViewById(R.id.progress_text_view);

            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * textSizeFactor);
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * textSizeFactor);

            new AsyncTask<String, String, String>() {

                // Kept as a field of the task so that onPostExecute can choose between the list
                // and the not-downloaded alert.
                private String[] lessonFiles;

                @Override
                protected void onPreExecute() {
                    mainViewAnimator.setDisplayedChild(0);
                }

                @Override
                protected String doInBackground(String... params) {

                    try {
                        lessonFiles = FileUtils
                                .getFileList(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        return filename.startsWith("LESSONS_");
                                    }
                                });

                        // A null or empty listing leaves items null, and onPostExecute then shows
                        // the alert.
                        if (lessonFiles != null && lessonFiles.length > 0) {
                            List<String> menuItems = new ArrayList<String>();

                            items = new Vector<String[]>();

                            // Prefix plus two-letter source and target language codes
                            int offset = "LESSONS_".length() + 2 + 2;
                            // Each name must be at least 12 characters long. For example,
                            // LESSONS_ENDE_01 yields LESSONS_ENDE. Duplicate prefixes collapse to
                            // one row, in first-seen order.
                            for (int i = 0; i < lessonFiles.length; i++) {
                                String lanCode = lessonFiles[i].substring(0,
                                        offset);
                                if (!menuItems.contains(lanCode)) {
                                    menuItems.add(lanCode);
                                }
                            }

                            // For the prefix LESSONS_ENDE the remainder is "ENDE". That gives the
                            // label "EN > DE" and the target code "DE".
                            offset = "LESSONS_".length();
                            for (int i = 0; i < menuItems.size(); i++) {
                                String name = menuItems.get(i).substring(offset);
                                String targetLang = name.substring(2);

                                name = name.substring(0, 2) + " > "
                                        + targetLang;
                                items.add(new String[]{menuItems.get(i),
                                        name, targetLang});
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
                        // The choice rests on lessonFiles, not items. The adapter's null-safe
                        // getCount covers the case where files exist but items was never filled.
                        if(lessonFiles != null && lessonFiles.length > 0){
                            adap = new EfficientAdapter(getActivity());
                            listView.setAdapter(adap);
                        }else{
                            showNoSoundfileDownloadedAlert();
                        }

                        // Shown in both branches, so the loading child is hidden even behind the
                        // alert.
                        mainViewAnimator.setDisplayedChild(1);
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
     * Sends only the chosen prefix, in a new bundle.
     */
    protected void onListItemClick(final int position) {
        try {
            Bundle args = new Bundle();
            args.putString("KEY_LESSON_PREFIX",
                    items.get(position)[0]);
            pushViewController(new PlayLessonsViewController(
                    getTabRootManager(), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        try {
            if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                float textSizeFactor = ((MainActivity) getActivity())
                        .getOtherTextFontSizeFactor();

                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * textSizeFactor);
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * textSizeFactor);

                size = textSize5 * textSizeFactor;

                adap.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The OK button dismisses the alert and finishes this controller, leaving the menu.
     */
    private void showNoSoundfileDownloadedAlert() {

        try {
            DialogUtils.showAlertMessage(getActivity(),
                    StringUtils.getStringLessonsNotDownloaded(),
                    new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class EfficientAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater mInflater;
        private Context context;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public Object getItem(int position) {
            // Guards against items still being null before or without a successful scan.
            return items != null ? items.get(position)[1] : null;
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.rect_imaged_list_content, null);

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.flag_image);
                holder.languageName = (TextView) convertView
                        .findViewById(R.id.language_label);

                convertView.setClickable(true);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Flag image is a raw resource named after the target language code
            String name = items.get(position)[2];
            // Lower-cased for the resource lookup, so "DE" looks for raw resource "de" in the
            // adapter class's package. An id of 0 means no such resource, and the image is left
            // unchanged.
            name = name.toLowerCase();
            int id = context.getResources().getIdentifier(name, "raw",
                    getClass().getPackage().getName());
            if (id != 0) {
                holder.imageView.setImageResource(id);
            }

            // The typeface is chosen per target language code, so each row can render its own
            // script.
            holder.languageName.setTypeface(Utils.getTypeface(context,
                    items.get(position)[2]));
            holder.languageName.setText(items.get(position)[1]);

            Utils.initListItemBackground(convertView, position,
                    items.size(), true);

            // Captures this bind's position, so a recycled view opens the row it currently shows.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListItemClick(position);
                }
            };

            convertView.setOnClickListener(onClickListener);

            // Reapplied on every bind so that notifyDataSetChanged after a font change resizes
            // visible rows.
            holder.languageName
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView languageName;
        }
    }
}
