/*
 * Robolectric base class for the app's tests. Before each test it clears the static singletons and
 * session fields, so nothing one test sets can reach the next in the same process, then starts
 * ExpenseServer; after each test it stops the server. The helpers drive the UI the way a user
 * would: await and idle run the paused main looper, logIn fills the login screen, started and next
 * catch the intent a screen launches and open it, and serve posts a JSON request straight to the
 * service.
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiService;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import app.expense.AppUtils;
import app.expense.LoadingDialog;
import app.expense.Preferences;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import expenseserver.ExpenseServer;
import navigation.ExpenseNavigator;
import server.ServerState;
import state.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: a fresh stand-in service and fresh session state for every test, and helpers
 * to wait for the service's answers the way the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started again for each test by startService and stopped by stopService.
     */
    protected ExpenseServer server;

    @Before
    public void startService() {
        // With these singletons set to null, the next getInstance builds a new one, so no object
        // holding an earlier test's activity or context is reused.
        Preferences.instance = null;
        Expense.context = null;
        // A null value makes ServerState.get build the address again from the service_url string
        // and the "pref_server" preference.
        ServerState.value = null;
        ApiService.request = new JsonObject();
        ApiService.progressBar = null;
        ApiService.updateComponent = null;
        LoadingDialog.instance = null;
        LoadingDialog.context = null;
        DialogManager.instance = null;
        DialogManager2.instance = null;
        BottomSheetManager.instance = null;
        ExpenseNavigator.instance = null;
        AppUtils.currentActivity = AppUtils.fallbackActivity = null;
        // Session fields go back to their logged-out values before any screen reads them.
        AppState.loggedIn = false;
        AppState.userId = "";
        AppState.loginUserId = 0;
        AppState.selectedUserId = 0;
        AppState.viewingOtherUser = false;
        AppState.guid = "";
        AppState.companyName = "";
        AppState.currentUser = null;
        AppState.userList = null;
        AppState.pendingNotifications = 0;
        // Started only after the reset, on fixed port 18765.
        server = ExpenseServer.start(18765);
    }

    @After
    public void stopService() {
        // Stopping the server frees the port for the next test's start.
        server.stop();
    }

    /** Lets the main looper run (and time pass) until the condition holds, as the service answers. */
    protected static void await(BooleanSupplier condition) {
        // The 15-second deadline uses real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper 10 ms forward and runs the tasks now due, so posted
            // callbacks run before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                // Real sleep gives background threads, such as network calls, time to post their
                // answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, ending the test.
        fail("timed out");
    }

    protected static void idle(long millis) {
        // Runs looper time forward without checking any condition.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the test uses them.
        return controller.setup().get();
    }

    /** Logs the user in on the login screen and opens the list from the intent the login starts. */
    protected static ExpenseListsActivity logIn(String user, String password) {
        MainLoginActivity login = start(MainLoginActivity.class, new Intent());
        // 1.6 s of looper time lets work the login screen posts with delays run before the fields
        // are filled.
        idle(1600);
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click sends the login request, and the answer arrives asynchronously.
        login.findViewById(R.id.login_btn).performClick();
        // Robolectric records the intent but does not open the next screen, so the list is started
        // here from the intent login produced.
        return start(ExpenseListsActivity.class, started(login));
    }

    /** Waits for the intent the activity starts. */
    protected static Intent started(Activity from) {
        // peek leaves the intent in place, so waiting does not use it up.
        await(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        // get removes the intent, so a second call waits for the next intent.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the screen the activity starts and opens it from that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        // Fails the test if a different screen was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Sends one request to the stand-in service as the logged-on user, the way the app sends it. */
    protected static JsonObject serve(String path, JsonObject body) {
        // Adds the session's Guid to the caller's body object itself.
        body.addProperty("Guid", AppState.guid);
        try {
            // The address comes from ServerState.get, the same place the app reads it, with path
            // appended after "/".
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerState.get(Expense.instance) + "/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reads the whole response as UTF-8; a response that is not a JSON object makes Gson
            // throw.
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // An I/O error fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    protected static boolean shown(View v) {
        // A null view counts as not shown; isShown also needs the view attached and all its
        // ancestors visible.
        return v != null && v.isShown();
    }
}
