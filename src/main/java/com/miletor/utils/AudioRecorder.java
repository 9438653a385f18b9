/*
 * Records the microphone into the file at path as AAC audio in an MPEG-4 container; start begins a
 * fresh recording, replacing any running one, and stop ends it and frees the recorder.
 */
package com.miletor.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Stand-in for the missing AudioRecorder: records the microphone into one file (needs
 * RECORD_AUDIO).
 */
public class AudioRecorder {

	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String path) {
		this.path = path;
	}

	public void start() throws IOException {
		stop();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				// Release runs even when stop throws, so the recorder is freed and nulled.
				recorder.release();
				recorder = null;
			}
		}
	}
}
