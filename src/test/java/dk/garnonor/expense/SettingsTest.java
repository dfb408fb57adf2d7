/*
 * Tests the settings and profile screens after a login run by the base class. openSettings logs
 * in, waits for the list and taps its settings button. It keeps the list in a field, so tests can
 * still check it after leaving settings; openProfile goes one screen further. Expected values come
 * from the service's data for john and anna, and tokensAtService reads what the service itself
 * stores. Tests that change alerts, language or biometrics check both the saved preference and
 * what the screen draws.
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.Map;
import java.util.Set;

import app.expense.Preferences;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.SettingsActivity;
import dk.garnonor.expense.activities.UserSettingsActivity;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings and the user's profile (J34-J41), against the stand-in service. */
public class SettingsTest extends ScreenTest {
    /**
     * Set by openSettings so a test can still reach the list screen that opened settings.
     */
    ExpenseListsActivity list;

    SettingsActivity openSettings(String user, String password) {
        list = openList(user, password);
        list.findViewById(R.id.settings).performClick();
        // next returns the screen the list started, which must be a SettingsActivity.
        return next(list, SettingsActivity.class);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable the alerts switch shows. */
    static int alertsSwitch(SettingsActivity settings) {
        // Robolectric's shadow records which resource the drawable was created from, so the switch
        // state reads as switch_on_svg or switch_off_svg.
        return Shadows.shadowOf(((ImageView) settings.findViewById(R.id.alerts_btn)).getDrawable()).getCreatedFromResId();
    }

    /** The push tokens the service holds for the user. */
    Set<String> tokensAtService(int userId) {
        // The service keeps push tokens by user id; for a user with none, get returns null.
        Map<Integer, Set<String>> tokens = stored("tokens");
        return tokens.get(userId);
    }

    @Test
    public void theSettingsShowTheUsersCompanyCurrencyPaymentVersionDimensionsLanguageAndAlerts() {
        // john's language at the service is English; on a fresh install his screens follow it.
        SettingsActivity settings = openSettings("john", "john123");
        // The list's strings are checked as well, since the language applies beyond the settings
        // screen.
        assertEquals("Total", list.getString(R.string.total));
        assertEquals("Garnonor ApS", text(settings, R.id.default_company));
        assertEquals("DKK", text(settings, R.id.default_currency));
        assertEquals("Own money", text(settings, R.id.default_payment));
        // The version text is the app name, one space, then the version.
        assertEquals(settings.getString(R.string.app_name) + " 7.0.0013", text(settings, R.id.app_version));
        assertEquals("Department", text(settings, R.id.dimensions_header_one));
        assertEquals("200 - Development", text(settings, R.id.dimen_strng_one));
        assertEquals("Project", text(settings, R.id.dimensions_header_two));
        assertEquals("P-1002 - Customer portal", text(settings, R.id.dimen_strng_two));
        assertTrue(shown(settings.findViewById(R.id.lang_settings)));
        assertEquals("English", text(settings, R.id.crnt_language));
        // Alerts are on by default right after a login.
        assertEquals(R.drawable.switch_on_svg, alertsSwitch(settings));
    }

    @Test
    public void changingTheLanguageRebuildsTheScreensInIt() {
        SettingsActivity settings = openSettings("anna", "anna123");
        assertEquals("I alt", list.getString(R.string.total));
        assertEquals("I alt", RuntimeEnvironment.getApplication().getString(R.string.total));
        assertEquals("Dansk", text(settings, R.id.crnt_language));
        settings.findViewById(R.id.lang_settings).performClick();
        // The language sheet is the BottomSheetManager singleton's current dialog.
        BottomSheetManager.getInstance().dialog.findViewById(R.id.english_row).performClick();
        assertEquals("English", text(settings, R.id.crnt_language));
        // The choice changes the application's resources at once, not only this screen's.
        assertEquals("Total", RuntimeEnvironment.getApplication().getString(R.string.total));
        // Back on the list, it is built again in English.
        settings.findViewById(R.id.back_button_settings).performClick();
        Instrumentation instrumentation = new Instrumentation();
        // Pausing and resuming the list is when it picks up the new language: it finishes and
        // starts a fresh list, built in English.
        instrumentation.callActivityOnPause(list);
        instrumentation.callActivityOnResume(list);
        assertTrue(list.isFinishing());
        ExpenseListsActivity english = next(list, ExpenseListsActivity.class);
        assertEquals("Total", english.getString(R.string.total));
    }

    @Test
    public void theDefaultCurrencyIsPickedFromTheCompanysCurrencies() {
        SettingsActivity settings = openSettings("john", "john123");
        settings.findViewById(R.id.default_currency_rl).performClick();
        RecyclerView currencies = BottomSheetManager.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        // Row 1 is the company's second currency; picking it updates both the label and the saved
        // currency.
        row(currencies, 1).performClick();
        assertEquals("EUR", text(settings, R.id.default_currency));
        assertEquals("EUR", Preferences.getCurrency());
    }

    @Test
    public void alertsOffRemovesThePushTokenAtTheServiceAndOnRegistersIt() {
        SettingsActivity settings = openSettings("john", "john123");
        String token = Preferences.getToken();
        // 102 is john's id at the service, where the login registered this device's token.
        assertTrue(tokensAtService(102).contains(token));
        settings.findViewById(R.id.alerts_rl).performClick();
        // Removal is a request, so the test waits until the service no longer holds the token.
        await(() -> !tokensAtService(102).contains(token));
        assertFalse(Preferences.isAlertsEnabled());
        assertEquals(R.drawable.switch_off_svg, alertsSwitch(settings));
        settings.findViewById(R.id.alerts_rl).performClick();
        // Turning alerts back on may register a different token, so the current one is read inside
        // the wait instead of reusing token.
        await(() -> tokensAtService(102).contains(Preferences.getToken()));
        assertTrue(Preferences.isAlertsEnabled());
    }

    @Test
    public void theSupportLinkOpens() {
        SettingsActivity settings = openSettings("john", "john123");
        settings.findViewById(R.id.support_rl).performClick();
        Intent link = started(settings);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The support row opens the support_link string with ACTION_VIEW.
        assertEquals(Uri.parse(settings.getString(R.string.support_link)), link.getData());
    }

    @Test
    public void logOutRemovesTheTokenClearsTheSavedUserAndShowsTheLoginForm() {
        SettingsActivity settings = openSettings("john", "john123");
        String token = Preferences.getToken();
        settings.findViewById(R.id.logout_rl).performClick();
        Intent login = started(settings);
        // By the time the login screen is started, the token is already gone from the service.
        assertFalse(tokensAtService(102).contains(token));
        assertEquals("", Preferences.getUserId());
        assertEquals("", Preferences.getUserPass());
        assertEquals("", Preferences.getToken());
        // FLAG_ACTIVITY_CLEAR_TASK drops the earlier screens, so back does not return to settings
        // or the list.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        // The intent built by logout starts the form, so its extras and flags reach the screen.
        MainLoginActivity form = start(MainLoginActivity.class, login);
        // The form is there at once, without the start's delay.
        assertTrue(form.findViewById(R.id.input_fields).isShown());
    }

    UserSettingsActivity openProfile(String user, String password) {
        SettingsActivity settings = openSettings(user, password);
        settings.findViewById(R.id.user_settings).performClick();
        // Tapping the user-settings row must start UserSettingsActivity.
        return next(settings, UserSettingsActivity.class);
    }

    @Test
    public void theProfileShowsEmailNameEmployeeNumberInitialsAndDepartment() {
        // The e-mail address is a user name too.
        UserSettingsActivity profile = openProfile("john@garnonor.dk", "john123");
        assertEquals("john@garnonor.dk", text(profile, R.id.user_email));
        assertEquals("John Smith", text(profile, R.id.user_name));
        assertEquals("1002", text(profile, R.id.employ_no));
        assertEquals("JS", text(profile, R.id.initilas));
        assertEquals("Development", text(profile, R.id.department));
    }

    @Test
    public void biometricLoginTurnsOnAndOffOrOffersTheEnrolment() {
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Biometrics are available before the profile opens, so the first tap turns Face ID on
        // without an offer.
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        UserSettingsActivity profile = openProfile("john", "john123");
        profile.findViewById(R.id.face_id_rl).performClick();
        assertTrue(Preferences.isFaceIdEnabled());
        // A second tap turns it off again.
        profile.findViewById(R.id.face_id_rl).performClick();
        assertFalse(Preferences.isFaceIdEnabled());

        // None enrolled: the system's enrolment screen is offered.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        profile.findViewById(R.id.face_id_rl).performClick();
        assertFalse(Preferences.isFaceIdEnabled());
        ((AlertDialog) DialogManager.getInstance().dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, Shadows.shadowOf(profile).getNextStartedActivity().getAction());
    }
}
