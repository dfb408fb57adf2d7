/*
 * Drives the expense list screen for one logged-in user: open() logs in and waits until the lines
 * are loaded and laid out. Tests then tap tabs, the search field, the sort menu, the row
 * checkboxes and the buttons, and read back the rows, the totals and the counts. rows() reads the
 * document number shown in each laid-out row, top to bottom, and row() finds a row's view by that
 * number, so both need every row to be laid out, which the tall screen qualifier gives. The totals
 * expected follow from the amounts in the class comment, always counting a master line and never
 * its split lines.
 */
package dk.garnonor.expense;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import app.expense2.ExpenseLine;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.InvoiceDetailActivity;
import dk.garnonor.expense.activities.SearchActivity;
import dk.garnonor.expense.activities.SettingsActivity;
import dk.garnonor.expense.activities.UnlinkedAttachmentsActivity;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import state.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The expense list's jobs (J8-J17), against the stand-in service. anna (Danish) has 9 open lines:
 * #1012 company card 189,00 (not ready), #1005 own money 436,00 (not ready), #1001 own money 245,50,
 * #1002 company card 1.790,40 split into #1003 1.044,40 and #1004 746,00, #1006 salary 417,76,
 * #1007 salary 1.182,02, and #1008 own money 389,00, rejected (its row shows its document #24017).
 * The screen is tall enough for every row to be laid out.
 */
@Config(qualifiers = "h2000dp")
public class ExpenseListTest extends AppTest {
    /**
     * Set by open(), which every test calls first.
     */
    ExpenseListsActivity list;

    /** Logs anna in and waits for the list's lines. */
    void open() {
        // The credentials belong to the user whose nine lines the class comment lists.
        list = logIn("anna", "anna123");
        // Waits for both the loaded summary and a finished layout; without the second, rows()
        // could read no children yet.
        await(() -> list.expenseSummary != null && !list.invoicesRecycler.isLayoutRequested());
    }

    /** The document numbers of the rows the list shows, top to bottom. */
    List<String> rows() {
        // Lets pending adapter updates run first, since a RecyclerView counts only children that
        // are laid out.
        idle(10);
        List<String> shown = new ArrayList<>();
        RecyclerView recycler = list.invoicesRecycler;
        // Child order follows the screen from top to bottom, so the list keeps the shown order.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            shown.add(((TextView) recycler.getChildAt(i).findViewById(R.id.navidoc_no_item)).getText().toString());
        }
        return shown;
    }

    View row(String number) {
        // For a number not shown, indexOf gives -1 and getChildAt returns null.
        int position = rows().indexOf(number);
        return list.invoicesRecycler.getChildAt(position);
    }

    String total() {
        return list.invoicesTotal.getText().toString();
    }

    String totalOf(String amount) {
        // The expected total is the total label, the amount in Danish format and " DKK", e.g.
        // "4.649,68 DKK".
        return list.getString(R.string.total_colon) + amount + " DKK";
    }

    void click(int id) {
        list.findViewById(id).performClick();
        // Clicks often post work to the looper, so each click is followed by idling before
        // anything is read.
        idle(10);
    }

    /** Picks an entry of the sort menu the way the user does: open the menu, tap the entry. */
    void pickFromSortMenu(String title) {
        click(R.id.sort);
        // The popup's entries are read from its MenuBuilder so they can be found by title.
        MenuBuilder menu = (MenuBuilder) list.popupHelper.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // What a tap on the shown entry does.
                menu.performItemAction(menu.getItem(i), 0);
                idle(10);
                return;
            }
        }
        // Fails loudly if no entry has that title, rather than asserting on an unchanged list.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void theListLoadsTheProfileTheLinesTheTotalsAndTheCounts() {
        open();
        assertEquals("Garnonor ApS", list.companyName.getText().toString());
        assertEquals("Anna Jensen", list.userNameView.getText().toString());
        assertEquals(List.of("#1012", "#1005", "#1001", "#1002", "#1003", "#1004", "#1006", "#1007", "#24017"), rows());
        // The split lines #1003 and #1004 are part of #1002 and are not added again.
        assertEquals(totalOf("4.649,68"), total());
        assertEquals("9", list.allTotal.getText().toString());
        // Six ready lines: #1001, #1002 with its split lines #1003 and #1004, #1006 and #1007.
        assertEquals("6", list.completedTotal.getText().toString());
        assertEquals("2", list.uncompletedTotal.getText().toString());
        assertEquals("1", list.rejectedTotal.getText().toString());
        assertTrue(list.allImage.isSelected());
        // Nothing is ticked yet, so the selected total is blank rather than a zero amount.
        assertEquals("", list.selectedTotal.getText().toString());
        // The update check fails here (no Play Store): no update banner.
        assertFalse(shown(list.updateButton));
    }

    @Test
    public void theTabsFilterTheLinesAndShowTheirTotals() {
        open();
        click(R.id.completed_lines_rl);
        assertEquals(List.of("#1001", "#1002", "#1003", "#1004", "#1006", "#1007"), rows());
        // 245,50 + 1.790,40 + 417,76 + 1.182,02 = 3.635,68.
        assertEquals(totalOf("3.635,68"), total());
        assertTrue(list.completedImage.isSelected());
        assertFalse(list.allImage.isSelected());
        click(R.id.uncompledted_rl);
        assertEquals(List.of("#1012", "#1005"), rows());
        // The two lines that are not ready: 189,00 + 436,00 = 625,00.
        assertEquals(totalOf("625,00"), total());
        // Select-all is hidden on the tab of lines that are not ready and shown again on the all
        // tab below.
        assertFalse(shown(list.selectAllCheck));
        click(R.id.rejected_rl);
        assertEquals(List.of("#24017"), rows());
        assertEquals(totalOf("389,00"), total());
        assertTrue(list.rejectedImage.isSelected());
        click(R.id.all_invoices_rl);
        assertEquals(9, rows().size());
        assertEquals(totalOf("4.649,68"), total());
        assertTrue(shown(list.selectAllCheck));
    }

    @Test
    public void searchingFiltersTheTabAndClearingTheSearchShowsTheTabAgain() {
        open();
        // Each typed text filters; the split line #1003 is shown, but only its master is added.
        list.listSearchEdit.setText("1");
        idle(10);
        assertEquals(List.of("#1012", "#1002", "#1003", "#1006", "#1007"), rows());
        // 189,00 + 1.790,40 + 417,76 + 1.182,02 = 3.579,18; #1003 is shown but not added.
        assertEquals(totalOf("3.579,18"), total());
        list.listSearchEdit.setText("245");
        idle(10);
        // The text 245 leaves only #1001, whose amount is 245,50.
        assertEquals(List.of("#1001"), rows());
        assertEquals(totalOf("245,50"), total());
        assertTrue(shown(list.resetSearchButton));
        click(R.id.reset_search);
        assertEquals("", list.listSearchEdit.getText().toString());
        assertFalse(shown(list.resetSearchButton));
        assertEquals(9, rows().size());
        assertEquals(totalOf("4.649,68"), total());
        // Within a tab; nothing found, then the field is emptied by hand.
        click(R.id.completed_lines_rl);
        list.listSearchEdit.setText("99999");
        // The search button sends the current text, which here matches nothing in the ready tab.
        click(R.id.list_search);
        assertEquals(List.of(), rows());
        // With no rows the total still shows, as 0,00.
        assertEquals(totalOf("0,00"), total());
        list.listSearchEdit.setText("");
        idle(10);
        // Emptying the field by hand brings back the ready tab's six lines, not all nine.
        assertEquals(6, rows().size());
        assertEquals(totalOf("3.635,68"), total());
        // The keyboard's search key on the empty field keeps the tab's lines.
        list.listSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(10);
        assertEquals(6, rows().size());
        assertEquals(totalOf("3.635,68"), total());
    }

    @Test
    public void theSortMenuSortsByDateBothWaysAndFiltersByPaymentMethod() {
        open();
        String date = list.getString(R.string.date);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.popupHelper.getMenu().size(); i++) {
            entries.add(list.popupHelper.getMenu().getItem(i).getTitle().toString());
        }
        // The entries in order: all, three payment methods, and the date sort last.
        assertEquals(List.of("Alle", "Own money", "Company card", "Salary", date), entries);
        pickFromSortMenu(date);
        // The first date pick puts #24017 first.
        assertEquals("#24017", rows().get(0));
        pickFromSortMenu(date);
        // Picking date again reverses the order, so #1012 comes first.
        assertEquals("#1012", rows().get(0));
        // The split lines are shown with their master, but the total adds the master's amount only.
        pickFromSortMenu("Company card");
        assertEquals(List.of("#1012", "#1002", "#1003", "#1004"), rows());
        // Company card lines: 189,00 + 1.790,40 = 1.979,40.
        assertEquals(totalOf("1.979,40"), total());
        pickFromSortMenu(list.getString(R.string.all));
        assertEquals(9, rows().size());
        // Picking the all entry drops the payment filter and restores all nine lines.
        assertEquals(totalOf("4.649,68"), total());
    }

    @Test
    public void selectAllSubmitsTheReadyLinesWithTheirSplitLinesAndTheListReloads() {
        open();
        click(R.id.select_all_check);
        // Once ticked, the check's text switches to the unselect-all label.
        assertEquals(list.getString(R.string.unselect_all), list.selectAllCheck.getText().toString());
        // Only ready lines are ticked, so the selected total equals the ready tab's total,
        // 3.635,68.
        assertEquals(list.getString(R.string.selected_total) + "3.635,68", list.selectedTotal.getText().toString());
        click(R.id.submit);
        // Submitting is asynchronous, so the test waits for the result alert to be showing.
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.isShowing());
        Dialog alert = DialogManager2.getInstance().dialog;
        // #1001, #1002 with #1003 and #1004, #1006, #1007 became one document at the service.
        assertEquals("6 linje(r) sendt til godkendelse som bilag #24022",
                ((TextView) alert.findViewById(R.id.alert_text_msg)).getText().toString());
        alert.findViewById(R.id.close_alert).performClick();
        // Closing the alert reloads the list; three lines remain, none of them ready.
        await(() -> list.expenseSummary.expLines.size() == 3);
        assertEquals(List.of("#1012", "#1005", "#24017"), rows());
        // 189,00 + 436,00 + 389,00 = 1.014,00.
        assertEquals(totalOf("1.014,00"), total());
        assertEquals("0", list.completedTotal.getText().toString());
    }

    @Test
    public void tickedLinesGiveTheSelectedTotalAndNothingTickedIsNotSent() {
        open();
        // With nothing ticked, submit shows a refusal dialog instead of sending anything.
        click(R.id.submit);
        Dialog refusal = DialogManager.getInstance().dialog;
        assertTrue(refusal.isShowing());
        assertEquals(list.getString(R.string.select_line),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertFalse(ApiService.isRequestRunning());
        ((AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row("#1001").findViewById(R.id.selectline_check).performClick();
        row("#1006").findViewById(R.id.selectline_check).performClick();
        // 245,50 + 417,76 = 663,26.
        assertEquals(list.getString(R.string.selected_total) + "663,26", list.selectedTotal.getText().toString());
        row("#1006").findViewById(R.id.selectline_check).performClick();
        // Unticking #1006 subtracts 417,76, leaving 245,50.
        assertEquals(list.getString(R.string.selected_total) + "245,50", list.selectedTotal.getText().toString());
        click(R.id.submit);
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.isShowing());
        DialogManager2.getInstance().dialog.findViewById(R.id.close_alert).performClick();
        // Only #1001 was sent, so eight of the nine lines are left.
        await(() -> list.expenseSummary.expLines.size() == 8);
        assertFalse(rows().contains("#1001"));
    }

    @Test
    public void pickingAnotherUserShowsThatUsersLines() {
        open();
        click(R.id.user_name);
        RecyclerView users = BottomSheetManager.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        // The user sheet lists two users; the second row is the other user.
        assertEquals(2, users.getAdapter().getItemCount());
        users.getChildAt(1).performClick();
        // The reload is asynchronous, so the test waits for that user's two lines.
        await(() -> list.expenseSummary.expLines.size() == 2);
        assertEquals("John Smith", list.userNameView.getText().toString());
        assertEquals(List.of("#1101", "#1102"), rows());
        assertEquals(totalOf("991,03"), total());
        // The pick is kept in AppState as the other user's id, 102, with the viewing-other-user
        // flag set.
        assertEquals(102, AppState.selectedUserId);
        assertTrue(AppState.viewingOtherUser);
    }

    @Test
    public void aLineWithAnInvoiceOpensItsDetailAndAnyOtherTheEditor() {
        open();
        row("#24017").performClick();
        Intent detail = started(list);
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1008, ((ExpenseLine) detail.getSerializableExtra("expLine")).id);
        row("#1001").performClick();
        Intent editor = started(list);
        // #1001 has no invoice, so it opens the line editor instead.
        assertEquals(AddDetailActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1001, ((ExpenseLine) editor.getSerializableExtra("expLine")).id);
    }

    @Test
    public void theButtonsOpenANewLineTheUnlinkedAttachmentsTheSearchAndTheSettings() {
        open();
        click(R.id.add_expense);
        Intent newLine = started(list);
        assertEquals(AddDetailActivity.class.getName(), newLine.getComponent().getClassName());
        // A new line reaches the editor as an ExpenseLine with id 0.
        assertEquals(0, ((ExpenseLine) newLine.getSerializableExtra("expLine")).id);
        assertTrue(list.attachmentButton.isEnabled());
        // The count badge shows the user's two unlinked attachments, and the button is enabled.
        assertEquals("2", list.attachmentCount.getText().toString());
        click(R.id.attachment);
        assertEquals(UnlinkedAttachmentsActivity.class.getName(), started(list).getComponent().getClassName());
        click(R.id.global_search);
        assertEquals(SearchActivity.class.getName(), started(list).getComponent().getClassName());
        click(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void anAvailableUpdateShowsTheBannerAndTheDialogAndTheBannerOpensTheStore() {
        FakeAppUpdateManager updates = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // Marks an update as available with version code 2.
        updates.setUpdateAvailable(2);
        // Set before open() so the list's update check uses the fake manager instead of failing.
        ApiService.updateComponent = updates;
        open();
        assertTrue(shown(list.updateButton));
        Dialog offer = DialogManager.getInstance().dialog;
        assertTrue(offer.isShowing());
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(R.id.update);
        Intent store = started(list);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The banner opens the store page through a market: URI with the app's package name.
        assertEquals("market://details?id=dk.garnonor.expense", store.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        open();
        list.onBackPressed();
        // The first back press only shows the exit toast.
        assertEquals(list.getString(R.string.exitfromapp), ShadowToast.getTextOfLatestToast());
        idle(2100);
        // After 2,1 seconds the two-second window has passed, so this press counts as a new first
        // press.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        idle(1000);
        list.onBackPressed();
        // Within one second of the previous press, the second back finishes the activity.
        assertTrue(list.isFinishing());
        // Finishing sets a result intent with the On Data Sent flag set to true.
        assertTrue(Shadows.shadowOf(list).getResultIntent().getBooleanExtra("On Data Sent", false));
    }
}
