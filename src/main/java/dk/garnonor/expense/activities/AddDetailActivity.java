/*
 * Edits the lines of one expense: it loads them from the server, pages through them in a
 * ViewPager2, and lets the user split, delete, validate and save them. Each line can hold up to
 * two images, taken with the camera or picked from the gallery, then cropped, cached as bytes and
 * uploaded. Allowance lines get a full-screen form. Every request goes through the static
 * ApiService request, and every reply comes back to serviceCallback. That callback branches on the
 * event and result code and chains follow-up work, such as linking attachment ids, uploading
 * cached images or saving a queued allowance, before one final alert. Per-line caches are keyed by
 * line id, and their entries move to the server id once a new line with id 0 is saved.
 */
package dk.garnonor.expense.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager2.widget.ViewPager2;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import dk.garnonor.expense.R;
import dk.garnonor.expense.custom.NumericKeyboard;

import app.callbacks.ActionCallback;
import expense.detail.ExpenseDetailAdapter;
import api.ApiService;
import app.expense.ui.RemoveImageListener;
import app.expense.ui.BaseActivity;
import callbacks.ActivityCallback;
import androidx.core.app.ActivityCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import core.AppInitializer;
import connectivity.ConnectivityChecker;
import app.expense2.ExpenseForm;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import callbacks.ActionEventListener;
import expense.ui.DialogManager2.ResultCallback;
import handlers.DetailPostCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import listeners.ActionListenerAdapter;
import app.expense.model.Attachment;
import app.expense.model.DocumentContent;
import app.expense.model.ExpenseFormConfig;
import app.expense.model.ExpenseType;
import app.expense.model.SuggestionItem;
import navigation.ExpenseNavigator;
import permissions.PermissionUtils;
import state.AppState;
import storage.FileResolver;
import expense.ui.AllowanceAddClickListener;
import expense.ui.AllowanceClickListener;
import expense.ui.AllowanceRemoveClickListener;
import expense.ui.AmountFieldTouchListener;
import expense.ui.BottomSheetManager;
import expense.ui.CameraOptionClickListener;
import expense.ui.CaptureDismissListener;
import expense.ui.CloseClickListener;
import expense.ui.DateTimeFieldClickListener;
import expense.ui.DialogDismissListener;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import expense.ui.EndDateListener;
import expense.ui.EndTimeListener;
import expense.ui.FieldUpdateCallback;
import expense.ui.GalleryClickListener;
import expense.ui.NumberFormatHelper;
import expense.ui.StartDateListener;
import expense.ui.StartTimeListener;
import app.expense.AppUtils;
import app.expense.BitmapDecoder;
import app.expense.LoadingDialog;
import app.expense.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Its public fields are read and written by the static helpers below, each of which takes the
 * activity as a parameter. They are also read by the adapter and listener objects that receive
 * this activity or its callbacks.
 */
public class AddDetailActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The number shown on the attachment badge. It starts from the intent extra "notlinkedCount",
     * grows by one after a code 112 reply, and is replaced by the result of request 12. The
     * attachment button is enabled only while it is above zero.
     */
    public int notLinkedCount = 0;

    public ImageView loadDoc, loadDoc2, lineDelete, splitIcon, allowanceIcon, lineNotesIcon, backButton,
            submitSave, notesBtn, attachment, camera, plus;

    public LinearLayout buttons, splitTotalsLl;
    public TextView companyName, userName, masterTotal, splitSum, totalLines, attachmentCount;

    /**
     * lineNotesText mirrors the current line's notes, as set by updateNotesState, and is shown by
     * the notes icon. pendingMessage keeps a new line's save message so that it can be prefixed to
     * the alert of the next chained reply.
     */
    public String lineNotesText = "", pendingMessage = "";
    /**
     * cameraUri is the image handed to the cropper: a gallery pick or the captured photo. It is
     * also used as-is when the crop is cancelled. croppedUri holds the cropper's output.
     */
    public Uri cameraUri, croppedUri;

    public ExpenseDetailAdapter adapter;
    public NumericKeyboard keyboard;
    public ProgressBar progressBar;
    /**
     * Set by the first config reply. Its expLines list is the same list the adapter pages through,
     * so adding or removing lines here changes the pager after setData.
     */
    public ExpenseFormConfig formConfig = null;
    /**
     * currentLine starts as the intent's "expLine" and is then replaced by loadLine and by every
     * page selection. pendingLine is the line whose image upload is in flight; clearAttachment
     * reads it when the upload reply arrives.
     */
    public ExpenseLine currentLine, pendingLine;
    public ViewPager2 linesPager;
    /**
     * dataSent is returned as the "On Data Sent" extra when sendBack was requested. transactional
     * is sent with every save as "ISTransational", and once it is true it stays true.
     */
    public boolean dataSent, sendBack, transactional;
    public ArrayList<PaymentOption> currencyOptions = new ArrayList<>();
    public String lastFilePath, currentNotes;
    /**
     * Rebuilt by saveLines before each post. It maps a line id to that line's dimension string,
     * and it stays null when the adapter holds no dimension picks.
     */
    public HashMap<Integer, String> dimStrings = null;
    /**
     * uploadInProgress is true while an upload, link or allowance save awaits its reply, and it
     * holds back the final alert. lineSaved is set by the code 105 reply and cleared on failure.
     * attachment1Sent and attachment2Sent make sure each server id is linked only once.
     */
    public boolean splitMode, uploadInProgress, lineSaved, attachment1Sent, attachment2Sent;

    /**
     * addingLine makes the code 105 reply append the returned line instead of finishing.
     * allowanceSavePending queues saveAllowance behind the line save and the uploads.
     * newLineIdAssigned lets removeImage fall back to the key 0 cache. attachmentSyncPending asks
     * processPendingAttachment to link the line's existing ids.
     */
    public boolean addingLine, replaceAttachment, attachmentSyncPending, allowanceSavePending, newLineIdAssigned;

    /**
     * attachmentIndex is the slot (1 or 2) of the upload in flight, or -1 when there is none.
     * attachmentSeq is the slot that a cropped image is stored in and that a code 112 reply
     * clears. It starts at 1.
     */
    public int attachmentIndex = -1, attachmentSeq = 1;
    /**
     * The outer key of each of these maps is the line id. attachmentMap's inner key is the server
     * file id. The other three maps use the image slot, 1 or 2, as their inner key, and
     * imageBytesMap holds images that have not yet been uploaded.
     */
    public final HashMap<Integer, HashMap<Integer, Attachment>> attachmentMap = new HashMap<>();
    public final HashMap<Integer, HashMap<Integer, byte[]>> imageBytesMap = new HashMap<>();
    public final HashMap<Integer, HashMap<Integer, File>> fileMap = new HashMap<>();
    public final HashMap<Integer, HashMap<Integer, String>> fileNameMap = new HashMap<>();

    /**
     * Allowance forms received from the server, keyed by line id. saveAllowance reads the current
     * line's entry, and an entry is dropped after a code 114 reply, when its line is deleted, or
     * when the line's type stops being an allowance.
     */
    public final HashMap<Integer, ExpenseForm> allowanceMap = new HashMap<>();
    /**
     * Gallery picker. A non-null pick becomes cameraUri and goes straight to cropping, and a
     * cancelled pick does nothing.
     */
    public ActivityResultLauncher<String> pickImageLauncher;

    /**
     * Camera launcher. Its contract only reports success, so the photo location is read back from
     * a preference.
     */
    public final ActivityResultLauncher<Uri> captureImageLauncher;

    public final ResultCallback serviceCallback;
    public final ActionEventListener uiListener;
    public boolean allowanceRetry;

    /**
     * One listener is shared by every top-bar view and by the camera button that a code 112 reply
     * re-arms. It chooses what to do by view id.
     */
    public View.OnClickListener clickHandler;

    /**
     * Set to this activity in onCreate and used as the context everywhere. The launcher callbacks
     * and the listeners only run after that, so they see it set.
     */
    public BaseActivity baseActivity = null;
    /**
     * Kept so that deleteLine can call onPageSelected directly after the list shrinks.
     */
    public ViewPager2.OnPageChangeCallback pageCallback;

    /** The service callback's type: callbacks given it as target reach the activity through it. */
    public abstract class ServiceCallback implements ResultCallback {
        public final AddDetailActivity activity = AddDetailActivity.this;
    }

    /** The pager's action listener type: callbacks given it reach the activity through it. */
    public abstract class UiEventListener implements ActionEventListener {
        public final AddDetailActivity activity = AddDetailActivity.this;
    }

    /**
     * The Activity Result API needs launchers to be registered before the activity starts, so both
     * are registered here together with the three callbacks they rely on.
     */
    public AddDetailActivity() {

        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), result -> {
                    Uri uri = result;
                    if (uri != null) {
                        // Kept in cameraUri because a cancelled crop (code 203 with
                        // RESULT_CANCELED) falls back to this uncropped image.
                        cameraUri = uri;
                        startCrop(AddDetailActivity.this, uri);
                    }
                });

        captureImageLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
                    if (result) {
                        try {
                            // The capture target's location must be stored under this preference
                            // before the camera launches. Any parse or broadcast error is shown as
                            // a toast and the crop does not start.
                            cameraUri = Uri.parse(Preferences.getInstance().getPreference("pref_user_photo_local"));
                            // The media scanner broadcast makes the new photo visible to gallery
                            // apps before it is cropped.
                            baseActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                            startCrop(AddDetailActivity.this, cameraUri);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToastWithContext(baseActivity, e.getMessage());
                        }

                    }
                });

        // Initialize the service callback
        serviceCallback = new ServiceCallback() {
            // Handles every server reply. "OnSuccess" carries a config, an allowance form or an
            // attachment in params[0]. "On Data Sent" carries a result code in params[0], a
            // message in params[1] and, for some codes, an id or a line in params[2]. "OnFailure"
            // carries the error text. Codes that chain further work clear dismiss, so that only
            // the last step's alert closes the screen.
            @Override
            public void onEvent(String eventType, Object... params) {

                // Any reply ends the inline progress spinner, whatever its outcome.
                progressBar.setVisibility(View.GONE);

                // Passed to the final alert. It stays true only when no further request follows
                // and the code allows the screen to close.
                boolean dismiss = true;

                if (eventType.equalsIgnoreCase("OnSuccess")) {

                    if (params[0] instanceof ExpenseFormConfig) {

                        // Outside split mode the reply replaces the whole config. After a split
                        // click it only adds lines to the current config.
                        if (!splitMode) {

                            formConfig = (ExpenseFormConfig) params[0];

                            if (formConfig.expLines.size() > 0) {

                                ExpenseLine line = formConfig.expLines.get(0);

                                // Example: three lines where the first is not a master give "1/3".
                                // A master first line shows "Master ->" instead.
                                totalLines.setText(line.isMaster ? "Master ->" : "1/" + formConfig.expLines.size());

                                // The split icon is hidden for a single line that has no cost
                                // type, has not been saved yet (id 0), or is already a sub-line.
                                if (formConfig.expLines.size() == 1 && (line.costType.isEmpty() || line.id == 0 || line.isSubLine))
                                    splitIcon.setVisibility(View.GONE);

                                // loadLine ends in setupPager, so either path leaves the pager set
                                // up. With no lines, only the pager is set up.
                                loadLine(formConfig.expLines.get(0));
                            }
                            else {
                                setupPager();
                            }
                        }
                        else {
                            // Example: one saved line plus one split line in the reply give two
                            // lines. The first is marked master, the totals bar is shown, and the
                            // pager scrolls to the new last page.
                            formConfig.expLines.addAll(((ExpenseFormConfig) params[0]).expLines);
                            formConfig.expLines.get(0).isMaster = true;
                            splitMode = false;
                            totalLines.setVisibility(formConfig.expLines.size() > 1 ? View.VISIBLE : View.GONE);
                            splitTotalsLl.setVisibility(formConfig.expLines.get(0).isMaster ? View.VISIBLE : View.GONE);
                            masterTotal.setText(formConfig.expLines.get(0).getTotal());
                            splitSum.setText(adapter.combineLineTotals());
                            // The selected state flags a mismatch. The master total and the sum of
                            // all line totals are compared as text, ignoring case, so "100,00"
                            // against "90,00" selects it.
                            splitSum.setSelected(!masterTotal.getText().toString().equalsIgnoreCase(splitSum.getText().toString()));
                            // ViewPager2 keeps this many pages alive on each side, so every line's
                            // page stays created while the user scrolls.
                            linesPager.setOffscreenPageLimit(formConfig.expLines.size());
                            adapter.setData(formConfig, currencyOptions);
                            adapter.refresh();

                            linesPager.setCurrentItem(formConfig.expLines.size() - 1, true);
                        }
                    }
                    // An allowance form is cached under the current line's id before the dialog is
                    // built, because saveAllowance later reads it from allowanceMap.
                    if (params[0] instanceof ExpenseForm) {

                        allowanceMap.put(currentLine.id, (ExpenseForm) params[0]);
                        int status = currentLine.partialStatus;
                        // Status 12, or any status at or below 0, counts as editable. Example:
                        // status 5 disables every input and attaches no field listeners, but the
                        // three buttons still get theirs.
                        boolean editable = status == 12 || status <= 0;
                        DialogManager2 dialogManager = DialogManager2.getInstance();
                        BaseActivity context = baseActivity;
                        int position = adapter.selectedPosition;
                        ExpenseType expenseType = currentLine.expenseType;
                        String helpText = expenseType.helpText;
                        String notes = currentLine.lineNotes;
                        boolean notesReq = expenseType.notesReq;
                        ExpenseForm form = allowanceMap.get(currentLine.id);
                        // The same callback is handed to the accept, reject and back buttons.
                        ActionCallback allowanceCallback = new ActionCallback(9, this);

                        // Build the full screen allowance dialog
                        dialogManager.dismissCurrent();
                        dialogManager.activity = context;
                        (dialogManager.dialog = new Dialog(dialogManager.activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen))
                                .requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogManager.dialog.setContentView(R.layout.allownce_dialogue);
                        dialogManager.dialog.setCanceledOnTouchOutside(true);
                        dialogManager.dialog.setCancelable(true);
                        dialogManager.keyboard = (NumericKeyboard) dialogManager.dialog.findViewById(R.id.keyboard);
                        TextView dialogueTittle = (TextView) dialogManager.dialog.findViewById(R.id.dialogue_tittle);
                        View notesTittle = (TextView) dialogManager.dialog.findViewById(R.id.notes_tittle);
                        EditText notesEditbox = (EditText) dialogManager.dialog.findViewById(R.id.notes_editbox);
                        dialogueTittle.setText(helpText);
                        if (!notesReq) {
                            notesTittle.setVisibility(View.GONE);
                            notesEditbox.setVisibility(View.GONE);
                        }
                        else if (notes != null) {
                            notesEditbox.setText(notes);
                        }
                        ((TextView) dialogManager.dialog.findViewById(R.id.lodging_title)).setText(form.labelCtAllowLod);
                        ((TextView) dialogManager.dialog.findViewById(R.id.lodging_value)).setText(form.lodging);
                        ((TextView) dialogManager.dialog.findViewById(R.id.allownceday_title)).setText(form.labelCtAllowDay);
                        ((TextView) dialogManager.dialog.findViewById(R.id.allownceday_value))
                                .setText(form.dayRate.isEmpty() ? "00" : form.dayRate);
                        ((TextView) dialogManager.dialog.findViewById(R.id.allowncehour_title)).setText(form.labelCtAllowHr);
                        ((TextView) dialogManager.dialog.findViewById(R.id.allowncehour_value)).setText(form.hrRate);
                        ((TextView) dialogManager.dialog.findViewById(R.id.calculated_values_title)).setText(form.labelAllowCalc);
                        ((TextView) dialogManager.dialog.findViewById(R.id.start_date_title)).setText(form.labelAllowCalcFrom);
                        TextView startDate = (TextView) dialogManager.dialog.findViewById(R.id.start_date);
                        startDate.setText(form.fromDate);
                        TextView startTime = (TextView) dialogManager.dialog.findViewById(R.id.start_time);
                        startTime.setText(form.getFromHr() + ":" + form.getFromMin());
                        // The calendars are only preset when the form has a value, so an empty
                        // date leaves whatever the shared manager held before. Example: hour "08"
                        // and minute "30" are parsed as "08:30" with the pattern HH:mm.
                        if (!form.fromDate.isEmpty()) {
                            dialogManager.startCalendar.setTime(AppUtils.parseDefaultDate(form.fromDate));
                        }
                        if (!form.getFromHr().isEmpty() && !form.getFromMin().isEmpty()) {
                            dialogManager.startTimeCalendar.setTime(AppUtils.parseDate(form.getFromHr() + ":" + form.getFromMin(), "HH:mm"));
                        }
                        ((TextView) dialogManager.dialog.findViewById(R.id.end_datetitle)).setText(form.labelAllowCalcTo);
                        TextView endDate = (TextView) dialogManager.dialog.findViewById(R.id.end_date);
                        endDate.setText(form.toDate);
                        TextView endTime = (TextView) dialogManager.dialog.findViewById(R.id.end_time);
                        endTime.setText(form.getToHr() + ":" + form.getToMin());
                        if (!form.toDate.isEmpty()) {
                            dialogManager.endCalendar.setTime(AppUtils.parseDefaultDate(form.toDate));
                        }
                        if (!form.getToHr().isEmpty() && !form.getToMin().isEmpty()) {
                            dialogManager.endTimeCalendar.setTime(AppUtils.parseDate(form.getToHr() + ":" + form.getToMin(), "HH:mm"));
                        }
                        ((TextView) dialogManager.dialog.findViewById(R.id.breakfast_title)).setText(form.labelCtDedBreakfast);
                        ((TextView) dialogManager.dialog.findViewById(R.id.deduct_breakfast)).setText(form.deductBreakfast);
                        EditText nodedutBreakfastValue = (EditText) dialogManager.dialog.findViewById(R.id.nodeduct_breakfast_edit);
                        nodedutBreakfastValue.setText(form.nodeductBreakfast);
                        TextView calcdedcutbreakfast = (TextView) dialogManager.dialog.findViewById(R.id.calcdeduct_breakfast);
                        calcdedcutbreakfast.setText(form.calcDeductBreakfast);
                        ((TextView) dialogManager.dialog.findViewById(R.id.dinner_title)).setText(form.labelCtDedDinner);
                        ((TextView) dialogManager.dialog.findViewById(R.id.deduct_dinner)).setText(form.deductDinner);
                        EditText nodedutDinnerValue = (EditText) dialogManager.dialog.findViewById(R.id.nodeduct_dinner_edit);
                        nodedutDinnerValue.setText(form.nodeductDinner);
                        TextView calcdedcutdinner = (TextView) dialogManager.dialog.findViewById(R.id.calcdeduct_dinner);
                        calcdedcutdinner.setText(form.calcDeductDinner);
                        ((TextView) dialogManager.dialog.findViewById(R.id.lunch_title)).setText(form.labelCtDedLunch);
                        ((TextView) dialogManager.dialog.findViewById(R.id.deduct_lunch)).setText(form.deductLunch);
                        EditText nodedutLunchValue = (EditText) dialogManager.dialog.findViewById(R.id.nodeduct_lunch_edit);
                        nodedutLunchValue.setText(form.nodeductLunch);
                        TextView calcdedcutlunch = (TextView) dialogManager.dialog.findViewById(R.id.calcdeduct_lunch);
                        calcdedcutlunch.setText(form.calcDeductLunch);
                        ((TextView) dialogManager.dialog.findViewById(R.id.free_food_title)).setText(form.labelCtDedFood);
                        ((TextView) dialogManager.dialog.findViewById(R.id.deduct_free_food)).setText(form.deductFreefood);
                        EditText nodedutFreefoodValue = (EditText) dialogManager.dialog.findViewById(R.id.nodeduct_free_food_edit);
                        nodedutFreefoodValue.setText(form.nodeductFreefood);
                        TextView calcdedcutfreefood = (TextView) dialogManager.dialog.findViewById(R.id.calcdeduct_free_food);
                        calcdedcutfreefood.setText(form.calcDeductFreefood);
                        ((TextView) dialogManager.dialog.findViewById(R.id.priv_title)).setText(form.labelAllowCalcPvt);
                        EditText privValueEdit = (EditText) dialogManager.dialog.findViewById(R.id.priv_value);
                        privValueEdit.setText(form.getPrivilege());
                        ((TextView) dialogManager.dialog.findViewById(R.id.total_day_title)).setText(form.labelAllowcalcDay);
                        TextView totalDaydValue = (TextView) dialogManager.dialog.findViewById(R.id.total_day_value);
                        totalDaydValue.setText(form.calcDayRate);
                        ((TextView) dialogManager.dialog.findViewById(R.id.total_hour_title)).setText(form.labelAllowcalcHr);
                        TextView totalHourvalue = (TextView) dialogManager.dialog.findViewById(R.id.total_hour_value);
                        totalHourvalue.setText(form.calcHrRate);
                        ((TextView) dialogManager.dialog.findViewById(R.id.total_title)).setText(form.labelTotal);
                        TextView totalValue = (TextView) dialogManager.dialog.findViewById(R.id.total_value);
                        totalValue.setText(form.calcTotal);

                        // A read-only line keeps its values visible but blocks every text input,
                        // the notes included.
                        if (!editable) {
                            privValueEdit.setEnabled(false);
                            nodedutBreakfastValue.setEnabled(false);
                            nodedutLunchValue.setEnabled(false);
                            nodedutDinnerValue.setEnabled(false);
                            nodedutFreefoodValue.setEnabled(false);
                            notesEditbox.setEnabled(false);
                        }

                        // Every listener gets the same form and result views, so a change to any
                        // date, time or deduction can recompute and rewrite the totals in place.
                        // The page position is passed along as well.
                        FieldUpdateCallback fieldUpdateCallback = new FieldUpdateCallback(dialogManager, form, calcdedcutbreakfast,
                                calcdedcutlunch, calcdedcutdinner, calcdedcutfreefood, totalValue, startDate, endDate,
                                totalDaydValue, totalHourvalue);
                        StartDateListener startDateListener = new StartDateListener(dialogManager, form, startDate, totalValue,
                                endDate, totalDaydValue, totalHourvalue);
                        EndDateListener endDateListener = new EndDateListener(dialogManager, form, endDate, totalValue,
                                startDate, totalDaydValue, totalHourvalue);
                        StartTimeListener startTimeListener = new StartTimeListener(dialogManager, startTime, form, totalValue,
                                startDate, endDate, totalDaydValue, totalHourvalue);
                        EndTimeListener endTimeListener = new EndTimeListener(dialogManager, endTime, form, totalValue,
                                startDate, endDate, totalDaydValue, totalHourvalue);
                        DateTimeFieldClickListener fieldClickListener = new DateTimeFieldClickListener(dialogManager,
                                startDateListener, startDate, form, totalValue, endDate, totalDaydValue, totalHourvalue,
                                endDateListener, startTimeListener, startTime, endTimeListener, endTime, position,
                                fieldUpdateCallback);
                        AmountFieldTouchListener touchListener = new AmountFieldTouchListener(dialogManager, position,
                                fieldUpdateCallback);

                        if (editable) {
                            endDate.setOnClickListener(fieldClickListener);
                            startDate.setOnClickListener(fieldClickListener);
                            endTime.setOnClickListener(fieldClickListener);
                            startTime.setOnClickListener(fieldClickListener);
                            privValueEdit.setOnClickListener(fieldClickListener);
                            nodedutBreakfastValue.setOnClickListener(fieldClickListener);
                            nodedutLunchValue.setOnClickListener(fieldClickListener);
                            nodedutDinnerValue.setOnClickListener(fieldClickListener);
                            nodedutFreefoodValue.setOnClickListener(fieldClickListener);
                            privValueEdit.setOnTouchListener(touchListener);
                            nodedutBreakfastValue.setOnTouchListener(touchListener);
                            nodedutLunchValue.setOnTouchListener(touchListener);
                            nodedutDinnerValue.setOnTouchListener(touchListener);
                            nodedutFreefoodValue.setOnTouchListener(touchListener);
                        }

                        View cancelBtn = (ImageView) dialogManager.dialog.findViewById(R.id.back_button);
                        View acceptBtn = (Button) dialogManager.dialog.findViewById(R.id.accept_btn);
                        View rejectBtn = (Button) dialogManager.dialog.findViewById(R.id.reject_btn);
                        // Accept and reject receive the notes box and the form, and they report
                        // back through allowanceCallback.
                        acceptBtn.setOnClickListener(new AllowanceAddClickListener(dialogManager, notesReq, editable,
                                allowanceCallback, notes, form, notesEditbox));
                        rejectBtn.setOnClickListener(new AllowanceRemoveClickListener(dialogManager, editable,
                                allowanceCallback, notesEditbox, form));
                        cancelBtn.setOnClickListener(new AllowanceClickListener(dialogManager, editable,
                                allowanceCallback, notesEditbox, form));
                        dialogManager.dialog.show();
                        // Clears the shared manager's state once the dialog closes, whichever
                        // button or touch closed it.
                        dialogManager.dialog.setOnDismissListener(new DialogDismissListener(dialogManager));
                    }
                    else if (params[0] instanceof Attachment) {

                        // An attachment reply is cached under its file id for the current line,
                        // reusing the line's map when one exists.
                        Attachment attachment = (Attachment) params[0];
                        HashMap<Integer, Attachment> attachmentHashMap = attachmentMap.get(currentLine.id) != null ? attachmentMap.get(currentLine.id) : new HashMap<>();

                        attachmentHashMap.put(attachment.fileId, attachment);
                        attachmentMap.put(currentLine.id, attachmentHashMap);

                        boolean removable = currentLine.partialStatus == 12 || currentLine.partialStatus <= 0;
                        // The viewer slot comes from the file id. Example: first id 41, second id
                        // 42 and a reply for file 42 give slot 2; any id that is not the second
                        // one gives slot 1.
                        int seq = attachment.fileId == currentLine.secondAttachmentId ? 2 : 1;
                        DialogManager2.getInstance().showDocumentDialog(baseActivity, removable, attachment, seq,
                                true, new ActionListenerAdapter(3, this));
                    }
                }
                else if (eventType.equalsIgnoreCase("OnFailure") || eventType.equalsIgnoreCase("On Data Sent")) {

                    if (eventType.equalsIgnoreCase("On Data Sent")) {

                        // The message is optional. Without one, no alert is shown at the end of
                        // this branch.
                        String message = params.length > 1 ? (String) params[1] : "";

                        // Cleared before each code is handled. processPendingAttachment,
                        // uploadFile or saveAllowance set it again if another request follows.
                        uploadInProgress = false;

                        // Code 111 is the code uploadFile posts with. The uploaded slot's cached
                        // bytes, name and file are dropped, and the returned file id in params[2]
                        // is stored on the line.
                        if ((int) params[0] == 111) {

                            clearAttachment(AddDetailActivity.this, true, attachmentIndex, (Integer) params[2]);

                            // Cleared only after clearAttachment, which reads pendingLine to find
                            // the line that was uploaded.
                            pendingLine = null;

                            // When no further upload or link is started, a queued allowance save
                            // runs next. A replaced attachment also keeps the screen open.
                            if (!processPendingAttachment()) {

                                if (allowanceSavePending && allowanceMap.get(currentLine.id) != null) {
                                    saveAllowance(AddDetailActivity.this);
                                    dismiss = false;
                                }
                                else if (replaceAttachment) {
                                    dismiss = false;
                                }

                                replaceAttachment = false;
                            }
                            else {
                                dismiss = false;
                            }
                        }
                        else if ((int) params[0] == 114) {
                            // Code 114 is saveAllowance's code. The screen closes only when the
                            // lines were saved too and this was not a retry.
                            allowanceMap.remove(currentLine.id);
                            allowanceSavePending = false;

                            dismiss = lineSaved && !allowanceRetry;
                        }
                        else if ((int) params[0] == 113) {
                            // For code 113, the chain continues with the next upload or link, or
                            // else with a queued allowance save.
                            if (processPendingAttachment()) {
                                dismiss = false;
                            }
                            else if (allowanceSavePending && allowanceMap.get(currentLine.id) != null) {
                                saveAllowance(AddDetailActivity.this);
                                dismiss = false;
                            }
                        }
                        else if ((int) params[0] == 105) {

                            // Code 105 is saveLines' code. lineSaved lets a later code 114 reply
                            // close the screen.
                            lineSaved = true;

                            if (addingLine) {

                                // When adding, the server's new line in params[2] is appended and
                                // shown as the last page. The screen stays open.
                                formConfig.expLines.add((ExpenseLine) params[2]);
                                adapter.setData(formConfig, currencyOptions);
                                linesPager.setOffscreenPageLimit(formConfig.expLines.size());
                                int lastPosition = adapter.getItemCount() - 1;
                                adapter.notifyItemInserted(lastPosition);
                                linesPager.setCurrentItem(formConfig.expLines.size() - 1, true);
                                dismiss = false;
                            }
                            else {

                                // A new line got its server id: move all cached data to the new key
                                if (currentLine.id == 0) {
                                    newLineIdAssigned = true;
                                    if (allowanceMap.get(currentLine.id) != null) {
                                        allowanceMap.put((Integer) params[2], allowanceMap.get(currentLine.id));
                                        allowanceMap.remove(currentLine.id);
                                    }

                                    if (attachmentMap.get(currentLine.id) != null) {
                                        attachmentMap.put((Integer) params[2], attachmentMap.get(currentLine.id));
                                        attachmentMap.remove(currentLine.id);
                                    }

                                    if (imageBytesMap.get(currentLine.id) != null) {
                                        imageBytesMap.put((Integer) params[2], imageBytesMap.get(currentLine.id));
                                        imageBytesMap.remove(currentLine.id);
                                    }

                                    if (fileNameMap.get(currentLine.id) != null) {
                                        fileNameMap.put((Integer) params[2], fileNameMap.get(currentLine.id));
                                        fileNameMap.remove(currentLine.id);
                                    }

                                    if (fileMap.get(currentLine.id) != null) {
                                        fileMap.put((Integer) params[2], fileMap.get(currentLine.id));
                                        fileMap.remove(currentLine.id);
                                    }

                                    if (adapter.dimStrings.get(currentLine.id) != null) {
                                        adapter.dimStrings.put((Integer) params[2], adapter.dimStrings.get(currentLine.id));
                                        adapter.dimStrings.remove(currentLine.id);
                                    }

                                    if (adapter.holdersByLine.get(currentLine.id) != null) {
                                        adapter.holdersByLine.put((Integer) params[2], adapter.holdersByLine.get(currentLine.id));
                                        adapter.holdersByLine.remove(currentLine.id);
                                    }

                                    currentLine.id = (Integer) params[2];
                                    adapter.getSelectedLine().id = (Integer) params[2];

                                    // The save message is held back so that it can be joined to
                                    // the message of the upload or allowance reply that follows.
                                    pendingMessage = message;
                                }

                                // Cached images upload first, then a queued allowance. When
                                // neither runs, the held message is dropped, because this reply's
                                // own alert shows it.
                                if (!processPendingAttachment()) {
                                    if (!allowanceSavePending || allowanceMap.get(currentLine.id) == null) {
                                        pendingMessage = "";
                                    }
                                    else {
                                        saveAllowance(AddDetailActivity.this);
                                        dismiss = false;
                                    }
                                }
                                else {
                                    dismiss = false;
                                }
                            }
                        }
                        else if ((int) params[0] == 112) {

                            switch (attachmentSeq) {
                                case 1:
                                    removeImage(AddDetailActivity.this, currentLine.firstAttachmentId);
                                    currentLine.firstAttachmentId = 0;
                                    loadDoc.setVisibility(View.GONE);
                                    camera.setEnabled(true);
                                    camera.setOnClickListener(clickHandler);
                                    break;
                                case 2:
                                    removeImage(AddDetailActivity.this, currentLine.secondAttachmentId);
                                    currentLine.secondAttachmentId = 0;
                                    loadDoc2.setVisibility(View.GONE);
                                    camera.setEnabled(true);
                                    camera.setOnClickListener(clickHandler);
                                    break;
                                default:
                                    break;
                            }

                            incrementCount(AddDetailActivity.this);
                            attachment.setEnabled(notLinkedCount > 0);
                            attachmentCount.setText(String.valueOf(notLinkedCount));
                            dismiss = false;
                        }
                        else if ((int) params[0] == 104) {

                            // Code 104 is posted by the delete confirmation. deleteLine returns
                            // true only when the last line of an expense whose status is not 12 is
                            // removed, and that closes the screen.
                            dismiss = deleteLine(AddDetailActivity.this, adapter.selectedPosition);
                        }
                        else {
                            // Any other code keeps the screen open.
                            dismiss = false;
                        }

                        // The alert waits for the end of the chain. Example: a held "Line saved"
                        // and the message "Image uploaded" show as "Line saved" + R.string.and +
                        // "Image uploaded".
                        if (!uploadInProgress && !addingLine) {

                            attachmentIndex = -1;
                            attachmentSyncPending = false;

                            if (!message.isEmpty()) {
                                String dialogueMessage = !pendingMessage.isEmpty() ? (pendingMessage + getString(R.string.and) + message) : message;
                                pendingMessage = "";
                                DialogManager2.getInstance().showAlert(baseActivity, dialogueMessage, (Integer) params[0],
                                        (Integer) params[0], dismiss, new ActivityCallback(7, this));
                            }
                        }

                        addingLine = false;
                    }
                    else {
                        // A failure with more than one parameter shows params[0] in an error
                        // dialog; a single parameter is shown as a toast. Both clear the upload
                        // and save flags so that the user can retry.
                        if (params.length > 1) {
                            String pendingMsg = (String) params[0];
                            uploadInProgress = false;
                            lineSaved = false;
                            DialogManager.getInstance().showDialog(baseActivity, getResources().getString(R.string.error), pendingMsg,
                                    getResources().getString(R.string.ok), "", null);
                        }
                        else {
                            String message1 = (String) params[0];
                            uploadInProgress = false;
                            lineSaved = false;
                            AppUtils.showToastInActivity(baseActivity, message1);
                        }

                        pendingMessage = "";
                    }
                }
            }
        };

        // Initialize the ui callback
        uiListener = new UiEventListener() {
            // Handles actions from the adapter and from the click handler, chosen by actionType.
            // params[0] is always the line concerned.
            @Override
            public void onAction(final String actionType, final Object... params) {
                if (actionType.equalsIgnoreCase("updateTop")) {
                    ExpenseLine line = (ExpenseLine) params[0];
                    splitSum.setText(adapter.combineLineTotals());
                    splitSum.setSelected(!masterTotal.getText().toString().equalsIgnoreCase(splitSum.getText().toString()));
                    // The delete icon appears for a saved line that is not a master, that is not a
                    // EuroCard line unless it is a sub-line, and whose status is 12 or 0 or which
                    // is a sub-line. Example: id 10 with status 3 that is not a sub-line hides it.
                    lineDelete.setVisibility(currentLine.id > 0 && (!currentLine.isEuroCardLine || currentLine.isSubLine) && !currentLine.isMaster &&
                            (currentLine.partialStatus == 12 || currentLine.partialStatus == 0 || currentLine.isSubLine) ? View.VISIBLE : View.GONE);
                }
                else if (actionType.equalsIgnoreCase("showAllownceScreen")) {

                    ExpenseLine line = (ExpenseLine) params[0];
                    openAllowance(line);
                }
                else if (actionType.equalsIgnoreCase("HideTop")) {

                    ExpenseLine line = (ExpenseLine) params[0];

                    // Allowance types hide the amount field in favour of the allowance icon. The
                    // document icons follow the stored server ids.
                    if (currentLine.expenseType != null && currentLine.expenseType.isAllowance) {
                        adapter.setAmountVisible(currentLine, false);
                        allowanceIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        allowanceIcon.setVisibility(View.GONE);
                        adapter.setAmountVisible(currentLine, true);
                    }

                    if (currentLine.firstAttachmentId > 0) {
                        loadDoc.setVisibility(View.VISIBLE);
                    }
                    else {
                        loadDoc.setVisibility(View.GONE);
                    }

                    if (currentLine.secondAttachmentId > 0) {
                        loadDoc2.setVisibility(View.VISIBLE);
                    }
                    else {
                        loadDoc2.setVisibility(View.GONE);
                    }

                    // A status above 0 other than 12 removes the save button.
                    if (currentLine.partialStatus > 0 && currentLine.partialStatus != 12) {
                        submitSave.setVisibility(View.GONE);
                    }
                }
                else if (actionType.equalsIgnoreCase("showHideTop")) {
                    ExpenseLine line = (ExpenseLine) params[0];
                    lineDelete.setVisibility(currentLine.id > 0 && (!currentLine.isEuroCardLine || currentLine.isSubLine) && !currentLine.isMaster &&
                            (currentLine.partialStatus == 12 || currentLine.partialStatus == 0 || currentLine.isSubLine) ? View.VISIBLE : View.GONE);
                    if (currentLine.expenseType != null && currentLine.expenseType.isAllowance) {
                        allowanceIcon.setVisibility(View.VISIBLE);
                        adapter.setAmountVisible(currentLine, false);
                    }
                    else {
                        // A cached allowance form is dropped once the line's type is no longer an
                        // allowance, so that it cannot be saved later.
                        if (allowanceMap.get(line.id) != null) {
                            allowanceMap.remove(line.id);
                        }
                        allowanceIcon.setVisibility(View.GONE);
                        adapter.setAmountVisible(currentLine, true);
                    }
                    // countAttachments also sets both document icons from server ids and cached
                    // images. With more than one attachment, the camera is disabled.
                    if (countAttachments(AddDetailActivity.this, currentLine.id) > 1) {
                        camera.setEnabled(false);
                    }
                    else {
                        HashMap<Integer, byte[]> hashMap = imageBytesMap.get(currentLine.id);

                        if (hashMap != null) {

                            if (hashMap.containsKey(1)) {
                                loadDoc.setVisibility(View.VISIBLE);
                            }
                            if (hashMap.containsKey(2)) {
                                loadDoc2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else if (actionType.equalsIgnoreCase("imageClicked")) {

                    // The image for slot seq is looked up in three places, in order: a server
                    // attachment already fetched, local bytes not yet uploaded, and finally a
                    // download from the server.
                    ExpenseLine line = (ExpenseLine) params[0];
                    int seq = (int) params[1];
                    HashMap<Integer, Attachment> attachmentHashMap = attachmentMap.get(line.id);
                    HashMap<Integer, byte[]> hashMap = imageBytesMap.get(line.id);
                    HashMap<Integer, File> imageFileMap = fileMap.get(line.id);
                    HashMap<Integer, String> fileNames = fileNameMap.get(line.id);

                    if (hashMap == null)
                        hashMap = new HashMap<>();

                    if (imageFileMap == null)
                        imageFileMap = new HashMap<>();

                    if (fileNames == null)
                        fileNames = new HashMap<>();

                    // Same editability rule as the allowance form: status 12, or any status at or
                    // below 0, lets the viewer offer removal.
                    boolean removable = line.partialStatus == 12 || line.partialStatus <= 0;

                    if (attachmentHashMap != null && attachmentHashMap.containsKey(seq == 1 ? line.firstAttachmentId : line.secondAttachmentId)) {
                        DialogManager2.getInstance().showDocumentDialog(baseActivity, removable,
                                attachmentHashMap.get(seq == 1 ? line.firstAttachmentId : line.secondAttachmentId), seq,
                                true, new DetailPostCallback(this, 3, line));
                    }
                    else if (hashMap.get(seq) != null) {
                        // A local image has no server record, so a temporary Attachment is built
                        // from its file name and decoded bytes. The viewer is told it is not a
                        // server file and removes through RemoveImageListener.
                        Attachment attachment = new Attachment();
                        attachment.fileName = fileNames.get(seq);
                        // The viewer shows a document's content, so local bytes are decoded into
                        // one.
                        attachment.jpegImageList = new DocumentContent();
                        attachment.jpegImageList.image = BitmapDecoder.decode(hashMap.get(seq));
                        DialogManager2.getInstance().showDocumentDialog(baseActivity, removable, attachment, seq,
                                false, new RemoveImageListener(this, seq));
                    }
                    else {
                        if (ConnectivityChecker.getInstance(baseActivity).isConnected()) {
                            ProgressBar progressBar = AddDetailActivity.this.progressBar;
                            int fileId = seq == 1 ? line.firstAttachmentId : line.secondAttachmentId;
                            // No download starts while the loading dialog or another request is
                            // running, so a click then does nothing. The file id also goes with
                            // the post so that it comes back with the reply.
                            if (!LoadingDialog.isLoading() && !ApiService.isRequestRunning()) {
                                ApiService.prepare(serviceCallback, line.invId);
                                ApiService.request.addProperty("InvLineId", line.id);
                                ApiService.request.addProperty("ExpAttId", fileId);
                                ApiService.progressBar = progressBar;
                                ApiService.with(serviceCallback).postWithProgress(ApiService.progressBar, 8, ApiService.request, fileId);
                            }
                        }
                    }
                }
                else if (actionType.equalsIgnoreCase("unlinkExpenseAttachment")) {
                    if (ConnectivityChecker.getInstance(baseActivity).isConnected()) {
                        // The slot is stored before the request so that the code 112 reply knows
                        // which icon and id to clear.
                        attachmentSeq = (Integer) params[1];
                        ApiService.unlinkAttachment(baseActivity, serviceCallback, ((ExpenseLine) params[0]).invId,
                                ((ExpenseLine) params[0]).id, attachmentSeq, ((Attachment) params[2]).fileId);
                    }
                }
                else if (actionType.equalsIgnoreCase("showHideNotes")) {
                    updateNotesState((ExpenseLine) params[0]);
                }
            }
        };

        // Click event handler
        clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch handles one top-bar view. Views that are not listed are ignored.
                if (view.getId() == R.id.back_button) {
                    onBackPressed();
                }
                else if (view.getId() == R.id.split_icon) {
                    // The flag makes the next config reply add to the current lines instead of
                    // replacing them. The request asks for a split of the first line.
                    splitMode = true;
                    requestLines(formConfig.expLines.get(0));
                }
                else if (view.getId() == R.id.line_delete) {
                    DialogManager.getInstance().showDialog(baseActivity, getResources().getString(R.string.delete_key),
                            getResources().getString(R.string.delete_line_msg), getResources().getString(R.string.ok),
                            getResources().getString(R.string.cancel),
                            new ResultCallback() {
                                @Override
                                public void onEvent(String eventType, Object... params) {
                                    if (eventType.equalsIgnoreCase("On_OK")) {
                                        // A line without a server id is only removed locally. A
                                        // saved line is deleted on the server, and deleteLine runs
                                        // when the code 104 reply arrives.
                                        if (currentLine.id == 0) {
                                            deleteLine(AddDetailActivity.this, adapter.selectedPosition);
                                        }
                                        else if (ConnectivityChecker.getInstance(baseActivity).isConnected()) {
                                            if (!LoadingDialog.isLoading()) {
                                                ApiService.prepare(serviceCallback, currentLine.invId);
                                                ApiService.request.addProperty("InvLineId", currentLine.id);
                                                LoadingDialog.showLoading(baseActivity);
                                                ApiService.with(serviceCallback).post(9, ApiService.request, 104);
                                            }
                                        }
                                    }
                                }
                            });
                }
                else if (view.getId() == R.id.load_doc) {
                    uiListener.onAction("imageClicked", currentLine, 1);
                }
                else if (view.getId() == R.id.load_doc_2) {
                    uiListener.onAction("imageClicked", currentLine, 2);
                }
                else if (view.getId() == R.id.allownce_icon) {
                    openAllowance(currentLine);
                }
                else if (view.getId() == R.id.line_notes) {
                    DialogManager2.getInstance().showMessage(baseActivity, lineNotesText);
                }
                else if (view.getId() == R.id.submit_save) {

                    // Saving only starts after validation, which shows its own dialog for missing
                    // fields.
                    if (validateLine(AddDetailActivity.this, currentLine))
                        saveLines(AddDetailActivity.this);
                }
                else if (view.getId() == R.id.notes_btn) {
                    // The notes editor shows the expense type's help text as its hint. It is null
                    // when the line has no type.
                    currentNotes = currentLine != null && currentLine.expenseType != null ? currentLine.expenseType.helpText : null;
                    DialogManager2.getInstance().showEditDialog(baseActivity, getString(R.string.add_notes), currentNotes,
                            currentLine, currentLine.lineNotes, new ActivityCallback(8, AddDetailActivity.this));
                }
                else if (view.getId() == R.id.camera) {

                    if (!PermissionUtils.hasPermissions(baseActivity)) {
                        BaseActivity activity = baseActivity;
                        String permissions = "";
                        boolean showRationale = false;
                        // Builds a comma list of the permissions that need a rationale.
                        // POST_NOTIFICATIONS does not exist below Android 13, so it is never asked
                        // about there.
                        for (String permission : PermissionUtils.PERMISSIONS) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                                showRationale = false;
                            }
                            else {
                                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                            if (showRationale) {
                                permissions = permissions.isEmpty() ? permission : permissions + "," + permission;
                            }
                        }
                        if (!permissions.isEmpty()) {
                            String[] rationalePermissions = permissions.split(",");
                            // The choice between a rationale and a direct request uses the flag
                            // left by the last permission in the loop. Request code 34 routes the
                            // answer to onRequestPermissionsResult.
                            if (showRationale) {
                                String message = activity.getString(R.string.permission_rationale);
                                PermissionUtils.showRationale(activity, rationalePermissions, activity.getString(R.string.ok), message);
                            }
                            else {
                                ActivityCompat.requestPermissions(activity, rationalePermissions, 34);
                            }
                        }
                        else {
                            ActivityCompat.requestPermissions(activity, PermissionUtils.PERMISSIONS, 34);
                        }
                    }
                    else {
                        // With every permission granted, the camera or gallery choice opens at
                        // once.
                        showCameraOptions();
                    }
                }
                else if (view.getId() == R.id.attachment) {

                    boolean showBackBtn = true;

                    // Example: two cached images for the line hide the attachments screen's back
                    // button, and one or none shows it. With no cached images, an empty pager and
                    // status 12 also hide it.
                    if (imageBytesMap.containsKey(currentLine.id)) {
                        showBackBtn = imageBytesMap.get(currentLine.id).size() <= 1;
                    }
                    else if (currentLine.partialStatus == 12 && adapter.getItemCount() == 0) {
                        showBackBtn = false;
                    }

                    ExpenseNavigator.getInstance().openAttachments(baseActivity, currentLine, currencyOptions, notLinkedCount, true, showBackBtn);
                }
            }
        };
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onCreate(Bundle savedInstanceState) {
        // The line to edit must arrive as the "expLine" extra, because its fields are read right
        // away. Any error during setup is shown as a toast instead of crashing the activity.
        super.onCreate(savedInstanceState);

        try {
            AppInitializer.init();
            setContentView(R.layout.activity_add_detail_expense);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // The currency list is optional and stays empty without the extra.
            if (getIntent().hasExtra("currencyList"))
                currencyOptions = (ArrayList<PaymentOption>) getIntent().getSerializableExtra("currencyList");

            currentLine = (ExpenseLine) getIntent().getSerializableExtra("expLine");
            transactional = currentLine.isTransactional;
            notLinkedCount = getIntent().getIntExtra("notlinkedCount", 0);
            sendBack = getIntent().getBooleanExtra("sendBack", false);

            // A line that was never saved (id 0) and whose status is not 12 must have its
            // attachment ids linked once it has been saved.
            if (currentLine.partialStatus != 12 && currentLine.id == 0) {
                attachmentSyncPending = true;
            }

            baseActivity = AddDetailActivity.this;
            // AppUtils keeps static references to the active screen, which other code uses as its
            // context.
            AppUtils.fallbackActivity = this;
            AppUtils.currentActivity = this;
            bindViews();
        }
        catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastWithContext(baseActivity, e.getMessage());
        }
    }

    @Override
    public final void onResume() {
        // Another activity may have replaced the static references while this one was hidden, so
        // they are set back here.
        super.onResume();
        AppUtils.fallbackActivity = baseActivity;
        AppUtils.currentActivity = baseActivity;
        AppUtils.setSoftInputHidden(baseActivity);
    }

    /**
     * Binds every view and routes their clicks through clickHandler. It ends by requesting the
     * lines, so the pager is only built when the server's reply reaches serviceCallback.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.back_button);
        progressBar = findViewById(R.id.progress_circular);
        companyName = findViewById(R.id.company_name);
        userName = findViewById(R.id.user_name);
        lineDelete = findViewById(R.id.line_delete);
        splitIcon = findViewById(R.id.split_icon);
        allowanceIcon = findViewById(R.id.allownce_icon);
        lineNotesIcon = findViewById(R.id.line_notes);
        loadDoc = findViewById(R.id.load_doc);
        loadDoc2 = findViewById(R.id.load_doc_2);
        linesPager = findViewById(R.id.lines);
        RelativeLayout buttons_rl = findViewById(R.id.buttons_rl);
        buttons = findViewById(R.id.buttons);
        splitTotalsLl = findViewById(R.id.split_totals_ll);
        masterTotal = findViewById(R.id.master_total);
        splitSum = findViewById(R.id.split_sum);
        totalLines = findViewById(R.id.total_lines);
        keyboard = findViewById(R.id.keyboard);
        submitSave = findViewById(R.id.submit_save);
        notesBtn = findViewById(R.id.notes_btn);
        attachment = findViewById(R.id.attachment);
        attachmentCount = findViewById(R.id.attachment_count);
        camera = findViewById(R.id.camera);
        plus = findViewById(R.id.plus);

        // The camera and plus start disabled. The camera is only re-enabled below for an unsaved
        // line whose status is not 12, or later by the page and reply handlers.
        camera.setEnabled(false);
        plus.setEnabled(false);
        attachment.setEnabled(notLinkedCount > 0);
        attachmentCount.setText(String.valueOf(notLinkedCount));

        backButton.setOnClickListener(clickHandler);
        lineDelete.setOnClickListener(clickHandler);
        splitIcon.setOnClickListener(clickHandler);
        allowanceIcon.setOnClickListener(clickHandler);
        lineNotesIcon.setOnClickListener(clickHandler);
        loadDoc.setOnClickListener(clickHandler);
        loadDoc2.setOnClickListener(clickHandler);
        submitSave.setOnClickListener(clickHandler);
        attachment.setOnClickListener(clickHandler);
        camera.setOnClickListener(clickHandler);
        notesBtn.setEnabled(true);
        notesBtn.setOnClickListener(clickHandler);

        userName.setText(AppState.currentUser.text);
        companyName.setText(AppState.companyName);

        // Status 12 shows the line counter. Any other status except 0 also hides the action
        // buttons and the save button.
        if (currentLine.partialStatus == 12) {
            totalLines.setVisibility(View.VISIBLE);
        }
        else if (currentLine.partialStatus != 0) {
            totalLines.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.GONE);
            submitSave.setVisibility(View.GONE);
        }

        if (currentLine.partialStatus != 12 && currentLine.id == 0) {
            camera.setEnabled(true);
        }

        // Created before the request, because the reply handlers call the adapter.
        adapter = new ExpenseDetailAdapter(baseActivity, uiListener);

        requestLines(currentLine);
    }

    /**
     * Posts request 7 for the given line's lines; SplitLine carries splitMode. Offline, or while a
     * loading dialog is shown, nothing is sent and no reply follows.
     */
    public final void requestLines(ExpenseLine expLine) {

        if (ConnectivityChecker.getInstance(baseActivity).isConnected()) {
            if (!LoadingDialog.isLoading()) {
                // prepare must come before the properties are added, because ApiService.request is
                // one static object shared by every request.
                ApiService.prepare(serviceCallback, expLine.invId);
                ApiService.request.addProperty("InvLineId", expLine.id);
                ApiService.request.addProperty("SplitLine", splitMode);
                LoadingDialog.showLoading(baseActivity);
                ApiService.with(serviceCallback).post(7, ApiService.request, new Object[]{null});
            }
        }
    }

    /**
     * Hands the current config to the adapter and registers the page callback that keeps
     * currentLine, the counter and the top-bar icons in step with the visible page.
     */
    public final void setupPager() {

        if (adapter == null)
            adapter = new ExpenseDetailAdapter(baseActivity, uiListener);

        adapter.setViews(keyboard, progressBar, notesBtn);
        adapter.setData(formConfig, currencyOptions);
        submitSave.setVisibility(View.VISIBLE);
        // The counter and the split totals are shown only when there is more than one line.
        totalLines.setVisibility(formConfig.expLines.size() > 1 ? View.VISIBLE : View.GONE);

        if (formConfig.expLines.size() > 1) {
            linesPager.setOffscreenPageLimit(formConfig.expLines.size());
            splitTotalsLl.setVisibility(formConfig.expLines.size() > 1 && formConfig.expLines.get(0).isMaster ? View.VISIBLE : View.GONE);
            masterTotal.setText(formConfig.expLines.get(0).getTotal());
            splitSum.setText(adapter.combineLineTotals());
            splitSum.setSelected(!masterTotal.getText().toString().equalsIgnoreCase(splitSum.getText().toString()));
        }

        linesPager.registerOnPageChangeCallback(pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {

                if (totalLines.getVisibility() == View.VISIBLE && adapter.getItemCount() > 1) {
                    // Example: with four lines and a master first, page 0 reads "Master ->" and
                    // page 2 reads "2/3". Without a master, three lines on page 1 read "2/3".
                    totalLines.setText(position == 0 && adapter.getLine(0).isMaster ? "Master ->" : adapter.getLine(0).isMaster ? position + "/" + (adapter.getItemCount() - 1) : position + 1 + "/" + adapter.getItemCount());
                }

                if (adapter.getItemCount() > 0) {

                    // The selected page sets currentLine, and every later action works on that
                    // line.
                    adapter.selectedPosition = position;
                    currentLine = adapter.getLine(adapter.selectedPosition);
                    // Sub-lines after the first page show a plus instead of the split icon.
                    splitIcon.setImageDrawable(getDrawable(position > 0 && currentLine.isSubLine ? R.drawable.plus_svg : R.drawable.split_icon));
                    lineDelete.setVisibility(currentLine.id > 0 && (!currentLine.isEuroCardLine || currentLine.isSubLine) && !currentLine.isMaster &&
                            (currentLine.partialStatus == 12 || currentLine.partialStatus == 0 || currentLine.isSubLine) ? View.VISIBLE : View.GONE);
                    submitSave.setEnabled(true);
                    // The holder is looked up by line id, which is why saving a new line moves
                    // holdersByLine to the new id.
                    adapter.currentHolder = adapter.holdersByLine.get(currentLine.id);
                    updateNotesState(currentLine);

                    // A line also counts as an allowance when a form is cached for it.
                    if (currentLine.expenseType != null && (currentLine.expenseType.isAllowance || allowanceMap.containsKey(currentLine.id))) {
                        allowanceIcon.setVisibility(View.VISIBLE);
                        adapter.setAmountVisible(currentLine, false);
                    }
                    else {
                        allowanceIcon.setVisibility(View.GONE);
                        adapter.setAmountVisible(currentLine, true);
                    }

                    if (countAttachments(AddDetailActivity.this, currentLine.id) > 1) {
                        camera.setEnabled(false);
                    }
                    else {
                        HashMap<Integer, byte[]> hashMap = imageBytesMap.get(currentLine.id);

                        if (hashMap != null) {
                            if (hashMap.containsKey(1)) {
                                loadDoc.setVisibility(View.VISIBLE);
                            }
                            if (hashMap.containsKey(2)) {
                                loadDoc2.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // The camera stays enabled while at least one of the two document icons is
                    // hidden, meaning a slot is still free.
                    camera.setEnabled(!(loadDoc.getVisibility() == View.VISIBLE && loadDoc2.getVisibility() == View.VISIBLE));
                }
                else {

                    // An empty pager clears the top bar and disables saving, and the counter reads
                    // "0/0".
                    lineDelete.setVisibility(View.GONE);
                    loadDoc.setVisibility(View.GONE);
                    loadDoc2.setVisibility(View.GONE);
                    allowanceIcon.setVisibility(View.GONE);
                    notesBtn.setSelected(false);
                    camera.setEnabled(false);
                    submitSave.setEnabled(false);
                    totalLines.setText("0/0");
                    lineNotesIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        linesPager.setAdapter(adapter);
        linesPager.setUserInputEnabled(true);
    }

    /**
     * Makes the given line current and then builds the pager. Errors are shown as a toast.
     */
    public final void loadLine(ExpenseLine currentLine) {

        try {
            updateNotesState(currentLine);

            if (!transactional) {
                transactional = currentLine.isTransactional;
            }

            // A line not yet saved takes the attachment ids of the line passed in by the intent,
            // so files already attached to it are kept.
            if (currentLine.id == 0) {
                currentLine.firstAttachmentId = this.currentLine.firstAttachmentId;
                currentLine.secondAttachmentId = this.currentLine.secondAttachmentId;
            }

            this.currentLine = currentLine;

            if (currentLine.firstAttachmentId > 0) {
                loadDoc.setVisibility(View.VISIBLE);
            }

            if (this.currentLine.secondAttachmentId > 0) {
                loadDoc2.setVisibility(View.VISIBLE);
            }

            lineDelete.setVisibility(this.currentLine.id > 0 && (!this.currentLine.isEuroCardLine || this.currentLine.isSubLine) && !this.currentLine.isMaster &&
                    (this.currentLine.partialStatus == 12 || this.currentLine.partialStatus == 0 || this.currentLine.isSubLine) ? View.VISIBLE : View.GONE);
            // The camera stays usable while either attachment slot is empty.
            camera.setEnabled(this.currentLine.firstAttachmentId == 0 || this.currentLine.secondAttachmentId == 0);
            setupPager();

        }
        catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastWithContext(baseActivity, e.getMessage());
        }
    }

    /**
     * Copies the line's notes for the notes icon and marks the notes button. lineNotes must not be
     * null, since isEmpty is called on it.
     */
    public final void updateNotesState(ExpenseLine line) {
        lineNotesText = line.lineNotes;

        if (!lineNotesText.isEmpty()) {
            notesBtn.setSelected(true);
            lineNotesIcon.setVisibility(View.VISIBLE);
            adapter.readAmountText(line);
        }
        else {
            notesBtn.setSelected(false);
            lineNotesIcon.setVisibility(View.GONE);
        }
    }

    // A single line without type, text or amount that only carries pending images
    public final boolean isSingleEmptyLine() {

        return adapter.getItemCount() == 1 && adapter.getLine(0).expenseType == null && adapter.getLine(0).costTypeStr.trim().isEmpty() &&
                (adapter.getLine(0).amount.isEmpty() ? NumberFormatHelper.zeroAmount() : adapter.getLine(0).amount).equalsIgnoreCase(NumberFormatHelper.zeroAmount()) &&
                (imageBytesMap.get(adapter.getLine(0).id) != null);
    }

    /**
     * Posts the current line's cached allowance with code 114. The line must be saved (id above
     * 0), the device online, and a form cached with both dates filled in; otherwise nothing is
     * sent.
     */
    public static void saveAllowance(AddDetailActivity activity) {

        if (activity.currentLine.id > 0 && ConnectivityChecker.getInstance(activity.baseActivity).isConnected()
                && !activity.allowanceMap.get(activity.currentLine.id).fromDate.isEmpty()
                && !activity.allowanceMap.get(activity.currentLine.id).toDate.isEmpty()) {

            // Set before the loading check, so the code 114 reply clears it again.
            activity.uploadInProgress = true;
            BaseActivity context = activity.baseActivity;
            ResultCallback callback = activity.serviceCallback;
            ExpenseLine line = activity.currentLine;
            int expenseId = line.invId;
            int lineId = line.id;
            ExpenseForm form = activity.allowanceMap.get(lineId);
            String notes = activity.currentLine.lineNotes;

            if (!LoadingDialog.isLoading()) {
                ApiService.prepare(callback, expenseId);
                ApiService.request.addProperty("InvLineId", lineId);
                ApiService.request.addProperty("Comments", notes);
                JsonObject allowance = new JsonObject();
                allowance.addProperty("FromDate", form.fromDate);
                allowance.addProperty("FromHr", form.getFromHr());
                allowance.addProperty("FromMin", form.getFromMin());
                allowance.addProperty("ToDate", form.toDate);
                allowance.addProperty("ToHr", form.getToHr());
                allowance.addProperty("ToMin", form.getToMin());
                // An empty day rate is sent as "00", matching the dialog's display.
                allowance.addProperty("DayRate", form.dayRate.isEmpty() ? "00" : form.dayRate);
                allowance.addProperty("HrRate", form.hrRate);
                allowance.addProperty("priv", form.getPrivilege());
                allowance.addProperty("Lodging", form.lodging);
                allowance.addProperty("Calcdeduct_breakfast", form.calcDeductBreakfast);
                allowance.addProperty("Calcdeduct_lunch", form.calcDeductLunch);
                allowance.addProperty("Calcdeduct_dinner", form.calcDeductDinner);
                allowance.addProperty("Calcdeduct_freefood", form.calcDeductFreefood);
                allowance.addProperty("Nodeduct_breakfast", form.nodeductBreakfast);
                allowance.addProperty("Nodeduct_lunch", form.nodeductLunch);
                allowance.addProperty("Nodeduct_dinner", form.nodeductDinner);
                allowance.addProperty("Nodeduct_freefood", form.nodeductFreefood);
                ApiService.request.add("ExpAllowance", allowance);
                LoadingDialog.showLoading(context);
                ApiService.with(callback).post(9, ApiService.request, 114);
            }
        }
    }

    /**
     * Removes the line at position from the local caches, the config and the pager. It returns
     * true only when that leaves no lines and the line's status is not 12; the code 104 reply uses
     * that result as its dismiss flag.
     */
    public static boolean deleteLine(AddDetailActivity activity, int position) {
        boolean hideButtons = false;
        ExpenseLine line = activity.adapter.getLine(position);
        activity.imageBytesMap.remove(line.id);
        activity.fileNameMap.remove(line.id);
        activity.fileMap.remove(line.id);
        activity.allowanceMap.remove(line.id);

        ExpenseDetailAdapter adapter = activity.adapter;

        // The visible holder's fields are blanked and its dimension and holder entries are
        // dropped. That entry is the selected line's, read before the list is changed.
        if (adapter.currentHolder != null) {

            adapter.currentHolder.totalValue.setText("");
            adapter.currentHolder.amountValue.setText("");
            adapter.currentHolder.ledgerValue.setText("");
            adapter.currentHolder.rateValue.setText("");
            adapter.currentHolder.paymentMethodValue.setText("");
            adapter.currentHolder.expTypeValue.setText("");
            adapter.currentHolder.lineMarkingValue.setText("");
            adapter.currentHolder.descriptionValue.setText("");
            adapter.currentHolder.travelValue.setText("");
            adapter.currentHolder.dateValue.setText("");
            adapter.currentHolder.dimensionsLayout.removeAllViews();
            adapter.currentHolder.dimensionsLayout.setVisibility(View.GONE);

            ExpenseLine line1 = adapter.getLine(adapter.selectedPosition);
            adapter.dimStrings.remove(line1.id);
            adapter.holdersByLine.remove(line1.id);
        }

        activity.adapter.currentHolder = null;
        activity.formConfig.expLines.remove(position);
        boolean notNewExpense = line.partialStatus != 12;

        if (activity.formConfig.expLines.size() > 0) {
            // A master left alone is no longer split: it loses the master mark, and the counter
            // and totals are hidden.
            if (activity.formConfig.expLines.size() == 1 && activity.formConfig.expLines.get(0).isMaster) {
                activity.formConfig.expLines.get(0).isMaster = false;
                activity.totalLines.setVisibility(View.GONE);
                activity.splitTotalsLl.setVisibility(View.GONE);
                activity.lineDelete.setVisibility(View.VISIBLE);

                activity.linesPager.setOffscreenPageLimit(activity.formConfig.expLines.size());
            }
        }
        else {
            hideButtons = notNewExpense;
        }

        activity.adapter.setData(activity.formConfig, activity.currencyOptions);

        // With lines left, the pager refreshes, and selecting the same position again updates the
        // top bar for the line that moved into it.
        if (!hideButtons)
            activity.adapter.refresh();
        // Deleting a page other than the last keeps the pager at this position, which now shows
        // the next line: that line becomes the current one.
        if (!hideButtons && position < activity.adapter.getItemCount())
            activity.pageCallback.onPageSelected(position);

        return hideButtons;
    }

    /**
     * Counts the current line's server ids, the fetched attachments and the local images stored
     * under key, and it sets both document icons along the way. Example: first id 41, no second id
     * and a local image in slot 2 count 2, which makes callers disable the camera.
     */
    public static int countAttachments(AddDetailActivity activity, int key) {

        int count = 0;

        if (activity.currentLine.firstAttachmentId > 0) {
            activity.loadDoc.setVisibility(View.VISIBLE);
            count++;
        }
        else {
            activity.loadDoc.setVisibility(View.GONE);
        }

        if (activity.currentLine.secondAttachmentId > 0) {
            count++;
            activity.loadDoc2.setVisibility(View.VISIBLE);
        }
        else {
            activity.loadDoc2.setVisibility(View.GONE);
        }

        HashMap<Integer, Attachment> attachmentHashMap = activity.attachmentMap.get(key);
        HashMap<Integer, byte[]> hashMap = activity.imageBytesMap.get(key);

        if (attachmentHashMap != null) {
            // Fetched attachments are counted even when their ids are already counted above.
            count = count + attachmentHashMap.size();
        }
        if (hashMap != null) {

            if (hashMap.containsKey(1)) {
                activity.loadDoc.setVisibility(View.VISIBLE);
            }
            else if (activity.currentLine.firstAttachmentId == 0) {
                activity.loadDoc.setVisibility(View.GONE);
            }

            if (hashMap.containsKey(2)) {
                activity.loadDoc2.setVisibility(View.VISIBLE);
            }
            else if (activity.currentLine.secondAttachmentId == 0) {
                activity.loadDoc2.setVisibility(View.GONE);
            }
            count = count + hashMap.size();
        }

        return count;
    }

    /**
     * Sends the image bytes for slot seqId of the line with code 111. It records the slot, the
     * line and the replace flag that the reply handler reads.
     */
    public final void uploadFile(ExpenseLine line, String filename, byte[] byteArray, boolean replace, int seqId) {

        JsonObject fileBuffer = new JsonObject();
        fileBuffer.addProperty("fileName", filename);
        JsonArray buffers = new JsonArray();
        LoadingDialog.showLoading(baseActivity);

        try {

            // Each byte is sent as its unsigned value, so byte -1 becomes 255 and every element is
            // in the range 0 to 255.
            for (byte b : byteArray) {
                Integer i = b & 0xff;
                buffers.add(i);
            }

            fileBuffer.add("Buffer", buffers);
        }
        catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastWithContext(baseActivity, e.getMessage());
        }

        uploadInProgress = true;
        replaceAttachment = replace;
        attachmentIndex = seqId;
        pendingLine = line;

        ApiService.prepare(serviceCallback, line.invId);
        ApiService.request.addProperty("InvLineId", line.id);
        ApiService.request.addProperty("AttachmentSequence", seqId);
        ApiService.request.add("FileBuff", fileBuffer);
        LoadingDialog.showLoading(baseActivity);
        ApiService.with(serviceCallback).post(9, ApiService.request, 111);
    }

    /// get the image from camera
    public final void showCameraOptions() {

        // Builds the small camera, gallery or cancel dialog on the shared DialogManager2 instance.
        // The choice reaches the activity through the callback.
        DialogManager2 dialogManager = DialogManager2.getInstance();
        BaseActivity context = baseActivity;
        ActivityCallback optionCallback = new ActivityCallback(6, this);
        (dialogManager.dialog = new Dialog(context)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogManager.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogManager.dialog.setContentView(R.layout.image_capture_dialoge);
        dialogManager.dialog.setCanceledOnTouchOutside(true);
        dialogManager.dialog.setCancelable(true);
        View cameraText = (TextView) dialogManager.dialog.findViewById(R.id.mCameraTextView);
        View galleryText = (TextView) dialogManager.dialog.findViewById(R.id.mGalleryTextView);
        View cancelText = (TextView) dialogManager.dialog.findViewById(R.id.mCancelTextView);
        cameraText.setOnClickListener(new CameraOptionClickListener(dialogManager, optionCallback));
        galleryText.setOnClickListener(new GalleryClickListener(dialogManager, optionCallback));
        cancelText.setOnClickListener(new CloseClickListener(dialogManager));
        dialogManager.dialog.setOnDismissListener(new CaptureDismissListener(dialogManager));
        dialogManager.dialog.show();
    }

    // Save edited or created expense lines to the server
    public static void saveLines(AddDetailActivity activity) {

        ExpenseLine current = activity.currentLine;
        // The description is read back from the current page's fields before the lines are
        // serialized.
        current.description = activity.adapter.readAmountText(current);
        ExpenseLine currentLine = activity.currentLine;

        ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(activity.baseActivity);

        if (connectivityChecker.isConnected()) {

            activity.dimStrings = null;

            if (activity.isSingleEmptyLine()) {
                activity.addingLine = false;
                activity.attachmentSyncPending = false;
                activity.lineSaved = false;
                // The pending-attachment flags are cleared first, so only cached images are
                // uploaded, and nothing is linked.
                activity.processPendingAttachment();
            }
            else {

                // Dimension picks are turned into one string per line id.
                if (activity.adapter.dimStrings.size() > 0) {
                    activity.dimStrings = new HashMap<>();

                    for (Map.Entry<Integer, Map<String, SuggestionItem>> entry : activity.adapter.dimStrings.entrySet()) {
                        int id = entry.getKey();
                        StringBuilder dimStr = null;
                        Map<String, SuggestionItem> suggestionItemMap = activity.adapter.dimStrings.get(id);

                        for (Map.Entry<String, SuggestionItem> dimItem : suggestionItemMap.entrySet()) {
                            SuggestionItem item = suggestionItemMap.get(dimItem.getKey());

                            if (dimStr == null) {
                                dimStr = new StringBuilder();
                            } else {
                                dimStr.append(",");
                            }

                            // Example: picks with hCode "DEPT" value "10" and hCode "PROJ" value
                            // "7" give "DEPT={10},PROJ={7}", in the map's iteration order.
                            dimStr.append(item.hCode).append("={").append(item.value).append("}");
                        }
                        if (dimStr != null)
                            activity.dimStrings.put(id, dimStr.toString());
                    }
                }

                JsonArray postingLines = new JsonArray();

                for (int i = 0; i < activity.adapter.getItemCount(); i++) {

                    ExpenseLine line = activity.adapter.getLine(i);

                    // A line with no picks sends a null DimStr.
                    String dimStr = activity.dimStrings != null && activity.dimStrings.containsKey(line.id) ? activity.dimStrings.get(line.id) : null;

                    String paymentMethod = line.getPaymentMethod();
                    String currency = line.getCurrency();
                    // Empty quantity, rate and km fields get defaults in comma or point decimal
                    // form. NumberFormatHelper.usesDecimalComma() decides which form is used.
                    String qty = line.qty.isEmpty() ? NumberFormatHelper.usesDecimalComma() ? "1,00" : "1.00" : line.qty;
                    String amount = line.amount.isEmpty() ? NumberFormatHelper.zeroAmount() : line.amount;
                    String exchangeRate = line.exchangeRate.isEmpty() ? NumberFormatHelper.usesDecimalComma() ? "1,00" : "1.00" : line.exchangeRate;
                    String lineTotal = line.getTotal();
                    String ownKm = line.ownKm.isEmpty() ? NumberFormatHelper.usesDecimalComma() ? "0,00" : "0.00" : line.ownKm;

                    // A missing pay type is stored on the line itself as 1, not only in the
                    // request.
                    if (line.expPayTypeId == 0) {
                        line.expPayTypeId = 1;
                    }

                    JsonObject postingLine = new JsonObject();
                    postingLine.addProperty("id", line.id);
                    postingLine.addProperty("LineDate", line.date);
                    postingLine.addProperty("TravelId", line.travelId);
                    postingLine.addProperty("Costtype", line.costType);
                    postingLine.addProperty("description", line.description);
                    postingLine.addProperty("LineNotes", line.lineNotes);
                    postingLine.addProperty("PaymentMethod", paymentMethod);
                    postingLine.addProperty("currency", currency);
                    postingLine.addProperty("Qty", qty);
                    postingLine.addProperty("amount", amount);
                    postingLine.addProperty("DimStr", dimStr);
                    postingLine.addProperty("ExchangeRate", exchangeRate);
                    postingLine.addProperty("LineTotal", lineTotal);
                    postingLine.addProperty("ExpPayMethodId", line.expPayMethodId);
                    postingLine.addProperty("ExpPayTypeId", line.expPayTypeId);
                    postingLine.addProperty("OwnKm", ownKm);
                    postingLine.addProperty("LedgerAcc", line.ledgerAcc);
                    postingLine.addProperty("MarkInvoice", line.markInvoice);
                    postingLine.addProperty("LineMarkingValue", line.markInvoiceValue);
                    postingLine.addProperty("IsMaster", line.isMaster);
                    postingLine.addProperty("MasterID", line.masterId);
                    postingLine.addProperty("IsSubLine", line.isSubLine);
                    postingLines.add(postingLine);
                }

                // Stays false until the code 105 reply confirms the save.
                activity.lineSaved = false;

                if (!LoadingDialog.isLoading()) {
                    ApiService.prepare(activity.serviceCallback, currentLine.invId);
                    ApiService.request.addProperty("ISTransational", activity.transactional);
                    ApiService.request.add("PostingLines", postingLines);
                    LoadingDialog.showLoading(activity.baseActivity);
                    ApiService.with(activity.serviceCallback).post(9, ApiService.request, 105, null);
                }
            }
        }
    }

    /**
     * Posts request 14 for a non-master line whose type is an allowance. The form reply is shown
     * by serviceCallback. The line's expenseType must not be null.
     */
    public final void openAllowance(ExpenseLine line) {
        if (line.isMaster)
            return;

        if (line.expenseType.isAllowance && ConnectivityChecker.getInstance(baseActivity).isConnected()) {
            if (!LoadingDialog.isLoading()) {
                ApiService.prepare(serviceCallback, line.invId);
                ApiService.request.addProperty("InvLineId", line.id);
                ApiService.request.addProperty("CostType", line.costType);
                LoadingDialog.showLoading(baseActivity);
                ApiService.with(serviceCallback).post(14, ApiService.request, new Object[]{null});
            }
        }
    }

    /**
     * Returns true without checks for a single empty line. Otherwise the result starts false, and
     * the checks run only when a holder exists and its validateDate() returns false; in any other
     * case this returns false without a dialog here.
     */
    public static boolean validateLine(AddDetailActivity activity, ExpenseLine line) {

        boolean valid = true;

        if (!activity.isSingleEmptyLine()) {

            StringBuilder pendingMsg = new StringBuilder();
            pendingMsg.append(activity.getResources().getString(R.string.expense_error_message_f));
            pendingMsg.append(" :");
            ExpenseDetailAdapter adapter = activity.adapter;
            valid = false;

            // validate date
            if (adapter != null && adapter.currentHolder != null && !adapter.currentHolder.validateDate()) {

                // Example: a master total of "100,00" against a split sum of "90,00" fails, with
                // both totals in the message.
                if (adapter.getItemCount() > 1 && adapter.getLine(0).isMaster && !activity.masterTotal.getText().toString().equalsIgnoreCase(activity.splitSum.getText().toString())) {
                    valid = false;
                    pendingMsg.append(", ").append("Master line total " + activity.masterTotal.getText().toString() + " not equal to split line total" + activity.splitSum.getText().toString());
                }
                else {
                    valid = true;
                }

                // Check if notes are required for the expense type
                if (line.expenseType != null) {
                    // Each failed rule appends its label after a comma, and all failures are
                    // listed in a single dialog.
                    if (line.expenseType.notesReq && line.lineNotes.isEmpty()) {
                        valid = false;
                        pendingMsg.append(", ").append(activity.getString(R.string.add_notes));
                    }

                    // Check if receipt is required for the expense type
                    if (line.expenseType.receiptReq && line.firstAttachmentId == 0 && line.secondAttachmentId == 0 && activity.imageBytesMap.get(line.id) == null) {
                        valid = false;
                        pendingMsg.append(", ").append(activity.getString(R.string.receipt_missing));
                    }
                }

                // Check if a payment method is selected
                if (line.getPaymentMethod().isEmpty()) {
                    valid = false;
                    pendingMsg.append(", ").append(activity.getString(R.string.payment_method));
                }

                for (int i = 0; i < activity.formConfig.dimModel.size(); i++) {

                    // A mandatory dimension with a header code set must have a
                    // value for the current line. With an empty header code it always passes.
                    if (activity.formConfig.dimModel.get(i).mandatory) {

                        String headerCode = activity.formConfig.dimModel.get(i).headerCode;
                        boolean exists = true;
                        if (!headerCode.isEmpty()) {
                            exists = false;

                            if (activity.adapter.dimStrings.size() > 0) {

                                // The dimension picks are read for the activity's current line,
                                // which is the line being saved.
                                Map<String, SuggestionItem> dimItems = activity.adapter.dimStrings.get(activity.currentLine.id);

                                if (dimItems != null && dimItems.containsKey(headerCode)) {
                                    exists = true;
                                }
                            }
                        }

                        if (!exists) {
                            valid = false;
                            pendingMsg.append(", ").append(activity.formConfig.dimModel.get(i).text);
                        }
                    }
                }

                if (!valid) {
                    DialogManager.getInstance().showDialog(activity.baseActivity, activity.getResources().getString(R.string.filed_missing_tittle), pendingMsg.toString(),
                            activity.getResources().getString(R.string.ok), "", null);
                }
            }
        }

        return valid;
    }

    /**
     * Opens the crop screen for the given image with request code 203, so its result arrives in
     * onActivityResult. Errors are only printed.
     */
    public static void startCrop(AddDetailActivity activity, Uri cameraUri) {

        try {

            CropImageOptions options = new CropImageOptions();
            ComponentActivity context = activity.baseActivity;
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(context, CropImageActivity.class);
            Bundle bundle = new Bundle();
            // The source, options and bundle are passed under the crop library's own extra names.
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraUri);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            context.startActivityForResult(intent, 203);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            exception.getMessage();
        }

    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public static void clearAttachment(AddDetailActivity activity, boolean clearImages, int seq, int fileId) {
        ExpenseLine currentLine = activity.currentLine;
        HashMap<Integer, byte[]> imageBytesMap = null;
        HashMap<Integer, String> fileNames;
        HashMap<Integer, File> files;
        int lineId;

        // With status 12 the uploaded line is pendingLine, which may not be the visible one.
        // Without a pendingLine the line id is 0 and nothing is cleared.
        if (currentLine.partialStatus == 12) {

            ExpenseLine pendingLine = activity.pendingLine;

            if (pendingLine == null) {
                lineId = 0;
                files = null;
                fileNames = null;
            }
            else {
                files = activity.fileMap.get(pendingLine.id);
                fileNames = activity.fileNameMap.get(activity.pendingLine.id);
                imageBytesMap = activity.imageBytesMap.get(activity.pendingLine.id);
                ExpenseLine line = activity.pendingLine;
                lineId = line.id;

                switch (seq) {
                    case 1:
                        line.firstAttachmentId = fileId;
                        break;
                    case 2:
                        line.secondAttachmentId = fileId;
                        break;
                    default:
                        break;
                }

                // The id is mirrored onto the adapter's copy of the line, found by id.
                activity.adapter.findLineById(lineId).firstAttachmentId = activity.pendingLine.firstAttachmentId;
                activity.adapter.findLineById(lineId).secondAttachmentId = activity.pendingLine.secondAttachmentId;
            }
        }
        else {
            files = activity.fileMap.get(currentLine.id);
            fileNames = activity.fileNameMap.get(activity.currentLine.id);
            imageBytesMap = activity.imageBytesMap.get(activity.currentLine.id);
            ExpenseLine line = activity.currentLine;
            lineId = line.id;

            // Other statuses use the current line, and a fileId of 0 leaves its ids unchanged.
            // Example: slot 2 with file 88 sets secondAttachmentId to 88, and cached slots {1, 2}
            // become {1}.
            if (fileId > 0) {

                switch (seq) {
                    case 1:
                        line.firstAttachmentId = fileId;
                        break;
                    case 2:
                        line.secondAttachmentId = fileId;
                        break;
                    default:
                        break;
                }

                activity.adapter.getSelectedLine().firstAttachmentId = activity.currentLine.firstAttachmentId;
                activity.adapter.getSelectedLine().secondAttachmentId = activity.currentLine.secondAttachmentId;
            }
        }

        if (imageBytesMap != null) {
            imageBytesMap.remove(seq);

            if (imageBytesMap.size() == 0)
                activity.imageBytesMap.remove(lineId);
            else
                activity.imageBytesMap.put(lineId, imageBytesMap);
        }

        if (clearImages) {

            if (fileNames != null) {
                fileNames.remove(seq);

                if (fileNames.size() == 0)
                    activity.fileNameMap.remove(lineId);
                else
                    activity.fileNameMap.put(lineId, fileNames);
            }

            if (files != null) {
                files.remove(seq);

                if (files.size() == 0)
                    activity.fileMap.remove(lineId);
                else
                    activity.fileMap.put(lineId, files);
            }
        }
    }

    /**
     * Callers pass a server file id as seq, which is attachmentMap's inner key. After a new line
     * got its id, a map still stored under key 0 is moved to the new id first.
     */
    public static void removeImage(AddDetailActivity activity, int seq) {

        int lineId = activity.currentLine.id;
        HashMap<Integer, Attachment> attachmentHashMap = activity.attachmentMap.get(lineId);

        if (attachmentHashMap == null && activity.newLineIdAssigned) {

            attachmentHashMap = activity.attachmentMap.get(0);
            activity.attachmentMap.put(lineId, attachmentHashMap);
            activity.attachmentMap.remove(0);
        }

        if (attachmentHashMap == null)
            attachmentHashMap = new HashMap<>();

        attachmentHashMap.remove(seq);

        // An empty map is removed rather than stored, so lookups treat the line as having no
        // fetched attachments.
        if (attachmentHashMap.size() == 0)
            activity.attachmentMap.remove(lineId);
        else
            activity.attachmentMap.put(lineId, attachmentHashMap);
    }

    /**
     * Only raises the badge count. Callers update the badge text and button themselves.
     */
    public static void incrementCount(AddDetailActivity activity) {
        activity.notLinkedCount++;
    }

    /**
     * Handles request 12, which carries an updated line, request 203, which is a crop, and request
     * 34. A cancelled crop is still handled and uses the uncropped image. Any other outcome shows
     * the codes as a toast.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK || (resultCode == RESULT_CANCELED && requestCode == 203)) {

            switch (requestCode) {
                case 12:

                    if (intent != null) {
                        if (intent.hasExtra("expLine")) {

                            ExpenseLine pendingExpLine = (ExpenseLine) intent.getExtras().get("expLine");

                            // Copies the attachment ids and the badge count from the returned
                            // line, onto both currentLine and the adapter's selected line.
                            currentLine.firstAttachmentId = pendingExpLine.firstAttachmentId;
                            currentLine.secondAttachmentId = pendingExpLine.secondAttachmentId;

                            if (adapter.getItemCount() > 0) {
                                adapter.getSelectedLine().firstAttachmentId = pendingExpLine.firstAttachmentId;
                                adapter.getSelectedLine().secondAttachmentId = pendingExpLine.secondAttachmentId;
                            }

                            notLinkedCount = intent.getExtras().getInt("notlinkedCount", 0);
                            attachment.setEnabled(notLinkedCount > 0);
                            attachmentCount.setText(String.valueOf(notLinkedCount));

                            HashMap<Integer, byte[]> hashMap = imageBytesMap.get(currentLine.id);

                            if (hashMap == null)
                                hashMap = new HashMap<>();

                            // With no lines, or for a line not yet saved whose status is not 12,
                            // the returned ids must be linked after the next save.
                            if (formConfig.expLines.size() == 0 || (currentLine.partialStatus != 12 && currentLine.id == 0)) {
                                attachmentSyncPending = true;
                            }

                            if (currentLine.firstAttachmentId > 0) {
                                loadDoc.setVisibility(View.VISIBLE);
                            }
                            else if (hashMap.size() == 0 || !hashMap.containsKey(1)) {
                                loadDoc.setVisibility(View.GONE);
                            }

                            if (currentLine.secondAttachmentId > 0) {
                                loadDoc2.setVisibility(View.VISIBLE);
                            }
                            else if (hashMap.size() == 0 || !hashMap.containsKey(2)) {
                                loadDoc2.setVisibility(View.GONE);
                            }

                            // The camera stays enabled while fewer than two images are cached and
                            // a server slot is free. Cached images then override the icons: a
                            // single image in slot 2 shows the second icon, and any other single
                            // image shows the first.
                            camera.setEnabled(hashMap.size() < 2 && (currentLine.firstAttachmentId == 0 || currentLine.secondAttachmentId == 0));

                            if (hashMap.size() >= 2) {
                                loadDoc.setVisibility(View.VISIBLE);
                                loadDoc2.setVisibility(View.VISIBLE);
                            }
                            else if (hashMap.size() == 1) {

                                if (!hashMap.containsKey(2)) {
                                    loadDoc.setVisibility(View.VISIBLE);
                                }
                                else {
                                    loadDoc2.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    break;
                case 203:
                    try {

                        // The cropped image is stored in slot attachmentSeq of the current line's
                        // caches, which are created if missing.
                        HashMap<Integer, byte[]> hashMap = imageBytesMap.get(currentLine.id);
                        HashMap<Integer, File> files = fileMap.get(currentLine.id);
                        HashMap<Integer, String> fileNames = fileNameMap.get(currentLine.id);

                        if (hashMap == null)
                            hashMap = new HashMap<>();

                        if (files == null)
                            files = new HashMap<>();

                        if (fileNames == null)
                            fileNames = new HashMap<>();

                        if (resultCode == RESULT_OK) {

                            if (intent != null) {
                                CropImage.ActivityResult result = intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                                croppedUri = result.getUri();
                                // From Android 10 the result is resolved through FileResolver with
                                // the slot's existing file and name before reading the bytes.
                                // Older versions read the URI directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    lastFilePath = FileResolver.getInstance(baseActivity).resolve(String.valueOf(croppedUri),
                                            files.get(attachmentSeq), fileNames.get(attachmentSeq));
                                    byte[] imageBytes = AppUtils.getImageBytes(Uri.parse(lastFilePath), baseActivity);
                                    hashMap.put(attachmentSeq, imageBytes);
                                }
                                else {
                                    hashMap.put(attachmentSeq, AppUtils.getImageBytes(croppedUri, baseActivity));
                                }
                            }
                        }
                        else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                lastFilePath = FileResolver.getInstance(baseActivity).resolve(String.valueOf(cameraUri),
                                        files.get(attachmentSeq), fileNames.get(attachmentSeq));
                                byte[] imageBytes = AppUtils.getImageBytes(Uri.parse(lastFilePath), baseActivity);
                                hashMap.put(attachmentSeq, imageBytes);
                            }
                            else {
                                hashMap.put(attachmentSeq, AppUtils.getImageBytes(cameraUri, baseActivity));
                            }
                        }

                        // The icon for the filled slot is shown, and the camera is disabled once
                        // both slots are showing.
                        if (attachmentSeq == 2) {
                            loadDoc2.setVisibility(View.VISIBLE);
                        }
                        else {
                            loadDoc.setVisibility(View.VISIBLE);
                        }

                        camera.setEnabled(!(loadDoc.getVisibility() == View.VISIBLE && loadDoc2.getVisibility() == View.VISIBLE));

                        imageBytesMap.put(currentLine.id, hashMap);
                        fileNameMap.put(currentLine.id, fileNames);
                        fileMap.put(currentLine.id, files);

                        // A saved line uploads the image at once as a replacement. A line not yet
                        // saved keeps it cached until processPendingAttachment runs after the
                        // save.
                        if (currentLine.id > 0) {
                            uploadFile(currentLine, fileNames.get(attachmentSeq), hashMap.get(attachmentSeq), true, attachmentSeq);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToastWithContext(baseActivity, e.getMessage());
                    }
                    break;
                case 34:

                    // The camera options open only if every permission is now granted.
                    if (PermissionUtils.hasPermissions(baseActivity)) {
                        showCameraOptions();
                    }

            }

        }
        else {
            AppUtils.showToastWithContext(baseActivity, "requetcode: " + requestCode + " resultcode: " + resultCode);
        }
    }

    /**
     * Starts at most one follow-up request and returns true when a reply is still to come. The
     * existing server ids are linked first, slot 1 before slot 2 and each once. After that the
     * first line in the pager with cached images uploads slot 1, then slot 2. uploadFile sets
     * uploadInProgress, so both upload paths return true.
     */
    public final boolean processPendingAttachment() {

        int itemStartIdx = 0;
        uploadInProgress = false;
        HashMap<Integer, byte[]> hashMap = null;
        HashMap<Integer, String> fileNames = null;
        pendingLine = null;

        if (ConnectivityChecker.getInstance(baseActivity).isConnected()) {

            // Find the first line that still has images waiting to be uploaded
            for (int i = itemStartIdx; i < adapter.getItemCount(); i++) {
                // The loop leaves pendingLine on the first line that has cached images. If none
                // has, the final else clears it.
                pendingLine = adapter.getLine(i);
                hashMap = imageBytesMap.get(pendingLine.id);
                if (hashMap != null) {
                    fileNames = fileNameMap.get(pendingLine.id);
                    break;
                }
            }

            if (attachmentSyncPending && !attachment1Sent && currentLine.firstAttachmentId != 0) {

                attachmentIndex = 1;
                uploadInProgress = true;
                attachment1Sent = true;
                ApiService.linkAttachment(baseActivity, serviceCallback, currentLine.invId, currentLine.id, 1, currentLine.firstAttachmentId);
            }
            else if (attachmentSyncPending && !attachment2Sent && currentLine.secondAttachmentId != 0) {
                attachmentIndex = 2;
                uploadInProgress = true;
                attachment2Sent = true;
                ApiService.linkAttachment(baseActivity, serviceCallback, currentLine.invId, currentLine.id, 2, currentLine.secondAttachmentId);
            }
            else if (hashMap != null && hashMap.size() > 0) {
                if (hashMap.containsKey(1)) {
                    attachmentIndex = 1;
                    uploadInProgress = true;
                    byte[] imageBytes = hashMap.get(1);
                    uploadFile(pendingLine, fileNames.get(attachmentIndex), imageBytes, false, attachmentIndex);
                } else if (hashMap.containsKey(2)) {
                    attachmentIndex = 2;
                    byte[] imageBytes = hashMap.get(2);
                    uploadFile(pendingLine, fileNames.get(attachmentIndex), imageBytes, false, attachmentIndex);
                } else {
                    pendingLine = null;
                    attachmentIndex = -1;
                }
            } else {
                pendingLine = null;
                attachmentIndex = -1;
            }
        }

        return uploadInProgress;
    }

    @Override
    public final void onBackPressed() {
        if (keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
            keyboard.hide();
        } else {
            // Reports whether data was sent only when the caller asked for a result.
            if (sendBack) {
                Intent intent = new Intent();
                intent.putExtra("On Data Sent", dataSent);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The dialog and bottom-sheet managers are shared instances that outlive this activity, so
        // anything they still show is closed here.
        LoadingDialog.dismissFor(baseActivity);
        DialogManager2.getInstance().dismissCurrent();
        BottomSheetManager.getInstance().dismiss();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Only code 34 and the first grant result are checked. A grant opens the camera options; a
     * denial shows the rationale with a settings button.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 34 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission granted
                showCameraOptions();
            } else { // take to settings to get permission back
                String msg = getString(R.string.permission_rationale);
                PermissionUtils.showRationale(baseActivity, null, baseActivity.getString(R.string.settings), msg);
            }
        }
    }

}
