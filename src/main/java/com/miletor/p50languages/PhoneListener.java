/*
 * Stand-in for the missing PhoneListener: the call-state listener CallBroadcastReceiver
 * registers. A ringing or taken call stops the app's playback.
 */
package com.miletor.p50languages;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.miletor.utils.Utils;

public class PhoneListener extends PhoneStateListener {

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
			Utils.stopPlaying();
		}
	}
}
