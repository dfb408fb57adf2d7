/*
 * Tests the invoice detail screen, its document viewer and the global search for the same
 * logged-in user. Each test starts from the list screen through openList and moves to the next
 * screen with next(). openRejectedInvoice() opens the rejected line's invoice and waits for its
 * adapter. searchFor() and answered() act on the search screen and wait for the answer by watching
 * searchResult change, while pick() and clear() drive the date picker dialog. Some checks also
 * read the service's stored data through stored(), withId() and field().
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import api.ApiService;
import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.InvoiceDetailActivity;
import dk.garnonor.expense.activities.InvoiceDocActivity;
import dk.garnonor.expense.activities.SearchActivity;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Invoice detail and documents (J28-J30) and the global search (J31-J33), against the stand-in service. */
public class InvoiceSearchTest extends ScreenTest {

    /** anna's rejected printer paper (line 1008) belongs to invoice 5001 (document #24017). */
    InvoiceDetailActivity openRejectedInvoice() {
        ExpenseListsActivity list = openList("anna", "anna123");
        clickLine(list.invoicesRecycler, 1008);
        InvoiceDetailActivity detail = next(list, InvoiceDetailActivity.class);
        // The details load asynchronously; the adapter is set once they have arrived.
        await(() -> detail.detailsAdapter != null);
        return detail;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // The decor view holds the whole window, so any id on the screen can be found from it.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void anInvoiceShowsItsDetailsAndAuditLogAsPagesWithDots() {
        InvoiceDetailActivity detail = openRejectedInvoice();
        // Gives the pager time to create and lay out its pages before they are read.
        idle(200);
        assertEquals(2, detail.tabLayout.getTabCount());
        // Page 0 shows the invoice's own fields; page 1 holds the audit log.
        View details = page(detail.invoiceDetailsPager, 0);
        assertEquals("#24017", text(details, R.id.navidoc_no_value));
        assertEquals("Maria Holm", text(details, R.id.approved_value));
        // Switching pages without smooth scrolling takes effect at once.
        detail.invoiceDetailsPager.setCurrentItem(1, false);
        idle(200);
        // The tab layout follows the pager, so tab 1 is selected after switching.
        assertEquals(1, detail.tabLayout.getSelectedTabPosition());
        RecyclerView log = page(detail.invoiceDetailsPager, 1).findViewById(R.id.audit_track_recycler);
        // The audit log lists two entries for this invoice.
        assertEquals(2, log.getAdapter().getItemCount());
    }

    @Test
    public void anInvoicesDocumentsShowOnePerPage() {
        // Invoice 5002 (#24021) holds the train ticket and the lunch receipt: two pictures.
        SearchActivity search = openSearch();
        searchFor(search, "24021");
        clickLine(search.invoicesRecycler, 1010);
        InvoiceDetailActivity detail = next(search, InvoiceDetailActivity.class);
        // The load_doc button needs docFrameModel, which is set only when the document data has
        // arrived.
        await(() -> detail.docFrameModel != null);
        detail.findViewById(R.id.load_doc).performClick();
        InvoiceDocActivity documents = next(detail, InvoiceDocActivity.class);
        await(() -> documents.pagerAdapter != null);
        assertEquals(2, documents.pagerAdapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            View page = page(documents.docPager, i);
            // Each page shows its place as position/count, e.g. "1/2" then "2/2".
            assertEquals((i + 1) + "/2", text(page, R.id.total_docs));
            assertTrue(shown(page.findViewById(R.id.doc_image)));
            assertNotNull(((ImageView) page.findViewById(R.id.doc_image)).getDrawable());
            // Picture documents show in the image view; the web view stays hidden.
            assertFalse(shown(page.findViewById(R.id.invoice_webview)));
        }
    }

    @Test
    public void aRejectedLineOpensInTheEditorOrIsDeletedWithAReason() {
        InvoiceDetailActivity detail = openRejectedInvoice();
        // A rejected line offers the delete icon.
        assertTrue(shown(detail.findViewById(R.id.image_delete)));
        detail.findViewById(R.id.submit).performClick();
        Intent editor = started(detail);
        assertEquals(AddDetailActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("sendBack", false));
        assertEquals(1008, ((ExpenseLine) editor.getSerializableExtra("expLine")).id);
        detail.findViewById(R.id.load_doc).performClick();
        InvoiceDocActivity documents = next(detail, InvoiceDocActivity.class);
        documents.findViewById(R.id.load_ledger).performClick();
        // The documents screen's ledger button opens the editor for the same line, 1008.
        assertEquals(1008, ((ExpenseLine) started(documents).getSerializableExtra("expLine")).id);

        detail.findViewById(R.id.image_delete).performClick();
        Dialog reason = DialogManager2.getInstance().dialog;
        ((EditText) reason.findViewById(R.id.editbox)).setText("Bought twice");
        // Accepting the reason sends the deletion with the typed text.
        reason.findViewById(R.id.accept_btn).performClick();
        // The service's answer 117 shows an alert; closing it closes the screen.
        await(() -> DialogManager2.getInstance().dialog != reason && DialogManager2.getInstance().dialog != null
                && DialogManager2.getInstance().dialog.findViewById(R.id.alert_text_msg) != null);
        List<?> lines = stored("lines");
        assertNull(withId(lines, 1008));
        List<?> notes = (List<?>) field(withId(stored("invoices"), 5001), "notes");
        // The reason is stored as the newest note on invoice 5001.
        assertEquals("Bought twice", field(notes.get(notes.size() - 1), "text"));
        DialogManager2.getInstance().dialog.findViewById(R.id.close_alert).performClick();
        assertTrue(detail.isFinishing());
    }

    SearchActivity openSearch() {
        ExpenseListsActivity list = openList("anna", "anna123");
        list.findViewById(R.id.global_search).performClick();
        // The global search button opens the search screen.
        return next(list, SearchActivity.class);
    }

    /** Types the text (each edit searches) and waits for the service's answer. */
    static void searchFor(SearchActivity search, String text) {
        // Setting the text alone is enough, because each edit sends a search.
        answered(search, () -> ((EditText) search.findViewById(R.id.global_search_edit)).setText(text));
    }

    /** Does what sends a search and waits for its answer. */
    static void answered(SearchActivity search, Runnable action) {
        ExpenseSummary before = search.searchResult;
        action.run();
        // The wait compares references, so it ends only when a new answer replaces searchResult;
        // an action that sends no search never ends it.
        await(() -> search.searchResult != before);
    }

    /** Picks a date days back in the from or to picker. */
    static void pick(SearchActivity search, int field, int daysBack) {
        search.findViewById(field).performClick();
        LocalDate date = LocalDate.now().minusDays(daysBack);
        // The date picker counts months from 0, so one is subtracted from the LocalDate month.
        search.datePickerDialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button confirms the date.
        search.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static void clear(SearchActivity search, int field) {
        search.findViewById(field).performClick();
        // The neutral button clears the field's date, as the empty text checked afterwards shows.
        search.datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
    }

    @Test
    public void searchFindsLinesByTextInTheDateRangeWithTheirTotal() {
        SearchActivity search = openSearch();
        // Hotel Marina (a master line with two split lines) and Hotel Stockholm, already approved.
        searchFor(search, "hotel");
        // Hotel matches four lines: the master line, its two split lines and the already approved
        // hotel line.
        assertEquals(search.getString(R.string.total) + ": 4", text(search, R.id.search_total));
        assertEquals("3.223,04 DKK", text(search, R.id.lines_total));
        assertEquals(4, search.invoicesRecycler.getAdapter().getItemCount());
        // A period of more than 184 days is refused: no search until it is shortened.
        pick(search, R.id.from_date, 300);
        pick(search, R.id.to_date, 0);
        // From 300 days back to today is over 184 days, so a toast refuses the period.
        assertEquals(search.getString(R.string.time_period_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.global_search_edit)).setText("taxi");
        // While the period is refused, typing sends no request.
        assertFalse(ApiService.isRequestRunning());
    }

    @Test
    public void theDatesArePickedOrCleared() {
        SearchActivity search = openSearch();
        pick(search, R.id.from_date, 10);
        // Picked dates show as day-month-year, e.g. 05-03-2024 for 5 March 2024.
        assertEquals(LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(search, R.id.from_date));
        searchFor(search, "");
        // With only the from date set, 10 days back, the empty search finds 8 lines.
        assertEquals(8, search.searchResult.expLines.size());
        clear(search, R.id.from_date);
        assertEquals("", text(search, R.id.from_date));
        pick(search, R.id.to_date, 10);
        searchFor(search, "");
        // With only the to date set, 10 days back, it finds 5.
        assertEquals(5, search.searchResult.expLines.size());
        clear(search, R.id.to_date);
        searchFor(search, "");
        // With neither date set, it finds 12.
        assertEquals(12, search.searchResult.expLines.size());
    }

    @Test
    public void resultsArePagedTheirPageSizeChangesTheSearchResetsAndAFoundLineOpens() throws Exception {
        // 120 parking lines of today, 60 north and 60 south: with 50 a page, 2 pages of north, 3 of all.
        JsonArray posted = new JsonArray();
        for (int i = 0; i < 120; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("id", 0);
            line.addProperty("LineDate", LocalDate.now().toString());
            line.addProperty("Costtype", "TAXI");
            line.addProperty("PaymentMethod", "own");
            line.addProperty("description", i < 60 ? "Parking north" : "Parking south");
            // Each line is posted with id 0 and the same amount.
            line.addProperty("amount", "10");
            posted.add(line);
        }
        SearchActivity search = openSearch();
        JsonObject request = new JsonObject();
        request.add("PostingLines", posted);
        // Posts the 120 lines straight to the service, without the screens, and checks its Status
        // flag.
        assertTrue(serve("9/105", request).get("Status").getAsBoolean());

        searchFor(search, "parking north");
        // 60 lines at 50 a page need 2 pages.
        assertEquals("2", text(search, R.id.page_total));
        searchFor(search, "parking");
        // 120 lines at 50 a page need 3 pages.
        assertEquals("3", text(search, R.id.page_total));
        search.findViewById(R.id.page_value).performClick();
        RecyclerView pages = BottomSheetManager.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Row 2 of the page sheet is page 3.
        answered(search, () -> row(pages, 2).performClick());
        assertEquals(3, search.searchResult.currentPage);
        // Page 3 holds the last 120 - 100 = 20 lines.
        assertEquals(20, search.searchResult.expLines.size());
        assertEquals("3", text(search, R.id.page_value));
        // A new text is searched from the first page.
        searchFor(search, "parking south");
        assertEquals(1, search.searchResult.currentPage);
        // A new text starts from page 1, full at 50 lines.
        assertEquals(50, search.searchResult.expLines.size());
        searchFor(search, "parking");

        search.findViewById(R.id.page_size).performClick();
        idle(100);
        RecyclerView sizes = BottomSheetManager.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        // Row 1 of the size sheet is the 100-line page size.
        answered(search, () -> row(sizes, 1).performClick());
        assertEquals("100", text(search, R.id.page_size));
        assertEquals(100, search.searchResult.itemsPerPage);
        // 120 lines at 100 a page need 2 pages.
        assertEquals("2", text(search, R.id.page_total));

        answered(search, () -> search.findViewById(R.id.global_reset_search).performClick());
        assertEquals("", text(search, R.id.global_search_edit));
        assertEquals(1, search.searchResult.currentPage);
        // Reset clears the text and returns to page 1, full at the 100-line page size.
        assertEquals(100, search.searchResult.expLines.size());

        // A found line without an invoice opens in the line editor.
        clickLine(search.invoicesRecycler, ((ExpenseLine) search.searchResult.expLines.get(0)).id);
        assertEquals(AddDetailActivity.class.getName(), started(search).getComponent().getClassName());
    }
}
