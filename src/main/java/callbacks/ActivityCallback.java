package callbacks;

import android.content.Intent;

import app.expense2.ExpenseLine;
import expense.detail.InvoiceAdapter;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;

/**
 * One callback class for several screens: the kind picks the handler and target is the screen
 * object that handler works on.
 */
public class ActivityCallback implements DialogManager2.ResultCallback, DialogManager2.PhotoSourceListener,
        BottomSheetManager.BottomSheetCallback, InvoiceAdapter.OnInvoiceSelectedListener {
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
                    dk.garnonor.expense.activities.AddDetailActivity detail =
                            ((dk.garnonor.expense.activities.AddDetailActivity.ServiceCallback) target).activity;
                    detail.dataSent = true;
                    if ((Boolean) data[0]) {
                        detail.onBackPressed();
                    }
                }
                return;
            case 8:
                // The line editor's notes dialog has stored the notes on the line.
                if (event.equalsIgnoreCase("clicked")) {
                    dk.garnonor.expense.activities.AddDetailActivity detail = (dk.garnonor.expense.activities.AddDetailActivity) target;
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
            dk.garnonor.expense.activities.AddDetailActivity detail = (dk.garnonor.expense.activities.AddDetailActivity) target;
            int seq = detail.attachmentSeq = detail.loadDoc.getVisibility() == android.view.View.VISIBLE ? 2 : 1;
            String fileName = app.expense.ImageFiles.createImageFileName(seq);
            detail.fileNameMap.computeIfAbsent(detail.currentLine.id, id -> new java.util.HashMap<>()).put(seq, fileName);
            java.util.HashMap<Integer, java.io.File> files = detail.fileMap.computeIfAbsent(detail.currentLine.id, id -> new java.util.HashMap<>());
            files.remove(seq);
            if (source.equalsIgnoreCase("Camera")) {
                java.io.File file = app.expense.ImageFiles.getExpenseFile(detail, fileName);
                files.put(seq, file);
                android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(detail, detail.getPackageName() + ".fileprovider", file);
                app.expense.Preferences.getInstance().setValue("pref_user_photo_local", uri.toString());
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
            dk.garnonor.expense.activities.SearchActivity search = (dk.garnonor.expense.activities.SearchActivity) target;
            if (line.invId > 0) {
                navigation.ExpenseNavigator.getInstance().openDetails(search, search.notLinkedCount, line, search.currencyList);
            } else {
                navigation.ExpenseNavigator.getInstance().openExpenseForm(search, search.notLinkedCount, line, search.currencyList, false);
            }
        }
    }

    public void finishActivity(Intent intent) {
    }
}
