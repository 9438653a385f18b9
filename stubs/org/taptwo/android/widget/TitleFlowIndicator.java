/*
 * Replacement for TitleFlowIndicator of the android-viewflow library (not served here), written
 * from its callers: a TextView showing the TitleProvider's title for the item its ViewFlow
 * currently shows.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleFlowIndicator extends TextView {

	private TitleProvider titleProvider;

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleProvider(TitleProvider titleProvider) {
		this.titleProvider = titleProvider;
	}

	/** Called by ViewFlow whenever it shows another item. */
	void showTitle(int position) {
		setText(titleProvider != null ? titleProvider.getTitle(position) : null);
	}
}
