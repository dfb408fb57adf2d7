/*
 * Robolectric tests for the screen that shows uploaded attachments not yet linked to an expense
 * line, as served for the account anna. Each test starts in openFromTheList, which logs in, checks
 * the list's badge, taps the attachment button and waits for the pages to load. The tests then
 * cover three things: what each page shows, linking a ticked attachment to a new or a saved line,
 * and deleting attachments until the screen closes.
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import api.ApiService;
import app.expense2.ExpenseLine;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.UnlinkedAttachmentsActivity;
import navigation.ExpenseNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The attachments uploaded but not yet linked to a line (J42-J44), against the stand-in service. */
public class UnlinkedAttachmentsTest extends ScreenTest {
    ExpenseListsActivity list;

    /** anna has two: parking.jpg (9005) and flight_invoice.pdf (9006). */
    UnlinkedAttachmentsActivity openFromTheList() {
        list = openList("anna", "anna123");
        // The badge must read 2, one per attachment this account holds; the page indices 0 and 1
        // used in every test depend on that count.
        assertEquals("2", ((TextView) list.findViewById(R.id.attachment_count)).getText().toString());
        list.findViewById(R.id.attachment).performClick();
        UnlinkedAttachmentsActivity attachments = next(list, UnlinkedAttachmentsActivity.class);
        // The adapter is null until the attachments have loaded, so the pages read below exist
        // only after this wait.
        await(() -> attachments.adapter != null);
        return attachments;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theUnlinkedAttachmentsAreListedOnePerPage() {
        UnlinkedAttachmentsActivity attachments = openFromTheList();
        assertEquals(2, attachments.adapter.getItemCount());
        View picture = page(attachments.viewPager, 0);
        // The counter is the page's position counted from 1 over the total, so the first of two
        // pages reads 1/2.
        assertEquals("1/2", text(picture, R.id.total_docs));
        assertEquals("parking.jpg", text(picture, R.id.file_name));
        assertTrue(shown(picture.findViewById(R.id.doc_image)));
        assertTrue(shown(picture.findViewById(R.id.link_image)));
        assertTrue(shown(picture.findViewById(R.id.image_delete)));
        View pdf = page(attachments.viewPager, 1);
        assertEquals("flight_invoice.pdf", text(pdf, R.id.file_name));
        assertTrue(shown(pdf.findViewById(R.id.pdfView)));
    }

    @Test
    public void aTickedAttachmentGoesToANewLineInTheEditorOrBackToASavedLine() {
        UnlinkedAttachmentsActivity attachments = openFromTheList();
        // Opened from the list, the screen has no line to link to, so the tick starts the editor
        // with a new line holding 9005 and closes this screen.
        page(attachments.viewPager, 0).findViewById(R.id.link_image).performClick();
        Intent editor = started(attachments);
        assertEquals(AddDetailActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(9005, ((ExpenseLine) editor.getSerializableExtra("expLine")).firstAttachmentId);
        assertTrue(attachments.isFinishing());

        // From the editor of saved line 1001 (taxi, receipt 9001 in slot 1), as the editor opens it.
        ExpenseLine taxi = list.invoiceAdapter.invoices.stream().filter(line -> line.id == 1001).findFirst().get();
        ExpenseNavigator.getInstance().openAttachments(list, taxi, list.userData.currencyList, 2, true, true);
        UnlinkedAttachmentsActivity forLine = next(list, UnlinkedAttachmentsActivity.class);
        await(() -> forLine.adapter != null);
        page(forLine.viewPager, 1).findViewById(R.id.link_image).performClick();
        await(forLine::isFinishing);
        assertEquals(9006, field(withId(stored("lines"), 1001), "att2"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(forLine).getResultCode());
        ExpenseLine back = (ExpenseLine) Shadows.shadowOf(forLine).getResultIntent().getSerializableExtra("expLine");
        assertEquals(9001, back.firstAttachmentId);
        assertEquals(9006, back.secondAttachmentId);
        // Two attachments were unlinked and one has just been linked, leaving 1.
        assertEquals(1, Shadows.shadowOf(forLine).getResultIntent().getIntExtra("notlinkedCount", -1));
    }

    @Test
    public void anAttachmentIsDeletedAndTheScreenClosesWithTheLast() {
        UnlinkedAttachmentsActivity attachments = openFromTheList();
        View first = page(attachments.viewPager, 0).findViewById(R.id.image_delete);
        View second = page(attachments.viewPager, 1).findViewById(R.id.image_delete);
        first.performClick();
        // A second card's delete, tapped before the first one's answer, changes nothing.
        second.performClick();
        // The count settles at 1, not 0, which shows that only the first delete took effect.
        await(() -> attachments.adapter.getItemCount() == 1);
        List<?> stored = stored("attachments");
        assertNull(withId(stored, 9005));
        assertEquals("flight_invoice.pdf", text(page(attachments.viewPager, 0), R.id.file_name));
        // The screen stays open while at least one attachment is left.
        assertFalse(attachments.isFinishing());
        // Just after a change, before the cards are laid out again, a card has no position: a tap does nothing.
        View left = page(attachments.viewPager, 0).findViewById(R.id.image_delete);
        attachments.adapter.refresh();
        left.performClick();
        assertEquals(1, attachments.adapter.getItemCount());
        // No request is in flight, so the tap on the card without a position sent nothing.
        assertFalse(ApiService.isRequestRunning());
        page(attachments.viewPager, 0).findViewById(R.id.image_delete).performClick();
        // Deleting the last attachment closes the screen.
        await(attachments::isFinishing);
        assertNull(withId(stored, 9006));
    }
}
