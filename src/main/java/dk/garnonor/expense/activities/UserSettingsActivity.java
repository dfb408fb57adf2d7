/*
 * Shows the signed-in user's profile and a Face ID switch kept in Preferences under
 * "pref_face_id". onCreate reads the optional "SettingsData" extra before bindViews, which fills
 * the labels from it and draws the switch from the stored flag. A tap on the switch row toggles
 * the flag, but turning it on first needs canUseBiometric to report strong biometrics as usable.
 * When none are enrolled, a dialog can open the system enrollment screen through resultLauncher,
 * and its result decides the flag. After every change, the switch icon is redrawn from the stored
 * flag.
 */
package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;

import app.expense.ui.BaseActivity;

import core.AppInitializer;

import expense.ui.DialogManager;

import dk.garnonor.expense.R;

import app.expense2.DimensionSettings;

import expense.ui.DialogManager2.ResultCallback;

import state.AppState;

import app.expense.AppUtils;
import app.expense.Preferences;

/**
 * User-settings screen.
 *
 * Displays user profile information, optionally pre-populated from data
 * passed in by the caller. Also exposes user-specific preferences (e.g.
 * Face ID toggle) and a back-navigation button.
 */
public class UserSettingsActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    public static final int DEFAULT_VALUE = 0;
    public TextView emailText, nameText, employeeNoText, initilas, departmentText;
    public ImageView backButton, faceId;
    public RelativeLayout faceIdLayout;
    /**
     * Set to this in onCreate and null before that. It is the context for the toasts and the
     * enrollment dialog in canUseBiometric.
     */
    public UserSettingsActivity context = null;

    public BiometricManager biometricManager;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Stays null when the caller passes no "SettingsData" extra.
     */
    public DimensionSettings userSettings;

    public UserSettingsActivity() {
        // The launcher is registered in the constructor because AndroidX requires
        // registerForActivityResult to be called before the activity is started.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Any result other than RESULT_OK leaves the preference unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    // canUseBiometric is called with false only from onClick, and only while the
                    // flag is off, so in the shown code the enrollment screen opens only with Face
                    // ID off. A RESULT_OK with data and strong biometrics now usable therefore
                    // toggles the flag from off to on.
                    if (result.getData() != null && canUseBiometric(true)) {
                        Preferences.getInstance().setFlag("pref_face_id", !Preferences.getInstance().isFaceIdEnabled());
                    } else {
                        // A successful result with no data, or with biometrics still not usable,
                        // forces the flag off.
                        Preferences.getInstance().setFlag("pref_face_id", false);
                    }
                    faceId.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
                }
            }
        };
        this.resultLauncher = registerForActivityResult(contract, callback);

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // An exception from any step in this block is printed and not rethrown, so the steps
            // after it, such as bindViews, are skipped.
            AppInitializer.init();
            setContentView(R.layout.activity_user_settings);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getIntent().hasExtra("SettingsData")) {
                userSettings = (DimensionSettings) getIntent().getSerializableExtra("SettingsData");
            }
            context = this;


            this.biometricManager = BiometricManager.from(this);

            bindViews();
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
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    public final void bindViews() {
        backButton = findViewById(R.id.back_user_settings);
        emailText = findViewById(R.id.user_email);
        nameText = findViewById(R.id.user_name);
        employeeNoText = findViewById(R.id.employ_no);
        initilas = findViewById(R.id.initilas);
        departmentText = findViewById(R.id.department);
        faceIdLayout = findViewById(R.id.face_id_rl);
        // The switch icon is looked up inside the row, and the row takes the clicks, so onClick
        // tests for face_id_rl rather than face_id.
        faceId = (ImageView) faceIdLayout.findViewById(R.id.face_id);
        faceIdLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The email label always shows AppState.userId, whether or not settings data was passed.
        emailText.setText(AppState.userId);
        // Without the "SettingsData" extra the profile fields stay empty.
        if (userSettings != null) {
            nameText.setText(userSettings.name);
            employeeNoText.setText(userSettings.empNo);
            initilas.setText(userSettings.initials);
            departmentText.setText(userSettings.dept);
        }
        faceId.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_user_settings) {
            onBackPressed();
            finish();
        } else if (view.getId() == R.id.face_id_rl) {
            // Turning the switch off needs no check, because the flag being on short-circuits the
            // condition. Turning it on needs canUseBiometric(false). For example, with the flag
            // off and no fingerprints enrolled, canUseBiometric shows the enrollment dialog and
            // returns false, so the flag stays off.
            if (Preferences.getInstance().isFaceIdEnabled() || canUseBiometric(false)) {
                Preferences.getInstance().setFlag("pref_face_id", !Preferences.getInstance().isFaceIdEnabled());
            }
            // The icon is redrawn even when the flag did not change, which keeps it in step with
            // Preferences.
            faceId.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Call the superclass method to ensure default handling is performed
        super.onActivityResult(requestCode, resultCode, intent);

        // If the result is not successful, exit early
        if (resultCode != RESULT_OK) {
            return;
        }

        // Handle the result for a specific request code
        if (requestCode == 53) {
            if (intent != null && canUseBiometric(true)) {
                // If biometric is available and configured, toggle Face ID
                Preferences.getInstance().setFlag("pref_face_id", !Preferences.getInstance().isFaceIdEnabled());
            } else {
                // Otherwise, disable Face ID
                Preferences.getInstance().setFlag("pref_face_id", false);
            }
            faceId.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
        }
    }

    /**
     * Returns true only when canAuthenticate reports success for BIOMETRIC_STRONG. When
     * afterEnrollment is true, the enrollment prompt is suppressed, as it is after returning from
     * enrollment.
     */
    public final boolean canUseBiometric(boolean afterEnrollment) {
        String status = "";

        // Only BIOMETRIC_STRONG is checked, so the enrollment screen opened below asks for that
        // same class.
        switch (this.biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                // Case 0: Authentication is possible, so we can proceed
                return true;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                // Case 1: Biometric features are unavailable (e.g., hardware issue)
                status = "Biometric features are currently unavailable.";
                AppUtils.showToastWithContext(context, status);
                return false;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // Case 11: No biometric credentials are enrolled; guide the user to the settings
                if (!afterEnrollment) {
                    String title = getResources().getString(R.string.biometric_missing);
                    String body = getResources().getString(R.string.biometric_set);

                    DialogManager dialogManager = DialogManager.getInstance();
                    BaseActivity dialogContext = context;
                    String yesText = getResources().getString(R.string.ok);
                    String noText = getResources().getString(R.string.cancel);

                    // The dialog is shown without waiting for the user. The method returns false
                    // at once, and the launcher result later sets the flag.
                    dialogManager.showDialog(dialogContext, title, body, yesText, noText, new ResultCallback() {
                        @Override
                        public void onEvent(String eventName, Object... params) {
                            // Handle button click events in the dialog
                            if (eventName.equalsIgnoreCase("On_OK")) {
                                // Navigate to the biometric settings page
                                Intent intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
                                // The launcher result is handled by the callback registered in the
                                // constructor, not by onActivityResult.
                                resultLauncher.launch(intent);
                            }
                        }
                    });
                }
                return false;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                // Case 12: Device does not support biometric features
                status = "No biometric features available on this device.";
                AppUtils.showToastWithContext(context, status);
                return false;

            // Any other status, such as a required security update, returns false without a
            // message.
            default:
                // For any unhandled cases, return false
                return false;
        }
    }

    @Override
    public final void onEvent(String s, Object... objects) {
        // Every event delivered to this callback closes the screen, whatever its name or
        // parameters.
        onBackPressed();
    }
}
