/*
 * Shows the user's study plan for the current learning and native language pair as a list, with a
 * delete button and a play button on each row. The constructor sizes the views and calls loadData.
 * Its background task fills studyPlanLists from DatabaseAccessor, and on completion manageList
 * picks the loading, empty or list screen of the ViewAnimator. EfficientAdapter renders
 * studyPlanLists directly, so every change to that vector must be followed by manageList or
 * notifyDataSetChanged. Row buttons use ClickListener, which either asks to confirm a delete or
 * plays the lesson audio, downloading it first when it is not stored.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Vector;

public class StudyPlanViewController extends AbstractViewController implements View.OnClickListener {
  
  /**
   * Lessons included in the study plan
   */
  private Vector<String[]> studyPlanLists = new Vector<String[]>();
  private EfficientAdapter adap;
  private Button removeAllButton = null;
  private View v;
  private ViewAnimator mainViewAnimator;
  private ListView listView;
  private TextView titleTextView;
  private TextView message1TextView;
  private TextView message2TextView;
  private TextView message3TextView;
  private TextView message4TextView;
  private TextView progressTextView;
  /**
   * Base text sizes read from MainActivity and applied with COMPLEX_UNIT_PX, so they are pixels;
   * each is multiplied by a user font factor before use and kept here so a new factor can be
   * applied later without rereading them.
   */
  private float textSize1;
  private float textSize3;
  private float textSize4;
  private float textSize5;
  /**
   * Row text sizes: textSize5 scaled by the native or learning language factor, recomputed in
   * onSharedPreferenceChanged and applied to rows only when getView binds them.
   */
  private float sizeNative;
  private float sizeLearning;

  public StudyPlanViewController(AbstractTabRootManager manager) {
    super(manager, R.layout.two);
    
    try {
      textSize1 = ((MainActivity) getActivity()).getTextSize1();
      textSize3 = ((MainActivity) getActivity()).getTextSize3();
      textSize4 = ((MainActivity) getActivity()).getTextSize4();
      textSize5 = ((MainActivity) getActivity()).getTextSize5();

      // Factor for the title, button, message and progress texts; for example textSize1 of 40 px
      // with factor 1.5 gives a 60 px title.
      float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
      sizeNative         = ((MainActivity) getActivity()).getNativeLangFontSizeFactor() * textSize5;
      sizeLearning       = ((MainActivity) getActivity()).getLearningLangFontSizeFactor() * textSize5;
      
      v = getView();

      mainViewAnimator                 = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
      listView                         = (ListView) v.findViewById(R.id.list_view);
      removeAllButton                  = (Button) v.findViewById(R.id.remove_all_button);
      removeAllButton.setOnClickListener(this);
      removeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
      titleTextView                    = (TextView) v.findViewById(R.id.title_text_view);
      titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
      message1TextView                 = (TextView) v.findViewById(R.id.message1_text_view);
      message1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
      message2TextView                 = (TextView) v.findViewById(R.id.message2_text_view);
      message2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
      message3TextView                 = (TextView) v.findViewById(R.id.message3_text_view);
      message3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
      message4TextView                 = (TextView) v.findViewById(R.id.message4_text_view);
      message4TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
      progressTextView                 = (TextView) v.findViewById(R.id.progress_text_view);
      progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
      // The adapter is attached before loadData runs, so the list reads the vector again when the
      // task's completion notifies it.
      adap = new EfficientAdapter(getActivity());
      listView.setAdapter(adap);
      loadData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    try {
      // Any of these keys can change which lessons belong in the plan, so the list is reloaded
      // from the database rather than patched.
      if ("STUDY_PLAN_DATA_CHANGED_TIME".equals(key) ||
          "LEARNING_LANGUAGE_CODE".equals(key) ||
          "SELECTED_LANGUAGE_CODE".equals(key)) {
        loadData();
      } else if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
        float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
        removeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
        message1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
        message2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
        message3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
        message4TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
      } else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
        float factor = ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
        sizeNative = textSize5 * factor;
        // Rows read sizeNative only in getView, so visible rows must be rebound to pick up the new
        // size.
        adap.notifyDataSetChanged();
      } else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
        float factor = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
        sizeLearning = textSize5 * factor;
        adap.notifyDataSetChanged();
      } 
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void manageList() {
    try {
      // Child 2 of the animator is the list, child 1 the empty state, and child 0, set in
      // onPreExecute, the loading state.
      if (studyPlanLists != null && studyPlanLists.size() > 0) {
        adap.notifyDataSetChanged();
        mainViewAnimator.setDisplayedChild(2);
        // Remove-all is shown only when there are two or more lessons; with exactly one, that
        // row's delete button is the only way to remove it.
        if (studyPlanLists.size() > 1) {
          removeAllButton.setVisibility(View.VISIBLE);
        } else {
          removeAllButton.setVisibility(View.GONE);
        }
      } else {
        mainViewAnimator.setDisplayedChild(1);
        removeAllButton.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadData() {
    // The database read runs off the UI thread, while onPreExecute and onPostExecute run on the UI
    // thread, so all view changes happen there.
    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

      @Override
      protected void onPreExecute() {
        mainViewAnimator.setDisplayedChild(0);
      }

      @Override
      protected String doInBackground(String... params) {
        try {
          // With no learning language code, the query is skipped and the previous vector stays, so
          // manageList then shows whatever was loaded before.
          if (Utils.getLearingLanguageCode() != null) {
            studyPlanLists = DatabaseAccessor.getStudyPlan(Utils.getLearingLanguageCode(),
                Utils.getUserNativeLanguageCode());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(String result) {
        try {
          manageList();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // Each call starts a fresh task; doInBackground ignores the empty params array.
    task.execute(new String[] {});
  }

  public class EfficientAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;

    private Context context;

    class ViewHolder {
      Button delButton;
      Button playButton;
      TextView topLesson;
      TextView bottomLesson;
    }

    public EfficientAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
      this.context = context;
    }

    public int getCount() {
      // Reads the shared vector directly, so the count follows whatever loadData or a delete last
      // put there.
      return studyPlanLists.size();
    }

    public Object getItem(int position) {
      return studyPlanLists.get(position)[0];
    }

    public long getItemId(int position) {
      // Every row reports id 0; rows are told apart by position, and the lesson id is element [1]
      // of the entry.
      return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        // Inflates only when no recycled row is offered; the ViewHolder spares the findViewById
        // calls when a row is reused.
        convertView = mInflater.inflate(R.layout.study_plan_list_content, null);
        holder = new ViewHolder();
        holder.delButton = (Button) convertView.findViewById(R.id.del_button);
        holder.playButton = (Button) convertView.findViewById(R.id.play_button);
        holder.topLesson = (TextView) convertView.findViewById(R.id.top_lesson);
        holder.bottomLesson = (TextView) convertView.findViewById(R.id.bottom_lesson);
        // The row itself takes no clicks; actions come only from its two buttons.
        convertView.setClickable(false);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Typeface and gravity are set on every bind because the language codes can change while
      // recycled rows are kept.
      holder.topLesson.setTypeface(Utils.getTypeface(context, Utils.getLearingLanguageCode()));
      holder.topLesson.setGravity(Utils.getGravity(context, Utils.getLearingLanguageCode()));
      holder.bottomLesson.setTypeface(Utils.getTypeface(context, Utils.getUserNativeLanguageCode()));
      holder.bottomLesson.setGravity(Utils.getGravity(context, Utils.getUserNativeLanguageCode()));
      // Entry layout: [0] is the learning-language text shown on top, [1] the numeric lesson id
      // used by delete and play, and [2] the native-language text shown below.
      holder.topLesson.setText(studyPlanLists.get(position)[0]);
      holder.bottomLesson.setText(studyPlanLists.get(position)[2]);

      // Listeners are replaced on every bind so a recycled row's buttons act on the entry now at
      // this position; type 0 deletes and type 1 plays.
      holder.delButton.setOnClickListener(new ClickListener(context, 0, studyPlanLists
          .get(position)));
      holder.playButton.setOnClickListener(new ClickListener(context, 1, studyPlanLists
          .get(position)));

      Utils.initListItemBackground(convertView, position, studyPlanLists.size(), true);
      holder.topLesson.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLearning);
      holder.bottomLesson.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNative);
      return convertView;
    }

    public Filter getFilter() {
      return null;
    }

  }

  public class ClickListener implements View.OnClickListener {
    /**
     * The entry this row was bound to, the same array instance held in studyPlanLists, which the
     * single delete relies on.
     */
    private String[] infos = null;
    private int type;

    public ClickListener(Context context, int type, String[] infos) {
      this.infos = infos;
      this.type = type;
    }

    public void onClick(final View v) {

      if (type == 0) {
        deleteConfirmationAlertSingle(infos);
      } else if (type == 1) {
        String fileName = null;
        // Map the lesson id to the index of its audio file
        int id = Integer.parseInt(infos[1]) - 1;
        // Worked through for lesson id 1234: id is 1233, row 0, page 1233 / 1000 = 1, complexity
        // (1233 - 1000) % 20 = 13, giving 0 * 200 + 1 * 20 + 13 = 33. Since 200 * 50 is 10000, the
        // next line leaves only the remainder below 10000.
        int row = id / 10000;
        id = id - (row * 200 * 50);
        int page = id / 1000;
        int complexity = (id - (page * 20 * 50)) % 20;

        // Recombines the three parts with a stride of 200 per row and 20 per page.
        id = row * 200;
        id = id + (page * 20);
        id = id + complexity;

        try {
          // Stops any current playback and disables the button until playback completes, the
          // download fails or the device is found offline, so repeated taps cannot start
          // overlapping plays.
          Utils.stopPlaying();
          v.setEnabled(false);

          // Copied to a final local because id is reassigned above and the anonymous listeners
          // below must capture it.
          final int fId = id;
          // Re-enables the play button when playback ends, closing the disable done just above.
          MediaPlayer.OnCompletionListener ocl = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
              try {
                v.setEnabled(true);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          };
          fileName = FileUtils.getFileName(fId, getActivity());
          File file = FileUtils.getFiftyLangFile(fileName, getActivity());
          // A zero-length file is treated as missing and fetched again instead of being played.
          if (file.exists() && file.length() > 0) {
            Utils.playFile(file, getActivity(), ocl);
          } else {
            if (Utils.isDeviceOnline(getActivity())) {
              DialogUtils.showToast(
                  getActivity(),
                  String.format(getString(R.string.downloading), getString(R.string.audio_file)),
                  Toast.LENGTH_SHORT);
              String url = FileUtils.getLessonFileURL(fId);
              DownloadCompleteListener dcl = new DownloadCompleteListener() {

                // Plays the newly downloaded file at the same path, with the same completion
                // listener that re-enables the button.
                public void success() {
                  Utils.playFile(file, getActivity(), ocl);
                }

                // Each failure branch re-enables the button itself, since no completion callback
                // will follow.
                public void exception(Exception ex) {
                  v.setEnabled(true);
                  DialogUtils.showToast(getActivity(), StringUtils.getStringServerDown(),
                      Toast.LENGTH_LONG);
                }
              };
              FileUtils.downloadFile(getActivity(), file, dcl, url);
            } else {
              v.setEnabled(true);
              DialogUtils.showToast(getActivity(),
                  getString(R.string.message_go_online), Toast.LENGTH_LONG);
            }
          }
        } catch (Exception ex) {
          v.setEnabled(true);
          DialogUtils.showToast(getActivity(), ex.getMessage(), Toast.LENGTH_LONG);
        }
      }
    }
  }

  /**
   * Asks for confirmation, then removes one lesson, identified by infos[1], from the database and
   * from the local vector.
   */
  public void deleteConfirmationAlertSingle(final String[] infos) {
    DialogUtils.showAlertMessage(getActivity(),
        getString(R.string.delete_single_lesson_from_study_plan),
        new DialogUtils.OnDialogButtonClickListener() {

          public void onClick(Dialog dialog) {
            try {
              dialog.dismiss();
              DatabaseAccessor.deleteFromStudyPlan(Utils.getLearingLanguageCode(),
                  Utils.getUserNativeLanguageCode(), infos[1]);
              // Vector.remove uses equals, which for arrays is identity, so this removes exactly
              // the entry object that the row captured.
              studyPlanLists.remove(infos);
              // manageList refreshes the adapter, or switches to the empty screen when this was
              // the last lesson.
              manageList();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }, new DialogUtils.OnDialogButtonClickListener() {

          public void onClick(Dialog dialog) {
            dialog.dismiss();
          }
        });
  }

  public void deleteConfirmationAlertAll() {
    DialogUtils.showAlertMessage(getActivity(),
        getString(R.string.delete_all_lessons_from_study_plan),
        new DialogUtils.OnDialogButtonClickListener() {

          public void onClick(Dialog dialog) {
            try {
              dialog.dismiss();
              // Passes null where the single delete passes a lesson id; the local vector is then
              // cleared to match.
              DatabaseAccessor.deleteFromStudyPlan(Utils.getLearingLanguageCode(),
                  Utils.getUserNativeLanguageCode(), null);
              studyPlanLists.clear();
              manageList();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }, new DialogUtils.OnDialogButtonClickListener() {

          public void onClick(Dialog dialog) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Only the remove-all button is registered with this listener; row buttons use ClickListener.
   */
  public void onClick(View btn) {
    switch (btn.getId()) {
      case R.id.remove_all_button:
        deleteConfirmationAlertAll();
        break;
    }
  }
}
