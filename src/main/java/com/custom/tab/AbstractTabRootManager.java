/*
 * Keeps an ordered list of screen controllers in step with the children of one ViewAnimator, so a
 * list index and a child index name the same screen and the last entry is the one displayed.
 * Pushing appends to both and shows the new child. Popping removes from both, calls the
 * controller's onDestroy and resumes whatever is now last. Back handling, clearing and resuming
 * act on the last entry, while preference, configuration and broadcast events go to every
 * controller in the stack, bottom first.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * One per tab: a stack of controllers shown in the tab's ViewAnimator, the top one displayed.
 */
public abstract class AbstractTabRootManager {

	private AbstractTabActivity activity;
	private LayoutInflater layoutInflater;
	private ViewAnimator container;
	/**
	 * Stack order, bottom first; each entry's view is the container child at the same index.
	 */
	private List<AbstractViewController> controllers = new ArrayList<AbstractViewController>();

	public AbstractTabRootManager(AbstractTabActivity activity, LayoutInflater layoutInflater, ViewAnimator container) {
		this.activity = activity;
		this.layoutInflater = layoutInflater;
		this.container = container;
	}

	public AbstractTabActivity getActivity() {
		return activity;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void pushViewController(AbstractViewController avc) {
		controllers.add(avc);
		container.addView(avc.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Shows the new last child; the pushed controller's onResume is not called here.
		container.setDisplayedChild(container.getChildCount() - 1);
	}

	/**
	 * Replaces the whole stack with the given controller.
	 */
	public void pushViewControllerClearingAll(AbstractViewController avc) {
		while (!controllers.isEmpty()) {
			// Pops from the top down, so each controller is destroyed and, until the list is
			// empty, the one beneath it is briefly resumed.
			popViewController(controllers.get(controllers.size() - 1));
		}
		pushViewController(avc);
	}

	/**
	 * Removes the controller from the stack, destroys it and shows the one on top.
	 */
	public void popViewController(AbstractViewController avc) {
		// remove returns false for a controller not in the stack, so a second pop of the same
		// controller does nothing.
		if (controllers.remove(avc)) {
			container.removeView(avc.getView());
			avc.onDestroy();
			if (!controllers.isEmpty()) {
				// Because list entries and children share indexes, size - 1 after the removal is
				// the new top's child.
				container.setDisplayedChild(controllers.size() - 1);
				controllers.get(controllers.size() - 1).onResume();
			}
		}
	}

	/**
	 * Pops one screen; false at the root.
	 */
	public boolean onBackPressed() {
		// With one screen or none there is nothing to go back to, so the caller handles the press.
		if (controllers.size() <= 1)
			return false;
		popViewController(controllers.get(controllers.size() - 1));
		return true;
	}

	public int getChildCount() {
		return controllers.size();
	}

	public void onResume() {
		if (!controllers.isEmpty())
			controllers.get(controllers.size() - 1).onResume();
	}

	public void onDestroy() {
		// Iterates a copy, so callbacks that push or pop controllers do not change the list being
		// walked.
		for (AbstractViewController avc : new ArrayList<AbstractViewController>(controllers)) {
			avc.onDestroy();
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (AbstractViewController avc : new ArrayList<AbstractViewController>(controllers)) {
			avc.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (AbstractViewController avc : new ArrayList<AbstractViewController>(controllers)) {
			avc.onConfigurationChanged(newConfig);
		}
	}

	public void broadcastMessageReceived(String action, String payload) {
		for (AbstractViewController avc : new ArrayList<AbstractViewController>(controllers)) {
			avc.broadcastMessageReceived(action, payload);
		}
	}
}
