/*
 * Builds a tab bar from header view ids and gives each tab an empty ViewAnimator inside one
 * container ViewAnimator, with header i matching container child i. Tapping a header selects it
 * and shows that child, creating the tab's root manager through the subclass the first time and
 * caching it by tab index. Subclasses must call one of the onCreate overloads, which sets up the
 * layout, container and preference listener before addTabs can work. Back presses, configuration
 * changes, preference changes and broadcasts are forwarded to the cached managers. Activity
 * results go to the controller registered under the request code.
 */
package com.custom.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTabActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private View mainView;
	private LinearLayout tabHeaderPane;
	private ViewAnimator tabContentConatiner;
	private List<View> tabHeaderList = new ArrayList<View>();
	private List<ViewAnimator> tabContents = new ArrayList<ViewAnimator>();
	private SharedPreferences sharedPreferences;
	/**
	 * Filled lazily by showTabContent, so only tabs shown at least once receive forwarded events.
	 */
	private SparseArray<AbstractTabRootManager> tabRootManagers = new SparseArray<AbstractTabRootManager>();
	/**
	 * Entries are never removed; registering the same request code again replaces the earlier
	 * controller.
	 */
	private SparseArray<AbstractViewController> avcs = new SparseArray<AbstractViewController>();
	private LayoutInflater layoutInflater;

	private int[] tabHeaderIds = null;

	/**
	 * Stays -1 until a tab is first selected; onBackPressed then finds no manager and falls back
	 * to the default behaviour.
	 */
	private int currentSelectedTab = -1;
	
	/**
	 * Selects the tapped header and deselects every other one. Content changes only when the
	 * tapped index differs from the current one, so tapping the current tab again leaves its
	 * content as is. A container set to GONE is made visible again.
	 */
	private void onTabTapped(View tabTappedView) {
		try {
			for (int i = 0; i < tabHeaderList.size(); i++) {
				View tabHeader = tabHeaderList.get(i);
				if (tabTappedView.equals(tabHeader)) {
					if(currentSelectedTab != i) {
						if(tabContentConatiner.getVisibility() == View.GONE)
							tabContentConatiner.setVisibility(View.VISIBLE);
						currentSelectedTab = i;
						tabHeader.setSelected(true);
						// This child is the ViewAnimator that addTabs added at the same index.
						View tabContent = tabContentConatiner.getChildAt(i);
						if(tabContent!=null && tabContent instanceof ViewAnimator)
							showTabContent(i, (ViewAnimator)tabContent);
						tabContentConatiner.setDisplayedChild(i);
					}
				} else {
					tabHeader.setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The manager is created once per tab index and then resumed each time its tab becomes
	 * current.
	 */
	private void showTabContent(int tabIndex, ViewAnimator tabContentAnimator) {
		try {
			AbstractTabRootManager mgr = tabRootManagers.get(tabIndex);
			if(mgr == null) {
				mgr = getTabRootManager(layoutInflater, tabIndex, tabContentAnimator);
				tabRootManagers.put(tabIndex, mgr);
			}
			mgr.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after onCreate has set tabHeaderIds and the container. With no ids, get(0) throws,
	 * and the exception is caught and printed.
	 */
	public void addTabs() {
		try {

			for (int i = 0; i < tabHeaderIds.length; i++) {
				View tabHeader = getTabView(tabHeaderIds[i]);
				tabHeaderList.add(tabHeader);

				ViewAnimator tabLayout = new ViewAnimator(this);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				tabContents.add(tabLayout);
				tabContentConatiner.addView(tabLayout, lp);
			}

			if (tabHeaderList.size() > 0 && tabHeaderList.size() == tabHeaderIds.length) {
				for (int i = 0; i < tabHeaderList.size(); i++) {
					tabHeaderList.get(i).setSelected(false);
				}
			}
			// Starts with the first tab selected, which creates its root manager.
			onTabTapped(tabHeaderList.get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public int getTabHeaderPaneVisibility() {
		return this.tabHeaderPane.getVisibility();
	}

	public abstract AbstractTabRootManager getTabRootManager(LayoutInflater layoutInflater, int tabHeaderIndex, ViewAnimator tabContentAnimator);

	/**
	 * If no view has this id, findViewById returns null, setOnClickListener throws, and null is
	 * returned.
	 */
	public View getTabView(int id) {
		View view = null;
		try {
			view = findViewById(id);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AbstractTabActivity.this.onTabTapped(view);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		return view;
	}

	public void hideTabWidget() { }

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Sends the result to the controller registered for this request code in
	 * startActivityForResult; otherwise the superclass handles it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			AbstractViewController controller = avcs.get(requestCode);
			if(controller!=null)
				controller.onActivityResult(requestCode, resultCode, data);
			else
				super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The current tab's manager is asked first; the default back action runs only when it returns
	 * false.
	 */
	@Override
	public void onBackPressed() {
		try {
			AbstractTabRootManager trm = tabRootManagers.get(currentSelectedTab);
			if(trm!=null) {
				if(!trm.onBackPressed())
					super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			for (int i = 0; i < tabRootManagers.size(); i++) {
				tabRootManagers.valueAt(i).onConfigurationChanged(newConfig);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes null font arguments, so FontsOverride is skipped.
	 */
	public void onCreate(Bundle savedInstanceState, int[] tabHeaderIds, int mainView, int tabHeaderPaneId, int tabContentConatinerId, boolean createTab) { 
		onCreate(savedInstanceState, tabHeaderIds, mainView, tabHeaderPaneId, tabContentConatinerId, null, null, createTab);
	}

	/**
	 * layoutInflater is set before addTabs because showTabContent hands it to getTabRootManager.
	 */
	public void onCreate(Bundle savedInstanceState, int[] tabHeaderIds, int mainView, int tabHeaderPaneId, int tabContentConatinerId, String assetsFontDir, String boldFontName, boolean createTab) { 
		try {
			super.onCreate(savedInstanceState);
			this.tabHeaderIds = tabHeaderIds;

			if(assetsFontDir!=null && boldFontName!=null)
				FontsOverride.setDefaultFont(this, assetsFontDir, boldFontName);

			this.mainView = getLayoutInflater().inflate(mainView, null);
			setContentView( this.mainView );
			tabHeaderPane = (LinearLayout)findViewById(tabHeaderPaneId);
			tabContentConatiner = (ViewAnimator)findViewById(tabContentConatinerId);

			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The listener registered here is removed in onDestroy.
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);

			this.layoutInflater = LayoutInflater.from(this);

			if(createTab)
				addTabs();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if(sharedPreferences!=null)
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Forwarding is posted with runOnUiThread, and managers receive the activity's own
	 * sharedPreferences field rather than the prefs argument.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < tabRootManagers.size(); i++) {
						tabRootManagers.valueAt(i).onSharedPreferenceChanged(sharedPreferences, key);			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void sendBroadcastMessage(String action, String payload) {

		try {
			for (int i = 0; i < tabRootManagers.size(); i++) {
				tabRootManagers.valueAt(i).broadcastMessageReceived(action, payload);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setCurrentTabIndex(int currentTab) { }

	/**
	 * The argument is an index into the header list, not a view id. Out-of-range values are
	 * ignored.
	 */
	public void setSelectedTab(int tabViewId) { 

		try {	
			if(tabViewId<tabHeaderList.size() && tabViewId>=0)
				onTabTapped(tabHeaderList.get(tabViewId));
		} catch (Exception e) {
		}
	}

	public void setTabHeaderPaneVisibility(int visibility) {
		this.tabHeaderPane.setVisibility(visibility);
	}

	public void showTabWidget() { }

	public void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc) {
		// The controller is stored before the activity starts so onActivityResult can find it by
		// request code.
		avcs.put(requestCode, avc);
		super.startActivityForResult(intent, requestCode);
	}
}
