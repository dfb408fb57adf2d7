/*
 * Switches the app to Danish when its row in a bottom sheet is tapped. It sets the "da"/"DK"
 * locale, stores the display name of Danish under "pref_lang", closes the sheet, and then reports
 * "clicked" with that same name to the listener.
 */
package expense.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import callbacks.ActivityCallback;
import app.expense.AppUtils;
import app.expense.Preferences;
import dk.garnonor.expense.R;

import java.util.Objects;

public final class DanishLanguageClickListener implements View.OnClickListener {
    public final BottomSheetManager owner;
    public final Context context;
    public final BottomSheetManager.BottomSheetCallback listener;

    public DanishLanguageClickListener(BottomSheetManager owner, Activity activity, ActivityCallback listener) {
        this.owner = owner;
        this.context = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.setLocale("da", "DK");
        Preferences preferences = Preferences.getInstance();
        Objects.requireNonNull(Preferences.getInstance());
        // The preference holds the display string from resources, not the "da" code, so readers of
        // "pref_lang" must compare against that string.
        preferences.setValue("pref_lang", this.context.getResources().getString(R.string.danish));
        // The sheet is dismissed before the listener runs, so the listener sees it already closed.
        this.owner.dismiss();
        if (this.listener != null) {
            this.listener.onEvent("clicked", this.context.getResources().getString(R.string.danish));
        }
    }
}
