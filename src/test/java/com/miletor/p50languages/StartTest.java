/*
 * Two start-up checks through AppDriver. Without a licence, a dialog says the app may not run, the
 * tab header stays empty, and its positive button finishes the activity. With
 * AppDriver.startLicensed, the header holds four tabs in a fixed order, the learning-language
 * spinner exists and tab 0 is current.
 */
package com.miletor.p50languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void licenceRefusesAndOkExits() {
		MainActivity activity = AppDriver.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppDriver.dialogTexts().contains("Not Allowed to run."));
		// Zero children shows that no tab is built while the licence is refused.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.tab_header)).getChildCount());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void behindTheLicenceFourTabsAndTheChooser() throws Exception {
		MainActivity activity = AppDriver.startLicensed();
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_header);
		assertEquals(4, tabs.getChildCount());
		assertEquals(Arrays.asList("Learn", "Study plan", "Your score", "Others"),
				Arrays.asList(AppDriver.texts(tabs).toArray()));
		assertNotNull(activity.findViewById(R.id.spinner_learning_language));
		assertEquals(0, activity.getCurrentTabIndex());
	}
}
