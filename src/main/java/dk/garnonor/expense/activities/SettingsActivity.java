/*
 * Shows and edits the user's app settings: language, default currency, alert notifications,
 * user-specific settings, support and logout. onCreate reads the user data passed in the launching
 * intent, registers this activity with AppUtils and calls initViews, which binds every row and
 * fills it from that data, Preferences and AppState. Each row routes through the single onClick
 * handler. The language and currency bottom sheets call initViews again when they return, so the
 * screen redraws from the newly stored preferences. Logout first reports the push token to the
 * server, then clears the session in logoutCallback.
 */
package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import dk.garnonor.expense.MainLoginActivity;
import dk.garnonor.expense.R;

import api.ApiService;

import app.expense.ui.BaseActivity;

import expense.ui.DialogManager2.ResultCallback;

import expense.ui.BottomSheetManager;

import app.expense2.ExpenseUserData;
import app.expense2.DimensionSettings;

import navigation.ExpenseNavigator;

import state.AppState;

import core.AppInitializer;

import utils.ActivityUtils;
import app.expense.AppUtils;
import app.expense.Preferences;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    public static final int DEFAULT_MODE = 0;
    /**
     * Holds this same instance once onCreate has run, and stays null before then; the dialogs,
     * toasts, navigation and server calls below use it as their context.
     */
    public BaseActivity currentActivity = null;
    public ImageView backButton, alertsSwitch;
    public TextView currentLanguageText, defaultCompanyText, defaultCurrencyText, defaultPaymentText,
            dimensionHeaderOne, dimensionHeaderTwo, dimensionValueOne, dimensionValueTwo, appVersionText;
    public RelativeLayout userSettingsLayout, languageSettingsLayout, defaultCurrencyLayout, supportLayout,
            alertsLayout, logoutLayout;
    public LinearLayout dimensionsLayout, dimensionOneLayout, dimensionTwoLayout;
    /**
     * Read from the "ExpenseModel" intent extra. It supplies the company name, dimension settings,
     * default payment type and currency list. initViews and the currency and user-settings clicks
     * dereference it without a null check.
     */
    public ExpenseUserData expenseModel;

    // Clears the stored credentials and session state, then returns to the login screen.
    public final ResultCallback logoutCallback = new ResultCallback() {
        @Override
        public final void onEvent(String str, Object... objArr) {
            // A failed token update only adds a toast with the first event argument as its text.
            // The local logout below still runs in every case, so the user can always sign out.
            if (str.equalsIgnoreCase("OnFailure")) {
                AppUtils.showToastInActivity(SettingsActivity.this.currentActivity, (String) objArr[0]);
            }
            Activity activity = SettingsActivity.this.currentActivity;
            Preferences.getInstance().setValue("pref_user_id", "");
            Preferences.getInstance().setValue("pref_user_pass", "");
            AppState.loggedIn = false;
            AppState.companyName = "";
            AppState.userList = null;
            AppState.companyId = 0;
            AppState.authToken = "";
            AppState.allowChangeLanguage = false;
            ExpenseNavigator.getInstance();
            // SINGLE_TOP together with CLEAR_TASK and NEW_TASK starts the login screen as the root
            // of a fresh task and drops this settings screen from the back stack. The "ShowLogin"
            // extra goes to MainLoginActivity.
            Intent intent = new Intent(activity, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ShowLogin", true);
            ActivityUtils.beforeStart(activity);
            activity.startActivity(intent);
            // The stored push token is cleared only after the login activity has been started. The
            // whole callback runs in this order.
            Preferences.getInstance().setValue("Pref_token", "");
        }
    };

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The back arrow calls onBackPressed and then finish, so the screen closes either way.
        if (view.getId() == R.id.back_button_settings) {
            onBackPressed();
            finish();
            return;
        }

        if (view.getId() == R.id.lang_settings) {
            // Passes the language currently stored in preferences. When the sheet reports back
            // with any status, initViews re-reads "pref_lang" and redraws the row.
            BottomSheetManager.getInstance().showLanguageSheet(this.currentActivity, this.language,
                    (status, data) -> initViews());
            return;
        }

        if (view.getId() == R.id.default_currency_rl) {
            // An empty currency list makes the tap do nothing. A non-empty list opens the sheet,
            // and its result triggers a redraw that picks up the currency from Preferences.
            if (this.expenseModel.currencyList.size() > 0) {
                BottomSheetManager.getInstance().showCurrencySheet(this.currentActivity, this.expenseModel.currencyList,
                        (status, data) -> initViews());
                return;
            }
            return;
        }
        if (view.getId() == R.id.alerts_rl) {
            // Toggles the stored flag and then reads it back, so the switch image always matches
            // what was saved. For example, a flag that was false becomes true, the switch turns
            // on, and the token fetch below starts.
            Preferences.getInstance().setFlag("pref_alerts", !Preferences.isAlertsEnabled());
            this.alertsSwitch.setImageDrawable(getDrawable(Preferences.isAlertsEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
            if (Preferences.isAlertsEnabled()) {
                // Enabling alerts needs a fresh push token; if fetching it fails, both listeners
                // reset the flag to false and the switch shows "off" again.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public final void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            AppUtils.showToastInActivity(SettingsActivity.this.currentActivity, task.getException().toString());
                            Preferences.getInstance().setFlag("pref_alerts", false);
                            alertsSwitch.setImageDrawable(getDrawable(R.drawable.switch_off_svg));
                            return;
                        }
                        // On success the new token is saved locally first and then sent to the
                        // server with no callback and the flag pattern (false, true).
                        String token = task.getResult();
                        Preferences.getInstance().setValue("Pref_token", token);
                        ApiService.updateDeviceToken(SettingsActivity.this.currentActivity, null, token, false, true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception exception) {
                        AppUtils.showToastInActivity(SettingsActivity.this.currentActivity, exception.getMessage());
                        Preferences.getInstance().setFlag("pref_alerts", false);
                        alertsSwitch.setImageDrawable(getDrawable(R.drawable.switch_off_svg));
                    }
                });
                return;
            } else {
                // Turning alerts off sends the stored token with the same (true, true) flags that
                // logout uses, but with no callback. Nothing changes locally after that.
                ApiService.updateDeviceToken(this.currentActivity, null, Preferences.getToken(), true, true);
                return;
            }
        }
        if (view.getId() == R.id.user_settings) {
            ExpenseNavigator.getInstance();
            Activity activity2 = this.currentActivity;
            // The dimension settings travel as an intent extra, so DimensionSettings has to be one
            // of the serializable or parcelable types that putExtra accepts.
            DimensionSettings settingsData = this.expenseModel.settingsData;
            Intent intent = new Intent(activity2, UserSettingsActivity.class);
            intent.putExtra("SettingsData", settingsData);
            ActivityUtils.beforeStart(activity2);
            activity2.startActivity(intent);
            return;
        }
        if (view.getId() == R.id.support_rl) {
            // Opens the support link from string resources with whatever app handles ACTION_VIEW
            // for that URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.support_link))));
        } else if (view.getId() == R.id.logout_rl) {
            BaseActivity mContext = this.currentActivity;
            // Logout waits for the server's answer to the token update. logoutCallback runs on
            // that answer and does the actual sign-out.
            ApiService.updateDeviceToken(mContext, this.logoutCallback, Preferences.getToken(), true, true);
        }
    }

    @Override
    public final void onEvent(String str, Object... objArr) {
        // Any result event delivered to this activity, whatever its name or arguments, just goes
        // back.
        onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and ignored, and the activity stays open. This
        // includes a NullPointerException from initViews when the "ExpenseModel" extra is missing,
        // in which case the views are only partly bound.
        try {
            AppInitializer.init();
            setContentView(R.layout.activity_options);
            // The screen is locked to portrait, which the lint suppression on this method allows.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getIntent().hasExtra("ExpenseModel")) {
                this.expenseModel = (ExpenseUserData) getIntent().getSerializableExtra("ExpenseModel");
            }
            this.currentActivity = this;
            // Registers this screen as both the current and the fallback activity in AppUtils
            // before any view binding runs.
            AppUtils.fallbackActivity = this;
            AppUtils.currentActivity = this;
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Safe to call more than once. Each run looks the views up again, reattaches the same listener
     * and rewrites every text from current state, which is how the sheet callbacks refresh the
     * screen.
     */
    public final void initViews() {
        this.language = Preferences.getPreference("pref_lang");
        this.backButton = (ImageView) findViewById(R.id.back_button_settings);
        this.userSettingsLayout = (RelativeLayout) findViewById(R.id.user_settings);
        this.languageSettingsLayout = (RelativeLayout) findViewById(R.id.lang_settings);
        // The language row is hidden unless AppState allows language changes. logoutCallback
        // resets that permission to false.
        this.languageSettingsLayout.setVisibility(AppState.allowChangeLanguage ? View.VISIBLE : View.GONE);
        this.currentLanguageText = (TextView) this.languageSettingsLayout.findViewById(R.id.crnt_language);
        this.defaultCompanyText = (TextView) findViewById(R.id.default_company);
        this.defaultCurrencyLayout = (RelativeLayout) findViewById(R.id.default_currency_rl);
        this.defaultCurrencyText = (TextView) findViewById(R.id.default_currency);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.default_payment_rl);
        this.defaultPaymentText = (TextView) findViewById(R.id.default_payment);
        this.appVersionText = (TextView) findViewById(R.id.app_version);
        this.dimensionsLayout = (LinearLayout) findViewById(R.id.dimensions_ll);
        this.alertsLayout = (RelativeLayout) findViewById(R.id.alerts_rl);
        this.supportLayout = (RelativeLayout) findViewById(R.id.support_rl);
        this.alertsSwitch = (ImageView) this.alertsLayout.findViewById(R.id.alerts_btn);
        this.logoutLayout = (RelativeLayout) findViewById(R.id.logout_rl);
        this.userSettingsLayout.setOnClickListener(this);
        this.languageSettingsLayout.setOnClickListener(this);
        this.defaultCurrencyLayout.setOnClickListener(this);
        this.alertsLayout.setOnClickListener(this);
        this.supportLayout.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.logoutLayout.setOnClickListener(this);
        // The label is the app name, a fixed text suffix and the stored "pref_server" value, with
        // nothing appended when that preference is unset.
        this.appVersionText.setText(getString(R.string.app_name) + " 7.0.0013" + Preferences.getInstance().prefs.getString("pref_server", ""));
        this.alertsSwitch.setImageDrawable(getDrawable(Preferences.isAlertsEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
        // The check is a case-sensitive substring test. A stored "English" shows the English
        // label, while "english" or any other value shows the Danish label.
        this.currentLanguageText.setText(this.language.contains("Eng") ? getResources().getString(R.string.english) : getResources().getString(R.string.danish));
        this.defaultCompanyText.setText(this.expenseModel.companyName);
        DimensionSettings settingsData = this.expenseModel.settingsData;
        // The dimensions block is shown when at least one flag is set, and each row is then
        // toggled on its own. For example, showDefDimField false with showDefDimField2 true hides
        // row one and fills row two from defDimHeader2 and defDimStr2.
        if (settingsData.showDefDimField || settingsData.showDefDimField2) {
            this.dimensionsLayout.setVisibility(View.VISIBLE);
            this.dimensionOneLayout = (LinearLayout) this.dimensionsLayout.findViewById(R.id.dimensions_one);
            this.dimensionTwoLayout = (LinearLayout) this.dimensionsLayout.findViewById(R.id.dimensions_two);
            if (this.expenseModel.settingsData.showDefDimField) {
                this.dimensionOneLayout.setVisibility(View.VISIBLE);
                this.dimensionHeaderOne = (TextView) this.dimensionOneLayout.findViewById(R.id.dimensions_header_one);
                this.dimensionValueOne = (TextView) this.dimensionOneLayout.findViewById(R.id.dimen_strng_one);
                this.dimensionHeaderOne.setText(this.expenseModel.settingsData.defDimHeader);
                this.dimensionValueOne.setText(this.expenseModel.settingsData.defDimStr);
            } else {
                this.dimensionOneLayout.setVisibility(View.GONE);
            }
            if (this.expenseModel.settingsData.showDefDimField2) {
                this.dimensionTwoLayout.setVisibility(View.VISIBLE);
                this.dimensionHeaderTwo = (TextView) this.dimensionTwoLayout.findViewById(R.id.dimensions_header_two);
                this.dimensionValueTwo = (TextView) this.dimensionTwoLayout.findViewById(R.id.dimen_strng_two);
                this.dimensionHeaderTwo.setText(this.expenseModel.settingsData.defDimHeader2);
                this.dimensionValueTwo.setText(this.expenseModel.settingsData.defDimStr2);
            } else {
                this.dimensionTwoLayout.setVisibility(View.GONE);
            }
        } else {
            this.dimensionsLayout.setVisibility(View.GONE);
        }
        // The currency text comes from Preferences, not from expenseModel, so a choice made in the
        // currency sheet shows up as soon as initViews runs again.
        String defaultCurrency = Preferences.getCurrency();
        this.defaultCurrencyText.setText(defaultCurrency);
        // The payment type is shown as passed in expenseModel. No row on this screen changes it.
        this.defaultPaymentText.setText(this.expenseModel.defaultPayType);
    }
}
