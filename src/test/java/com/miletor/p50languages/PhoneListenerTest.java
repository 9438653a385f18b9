package com.miletor.p50languages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.miletor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A ringing call stops what the app plays. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneListenerTest {

	@Test
	public void ringingCallStopsPlayback() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "DE-B0001.mp3");
		new FileOutputStream(file).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayer player = Utils.playFile(file, context, null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		new PhoneListener().onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
