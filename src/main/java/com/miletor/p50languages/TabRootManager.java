/*
 * Builds the root screen of one tab, chosen by the index given to the constructor: 0 is the
 * language-dependent menu tab, 1 the study plan, 2 scores and 3 info, and any other index pushes
 * nothing. The menu tab shows the language chooser until both language codes are valid, and
 * rebuilds itself when the language reset preference changes.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabActivity;
import com.custom.tab.AbstractTabRootManager;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

public class TabRootManager extends AbstractTabRootManager {

  private int index;

  public TabRootManager(AbstractTabActivity tabActivity, LayoutInflater layotInflater,
      ViewAnimator viewAnimator, int index) {
    super(tabActivity, layotInflater, viewAnimator);
    this.index = index;
    switch (index) {
      case 0:
        try {
          manageViews();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 1:
        try {
          pushViewController(new StudyPlanViewController(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 2:
        try {
          pushViewController(new ScoreViewController(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 3:
        try {
          pushViewController(new InfoViewController(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  private void manageViews() {
    try {
      String learngLanguageCode = Utils.getLearingLanguageCode();
      String userNativeLanguageCode = Utils.getUserNativeLanguageCode();
      // Both codes must be exactly two characters long; a null code or one of any other length
      // leads to the chooser instead of the menu.
      if (learngLanguageCode == null || learngLanguageCode.length() != 2 || userNativeLanguageCode == null || userNativeLanguageCode.length() != 2) {
        pushViewControllerClearingAll(new ChooseTargetAndNativeLanguageViewController(this));
      } else {
        // Sets the native language's typeface and gravity app-wide before building the menu, which
        // receives the native language id in its bundle.
        Utils.setTypeface(Utils.getTypeface(getActivity(), userNativeLanguageCode));
        Utils.setGravity(getActivity(), userNativeLanguageCode);
        Bundle nativeLanguageBundle = new Bundle();
        nativeLanguageBundle.putString("SELECTED_LANGUAGE_ID",
            DatabaseAccessor.getLanguageId(Utils.getUserNativeLanguageCode()));
        pushViewControllerClearingAll(new Menu1ViewController(this, nativeLanguageBundle));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    super.onSharedPreferenceChanged(sharedPreferences, key);
    // Only tab 0 depends on the language codes here, so the other tabs ignore this key once the
    // base class has handled it.
    if ("RESET_LANGUAGE_CODE".equals(key)) {
      if (index == 0) {
        manageViews();
      }
    }
  }
}
