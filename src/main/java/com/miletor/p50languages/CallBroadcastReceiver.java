package com.miletor.p50languages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallBroadcastReceiver extends BroadcastReceiver{

	private static PhoneListener phoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {

		// All broadcasts share one PhoneListener. Registering it again for call-state changes
		// replaces its registration with the telephony service, so listeners do not pile up.
		if (phoneListener == null)
			phoneListener = new PhoneListener();
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		Log.d("PhoneStateReceiver::onReceive", "set PhoneStateListener");
	}
}
