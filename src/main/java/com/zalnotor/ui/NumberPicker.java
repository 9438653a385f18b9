package com.zalnotor.ui;

/*
 * Written for this build from its caller (TextSizeSettingsViewController); it stands in for the
 * missing com.zalnotor.ui.NumberPicker.
 */

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a "-" button, the current value's label and a "+" button. The buttons step the value
 * within the range (no wrapping) and tell the OnChangedListener; setCurrent does not.
 */
public class NumberPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private final TextView valueView;
	private int min, max, current;
	private String[] displayedValues;
	private OnChangedListener listener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER);
		addView(stepButton(context, "-", -1));
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(stepButton(context, "+", 1));
	}

	private Button stepButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int old = current;
				setCurrent(current + step);
				if (current != old && listener != null) {
					listener.onChanged(NumberPicker.this, old, current);
				}
			}
		});
		return button;
	}

	/** displayedValues[i] is shown for value min + i; null shows the number. */
	public void setRange(int min, int max, String[] displayedValues) {
		this.min = min;
		this.max = max;
		this.displayedValues = displayedValues;
		setCurrent(current);
	}

	public void setCurrent(int value) {
		current = Math.max(min, Math.min(max, value));
		valueView.setText(displayedValues != null ? displayedValues[current - min] : Integer.toString(current));
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}
}
