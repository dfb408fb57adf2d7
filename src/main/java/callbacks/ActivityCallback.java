package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

import app.expense.ImageFiles;
import app.expense.Preferences;
import app.expense2.ExpenseLine;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.SearchActivity;
import expense.detail.InvoiceAdapter;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;
import navigation.ExpenseNavigator;

/**
 * One callback class for several screens: the kind picks the handler and target is the screen
 * object that handler works on.
 */
public class ActivityCallback implements DialogManager2.ResultCallback, DialogManager2.PhotoSourceListener,
        BottomSheetManager.BottomSheetCallback, InvoiceAdapter.OnInvoiceSelectedListener {
    /**
     * kind picks the handler and decides what target must be cast to; a target of another type
     * fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActivityCallback() {
        this(0, null);
    }

    public ActivityCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEvent(String event, Object... data) {
        switch (kind) {
            case 0:
                // The no-arg use (delete with a reason): the typed text goes to finishActivity.
                if (event.equalsIgnoreCase("clicked")) {
                    // data[0] must be a String; an empty data array throws.
                    finishActivity(new Intent().putExtra("reason", (String) data[0]));
                }
                return;
            case 4:
                // Language sheet: the pick goes on to the sheet's caller.
                ((BottomSheetManager.BottomSheetCallback) target).onEvent(event, data);
                return;
            case 7:
                // The line editor's result alert: data reached the service; a closing alert also
                // leaves the editor.
                if (event.equalsIgnoreCase("alertClicked")) {
                    AddDetailActivity detail = ((AddDetailActivity.ServiceCallback) target).activity;
                    detail.dataSent = true;
                    // data[0] must be a Boolean; a null one throws on unboxing.
                    if ((Boolean) data[0]) {
                        detail.onBackPressed();
                    }
                }
                return;
            case 8:
                // The line editor's notes dialog has stored the notes on the line.
                if (event.equalsIgnoreCase("clicked")) {
                    AddDetailActivity detail = (AddDetailActivity) target;
                    detail.updateNotesState(detail.currentLine);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onPhotoSourceSelected(String source) {
        if (kind == 6) {
            // A receipt for the line editor's next free slot: the camera writes into a new file,
            // whose uri is read back from "pref_user_photo_local" after the capture.
            AddDetailActivity detail = (AddDetailActivity) target;
            // Slot 2 when loadDoc is visible, otherwise slot 1; the choice is also kept in
            // attachmentSeq.
            int seq = detail.attachmentSeq = detail.loadDoc.getVisibility() == View.VISIBLE ? 2 : 1;
            String fileName = ImageFiles.createImageFileName(seq);
            // The new name replaces any earlier name for that line and slot.
            detail.fileNameMap.computeIfAbsent(detail.currentLine.id, id -> new HashMap<>()).put(seq, fileName);
            HashMap<Integer, File> files = detail.fileMap.computeIfAbsent(detail.currentLine.id, id -> new HashMap<>());
            // Any old file for the slot is dropped, so a gallery pick leaves no file entry for the
            // slot here.
            files.remove(seq);
            if (source.equalsIgnoreCase("Camera")) {
                File file = ImageFiles.getExpenseFile(detail, fileName);
                files.put(seq, file);
                // The camera writes through this content uri, not through the file path.
                Uri uri = FileProvider.getUriForFile(detail, detail.getPackageName() + ".fileprovider", file);
                Preferences.getInstance().setValue("pref_user_photo_local", uri.toString());
                detail.captureImageLauncher.launch(uri);
            }
            else {
                detail.pickImageLauncher.launch("image/*");
            }
        }
    }

    @Override
    public void onInvoiceSelected(ExpenseLine line) {
        if (kind == 10) {
            // A line found by the global search: its invoice detail when it has an invoice,
            // otherwise the line editor.
            SearchActivity search = (SearchActivity) target;
            // An invId above zero means the line has an invoice; zero or a negative value opens
            // the editor.
            if (line.invId > 0) {
                ExpenseNavigator.getInstance().openDetails(search, search.notLinkedCount, line, search.currencyList);
            } else {
                ExpenseNavigator.getInstance().openExpenseForm(search, search.notLinkedCount, line, search.currencyList, false);
            }
        }
    }

    /**
     * Empty here, so kind 0 has no effect unless a subclass overrides it.
     */
    public void finishActivity(Intent intent) {
    }
}
