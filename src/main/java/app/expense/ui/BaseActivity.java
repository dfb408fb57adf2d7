/*
 * Applies the saved language before each subclass's context is attached: a 'pref_lang' value
 * containing 'Eng' selects US English, and any other value selects Danish. The locale is stored in
 * AppState and set as the JVM default.
 */
package app.expense.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.expense.Preferences;
import state.AppState;

public abstract class BaseActivity extends AppCompatActivity {

    public String language = null;
    public BaseActivity parent = null;

    @Override
    public final void attachBaseContext(Context newBase) {
        language =
                Preferences.getPreference("pref_lang");
        Locale locale = language.contains("Eng") ? new Locale(
                "en", "US") : new Locale("da", "DK");
        AppState.locale = locale;
        Locale.setDefault(locale);
        // Above N (strictly), a new configuration context replaces newBase; on N and below, the
        // shared resources are updated in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration cfg = newBase.getResources().getConfiguration();
            cfg.setLocale(locale);
            newBase = newBase.createConfigurationContext(cfg);
        } else {

            try {
                Resources res = newBase.getResources();
                Configuration config = res.getConfiguration();
                config.locale = locale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            } catch (Exception e1) {
                e1.printStackTrace();
                e1.getMessage();

            }
        }
        // Must receive the possibly replaced context for the locale to take effect.
        super.attachBaseContext(newBase);
    }
}
