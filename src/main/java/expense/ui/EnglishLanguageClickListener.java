package expense.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.expense.AppUtils;
import app.expense.Preferences;
import dk.garnonor.expense.R;
import callbacks.ActivityCallback;

/**
 * Listener class for handling the English language item click event in the bottom sheet.
 * This class sets the app's locale to English(US), updates the preferences, dismisses the bottom sheet,
 * and invokes the callback if provided.
 */
public final class EnglishLanguageClickListener implements View.OnClickListener {

  public final BottomSheetManager sheetManager;
  public final  Context context;
  public final BottomSheetManager.BottomSheetCallback callback;
  /**
   * Constructor to initialize the EnglishLanguageClickListener.
   *
   * @param sheetManager The BottomSheetManager instance managing the bottom sheet.
   * @param activity The current activity instance.
   * @param callback The callback to be invoked after the language change (can be null).
   */
  public EnglishLanguageClickListener(BottomSheetManager sheetManager, Activity activity, ActivityCallback callback) {
    this.sheetManager = sheetManager;
    this.context = activity;
    this.callback = callback;
  }

  /**
   * Called when the user clicks on the English language item.
   * Sets the locale to English(US), updates preferences, dismisses the bottom sheet,
   * and invokes the callback if provided.
   *
   * @param v The view that was clicked (the English language item).
   */
  @Override
  public void onClick(View v) {
    // The locale is changed before the preference is saved and the sheet is dismissed, so the
    // callback sees the new locale.
    AppUtils.setLocale("en", "US");
    // The stored value is the localized string resource, not the "en" code.
    Preferences config = Preferences.getInstance();

    // Store the selected language in preferences
    config.setValue("pref_lang", context.getResources().getString(R.string.english));

    // Dismiss the bottom sheet
    sheetManager.dismiss();

    // Invoke the callback if it's provided
    if (callback != null) {
      // Passes the same English label that was stored, so the receiver can match it.
      callback.onEvent("clicked", context.getResources().getString(R.string.english));
    }
  }
}
