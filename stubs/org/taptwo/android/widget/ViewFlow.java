/*
 * Replacement for ViewFlow of the android-viewflow library (not served here), written from its
 * callers: an AdapterView showing one adapter item at a time. setSelection(i) shows item i and
 * tells the ViewSwitchListener; a horizontal swipe shows the next or previous item, wrapping
 * past the ends when cyclic; a linked TitleFlowIndicator shows the current item's title.
 * Changes are not animated.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final int touchSlop;
	private Adapter adapter;
	private int current = -1;
	private boolean cyclic;
	private TitleFlowIndicator indicator;
	private ViewSwitchListener switchListener;
	private float downX, downY;

	/** Binds the current item again when the adapter's data change, without a switch event. */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(Math.max(0, Math.min(current, adapter.getCount() - 1)), false);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		current = -1;
		removeAllViewsInLayout();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** Shows item position (ignored when out of range) and tells the ViewSwitchListener. */
	@Override
	public void setSelection(int position) {
		show(position, true);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setFlowIndicator(TitleFlowIndicator indicator) {
		this.indicator = indicator;
		if (indicator != null && current >= 0) {
			indicator.showTitle(current);
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	private void show(int position, boolean notify) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			current = -1;
			removeAllViewsInLayout();
			requestLayout();
			return;
		}
		if (position < 0 || position >= count) {
			return;
		}
		View old = getSelectedView();
		View view = adapter.getView(position, old, this);
		if (view != old) {
			removeAllViewsInLayout();
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, 0, params, true);
		}
		current = position;
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.showTitle(position);
		}
		if (notify && switchListener != null) {
			switchListener.onSwitched(view, position);
		}
	}

	/** One step forward (1) or back (-1); wraps when cyclic, otherwise stops at the ends. */
	private void move(int step) {
		int count = adapter == null ? 0 : adapter.getCount();
		int position = current + step;
		if (cyclic && count > 0) {
			position = (position + count) % count;
		}
		if (position >= 0 && position < count) {
			setSelection(position);
		}
	}

	private boolean isHorizontalSwipe(MotionEvent event) {
		float dx = Math.abs(event.getX() - downX);
		return dx > touchSlop && dx > Math.abs(event.getY() - downY);
	}

	/** Takes the gesture from the item's views once it turns into a horizontal swipe. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return isHorizontalSwipe(event);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isHorizontalSwipe(event)) {
				move(event.getX() < downX ? 1 : -1);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getSelectedView();
		if (child == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				resolveSize(child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getSelectedView();
		if (child != null) {
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
	}
}
