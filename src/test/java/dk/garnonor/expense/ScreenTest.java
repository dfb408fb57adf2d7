package dk.garnonor.expense;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import api.ApiService;
import app.expense2.ExpenseLine;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import expense.detail.InvoiceAdapter;
import state.AppState;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the screen tests after the login: the loaded list, the screens the app starts, rows and
 * pages, and the stand-in service's stored data.
 */
public abstract class ScreenTest extends AppTest {

    /** A request still in flight would keep the next test's screens from sending theirs. */
    @After
    public void answerTheLastRequest() {
        await(() -> !ApiService.isRequestRunning());
    }

    /** Logs the user in and waits until the list shows the profile and the lines. */
    protected static ExpenseListsActivity openList(String user, String password) {
        ExpenseListsActivity list = logIn(user, password);
        await(() -> list.userData != null && list.expenseSummary != null && list.invoiceAdapter != null);
        return list;
    }

    /** Waits for the screen the activity starts and opens it from that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Waits for the intent the activity starts. */
    protected static Intent started(Activity from) {
        await(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the row of a list of lines that shows the line with this id. */
    protected static void clickLine(RecyclerView recycler, int lineId) {
        List<ExpenseLine> lines = ((InvoiceAdapter) recycler.getAdapter()).invoices;
        int position = 0;
        while (lines.get(position).id != lineId) position++;
        row(recycler, position).performClick();
    }

    /** The view of one row (or pager page), scrolled into view. */
    protected static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        idle(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View page(ViewPager2 pager, int position) {
        return row((RecyclerView) pager.getChildAt(0), position);
    }

    /** Sends one request to the stand-in service as the logged-on user (to seed data the way the app stores it). */
    protected static JsonObject serve(String path, JsonObject body) throws Exception {
        body.addProperty("Guid", AppState.guid);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18765/expense/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A collection the live stand-in service keeps (lines, attachments, invoices, tokens). */
    @SuppressWarnings("unchecked")
    protected <T> T stored(String name) {
        return (T) field(((Map<String, Object>) field(server, "services")).get("expense"), name);
    }

    /** One field of a stored item. */
    protected static Object field(Object item, String name) {
        try {
            Field field = item.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored item whose id is this one, or null. */
    protected static Object withId(List<?> items, int id) {
        return items.stream().filter(item -> (int) field(item, "id") == id).findFirst().orElse(null);
    }
}
