/*
 * Stand-in for the missing VolumePreferencesActivity2 (options menu and Others tab): a seek bar
 * over the media stream volume, set as it moves.
 */
package com.miletor.p50languages;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletor.utils.StringUtils;

public class VolumePreferencesActivity2 extends Activity {

	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_settings);
		// The hardware volume keys also act on the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			((TextView) findViewById(R.id.title_text_view)).setText(StringUtils.getStringVolumeSettingTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar_volume);
		seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
