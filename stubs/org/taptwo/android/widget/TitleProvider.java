/*
 * Replacement for TitleProvider of the android-viewflow library (not served here), written
 * from its callers: an adapter that names each of its items for a TitleFlowIndicator.
 */
package org.taptwo.android.widget;

public interface TitleProvider {

	String getTitle(int position);
}
