/*
 * Tests the expense line editor end to end by driving real screens under Robolectric: each test
 * logs in, opens an existing or new line from the list, works the editor's fields, pickers,
 * dialogs and attachments, and then checks what is shown and what the service has stored. The
 * helpers keep the editor's flow in order: open or openNew must run first, because they set list
 * and editor, which every other helper reads. Later checks go through service, which asks in
 * English, so stored amounts read "417.76" even where a user's screen shows "417,76".
 */
package dk.garnonor.expense;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.UnlinkedAttachmentsActivity;
import dk.garnonor.expense.custom.NumericKeyboard;
import expense.detail.ExpenseDetailAdapter;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import state.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The line editor's jobs (J18-J27), against the stand-in service. */
public class LineEditorTest extends AppTest {
    /**
     * Set by open and openNew; the helpers read it to find rows and the add button.
     */
    ExpenseListsActivity list;
    /**
     * Set only by startEditor, after the list has started the editor; null until then.
     */
    AddDetailActivity editor;

    /** Logs the user in and opens the line the way the list does: a tap on its row. */
    void open(String user, String password, int lineId) {
        list = logIn(user, password);
        // The row must already be in the adapter's data before it is scrolled to, or row would
        // return -1 and the lookup below would fail.
        await(() -> list.invoiceAdapter != null && list.invoiceAdapter.invoices != null && row(lineId) >= 0);
        RecyclerView rows = list.findViewById(R.id.invoices_recycler);
        rows.scrollToPosition(row(lineId));
        // The idle lets the scrolled rows lay out; findViewHolderForAdapterPosition returns null
        // for a row that has no bound view yet.
        idle(10);
        rows.findViewHolderForAdapterPosition(row(lineId)).itemView.performClick();
        startEditor();
    }

    /** Logs the user in and opens a new line from the list's add button. */
    void openNew(String user, String password) {
        list = logIn(user, password);
        // The add button is pressed only after the summary and the user data have loaded.
        await(() -> list.expenseSummary != null && list.userData != null);
        list.findViewById(R.id.add_expense).performClick();
        startEditor();
    }

    /**
     * Linear search by line id over the adapter's items; returns -1 when no item has that id,
     * which open's await treats as not yet loaded.
     */
    int row(int lineId) {
        for (int i = 0; i < list.invoiceAdapter.getItemCount(); i++) {
            if (list.invoiceAdapter.getItem(i).id == lineId) return i;
        }
        return -1;
    }

    void startEditor() {
        editor = next(list, AddDetailActivity.class);
        // page() reads currentHolder, which stays null until the pager has bound the first line,
        // so every test starts only after that.
        await(() -> editor.adapter.currentHolder != null);
    }

    /**
     * The holder changes when the pager moves, so tests call page() again after each page change
     * instead of keeping the old one.
     */
    ExpenseDetailAdapter.ExpenseLineViewHolder page() {
        return editor.adapter.currentHolder;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Touches the field, types the keys on the app's numeric keyboard and presses OK. */
    static void type(NumericKeyboard keyboard, View field, String keys) {
        // A down event goes to the field before the click so its touch handling runs as a real tap
        // would; the assert then fails at once if the keyboard did not open.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Each character is one key label, so "417,76" presses 4, 1, 7, the comma key, 7 and 6.
        for (char key : keys.toCharArray()) press(keyboard, String.valueOf(key));
        press(keyboard, "OK");
    }

    static void press(ViewGroup keyboard, String label) {
        View key = find(keyboard, label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
    }

    /**
     * Depth-first search through nested groups; only a Button whose label matches is returned, so
     * a plain TextView with the same text is skipped, and null comes back when no key matches.
     */
    static View find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View key = child instanceof ViewGroup ? find((ViewGroup) child, label) : child;
            if (key instanceof Button && text(key).equals(label)) return key;
        }
        return null;
    }

    /** Taps the row of the open bottom sheet that shows the text. */
    static void pick(String rowText) {
        // The sheet's rows need a layout pass before they can be read; only rows currently laid
        // out are searched, so a row that is off screen ends in the AssertionError below.
        idle(10);
        RecyclerView rows = BottomSheetManager.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text(row.findViewById(R.id.row_text)).equals(rowText)) {
                row.performClick();
                idle(10);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** Waits for the editor's result alert and returns its message. */
    static String alert() {
        // Both the shown dialog and its message view are awaited, because the dialog can exist
        // before its content is set.
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.isShowing()
                && DialogManager2.getInstance().dialog.findViewById(R.id.alert_text_msg) != null);
        return text(DialogManager2.getInstance().dialog.findViewById(R.id.alert_text_msg));
    }

    /** What the service holds: the answer to a request of the given kind, in English amounts. */
    static JsonObject service(String path, JsonObject body) {
        // The body passed in is changed in place; English is forced so amounts and dates come back
        // in one format whichever user is logged in.
        body.addProperty("UserId", AppState.loginUserId);
        body.addProperty("Lang", "en-US");
        return serve(path, body);
    }

    /** The stored line (its editor form, with its dimensions). */
    static JsonObject stored(int lineId) {
        JsonObject body = new JsonObject();
        body.addProperty("InvLineId", lineId);
        // Only the first line of the answer is taken, which is the one whose id was asked for.
        return service("7", body).getAsJsonArray("ExpLines").get(0).getAsJsonObject();
    }

    /** The user's open lines as the service lists them. */
    static JsonArray storedLines() {
        return service("4", new JsonObject()).getAsJsonArray("ExpLines");
    }

    void save() {
        editor.findViewById(R.id.submit_save).performClick();
    }

    /** The OK/Cancel dialog's positive button. */
    static void confirm() {
        ((AlertDialog) DialogManager.getInstance().dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    /** Picks the date in the open date picker and presses its OK. */
    static void set(DatePickerDialog picker, int year, int month, int day) {
        // The month is zero-based, as in DatePicker, so 2 means March and 0 means January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    static void set(TimePickerDialog picker, int hour, int minute) {
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    /** A small picture, as a camera or gallery gives one. */
    static void writePicture(OutputStream out) throws IOException {
        // A 40 by 60 yellow bitmap saved as PNG; the quality value has no effect for PNG. The
        // stream is closed here, so callers pass a fresh one.
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Picks a picture from the gallery (permissions granted) and crops it, as the user adds a receipt. */
    void addFromGallery() throws IOException {
        // Permissions are granted first, so the camera button opens the source dialog straight
        // away instead of asking for permissions as in the camera test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.PermissionUtils.PERMISSIONS);
        editor.camera.performClick();
        DialogManager2.getInstance().dialog.findViewById(R.id.mGalleryTextView).performClick();
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(editor.getCacheDir(), "receipt.png");
        writePicture(new FileOutputStream(picture));
        // The gallery answer is fed back as a file uri in the app's cache, and the editor then
        // starts the cropper, which crop runs.
        Shadows.shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop();
    }

    /** Runs the cropper the editor started and hands its result back to the editor. */
    void crop() {
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        // The cropper is built with the intent the editor sent and run through setup; its result
        // code and data are then handed back to the editor as the camera or gallery flow expects.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Shadows.shadowOf(editor).receiveResult(crop.intent, Shadows.shadowOf(cropper).getResultCode(),
                Shadows.shadowOf(cropper).getResultIntent());
    }

    @Test
    public void quantityAndCurrencyGiveTheTotalAndTheCurrencyCodeIsSaved() {
        open("john", "john123", 1101);
        // Start state: one unit at 320.00.
        assertEquals("320.00", text(page().totalValue));
        type(editor.keyboard, page().qtyValue, "3");
        // Quantity 3 gives 3 x 320.00 = 960.00.
        assertEquals("960.00", text(page().totalValue));
        page().currencyValue.performClick();
        pick("US dollar");
        // amount x quantity x rate, as every other change gives it; the currency shows its code
        assertEquals("6.85", text(page().rateValue));
        // 960.00 x 6.85 = 6,576.00.
        assertEquals("6,576.00", text(page().totalValue));
        assertEquals("USD", text(page().currencyValue));
        save();
        assertEquals("1 line(s) saved", alert());
        JsonObject line = stored(1101);
        assertEquals("USD", line.get("currency").getAsString());
        // Read back in English form, so the quantity is "3.00" and the total keeps its thousands
        // comma.
        assertEquals("3.00", line.get("Qty").getAsString());
        assertEquals("6,576.00", line.get("total").getAsString());
    }

    @Test
    public void aSavedLineOpensWithItsSplitLinesToPageThrough() {
        open("anna", "anna123", 1002);
        // Anna's screens use a comma for decimals; the master page is position 0 and shows "Master
        // ->" instead of a page count.
        assertEquals("Master ->", text(editor.totalLines));
        assertEquals("Hotel Marina, Aarhus", text(page().descriptionValue));
        assertTrue(shown(editor.splitTotalsLl));
        // Both figures are equal because the two split lines add up to the master's total.
        assertEquals("1.790,40", text(editor.masterTotal));
        assertEquals("1.790,40", text(editor.splitSum));
        // The master page offers no delete, while each split page does.
        assertFalse(shown(editor.lineDelete));
        // Positions 1 and 2 are the split lines, shown as "1/2" and "2/2".
        editor.linesPager.setCurrentItem(1, false);
        idle(10);
        assertEquals("1/2", text(editor.totalLines));
        assertEquals("Hotel Marina, Aarhus (website)", text(page().descriptionValue));
        assertTrue(shown(editor.lineDelete));
        editor.linesPager.setCurrentItem(2, false);
        idle(10);
        assertEquals("2/2", text(editor.totalLines));
        assertEquals("Hotel Marina, Aarhus (portal)", text(page().descriptionValue));
        assertEquals("746,00", text(page().totalValue));
    }

    @Test
    public void thePickersAndLookUpsSetTheLineAndTheTotalFollows() {
        open("john", "john123", 1102);
        page().expTypeValue.performClick();
        pick("Mileage");
        // Choosing the expense type fills its ledger account; the test later types 7310, and the
        // stored 7310 shows that a typed value replaces the filled one.
        assertEquals("7300", text(page().ledgerValue));
        page().paymentMethodValue.performClick();
        pick("Company card");
        // Company card shows the card field, filled with the user's card.
        assertTrue(shown(page().cardLayout));
        assertEquals("Visa Business", text(page().cardValue));
        page().travelValue.performClick();
        pick("T-101 Aarhus customer visit");
        page().lineMarkingValue.performClick();
        pick("Invoice the customer");
        // A line invoiced to a customer asks for the customer dimension, looked up at the service.
        TextView customer = editor.adapter.findHeaderView(page(), editor.adapter.findHeaderByCode("3"));
        assertNotNull(customer.getError());
        customer.performClick();
        await(() -> BottomSheetManager.getInstance().dialog != null && BottomSheetManager.getInstance().dialog.isShowing());
        pick("Nordic Foods A/S");
        assertEquals("Nordic Foods A/S", text(customer));
        assertNull(customer.getError());
        page().dateValue.performClick();
        set(editor.adapter.datePicker, 2025, 2, 14);
        // The picked month 2 shows as 03 because the picker counts months from zero.
        assertEquals("03/14/2025", text(page().dateValue));
        page().descriptionValue.setText("Driving to Nordic Foods");
        page().ledgerValue.setText("7310");
        type(editor.keyboard, page().amountValue, "100");
        type(editor.keyboard, page().rateValue, "7.5");
        // 100 x 7.5 = 750.00, with the quantity left at one.
        assertEquals("750.00", text(page().totalValue));
        save();
        assertEquals("1 line(s) saved", alert());
        JsonObject line = stored(1102);
        assertEquals("KM", line.get("Costtype").getAsString());
        assertEquals("cmp", line.get("PaymentMethod").getAsString());
        // The picks are stored as codes and ids rather than the texts shown.
        assertEquals(1, line.get("ExpPayMethodId").getAsInt());
        assertEquals(1, line.get("TravelId").getAsInt());
        assertEquals(1, line.get("MarkInvoiceValue").getAsInt());
        assertEquals("03/14/2025", line.get("date").getAsString());
        assertEquals("Driving to Nordic Foods", line.get("description").getAsString());
        assertEquals("7310", line.get("LedgerAcc").getAsString());
        assertEquals("750.00", line.get("total").getAsString());
        boolean customerStored = false;
        for (JsonElement dim : line.getAsJsonArray("DimList")) {
            // The check passes if any dimension holds the picked customer's value.
            customerStored |= dim.getAsJsonObject().get("DefDimVal").getAsString().equals("C-501");
        }
        assertTrue(customerStored);
    }

    @Test
    public void aSplitLineIsAddedToTheMasterAndSavedWithIt() {
        open("anna", "anna123", 1006);
        assertFalse(shown(editor.splitTotalsLl));
        editor.splitIcon.performClick();
        // Splitting adds a second page and moves to it, so there are two pages and position 1 is
        // selected.
        await(() -> editor.adapter.getItemCount() == 2 && editor.adapter.selectedPosition == 1 && page() != null);
        assertEquals("1/1", text(editor.totalLines));
        assertTrue(shown(editor.splitTotalsLl));
        assertEquals("417,76", text(editor.masterTotal));
        // The split sum stays marked while it differs from the master's 417,76 and is unmarked
        // once the typed amount makes them equal.
        assertTrue(editor.splitSum.isSelected());
        type(editor.keyboard, page().amountValue, "417,76");
        assertEquals("417,76", text(editor.splitSum));
        assertFalse(editor.splitSum.isSelected());
        save();
        // Two lines are saved, the master and its new split, and the message is in Anna's
        // language.
        assertEquals("2 linje(r) gemt", alert());
        assertTrue(stored(1006).get("IsMaster").getAsBoolean());
        JsonObject split = null;
        for (JsonElement line : storedLines()) {
            // The new split is found by its master id; if none is found, split stays null and the
            // next line fails the test.
            if (line.getAsJsonObject().get("MasterID").getAsInt() == 1006) split = line.getAsJsonObject();
        }
        assertTrue(split.get("IsSubLine").getAsBoolean());
        // The same amount as typed, read back in English form.
        assertEquals("417.76", split.get("total").getAsString());
    }

    @Test
    public void aLineIsDeletedAfterConfirmingAndTheLastOneClosesTheEditor() {
        open("john", "john123", 1102);
        assertTrue(shown(editor.lineDelete));
        editor.lineDelete.performClick();
        // Deleting waits for the OK of the confirmation dialog.
        confirm();
        assertEquals("The line has been deleted", alert());
        for (JsonElement line : storedLines()) {
            // No listed line may still have the deleted id.
            assertNotEquals(1102, line.getAsJsonObject().get("ExpID").getAsInt());
        }
        // Closing the result alert finishes the editor, because the deleted line was the only one
        // open.
        DialogManager2.getInstance().dialog.findViewById(R.id.alert_icon).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingNamesTheMissingFieldsThenSendsThePendingReceipt() throws IOException {
        openNew("john", "john123");
        page().expTypeValue.performClick();
        pick("Taxi");
        type(editor.keyboard, page().amountValue, "150");
        save();
        // The first save only lists the missing fields; the receipt must be among them.
        String missing = text(DialogManager.getInstance().dialog.findViewById(android.R.id.message));
        assertTrue(missing, missing.contains(editor.getString(R.string.receipt_missing)));
        confirm();
        // After OK the line still has id 0, so no id has been given to it yet.
        assertEquals(0, editor.currentLine.id);

        // A receipt from the gallery waits for the line's first save.
        addFromGallery();
        // The receipt shows on the line before it is uploaded.
        assertTrue(shown(editor.loadDoc));

        save();
        assertTrue(alert().startsWith("1 line(s) saved"));
        JsonObject line = stored(editor.currentLine.id);
        assertEquals("TAXI", line.get("Costtype").getAsString());
        assertEquals("150.00", line.get("total").getAsString());
        // After the save the stored line holds an attachment id, so the waiting receipt was sent.
        assertNotEquals(0, line.get("AttachmendId").getAsInt());
    }

    @Test
    public void notesAreAddedViewedAndEdited() {
        open("john", "john123", 1101);
        // The notes icon is hidden while the line has no notes.
        assertFalse(shown(editor.lineNotesIcon));
        editor.notesBtn.performClick();
        Dialog notes = DialogManager2.getInstance().dialog;
        ((EditText) notes.findViewById(R.id.editbox)).setText("Met Nordic Foods");
        notes.findViewById(R.id.accept_btn).performClick();
        idle(10);
        assertTrue(shown(editor.lineNotesIcon));
        // Once a note is saved, the icon appears and the notes button is marked.
        assertTrue(editor.notesBtn.isSelected());
        editor.lineNotesIcon.performClick();
        assertEquals("Met Nordic Foods", text(DialogManager2.getInstance().dialog.findViewById(R.id.alert_msg)));
        DialogManager2.getInstance().dialog.findViewById(R.id.close_alert).performClick();
        idle(10);
        editor.notesBtn.performClick();
        EditText box = DialogManager2.getInstance().dialog.findViewById(R.id.editbox);
        // Opening the notes again fills the box with the saved text for editing.
        assertEquals("Met Nordic Foods", text(box));
        box.setText("Met Nordic Foods and Baltic Shipping");
        DialogManager2.getInstance().dialog.findViewById(R.id.accept_btn).performClick();
        idle(10);
        save();
        assertEquals("1 line(s) saved", alert());
        assertEquals("Met Nordic Foods and Baltic Shipping", stored(1101).get("LineNots").getAsString());
    }

    @Test
    public void theAllowanceFormComputesTheTotalAndIsSavedWithTheNewLine() {
        openNew("john", "john123");
        page().expTypeValue.performClick();
        pick("Travel allowance");
        // Choosing the allowance type opens the allowance form; the test waits until its total
        // field exists.
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.findViewById(R.id.total_value) != null);
        DialogManager2 form = DialogManager2.getInstance();
        Dialog dialog = form.dialog;
        dialog.findViewById(R.id.start_date).performClick();
        set(form.startDatePicker, 2025, 0, 6);
        dialog.findViewById(R.id.start_time).performClick();
        set(form.startTimePicker, 8, 0);
        dialog.findViewById(R.id.end_date).performClick();
        set(form.endDatePicker, 2025, 0, 9);
        dialog.findViewById(R.id.end_time).performClick();
        set(form.endTimePicker, 18, 0);
        // 3 days x 553.00 + 10 hours x 23.04
        assertEquals("1,889.40", text(dialog.findViewById(R.id.total_value)));
        type(form.keyboard, dialog.findViewById(R.id.nodeduct_breakfast_edit), "2");
        // Two breakfasts give 165.90, that is 82.95 each.
        assertEquals("165.90", text(dialog.findViewById(R.id.calcdeduct_breakfast)));
        // 1,889.40 - 165.90 = 1,723.50.
        assertEquals("1,723.50", text(dialog.findViewById(R.id.total_value)));
        dialog.findViewById(R.id.accept_btn).performClick();
        // Accepting the form saves the new line and the allowance together, and the alert joins
        // both messages.
        assertEquals("1 line(s) saved" + editor.getString(R.string.and) + "The allowance has been saved", alert());
        int lineId = editor.currentLine.id;
        assertEquals("1,723.50", stored(lineId).get("total").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("InvLineId", lineId);
        JsonObject allowance = service("14", body);
        // Month 0 in the picker is stored as January.
        assertEquals("01/06/2025", allowance.get("FromDate").getAsString());
        assertEquals("18", allowance.get("ToHr").getAsString());
        assertEquals("2.00", allowance.get("Nodeduct_breakfast").getAsString());
    }

    @Test
    public void aCameraReceiptIsAskedForCroppedAndUploaded() throws IOException {
        open("john", "john123", 1102);
        editor.camera.performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(editor).getLastRequestedPermission();
        // The camera button asks for permissions first, and the list includes CAMERA.
        assertEquals(34, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result is delivered by calling the callback directly, with every permission granted,
        // which opens the source dialog.
        editor.onRequestPermissionsResult(34, asked.requestedPermissions, granted);

        DialogManager2.getInstance().dialog.findViewById(R.id.mCameraTextView).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes the photo into the file the output uri names.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the app's pictures folder in "expense", named by the output
        // uri's last segment, so the editor finds it where it asked for it.
        File pictures = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "expense");
        writePicture(new FileOutputStream(new File(pictures, photo.getLastPathSegment())));
        Shadows.shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        crop();

        String uploaded = alert();
        assertTrue(uploaded, uploaded.endsWith("has been uploaded"));
        assertTrue(shown(editor.loadDoc));
        int attachmentId = stored(1102).get("AttachmendId").getAsInt();
        assertNotEquals(0, attachmentId);
        JsonObject body = new JsonObject();
        body.addProperty("ExpAttId", attachmentId);
        // The stored attachment yields a non-empty image.
        assertTrue(service("8", body).getAsJsonArray("jpeg_ImageList").get(0).getAsJsonArray().size() > 0);
    }

    @Test
    public void aReceiptIsViewedAndTakenOffTheLine() {
        open("john", "john123", 1101);
        assertTrue(shown(editor.loadDoc));
        assertEquals("1", text(editor.attachmentCount));
        editor.loadDoc.performClick();
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.findViewById(R.id.doc_image) != null);
        Dialog document = DialogManager2.getInstance().dialog;
        // The viewer shows the receipt's file name and a loaded image.
        assertEquals("taxi_john.jpg", text(document.findViewById(R.id.image_name)));
        assertTrue(shown(document.findViewById(R.id.doc_image)));
        assertNotNull(((ImageView) document.findViewById(R.id.doc_image)).getDrawable());
        document.findViewById(R.id.remove_image).performClick();
        assertEquals("The attachment has been taken off the line", alert());
        assertFalse(shown(editor.loadDoc));
        // After the receipt is taken off, the line hides it, the count goes from 1 to 2, and the
        // stored line has attachment id 0.
        assertEquals("2", text(editor.attachmentCount));
        assertEquals(0, stored(1101).get("AttachmendId").getAsInt());
    }

    @Test
    public void anUnlinkedAttachmentIsLinkedWhenTheNewLineIsSaved() throws IOException {
        openNew("john", "john123");
        assertEquals("1", text(editor.attachmentCount));
        editor.attachment.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        // The attachment button starts the attachment list for a result with request code 12.
        assertEquals(12, pick.requestCode);
        UnlinkedAttachmentsActivity attachments = start(UnlinkedAttachmentsActivity.class, pick.intent);
        // The first child of the list's view pager is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) attachments.viewPager.getChildAt(0);
        await(() -> attachments.attachments != null && pages.findViewHolderForAdapterPosition(0) != null);
        ((CheckBox) pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.link_image)).performClick();
        // Checking an attachment ends the list at once; its result is then handed back to the
        // editor.
        assertTrue(attachments.isFinishing());
        Shadows.shadowOf(editor).receiveResult(pick.intent, Shadows.shadowOf(attachments).getResultCode(),
                Shadows.shadowOf(attachments).getResultIntent());
        assertTrue(shown(editor.loadDoc));
        // With a gallery picture waiting in the other slot, the linked one is still fetched to be viewed.
        addFromGallery();
        editor.loadDoc.performClick();
        await(() -> DialogManager2.getInstance().dialog != null && DialogManager2.getInstance().dialog.findViewById(R.id.image_name) != null);
        // The linked attachment is still fetched for viewing while the gallery picture waits in
        // the second slot.
        assertEquals("cables.png", text(DialogManager2.getInstance().dialog.findViewById(R.id.image_name)));
        DialogManager2.getInstance().dialog.findViewById(R.id.close_alert).performClick();
        editor.loadDoc2.performClick();
        DialogManager2.getInstance().dialog.findViewById(R.id.remove_image).performClick();
        idle(10);
        // Removing the gallery picture empties the second slot, so only the linked attachment is
        // left to save.
        assertFalse(shown(editor.loadDoc2));
        save();
        assertEquals("1 line(s) saved" + editor.getString(R.string.and) + "The attachment has been linked to the line", alert());
        // On save the new line takes the attachment that was picked from the list.
        assertEquals(9102, stored(editor.currentLine.id).get("AttachmendId").getAsInt());
    }
}
