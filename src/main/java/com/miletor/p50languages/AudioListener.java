/*
 * Lets a caller ask an implementer whether audio is currently playing.
 */
package com.miletor.p50languages;

public interface AudioListener {
	public boolean isPlaying();
}
