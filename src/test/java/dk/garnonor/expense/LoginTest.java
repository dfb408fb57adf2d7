/*
 * Drives the login screen through Robolectric: each test opens MainLoginActivity with an intent,
 * fills in or taps its views, then checks what the screen shows, which screen it starts next, and
 * what ends up in Preferences and AppState. The helpers open, type and saveUser share the login
 * field, so open must run before type or any findViewById. Credentials written by saveUser before
 * open make the screen log in by itself. Several tests rely on this, and others avoid it by
 * leaving the saved password empty. Biometric cases set up the shadow BiometricManager before
 * opening the screen.
 */
package dk.garnonor.expense;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import app.expense.Preferences;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import state.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screen's jobs (J1-J7), against the stand-in service. */
public class LoginTest extends AppTest {
    /**
     * The screen under test. open sets it and every other helper reads it, so it is null until
     * open runs.
     */
    MainLoginActivity login;

    /**
     * Starts the activity through the base class with this intent; extras such as "Type" are read
     * by the screen as it is created.
     */
    void open(Intent intent) {
        login = start(MainLoginActivity.class, intent);
    }

    /**
     * Sets both fields directly with setText, without focus or key events.
     */
    void type(String user, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    /**
     * Writes the two preference keys that hold a remembered user, so the next start of the screen
     * finds them filled.
     */
    void saveUser(String user, String password) {
        Preferences.getInstance().setValue("pref_user_id", user);
        Preferences.getInstance().setValue("pref_user_pass", password);
    }

    @Test
    public void startShowsTheLoginFormAfterADelay() {
        open(new Intent());
        View fields = login.findViewById(R.id.input_fields);
        // Right after creation the fields are hidden; only after idle(1600) do they and the four
        // controls show.
        assertFalse(fields.isShown());
        idle(1600);
        assertTrue(fields.isShown());
        assertTrue(shown(login.findViewById(R.id.userName)));
        assertTrue(shown(login.findViewById(R.id.password)));
        assertTrue(shown(login.findViewById(R.id.login_btn)));
        assertTrue(shown(login.findViewById(R.id.forgotten_Pass_text)));
    }

    @Test
    public void keyboardDoneLogsInSavesTheUserRegistersThePushTokenAndOpensTheList() {
        open(new Intent());
        idle(1600);
        type("john", "john123");
        TextView password = login.findViewById(R.id.password);
        // Pressing Done on the password keyboard takes the same path as the login button, so no
        // click is needed.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = started(login);
        // With alerts on (the default) the list opens only once the service took the push token (code 115).
        assertEquals(ExpenseListsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppState.loggedIn);
        // 102 is the id the service answers for john; anna gets 101 and test gets 201 in the tests
        // below.
        assertEquals(102, AppState.loginUserId);
        assertEquals("john", Preferences.getUserId());
        assertEquals("john123", Preferences.getUserPass());
        // A non-empty token shows one was saved during login; the alerts-off test below expects
        // the opposite.
        assertFalse(Preferences.getToken().isEmpty());
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        open(new Intent());
        idle(1600);
        EditText user = login.findViewById(R.id.userName);
        EditText password = login.findViewById(R.id.password);
        // With both fields empty only the user field gets an error; the password is checked only
        // once a user name is present.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.please_enter_username), String.valueOf(user.getError()));
        type("john", "");
        login.findViewById(R.id.login_btn).performClick();
        // The second click clears the earlier user-name error before the password check sets its
        // own.
        assertNull(user.getError());
        assertEquals(login.getString(R.string.please_enter_password), String.valueOf(password.getError()));
        // Neither empty case sends a request, so the check happens before anything reaches the
        // service.
        assertFalse(api.ApiService.isRequestRunning());
    }

    @Test
    public void refusedLoginsShowWhy() {
        open(new Intent());
        idle(1600);
        type("john", "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal arrives later, so the test waits for the toast text instead of reading it at
        // once.
        await(() -> login.getString(R.string.login_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppState.loggedIn);
        // peter's credentials are accepted, but he is not an expense user, which gives its own
        // message rather than the wrong-password one.
        type("peter", "peter123");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> login.getString(R.string.not_expense_user).equals(ShadowToast.getTextOfLatestToast()));
        // After either refusal the form stays up and no next screen has been started.
        assertTrue(login.findViewById(R.id.input_fields).isShown());
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theSavedUserLogsInByItselfOnStart() {
        saveUser("anna", "anna123");
        open(new Intent());
        // No idle is needed: with both values saved, the login starts during creation, before the
        // form's delay.
        assertEquals(ExpenseListsActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(101, AppState.loginUserId);
    }

    @Test
    public void faceIdLogsInTheSavedUserAfterTheBiometricCheck() {
        saveUser("anna", "anna123");
        Preferences.getInstance().setFlag("pref_face_id", true);
        ShadowBiometricManager biometrics = Shadow.extract(app().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        open(new Intent());
        idle(100);
        assertTrue(shown(login.findViewById(R.id.biometric)));
        // While Face ID is on, the saved password alone does not open the list; it waits for the
        // prompt's success.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(ExpenseListsActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void faceIdWithoutEnrolledBiometricsOffersTheEnrolment() {
        saveUser("anna", "anna123");
        Preferences.getInstance().setFlag("pref_face_id", true);
        // The shadow answers a non-authenticator type as canAuthenticate's result: none enrolled.
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class)))
                .setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        open(new Intent());
        idle(100);
        // The offer is read from the DialogManager singleton's current dialog, so it must be the
        // last dialog that manager showed.
        Dialog offer = DialogManager.getInstance().dialog;
        assertTrue(offer.isShowing());
        ((androidx.appcompat.app.AlertDialog) offer).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The saved user's login goes on meanwhile and may open the list first (the navigator starts
        // every screen through startActivityForResult), so that start is passed over.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(login).getNextStartedActivityForResult();
        // The list is started with an explicit component and no action, while the enrolment
        // request carries an action, so an action-less intent is the one skipped.
        if (next != null && next.intent.getAction() == null) {
            next = Shadows.shadowOf(login).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, next.intent.getAction());
    }

    @Test
    public void typingTestServerOrLiveServerSwitchesTheService() {
        open(new Intent());
        idle(1600);
        ((EditText) login.findViewById(R.id.userName)).setText("testServer");
        assertEquals("", ((EditText) login.findViewById(R.id.userName)).getText().toString());
        // The user "test" exists only at the test service.
        type("test", "test");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(ExpenseListsActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(201, AppState.loginUserId);

        ((EditText) login.findViewById(R.id.userName)).setText("LiveServer");
        type("test", "test");
        login.findViewById(R.id.login_btn).performClick();
        // After LiveServer the same name and password that worked above are refused.
        await(() -> login.getString(R.string.login_error_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordSendsTheUserNameAndShowsTheServiceAnswer() {
        open(new Intent());
        idle(1600);
        login.findViewById(R.id.forgotten_Pass_text).performClick();
        Dialog dialog = DialogManager2.getInstance().dialog;
        ((EditText) dialog.findViewById(R.id.forgot_username)).setText("anna");
        dialog.findViewById(R.id.forgot_submit_btn).performClick();
        // Submitting replaces the form dialog with an alert, so the wait checks both that a dialog
        // exists and that it has the message view.
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.findViewById(R.id.alert_text_msg) != null);
        String answer = ((TextView) DialogManager2.getInstance().dialog.findViewById(R.id.alert_text_msg)).getText().toString();
        // The answer shows the address only in part, beginning with its first letter.
        assertTrue(answer, answer.contains("a***@"));
    }

    @Test
    public void aNotificationsTypeReachesTheList() {
        saveUser("john", "john123");
        // With alerts off no push token is requested, so the last check expects an empty token.
        Preferences.getInstance().setFlag("pref_alerts", false);
        // An empty saved password keeps the screen from logging in by itself, so the form path is
        // used and the Type extra must survive it.
        Preferences.getInstance().setValue("pref_user_pass", "");
        open(new Intent().putExtra("Type", "RejExp"));
        idle(1600);
        type("john", "john123");
        login.findViewById(R.id.login_btn).performClick();
        Intent next = started(login);
        // The extra given to the login screen is carried over onto the list's intent.
        assertEquals("RejExp", next.getStringExtra("Type"));
        assertTrue(Preferences.getToken().isEmpty());
    }

    /**
     * The application context, used to reach the system BiometricManager whose shadow the tests
     * set up.
     */
    static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
