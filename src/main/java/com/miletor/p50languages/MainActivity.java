/*
 * Runs the app's tabbed main screen from the licence check through to the built tabs. onCreate
 * reads text sizes and font factors, then starts a licence check; only an allow answer leads to
 * doNext on the UI thread, which prepares utilities, counts launches and starts a background
 * database setup padded to a splash time. When that succeeds, onPostExecute builds four tabs, sets
 * up billing and first-launch push registration, and decides on ads. Tab state is kept as parallel
 * lists indexed by tab, with root managers created lazily per index; preference changes and
 * broadcast messages are forwarded to every manager created so far. finish is overridden for back
 * navigation, and exit is the real finish.
 */
package com.miletor.p50languages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.custom.tab.AbstractTabActivity;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DataBaseHelper;
import com.miletor.utils.db.DatabaseAccessor;
import com.google.android.c2dm.C2DMessaging;
import com.google.android.c2dm.GCMUtils;
import com.pelnenex.util.BillingService;
import com.pelnenex.util.CPurchaseObserver;

import de.androidpit.licensing.AndroidPitLicenseCheckCode;
import de.androidpit.licensing.AndroidPitLicenseChecker;
import de.androidpit.licensing.IAndroidPitLicenseCheckerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractTabActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Minimum time in milliseconds from the start of doNext to the tabs appearing; the background
     * database task sleeps for whatever part of it remains.
     */
    private static final int SPLASH_SCREEN_DISPLAY_TIME = 3000;

    private SharedPreferences sharedPreferences;

    /**
     * Header views by tab index; index i here matches tabContents index i and child i of
     * tabContentConatiner, because addTabs adds to all three in the same loop iteration.
     */
    private List<View> tabHeaders = new ArrayList<View>();

    private List<ViewAnimator> tabContents = new ArrayList<ViewAnimator>();

    private LayoutInflater layoutInflater;

    private LinearLayout tabHeadersContainer;

    private ViewAnimator tabContentConatiner;

    /**
     * Root managers keyed by tab index, created in showTabContent the first time a tab is shown; a
     * missing key means that tab has not been shown yet.
     */
    private SparseArray<AbstractTabRootManager> tabRootManagers = new SparseArray<AbstractTabRootManager>();

    /**
     * Stays -1 until addTabs selects tab 0, which only happens after the licence allows and the
     * database task succeeds; finish treats -1 as having no tabs.
     */
    private int currentSelectedTab = -1;

    private RelativeLayout tabContainer;

    /**
     * Text size multipliers read from the default preferences with a default of 1.0, and kept
     * current by onSharedPreferenceChanged.
     */
    private float nativeLangFontSizeFactor;

    private float learningLangFontSizeFactor;

    private float otherTextFontSizeFactor;

    /**
     * Icons in tab order; addTabs pairs icons[i] with titles[i], so this array's length sets the
     * number of tabs.
     */
    private static final int[] ICONS = new int[] {R.drawable.custom_tab_0,
            R.drawable.custom_tab_1, R.drawable.custom_tab_2, R.drawable.custom_tab_3};

    /**
     * Stays null until the database setup has succeeded in onPostExecute, so onDestroy only
     * unbinds it when it was created.
     */
    private BillingService mBillingService;

    private LinearLayout adContainer;

    /**
     * Launch count including the current one, persisted through FileUtils; handleAds shows ads
     * from the tenth launch on.
     */
    private int startCount;

    /**
     * Holds the doNext start time in milliseconds, then is overwritten in the background task with
     * the splash time still remaining.
     */
    private long time;

    /**
     * Controllers keyed by the request code they started an activity with.
     */
    private SparseArray<AbstractViewController> avcs = new SparseArray<AbstractViewController>();

    /**
     * Pixel sizes read once in onCreate from dimension resources and exposed through the
     * getTextSize getters.
     */
    private float textSize0;

    private float textSize1;

    private float textSize2;

    private float textSize3;

    private float textSize4;

    private float textSize5;

    private float textSize6;

    private float textSizeButtonDefault;

    private float textSizeTextViewDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure here is printed, not thrown; tabs are not built here but wait for the
        // licence answer.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // getDimensionPixelSize rounds to whole pixels for the current density; the cast only
            // changes the type.
            textSize0 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_0);
            textSize1 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_1);
            textSize2 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_2);
            textSize3 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_3);
            textSize4 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_4);
            textSize5 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_5);
            textSize6 = (float) getResources().getDimensionPixelSize(R.dimen.text_size_6);
            textSizeButtonDefault = (float) getResources().getDimensionPixelSize(R.dimen.text_size_button_default);
            textSizeTextViewDefault = (float) getResources().getDimensionPixelSize(R.dimen.text_size_text_view_default);
            // These key strings, spelling included, must match the ones compared in
            // onSharedPreferenceChanged, or later changes would not be picked up.
            nativeLangFontSizeFactor = getSharedPreferences().getFloat("KEY_FONT_FACTOR_NATIVE_LANGUAGE",
                    1.0f);
            learningLangFontSizeFactor = getSharedPreferences().getFloat(
                    "KEY_FONT_FACTOR_LEARNING_LANGUAGE", 1.0f);
            otherTextFontSizeFactor = getSharedPreferences().getFloat("KEY_FONT_FACTOR_OTHETRS", 1.0f);

            //check for licensing
            final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
            // Construct the LicenseChecker with a policy.
            mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(),
                    deviceId)), "YOUR_BASE64_PUBLIC_KEY");
            // checkAccess returns at once and answers later through MyLicenseCheckerCallback;
            // without an allow answer doNext never runs and no tabs are built.
            mChecker.checkAccess(mLicenseCheckerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden so that back or finish does not close the activity directly. A tab with more than
     * one child pops one level. At its root, tab 0 asks for exit confirmation and any other tab
     * switches to tab 0. With no tab yet (-1), as before the licence answer or after a failed
     * database setup, it exits. Only exit() really finishes.
     */
    @Override
    public void finish() {
        try {
            int currentTabIndex = getCurrentTabIndex();
            // SparseArray.get(-1) returns null, so before any tab exists the else branch below
            // handles the exit.
            AbstractTabRootManager tabRootManager = tabRootManagers.get(currentTabIndex);
            if (tabRootManager != null) {
                if (tabRootManager.getChildCount() <= 1) {
                    if (currentTabIndex == 0) {
                        buildAlertMessageExit();
                    } else {
                        setCurrentTabIndex(0);
                    }
                } else {
                    tabRootManager.onBackPressed();
                }
            } else {
                // Reached when the selected index has no manager, such as -1 before tabs exist or
                // a tab whose manager could not be created.
                if (currentTabIndex == 0) {
                    buildAlertMessageExit();
                } else if (currentTabIndex == -1) {
                    exit();
                } else {
                    setCurrentTabIndex(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the Application, so a database name resolves to the same file as it does
     * through the application context.
     */
    @Override
    public File getDatabasePath(String name) {
        return getApplication().getDatabasePath(name);
    }

    public int getCurrentTabIndex() {
        return currentSelectedTab;
    }

    @Override
    public void setCurrentTabIndex(int index) {
        // Indices outside the built tabs, including -1 and any index before addTabs has run, are
        // ignored without error.
        if (index >= 0 && index < tabHeaders.size()) {
            onTabTapped(tabHeaders.get(index));
        }
    }

    @Override
    public void hideTabWidget() {
        try {
            // GONE removes the header row from layout, not just from view; before doNext has found
            // the view, the null reference throws and is caught.
            tabHeadersContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTabWidget() {
        try {
            tabHeadersContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects by comparing the tapped view against each header: tapping header 2 sets
     * currentSelectedTab to 2, marks header 2 selected and headers 0, 1 and 3 unselected, then
     * shows content child 2.
     */
    private void onTabTapped(View view) {
        try {
            for (int i = 0; i < tabHeaders.size(); i++) {
                View v = tabHeaders.get(i);
                if (view.equals(v)) {
                    currentSelectedTab = i;
                    v.setSelected(true);

                    View child = tabContentConatiner.getChildAt(i);
                    if (child != null && child instanceof ViewAnimator) {
                        ViewAnimator vChild = (ViewAnimator) child;
                        // Runs on every selection, including re-tapping the current tab, so the
                        // manager is created once and resumed each time.
                        showTabContent(i, vChild);
                    }
                    tabContentConatiner.setDisplayedChild(i);
                } else {
                    v.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doNext() {
        try {
            // Recorded first so that the splash padding counts all of doNext's work as well as the
            // database setup.
            time = System.currentTimeMillis();
            Utils.makeDirectoryNomedia(this);
            // StringUtils must be initialised before onPostExecute asks it for the tab titles and
            // messages.
            StringUtils.init(this.getResources());
            Utils.init(this);
            // Registered here and unregistered in onDestroy.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            tabContainer = (RelativeLayout) findViewById(R.id.tab_container);
            layoutInflater = LayoutInflater.from(this);
            tabHeadersContainer = (LinearLayout) findViewById(R.id.tab_header);
            tabContentConatiner = (ViewAnimator) findViewById(R.id.tab_content);
            adContainer = (LinearLayout) findViewById(R.id.linearLayout);
            // Increments the persisted count: a stored 9 becomes 10, the first launch on which
            // handleAds may show ads.
            startCount = FileUtils.getStartCount() + 1;
            FileUtils.setStartCount(startCount);
            // Starts the background setup and returns at once; tabs appear later from its
            // onPostExecute.
            initilizeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only returns a manager that showTabContent already created; it never creates one, so a tab
     * not yet shown gives null.
     */
    @Override
    public AbstractTabRootManager getTabRootManager(LayoutInflater layoutInflater, int tabHeaderIndex,
            ViewAnimator tabContentAnimator) {
        return tabRootManagers.get(tabHeaderIndex);
    }

    /**
     * Binds a new TabRootManager to the tab's own animator and index on first use; onResume runs
     * both right after creation and on each later selection.
     */
    private void showTabContent(int index, ViewAnimator chaild) {
        try {
            AbstractTabRootManager tbManager = tabRootManagers.get(index);
            if (tbManager == null) {
                tbManager = new TabRootManager(this, layoutInflater, chaild, index);
                tabRootManagers.put(index, tbManager);
            }
            tbManager.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header view; its click handler passes the header itself to onTabTapped, which
     * finds the tab by comparing views. Returns null if inflation fails.
     */
    public View getView(int iconId, String label) {
        View ret = null;
        try {
            View tab = layoutInflater.inflate(R.layout.tab_indicator, null);
            ImageView iv = (ImageView) tab.findViewById(R.id.tab_image);
            iv.setImageResource(iconId);
            TextView tv = (TextView) tab.findViewById(R.id.tab_label);
            tv.setText(label);
            tab.setClickable(true);
            tab.setFocusable(true);
            iv.setFocusable(true);
            tv.setFocusable(true);
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTabTapped(v);
                }
            });
            ret = tab;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For each index, adds a header and a full-size content animator at the same position. If
     * titles is shorter than icons, the exception is caught part way, which leaves only some tabs
     * added and none selected.
     */
    private void addTabs(int[] icons, String[] titles) {
        try {
            for (int i = 0; i < icons.length; i++) {
                View view = getView(icons[i], titles[i]);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
                tabHeaders.add(view);
                tabHeadersContainer.addView(view, lParam);

                ViewAnimator viewAnimator = new ViewAnimator(this);
                ViewGroup.LayoutParams lParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                tabContents.add(viewAnimator);
                tabContentConatiner.addView(viewAnimator, lParams2);
            }
            // Each header has weight 0.1, so the sum is count × 0.1: with four tabs the sum is 0.4
            // and each header takes a quarter of the width.
            tabHeadersContainer.setWeightSum(icons.length * 0.1f);
            // Selecting tab 0 only when every header was added creates and resumes tab 0's
            // manager.
            if (tabHeaders.size() > 0 && tabHeaders.size() == icons.length) {
                onTabTapped(tabHeaders.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    protected void onDestroy() {
        try {
            // Closes the database first, then releases billing, the preference listener, the views
            // and every created manager in turn.
            DatabaseAccessor.closeDB();
            if (mBillingService != null) {
                mBillingService.unbind();
                BillingService.unregister();
            }
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
            tabHeadersContainer.removeAllViews();
            tabHeaders.clear();
            tabContents.clear();
            for (int i = 0; i < tabRootManagers.size(); i++) {
                tabRootManagers.valueAt(i).onDestroy();
            }
            tabRootManagers.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the superclass is always told, even when a cleanup step throws.
        super.onDestroy();
    }

    private void initilizeDatabase() {
        new AsyncTask<String, String, String>() {
            private Exception exception;

            // Runs off the UI thread: prepares the database file, opens access to it, then sleeps
            // out the rest of the splash time.
            protected String doInBackground(String... urls) {
                try {
                    DataBaseHelper.manageDatabase(MainActivity.this);
                    DatabaseAccessor.initDB(MainActivity.this);
                    // Remaining time = 3000 + start − now: if doNext started at 1000 and setup
                    // finished at 2200, it sleeps 1800 ms; if setup took longer than 3000 ms, the
                    // value is negative and there is no sleep.
                    time = SPLASH_SCREEN_DISPLAY_TIME + time - System.currentTimeMillis();
                    if (time > 0) {
                        Thread.sleep(time);
                    }
                } catch (Exception e) {
                    // Kept for onPostExecute on the UI thread; any failure here, an interrupted
                    // sleep included, leads to the database error message instead of tabs.
                    exception = e;
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(String unused) {
                try {
                    if (exception == null) {
                        final String[] TAB_TITLES = new String[] {StringUtils.getStringTabLearn(),
                                StringUtils.getStringTabStudyPlan(), StringUtils.getStringTabYourScore(),
                                StringUtils.getStringTabOthers()};

                        addTabs(ICONS, TAB_TITLES);
                        tabContainer.setBackgroundColor(Color.WHITE);

                        // Billing and push setup have their own try, so a failure there still
                        // reaches handleAds.
                        try {
                            BillingService.register(new CPurchaseObserver(MainActivity.this));
                            mBillingService = new BillingService();
                            mBillingService.setContext(MainActivity.this);
                            mBillingService.restoreInAppTransactions();
                            // The first-launch flag is cleared only when online, so offline
                            // launches keep asking until one runs online; registration is
                            // requested only when no registration id is stored.
                            if (DatabaseAccessor.isFirstTime()) {
                                boolean isOnline = Utils.isDeviceOnline(MainActivity.this);
                                if (isOnline) {
                                    DatabaseAccessor.markAsNotFirstTime();
                                    String registration = GCMUtils.getRegId(MainActivity.this);
                                    if (registration == null) {
                                        C2DMessaging.register(MainActivity.this, "YOUR_GCM_SENDER_ID");
                                    }
                                } else {
                                    // Offline first launch: the dialog lets the user exit or carry
                                    // on without registering.
                                    showGoOnlineFirstTimeAler();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleAds();
                    } else {
                        // On failure no tabs are built and currentSelectedTab stays -1, so a later
                        // back press exits directly.
                        DialogUtils.showAlertMessage(MainActivity.this, StringUtils.getStringCannotCreateDatabase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        try {
            // Work is posted to the UI thread so the field updates and the tab updates run there.
            // Every key, not only the ones matched here, is forwarded to all managers created so
            // far.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
                            nativeLangFontSizeFactor = getSharedPreferences().getFloat(
                                    "KEY_FONT_FACTOR_NATIVE_LANGUAGE", 1.0f);
                        } else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
                            learningLangFontSizeFactor = getSharedPreferences().getFloat(
                                    "KEY_FONT_FACTOR_LEARNING_LANGUAGE", 1.0f);
                        } else if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
                            otherTextFontSizeFactor = getSharedPreferences().getFloat(
                                    "KEY_FONT_FACTOR_OTHETRS", 1.0f);
                        } else if ("IN_APP_PURCHASED_ITEM_CHANGED_TIME".equals(key)) {
                            // A change to this key means a purchase changed, so ads are decided
                            // again.
                            handleAds();
                        }
                        for (int i = 0; i < tabRootManagers.size(); i++) {
                            tabRootManagers.valueAt(i).onSharedPreferenceChanged(sharedPreferences, key);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBroadcastMessage(String key, String message) {
        try {
            // Only managers already created receive the message; tabs never shown get nothing.
            for (int i = 0; i < tabRootManagers.size(); i++) {
                tabRootManagers.valueAt(i).broadcastMessageReceived(key, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPurchase(String itemId) {
        try {
            // Requests an item of type "inapp"; the long toast reports whether the request was
            // sent or purchasing is unsupported.
            if (mBillingService.requestPurchase(itemId, "inapp", null)) {
                Toast.makeText(MainActivity.this, getString(R.string.market_transaction_message), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(MainActivity.this, "PURCHASING NOT SUPPORTED", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc) {
        // Stores the controller under its request code before starting; a later request with the
        // same code replaces the earlier controller.
        avcs.put(requestCode, avc);
        super.startActivityForResult(intent, requestCode, avc);
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Calls the superclass finish directly, bypassing the overridden back handling, then still
     * tells the current tab's manager about the back press.
     */
    private void exit() {
        try {
            int currentTabIndex = getCurrentTabIndex();
            AbstractTabRootManager tabRootManager = tabRootManagers.get(currentTabIndex);
            super.finish();
            if (tabRootManager != null) {
                tabRootManager.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first listener given to DialogUtils dismisses and exits; the second only dismisses,
     * leaving the app running with the first-launch flag still set, so the prompt returns on the
     * next launch.
     */
    public void showGoOnlineFirstTimeAler() {
        DialogUtils.showAlertMessage(this, StringUtils.getStringGoOnlineFirstTime(),
                new DialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        exit();
                    }
                }, new DialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.custom_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items and false otherwise, so the framework handles any
        // other item.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.volume_settings:
                startActivity(new Intent(MainActivity.this, VolumePreferencesActivity2.class));
                break;
            case R.id.delete_files:
                startActivity(new Intent(MainActivity.this, DeleteFiles2.class));
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * The first listener dismisses and exits the app; the second only dismisses, keeping the user
     * on tab 0.
     */
    private void buildAlertMessageExit() {
        DialogUtils.showAlertMessage(this, getString(R.string.message_exit_confirmation), new DialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                exit();
            }
        }, new DialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Multiplier for native-language text, 1.0 unless the preference has been set.
     */
    public float getNativeLangFontSizeFactor() {
        return nativeLangFontSizeFactor;
    }

    public float getLearningLangFontSizeFactor() {
        return learningLangFontSizeFactor;
    }

    public float getOtherTextFontSizeFactor() {
        return otherTextFontSizeFactor;
    }

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private IAndroidPitLicenseCheckerCallback mLicenseCheckerCallbackAndroidPit;
    private AndroidPitLicenseChecker mCheckerAndroidPit;

    // Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0};
    /**
     * Receives the result of checkAccess. allow posts doNext to the UI thread, whichever thread
     * calls it; the two refusal paths show a dialog that cannot be cancelled, so its only button,
     * OK, exits.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        doNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void dontAllow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Only the OK button closes this dialog, and it calls exit, so a refused licence
            // always ends the app.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Not Allowed to run.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Show dialog box with error message:
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // The same message is shown for every error code, and OK exits as for a refusal.
            builder.setMessage("There is some error. Please try again later.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Gives the same three outcomes for the AndroidPit checker interface, with errors reported as
     * an AndroidPitLicenseCheckCode.
     */
    private class MyLicenseCheckerCallbackAndroidPit implements IAndroidPitLicenseCheckerCallback {

        public void allow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        doNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void dontAllow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Not Allowed to run.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        public void applicationError(AndroidPitLicenseCheckCode errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Show dialog box with error message:
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("There is some error. Please try again later.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows ads only from the tenth launch on and while the learning language is unlicensed: a
     * startCount of 10 with no licence shows them, while a count of 9 or a licensed language hides
     * them.
     */
    private void handleAds() {
        try {
            if (startCount >= 10
                    && !Utils.isLicensed(Utils.getLearingLanguageCode())) {
                Utils.showAd(MainActivity.this, adContainer);
            } else {
                Utils.hideAd(adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getTextSize0() {
        return textSize0;
    }

    public float getTextSize1() {
        return textSize1;
    }

    public float getTextSize2() {
        return textSize2;
    }

    public float getTextSize3() {
        return textSize3;
    }

    public float getTextSize4() {
        return textSize4;
    }

    public float getTextSize5() {
        return textSize5;
    }

    public float getTextSize6() {
        return textSize6;
    }

    public float getTextSizeButtonDefault() {
        return textSizeButtonDefault;
    }
    
    public float getTextSizeTextViewDefault() {
        return textSizeTextViewDefault;
    }

    /**
     * The screen density's bucket name (ldpi, mdpi, hdpi, xhdpi, ...), used by
     * Constants.getVocabImgUrl.
     */
    public String getDensityName() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        // Each bound is inclusive and the tests run in rising order: 240 dpi gives hdpi, 260 dpi
        // falls to the next test and gives xhdpi, and anything above DENSITY_XXHIGH gives xxxhdpi.
        if (dpi <= android.util.DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= android.util.DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= android.util.DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= android.util.DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= android.util.DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    // The three members below are the ones ChooseNativeLanguageViewController (from another
    // version of the app) calls on its activity.

    public boolean isLicensed(String languageCode) {
        // Delegates to Utils, the same check that handleAds uses.
        return Utils.isLicensed(languageCode);
    }

    /**
     * DatabaseAccessor's methods are static; callers reach them through this instance.
     */
    public DatabaseAccessor getDatabaseAccessor() {
        return new DatabaseAccessor();
    }

    /**
     * Downloads and extracts the archives one after the other in the background. An archive's
     * preference key, if it has one, is set once that archive is done.
     */
    public void downloadAndUnzipFiles(final List<com.miletor.utils.DownloadInfo> downloadInfos) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Each archive has its own try, so a failed download or extraction is printed and
                // the loop moves on to the next one without setting that archive's key.
                for (com.miletor.utils.DownloadInfo info : downloadInfos) {
                    try {
                        FileUtils.downloadAndExtractZippedFiles(info.getUrl(), MainActivity.this,
                                new com.miletor.utils.Canceller(), new DownloadAndUnzipListener() {
                                    public void progress(int percent) {
                                    }

                                    public void downloadedCompleted() {
                                    }

                                    public void unzippingCompleted() {
                                    }
                                }, info.getPrefix());
                        if (info.getPrefKey() != null) {
                            // commit writes synchronously, which runs here on the background
                            // thread.
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                    .putBoolean(info.getPrefKey(), true).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }
}
