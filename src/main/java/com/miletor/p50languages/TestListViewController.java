/*
 * Shows a fixed list of five quiz types and opens the matching quiz controller when a row is
 * tapped, passing on the Bundle given to the constructor unchanged. The constructor fills items in
 * display order and attaches EfficientAdapter, which binds each ListItem to a recycled row and
 * routes taps to onListItemClick by position. The cases in onListItemClick must therefore match
 * the order in which items are added. A change to the other-text font factor rescales the title
 * and the row labels.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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

import java.util.Vector;

/**
 * ListView for Test Menu.
 */
public class TestListViewController extends AbstractViewController {

  private ListView listView;
  private View v;
  private Vector<ListItem> items = new Vector<ListItem>();
  private EfficientAdapter adap;
  
  private TextView titleTextView;
  private float textSize1;
  private float textSize5;
  /**
   * Row label size in pixels, textSize5 times the other-text factor, applied to each row when it
   * is bound.
   */
  private float size;
  /**
   * Passed unchanged to whichever quiz controller is opened.
   */
  private Bundle args = null;
  
  public TestListViewController(AbstractTabRootManager manager, Bundle args) {
    super(manager, R.layout.test_list);
    try {
      textSize1          = ((MainActivity) getActivity()).getTextSize1();
      textSize5          = ((MainActivity) getActivity()).getTextSize5();
      float factor       = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
      size               = textSize5 * factor;
      this.args          = args;
      v                  = getView();
      listView           = (ListView) v.findViewById(R.id.list_view);
      titleTextView      = (TextView) v.findViewById(R.id.title_text_view);
      titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
      adap = new EfficientAdapter(getActivity());
      // The order of these adds sets list positions 0 to 4, which onListItemClick maps in the same
      // order to McqViewController, WordOrderingViewController, BubbleViewController,
      // FillInTheBlankViewController and NumberQuizMenuViewController.
      items.add(new ListItem(R.drawable.icon, StringUtils.getStringMultipeChoice()));
      items.add(new ListItem(R.drawable.icon, StringUtils.getStringWordOrder()));
      items.add(new ListItem(R.drawable.icon, StringUtils.getStringBubble()));
      items.add(new ListItem(R.drawable.icon,StringUtils.getStringFillInTheBlank()));
      items.add(new ListItem(R.drawable.icon,StringUtils.getStringNumber1To100()));
      listView.setAdapter(adap);      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected void onListItemClick(int position) {
    // A position outside 0 to 4 opens nothing.
    switch (position) {
      case 0:
        pushViewController(new McqViewController(getTabRootManager(), args));
        break;
      case 1:
        pushViewController(new WordOrderingViewController(getTabRootManager(), args));
        break;
      case 2:
        pushViewController(new BubbleViewController(getTabRootManager(), args));
        break;
      case 3:
        pushViewController(new FillInTheBlankViewController(getTabRootManager(), args));
        break;
      case 4:
        pushViewController(new NumberQuizMenuViewController(getTabRootManager(),
            args));
        break;
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    try {
      if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
        float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
        // size is read only in getView, so the adapter is notified so that visible rows are
        // rebound with the new value.
        size = textSize5 * factor;
        adap.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public class EfficientAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context       context;

     class ViewHolder {
      ImageView imageView;
      TextView listLable;
    }

    public EfficientAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
      this.context = context;
    }

    public int getCount() {
      // A null vector gives an empty list rather than an exception.
      return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
      return items != null ? items.get(position).lable : null;
    }

    public long getItemId(int position) {
      return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.test_list_content, null);
        holder = new ViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
        holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
        // Made clickable so the row listener set below receives taps.
        convertView.setClickable(true);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Decodes the icon bitmap from resources on every bind, reused rows included.
      holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
          items.get(position).imageId));
      holder.listLable.setText(items.get(position).lable);
      Utils.initListItemBackground(convertView, position, items.size(), true);

      // A new listener on every bind captures the current position, so a recycled row opens the
      // quiz it now shows.
      View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
          onListItemClick(position);
        }
      };
      convertView.setOnClickListener(onClickListener);
      holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      return convertView;
    }
  }
  
  /**
   * Pairs an icon resource id with a label; getItem exposes only the label.
   */
  class ListItem {
    int    imageId;
    String lable;
    public ListItem(int imageId, String lable) {
      this.imageId = imageId;
      this.lable   = lable;
    }
  }  
}
