/*
 * Runs the login screen and decides on each resume whether to show the manual login fields or to
 * log in again with the saved credentials, either directly or behind a strong-biometric prompt.
 * Every login attempt calls ApiService.login with loginCallback. On success that callback saves
 * the credentials that were sent, marks AppState as logged in and, when alerts are on, sends a
 * fresh FCM token before navigating. The username, password and loginType fields are shared
 * between the attempt and the callback, so they must be set before each ApiService.login call.
 * Typing one of two keywords as the username switches the server preference instead of logging in.
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;

import api.ApiService;

import app.callbacks.ActionCallback;

import app.expense.ui.BaseActivity;

import expense.ui.DialogManager2.ResultCallback;

import expense.ui.DialogManager;
import expense.ui.DialogManager2;

import navigation.ExpenseNavigator;

import connectivity.ConnectivityChecker;

import server.ServerState;

import state.AppState;

import app.expense.AppUtils;
import app.expense.LoadingDialog;
import app.expense.Preferences;

import java.util.concurrent.Executor;

public class MainLoginActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Created when the activity is constructed and used only to delay revealing the login fields.
     * onDestroy cancels the pending task and then sets this to null.
     */
    public Handler handler = new Handler();
    public LinearLayout loginFieldsLayout;
    public EditText userNameField;
    public TextInputEditText passwordField;
    public Button loginButton;
    /**
     * Set in onCreate and used as the context inside anonymous callbacks, so it is null until
     * onCreate runs.
     */
    public MainLoginActivity activity = null;
    public Runnable showLoginRunnable = null;
    /**
     * These hold the credentials of the latest ApiService.login call. loginCallback stores them on
     * success, so each login path assigns both before calling.
     */
    public String username = "";
    public String password = "";
    /**
     * Navigation target passed to ExpenseNavigator after login. It is cleared after every
     * navigation so a later resume does not repeat it.
     */
    public String loginType = "";
    /**
     * When true, onResume shows the fields and skips any automatic login.
     */
    public boolean showLogin;
    public ImageView biometricButton;
    public TextView forgotPasswordText;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public BiometricManager biometricManager;
    /**
     * Cached result of isBiometricAvailable. authenticateWithBiometric builds its prompt only when
     * this is true.
     */
    public boolean biometricEnabled;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        activity = this;
        AppUtils.fallbackActivity = this;
        AppUtils.currentActivity = this;
        biometricManager=BiometricManager.from(this);
        Intent intent = getIntent();
        if (intent != null) {
            // When "ShowLogin" is present, "Type" is not read here. It can still arrive later
            // through onNewIntent.
            if (getIntent().hasExtra("ShowLogin"))
                showLogin = getIntent().getBooleanExtra("ShowLogin", false);
            else if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("Type"))
                    loginType = getIntent().getStringExtra("Type");
            }
        }
        loginFieldsLayout = findViewById(R.id.input_fields);
        userNameField = findViewById(R.id.userName);
        passwordField = findViewById(R.id.password);
        loginButton = findViewById(R.id.login_btn);
        biometricButton=findViewById(R.id.biometric);
        forgotPasswordText=findViewById(R.id.forgotten_Pass_text);
        loginButton.setOnClickListener(this);
        biometricButton.setOnClickListener(this);
        // The biometric button is offered only when the face-id preference is on, whether or not
        // the device can use biometrics.
        biometricButton.setVisibility(Preferences.getInstance().isFaceIdEnabled()?View.VISIBLE:View.GONE);
        forgotPasswordText.setOnClickListener(this);
        // The keyboard Done action runs the same validation and login as the button. Returning
        // false leaves the default editor handling in place.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_DONE:
                        loginButton.callOnClick();
                        break;
                }
                return  false;
            }
        });
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "liveserver" or "testServer", in any letter case, switches the server
                // preference and resets ServerState.value. The setText("") below re-enters this
                // method with empty text, which matches neither branch, so it does not loop.
                if (userNameField.getText().toString().equalsIgnoreCase("liveserver")) {
                    Preferences.getInstance().setValue("pref_server","");
                    userNameField.setText("");
                    AppUtils.showToastWithContext(activity,"Live Server Api will be used");
                    ServerState.value = null;
                } else if (userNameField.getText().toString().equalsIgnoreCase("testServer")) {
                    Preferences.getInstance().setValue("pref_server","-Test");
                    userNameField.setText("");
                    AppUtils.showToastWithContext(activity,"Test Server Api will be used");
                    ServerState.value = null;
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.fallbackActivity = activity;
        AppUtils.currentActivity = activity;
        // There are three outcomes when not logged in: show the fields at once, log in
        // automatically, or reveal the fields after a delay.
        if (!AppState.loggedIn) {
            if (showLogin)
                loginFieldsLayout.setVisibility(View.VISIBLE);
            else {
                // Automatic login needs a connection and both a saved user id and a saved
                // password. For example, offline with saved credentials, the fields appear after
                // 1500 ms.
                if (ConnectivityChecker.getInstance(activity).isConnected() && !Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPass().isEmpty()) {
                    if (Preferences.getInstance().isFaceIdEnabled()) {
                        // A false result falls back to the saved credentials without a prompt.
                        // isBiometricAvailable may already have shown a toast, a dialog or the
                        // fields in that case.
                        if (isBiometricAvailable()) {
                            authenticateWithBiometric();
                        } else {
                            username = Preferences.getInstance().getUserId();
                            password = Preferences.getInstance().getUserPass();
                            ApiService.login(activity, loginCallback, username.trim(), password);
                        }
                    } else {
                        username = Preferences.getInstance().getUserId();
                        password = Preferences.getInstance().getUserPass();
                        ApiService.login(activity, loginCallback, username.trim(), password);
                    }
                } else {
                    // The runnable is kept in a field so onDestroy can remove it if the activity
                    // closes within 1500 ms.
                    showLoginRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loginFieldsLayout.setVisibility(View.VISIBLE);
                        }
                    };
                    handler.postDelayed(showLoginRunnable, 1500);
                }
            }
        } else {
            // Already logged in: a pending loginType navigates once and is then cleared. Without
            // one, the activity closes unless the login fields are showing, for example on
            // returning after a navigation that hid them.
            if (loginType != null && !loginType.isEmpty()) {
                ExpenseNavigator.getInstance().navigate(activity, loginType);
                loginType = "";
            } else {
                if (loginFieldsLayout.getVisibility() != View.VISIBLE)
                    finish();
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-null "Type" extra replaces loginType. The onResume that follows reads it.
        if (intent != null) {
            if (intent.getStringExtra("Type") != null)
                loginType = intent.getStringExtra("Type");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count. A result for request code 52 closes this screen.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 52:
                finish();
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes the activity without calling super.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The username is checked first, and the password only when the username is not blank. For
        // example, with both blank only the username error appears, and isError is true either
        // way.
        boolean isError = false;
        if (view.getId() == R.id.login_btn) {
            if (TextUtils.isEmpty(userNameField.getText().toString().trim())) {
                userNameField.setError(getResources().getString(R.string.please_enter_username));
                isError = true;
            } else {
                isError = false;
                userNameField.setError(null);

//PASSWORD
                if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                    passwordField.setError(getResources().getString(R.string.please_enter_password));
                    isError = true;
                } else {
                    isError = false;
                    passwordField.setError(null);
                }
            }
            if (!isError) {
                String userName = userNameField.getText().toString();
                String pass = passwordField.getText().toString();
                // Without a connection the tap does nothing and shows no message. Both values are
                // trimmed here, while the saved-credential paths trim only the username.
                if (ConnectivityChecker.getInstance(activity).isConnected()) {

                    username = userName.trim();
                    password = pass.trim();
                    ApiService.login(activity, loginCallback, username, password);
                }
            }
        }else if(view.getId() == R.id.biometric){
            // The biometric button can only replay saved credentials, so if either one is missing
            // it shows the manual fields instead.
            if (Preferences.getInstance().getUserId().isEmpty() || Preferences.getInstance().getUserPass().isEmpty()) {
                loginFieldsLayout.setVisibility(View.VISIBLE);
            } else {
                authenticateWithBiometric();
            }
        }else if(view.getId() == R.id.forgotten_Pass_text){
            // Events from the forgot-password dialog are forwarded to a new ActionCallback for
            // each event.
            DialogManager2.getInstance().showForgotPasswordDialog(activity, new ResultCallback() {
                @Override
                public void onEvent(String event, Object... values) {
                    new ActionCallback(8, activity).onEvent(event, values);
                }
            });
        }
    }

    /**
     * Re-checks availability first, which also refreshes biometricEnabled. It then builds a prompt
     * whose callbacks run on the main thread, reveals the fields with the saved user id filled in,
     * and starts authentication.
     */
    public final void authenticateWithBiometric() {
        if (isBiometricAvailable()) {
            Executor executor = ContextCompat.getMainExecutor(activity);
            biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    // Cancelling or pressing the negative button is treated as choosing manual
                    // login, so focus moves to the password field. Other errors are shown as a
                    // toast.
                    if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                            || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        passwordField.requestFocus();
                    } else {
                        AppUtils.showToastWithContext(activity, "Authentication error: " + errString);
                    }
                }
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // A successful scan replays the saved credentials, but only when connected and
                    // when both values are stored. Otherwise nothing further happens.
                    if (ConnectivityChecker.getInstance(activity).isConnected()) {
                        if (!Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPass().isEmpty()){
                            username = Preferences.getInstance().getUserId();
                            password = Preferences.getInstance().getUserPass();
                            ApiService.login(activity, loginCallback, username.trim(), password);
                        }
                    }
                }
                @Override
                public void onAuthenticationFailed() {
                    AppUtils.showToastWithContext(activity, "Authentication failed");
                }
            });
            // The fields are shown before the prompt opens, so dismissing the prompt leaves manual
            // login available with the user id already filled in.
            loginFieldsLayout.setVisibility(View.VISIBLE);
            userNameField.setText(Preferences.getInstance().getUserId());
            if (biometricEnabled) {
                // The prompt info is built once and reused on later calls.
                if (promptInfo == null) {
                    // The title is the biometric title string, a space, and the app name.
                    String title = getString(R.string.biometric_title) + " " + getString(R.string.app_name);
                    String button = getString(R.string.cancel);

                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(title)
                            .setNegativeButtonText(button)
                            .setConfirmationRequired(false)
                            .build();
                }
            } else {
                promptInfo = null;
            }
            if (promptInfo == null) {
                throw new IllegalArgumentException("PromptInfo cannot be null.");
            }
            biometricPrompt.authenticate(promptInfo);
        }
    }

    @Override
    public final void onDestroy() {
        // The pending reveal is removed before the handler is set to null, so the delayed task
        // cannot touch the views after destruction.
        if (handler != null)
            handler.removeCallbacks(showLoginRunnable);
        handler = null;
        showLoginRunnable = null;
        LoadingDialog.dismissFor(activity);
        // Clearing the flag makes the next instance start in the not-logged-in branch of onResume.
        AppState.loggedIn = false;
        super.onDestroy();
    }

    /**
     * Checks whether strong biometrics can be used; otherwise shows the login fields
     * or falls back to logging in with the saved credentials.
     */
    public final boolean isBiometricAvailable() {
        // Only four outcomes are handled. Any other code skips the switch and returns whatever
        // biometricEnabled held before, which is false on a new instance.
        int canAuthenticate=biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        switch (canAuthenticate) {
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                AppUtils.showToastWithContext(activity,"No biometric features available on this device.");
                biometricEnabled=false;
                loginFieldsLayout.setVisibility(View.VISIBLE);
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AppUtils.showToastWithContext(activity,"Biometric features are currently unavailable.");
                biometricEnabled=false;
                loginFieldsLayout.setVisibility(View.VISIBLE);
                break;
            // With no biometrics enrolled, behaviour depends on the face-id preference. When it is
            // on, a dialog offers enrollment: "On_OK" opens the system enroll screen through
            // enrollLauncher, and anything else shows the fields. When it is off, the flag is
            // cleared and the saved credentials are used if available.
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                AppUtils.showToastWithContext(activity,"Biometric credentails are not set on device");
                if (Preferences.getInstance().isFaceIdEnabled() ){
                    biometricEnabled = false;
                    DialogManager.getInstance().showDialog(activity, getResources().getString(R.string.biometric_missing),
                            getResources().getString(R.string.biometric_set), getResources().getString(R.string.ok),
                            getResources().getString(R.string.cancel), new ResultCallback() {
                        @Override
                        public void onEvent(String event, Object... values) {
                            if (event.equalsIgnoreCase("On_OK")) {
                                Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                // The enroll screen asks for strong biometrics, the same class
                                // that canAuthenticate checks above.
                                enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
                                enrollLauncher.launch(enrollIntent);
                            } else {
                                loginFieldsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    Preferences.getInstance().setFlag("pref_face_id",false);
                    if (ConnectivityChecker.getInstance(activity).isConnected() && !Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPass().isEmpty()) {
                        username = Preferences.getInstance().getUserId();
                        password = Preferences.getInstance().getUserPass();
                        ApiService.login(activity, loginCallback, username.trim(), password);
                    } else {
                        loginFieldsLayout.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricEnabled=true;
                break;
        }
        return biometricEnabled;
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires. A RESULT_OK with data re-checks
     * availability and prompts. A non-OK result changes nothing.
     */
    public ActivityResultLauncher<Intent> enrollLauncher =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    if (isBiometricAvailable()) {
                        biometricEnabled = true;
                        authenticateWithBiometric();
                    } else {
                        biometricEnabled = false;
                        loginFieldsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    biometricEnabled = false;
                    loginFieldsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    });
    /**
     * Handles three event names, compared case-insensitively: login success, login failure, and
     * the reply to the device-token upload. Any other event is ignored.
     */
    public ResultCallback loginCallback = new ResultCallback() {
        @Override
        public void onEvent(String event, Object... data) {
            if (event.equalsIgnoreCase("LoginSuccessfull")) {
                // Saves whatever the current attempt sent, which is why every login path sets
                // username and password first.
                Preferences.getInstance().setValue("pref_user_id", username);
                Preferences.getInstance().setValue("pref_user_pass", password);
                AppState.loggedIn = true;
                loginFieldsLayout.setVisibility(View.GONE);
                if (Preferences.getInstance().isAlertsEnabled()) {
                    // With alerts on, navigation waits for the FCM token. The token is stored and
                    // sent through updateDeviceToken, whose "On Data Sent" event below does the
                    // navigating. Token failure or cancellation navigates without sending.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.i("FCMToken", "Fetching FCM registration token failed", task.getException());
                                ExpenseNavigator.getInstance().navigate(activity, loginType);
                                loginType = "";
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            Preferences.getInstance().setValue("Pref_token", token);
                            ApiService.updateDeviceToken(activity, loginCallback, token,false,true);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ExpenseNavigator.getInstance().navigate(activity, loginType);
                            loginType = "";
                        }
                    }).addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            ExpenseNavigator.getInstance().navigate(activity, loginType);
                            loginType = "";
                        }
                    });
                } else {
                    ExpenseNavigator.getInstance().navigate(activity, loginType);
                    loginType = "";
                }
            } else if (event.equalsIgnoreCase("LoginFailure") || event.equalsIgnoreCase("OnFailure")) {
                // data[0] is expected to hold the message string. The fields are revealed so the
                // user can retry, and the logged-in flag is reset.
                AppUtils.showToastInActivity(activity, (String) data[0]);
                loginFieldsLayout.setVisibility(View.VISIBLE);
                AppState.loggedIn = false;
            } else if (event.equalsIgnoreCase("On Data Sent")) {
                // data[0] is an int flag and data[1] an optional message, defaulting to empty.
                // Flag 115 continues to navigation. Any other flag shows the message in an alert
                // and stays on this screen.
                String msg="";
                if (data.length > 1){
                    msg =  (String) data[1];
                }
                int flag = (int) data[0];
                if (flag == 115){
                    ExpenseNavigator.getInstance().navigate(activity, loginType);
                    loginType = "";
                }else {
                    DialogManager2.getInstance().showAlert(activity, msg, 101, 101, false, null);
                }
            }
        }
    };
}
