/*
 * Gives each screen its own view, inflated once from a layout id through the owning tab manager's
 * inflater, with shortcuts to that manager's activity, strings and default shared preferences.
 * Navigation calls are forwarded to the manager. The empty lifecycle and event hooks are the ones
 * the manager calls on each controller in its stack, and subclasses override the ones they need.
 */
package com.custom.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * One screen on a tab's stack. The layout is inflated at once, so subclasses can call getView()
 * in their constructors.
 */
public abstract class AbstractViewController {

	private AbstractTabRootManager tabRootManager;
	private View view;

	public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
		this.tabRootManager = tabRootManager;
		// Inflated with no parent; the manager attaches it with full-size layout params when the
		// controller is pushed.
		this.view = tabRootManager.getLayoutInflater().inflate(layoutId, null);
	}

	public AbstractTabActivity getActivity() {
		return tabRootManager.getActivity();
	}

	public View getView() {
		return view;
	}

	public String getString(int resId) {
		return getActivity().getString(resId);
	}

	public SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	public void pushViewController(AbstractViewController avc) {
		tabRootManager.pushViewController(avc);
	}

	public void pushViewControllerClearingAll(AbstractViewController avc) {
		tabRootManager.pushViewControllerClearingAll(avc);
	}

	/**
	 * Pops this screen.
	 */
	public void finish() {
		tabRootManager.popViewController(this);
	}

	/**
	 * Pops the given number of screens from the top of the stack.
	 */
	public void back(int levels) {
		// Each step is one onBackPressed, which stops popping at the root, so back(5) on a
		// three-screen stack removes two screens.
		for (int i = 0; i < levels; i++) {
			tabRootManager.onBackPressed();
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) { }

	public void onDestroy() { }

	public void onResume() { }

	public void onConfigurationChanged(Configuration newConfig) { }

	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	public void broadcastMessageReceived(String action, String payload) { }
}
