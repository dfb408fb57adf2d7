package dk.garnonor.expense;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import api.ApiService;
import app.expense2.ExpenseLine;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import expense.detail.InvoiceAdapter;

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
        // The three fields fill as the answers arrive. Only when all are set are the profile and
        // lines loaded.
        await(() -> list.userData != null && list.expenseSummary != null && list.invoiceAdapter != null);
        return list;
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
        // A holder exists only for rows laid out, so scrolling and idling come first.
        recycler.scrollToPosition(position);
        idle(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View page(ViewPager2 pager, int position) {
        // The first child of a ViewPager2 is its inner RecyclerView.
        return row((RecyclerView) pager.getChildAt(0), position);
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
            // Reflection failures become AssertionError, so callers need no throws clause.
            field.setAccessible(true);
            return field.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored item whose id is this one, or null. */
    protected static Object withId(List<?> items, int id) {
        // Every item needs an int field named "id".
        return items.stream().filter(item -> (int) field(item, "id") == id).findFirst().orElse(null);
    }
}
