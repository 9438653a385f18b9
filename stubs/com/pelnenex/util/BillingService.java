/*
 * Stand-in for the app-store in-app billing service (a Service talking to the market app),
 * which is not reachable here. It answers unpaid: restoring finds no purchase, and a purchase
 * request is accepted but never completed, so the registered CPurchaseObserver is never told
 * of a purchase.
 */
package com.pelnenex.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {

	private static CPurchaseObserver purchaseObserver;

	public static void register(CPurchaseObserver observer) {
		purchaseObserver = observer;
	}

	public static void unregister() {
		purchaseObserver = null;
	}

	/** There is no market service to bind to with it. */
	public void setContext(Context context) {
	}

	/** No purchase was ever made, so there is nothing to restore. */
	public void restoreInAppTransactions() {
	}

	/** Accepts the request; no purchase ever follows. */
	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		return true;
	}

	public void unbind() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
