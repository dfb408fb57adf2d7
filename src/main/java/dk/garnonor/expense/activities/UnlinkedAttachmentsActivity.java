package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import expense.detail.AttachmentAdapter;

import api.ApiService;

import app.expense.ui.BaseActivity;
import app.expense.ui.PageChangeCallback;

import callbacks.ResponseCallback;

import connectivity.ConnectivityChecker;

import expense.ui.DialogManager;
import expense.ui.DialogManager2;

import dk.garnonor.expense.R;

import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;

import callbacks.ActionEventListener;
import expense.ui.DialogManager2.ResultCallback;

import app.expense.model.Attachment;
import app.expense.model.ExpenseFormConfig;

import navigation.ExpenseNavigator;

import state.AppState;

import app.expense.AppUtils;
import app.expense.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the files uploaded for an invoice that are not yet linked to an expense line, and lets the
 * user link or delete them. An expense line has two attachment slots, attachmentId and
 * attachmentId2, where 0 means the slot is empty.
 */
public class UnlinkedAttachmentsActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    // ── Views ──────────────────────────────────────────────────────────────
    public ProgressBar progressBar;
    public ViewPager2 viewPager;

    // ── Data ───────────────────────────────────────────────────────────────
    public ExpenseLine expLine;

    /**
     * Attachment ids already linked to the expense line.
     * Key  = slot index (0 → first slot, 1 → second slot)
     * Value = attachment file ID
     */
    public final HashMap selectedIds = new HashMap();
    public AttachmentAdapter adapter;
    public ArrayList<Attachment> attachments = null;
    public Attachment currentAttachment;

    // ── Flags ──────────────────────────────────────────────────────────────
    public boolean canLink = true;
    /**
     * When true, this screen returns the updated line to its caller through setResult. When false,
     * it opens the expense form itself.
     */
    public boolean sendBack;           // whether the caller expects a result back
    /**
     * Holds the adapter position of the delete in flight, or -1 when none is pending. The delete
     * response uses it to remove the right card from the list.
     */
    public int pendingDeletePosition = -1;
    /**
     * Holds the number of unlinked attachments that is passed back to the caller. It is recomputed
     * from attachments.size() after each load, delete and link.
     */
    public int notLinkedCount = 0;

    public ArrayList<PaymentOption> currencyList = new ArrayList<>();
    public UnlinkedAttachmentsActivity context = null;

    // ── Listeners ──────────────────────────────────────────────────────────

    /** Handles link / unlink / delete taps on each attachment card. */
    public final AttachmentActionListener attachmentActionListener = new AttachmentActionListener(this);

    /** Handles server responses for attachment operations in this screen. */
    public final ServerResponseHandler responseHandler = new ServerResponseHandler(this);

    /** Handles the back-button tap in the header. */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onBackPressed already calls finish, so the extra finish() has no further effect. A
            // result, if any, is still set before the screen closes.
            if (v.getId() == R.id.back_button) {
                onBackPressed();
                finish();
            } else {
                v.getId();
            }
        }
    };

    // ──────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ──────────────────────────────────────────────────────────────────────

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments_doc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ── Read intent extras ─────────────────────────────────────────────
        expLine = (ExpenseLine) getIntent().getSerializableExtra("expLine");
        // The result is not null-checked. It is passed on unchanged to the expense form when this
        // screen navigates there.
        currencyList = (ArrayList<PaymentOption>) getIntent().getSerializableExtra("currencyList");

        if (getIntent().hasExtra("selectedDims")) {
            Map dimFilters = (Map) getIntent().getSerializableExtra("selectedDims");
        }
        if (getIntent().hasExtra("sendBack")) {
            sendBack = getIntent().getBooleanExtra("sendBack", false);
        }

        // Linking is allowed by default. The first response that finds both slots filled turns it
        // off.
        canLink = getIntent().getBooleanExtra("canLink", true);
        context = this;
        notLinkedCount = getIntent().getIntExtra("notlinkedCount", DEFAULT_VALUE);

        // Pre-populate selectedIds with already-linked attachment refs
        if (expLine.firstAttachmentId > DEFAULT_VALUE) {
            selectedIds.put(0, expLine.firstAttachmentId);
        }
        if (expLine.secondAttachmentId > DEFAULT_VALUE) {
            selectedIds.put(1, expLine.secondAttachmentId);
        }

        // ── Bind views ────────────────────────────────────────────────────
        progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.company_name)).setText(AppState.companyName);
        ((TextView) findViewById(R.id.user_name)).setText(AppState.currentUser.text);

        viewPager = (ViewPager2) findViewById(R.id.doc_viewpager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.registerOnPageChangeCallback(new PageChangeCallback());

        // The list is fetched only once per activity instance, because loadAttachments skips the
        // call when attachments is non-null.
        loadAttachments();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // ── Ensure correct activity references for global singletons ──────
        AppUtils.currentActivity = AppUtils.fallbackActivity = context;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Internal helpers
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Fetches the list of attachments for [expLine] from the server.
     * Skips the call if attachments are already loaded or no internet.
     */
    public final void loadAttachments() {
        // A null list means the list has never loaded. An empty list counts as loaded, so no
        // second fetch is made for it.
        boolean isAttachmentsNotLoaded = (attachments == null);

        if (isAttachmentsNotLoaded && ConnectivityChecker.getInstance(context).isConnected()) {
            final boolean isLoadingOrDownloading =
                    LoadingDialog.isLoading() || ApiService.isRequestRunning();

            // The request is dropped, not queued, when another call is in flight.
            // ApiService.request and the handler are shared globally, so overwriting them mid-call
            // would mix up the requests.
            if (!isLoadingOrDownloading) {
                ApiService.prepare(responseHandler, expLine.invId);
                ApiService.request.addProperty("InvLineId", expLine.id);
                ApiService.progressBar = progressBar;
                ApiService.with(responseHandler).postWithProgress(
                        ApiService.progressBar,
                        11,
                        ApiService.request,
                        new Object[]{null});
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Back navigation
    // ──────────────────────────────────────────────────────────────────────

    @Override
    public final void onBackPressed() {
        // The line and count are returned only when the caller asked for a result. Otherwise the
        // screen just closes.
        if (sendBack) {
            Intent result = new Intent();
            result.putExtra("expLine", expLine);
            result.putExtra("notlinkedCount", notLinkedCount);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        LoadingDialog.dismissFor(context);
        // Because progressBar is dereferenced here, onCreate must have reached the bind step
        // first.
        progressBar.setVisibility(View.GONE);
        super.onDestroy();
    }

    // ──────────────────────────────────────────────────────────────────────
    // Listener implementations
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Handles all tap events inside each attachment card:
     * <ul>
     *   <li><b>deleteImage</b>   – sends a delete request to the server.</li>
     *   <li><b>linkUnlink</b>    – links (or prepares to link) the attachment
     *       to the expense line; unsaved expense lines are handled locally.</li>
     * </ul>
     */
    public static final class AttachmentActionListener implements ActionEventListener {

        private final UnlinkedAttachmentsActivity owner;

        public AttachmentActionListener(UnlinkedAttachmentsActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAction(String action, Object... data) {
            // A tap while a delete is in flight changes nothing, so its reply finds the card it
            // was sent for.
            if (LoadingDialog.isLoading()) return;
            // data[0] must always be the tapped Attachment. The response handler later reads
            // currentAttachment to learn which file the server reply refers to.
            owner.currentAttachment = (Attachment) data[0];

            if (action.equalsIgnoreCase("deleteImage")) {
                // ── Delete attachment ──────────────────────────────────────
                if (ConnectivityChecker.getInstance(owner.context).isConnected()) {
                    // The position is stored before the request is sent, so the 106 reply can
                    // remove the card.
                    owner.pendingDeletePosition = (int) data[1];
                    ApiService.prepare(owner.responseHandler, owner.expLine.invId);
                    ApiService.request.addProperty("InvLineId", owner.expLine.id);
                    ApiService.request.addProperty("ExpAttId", owner.currentAttachment.fileId);
                    LoadingDialog.showLoading(owner.context);
                    // Result code 106 is echoed back in the "On Data Sent" event. The handler
                    // matches on it to treat the reply as a completed delete.
                    ApiService.with(owner.responseHandler).post(9, ApiService.request, 106);
                }

            } else if (action.equalsIgnoreCase("linkUnlink")) {
                // ── Link attachment ────────────────────────────────────────
                if (ConnectivityChecker.getInstance(owner.context).isConnected()) {
                    boolean isChecked = (boolean) data[1];
                    // Only checking a box links a file. Unchecking does nothing here, so this
                    // screen never sends an unlink.
                    if (!isChecked) return;

                    // An id of 0 means the line is not yet saved on the server. The link is
                    // then kept only in the line object and goes back with it.
                    if (owner.expLine.id == 0) {
                        // Expense line not saved yet – link in memory only
                        if (owner.expLine.firstAttachmentId == 0) {
                            owner.expLine.firstAttachmentId = owner.currentAttachment.fileId;
                        } else {
                            owner.expLine.secondAttachmentId = owner.currentAttachment.fileId;
                        }
                        // The count is the full list size, so the file just linked here is still
                        // counted. The link reply (113) subtracts one instead.
                        owner.notLinkedCount = owner.attachments.size();

                        if (owner.sendBack) {
                            owner.onBackPressed();
                        } else {
                            // Navigate back to the expense form with the updated line
                            ExpenseNavigator.getInstance().openExpenseForm(
                                    owner.context,
                                    owner.notLinkedCount,
                                    owner.expLine,
                                    owner.currencyList,
                                    false);
                            owner.finish();
                        }
                    } else {
                        // Expense exists on server – perform the link API call
                        ApiService.linkAttachment(
                                owner.context,
                                owner.responseHandler,
                                owner.expLine.invId,
                                owner.expLine.id,
                                linkStatusOf(owner, owner.currentAttachment.fileId, true),
                                owner.currentAttachment.fileId);
                    }
                }
            }
        }
    }

    /**
     * Handles server responses for attachment operations in this screen:
     * <ul>
     *   <li>Populates the [attachments] list and refreshes the ViewPager adapter.</li>
     *   <li>Updates link state after successful link / unlink / delete calls.</li>
     *   <li>Sets [canLink] to false once both link slots are occupied.</li>
     * </ul>
     */
    public static final class ServerResponseHandler implements ResultCallback {

        private final UnlinkedAttachmentsActivity owner;

        public ServerResponseHandler(UnlinkedAttachmentsActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onEvent(String eventName, Object... data) {

            // An ExpenseFormConfig payload means the line was created or refreshed. Any other
            // success payload is taken to be the attachment list.
            if (eventName.equalsIgnoreCase("OnSuccess")) {
                // ── Received updated/refreshed data ────────────────────────
                if (data[0] instanceof ExpenseFormConfig) {
                    ExpenseFormConfig config = (ExpenseFormConfig) data[0];
                    // Only the first line of the config is kept, and it replaces expLine. The link
                    // call that follows uses its new invId and id.
                    owner.expLine = config.expLines.get(0);

                    // Now link the newly created/refreshed expense line
                    if (ConnectivityChecker.getInstance(owner.context).isConnected()) {
                        ApiService.linkAttachment(
                                owner.context,
                                owner.responseHandler,
                                owner.expLine.invId,
                                owner.expLine.id,
                                linkStatusOf(owner, owner.currentAttachment.fileId, true),
                                owner.currentAttachment.fileId);
                    }

                } else {
                    owner.attachments = (ArrayList<Attachment>) data[0];
                    owner.adapter = new AttachmentAdapter(
                            owner.context, owner.attachmentActionListener);
                    owner.adapter.attachments = owner.attachments;

                    // If both link slots are filled, disable further linking
                    if (owner.expLine.firstAttachmentId > DEFAULT_VALUE
                            && owner.expLine.secondAttachmentId > DEFAULT_VALUE) {
                        owner.canLink = false;
                    }

                    owner.adapter.showCheckBox = owner.canLink;
                    owner.adapter.showDeleteButton = true;

                    if (owner.attachments != null && owner.attachments.size() > DEFAULT_VALUE) {
                        // Every page is kept off-screen, so swiping never rebinds a card. For
                        // example, 5 attachments gives a limit of 5.
                        owner.viewPager.setOffscreenPageLimit(owner.attachments.size());
                    }
                    owner.viewPager.setAdapter(owner.adapter);
                    owner.viewPager.setUserInputEnabled(true);
                    owner.notLinkedCount = owner.attachments != null ? owner.attachments.size() : 0;
                }

            } else if (eventName.equalsIgnoreCase("OnFailure")
                    || eventName.equalsIgnoreCase("On Data Sent")) {

                // ── Operation result (link / unlink / delete / error) ──────
                if (eventName.equalsIgnoreCase("On Data Sent")) {
                    // data[1] is an optional error title. An empty string is used when the event
                    // carries only a code.
                    String errorTitle = (data.length > 1) ? (String) data[1] : "";

                    if ((int) data[0] == 106) {
                        // ── Delete succeeded ───────────────────────────────
                        int fileId = owner.currentAttachment.fileId;
                        // Clearing the slot before removing the card keeps the line from still
                        // pointing at the deleted file id.
                        updateLinkState(owner, fileId, false, linkStatusOf(owner, fileId, false));

                        if (owner.pendingDeletePosition > -1) {
                            // The index comes from the tap. The list must not have changed between
                            // the delete request and this reply.
                            owner.attachments.remove(owner.pendingDeletePosition);
                            owner.pendingDeletePosition = -1;

                            if (owner.attachments.size() > DEFAULT_VALUE) {
                                owner.viewPager.setOffscreenPageLimit(owner.attachments.size());
                            }
                            owner.adapter.attachments = owner.attachments;
                            owner.adapter.refresh();
                        }
                        owner.notLinkedCount = owner.attachments.size();

                        // Return to caller if there are no more unlinked attachments
                        if (owner.notLinkedCount == DEFAULT_VALUE) {
                            owner.onBackPressed();
                        }

                    } else if ((int) data[0] == 112) {
                        // ── Unlink succeeded ───────────────────────────────
                        int fileId = owner.currentAttachment.fileId;
                        updateLinkState(owner, fileId, false, linkStatusOf(owner, fileId, false));

                    } else if ((int) data[0] == 113) {
                        // ── Link succeeded ─────────────────────────────────
                        int fileId = owner.currentAttachment.fileId;
                        updateLinkState(owner, fileId, true, linkStatusOf(owner, fileId, true));
                        // One is subtracted for the file just linked. For example, 4 listed files
                        // leaves a count of 3.
                        owner.notLinkedCount = owner.attachments.size() - 1;

                        if (!owner.sendBack) {
                            // Navigate to the expense form with the linked line
                            ExpenseNavigator.getInstance().openExpenseForm(
                                    owner.context,
                                    owner.notLinkedCount,
                                    owner.expLine,
                                    owner.currencyList,
                                    false);
                            owner.finish();
                        } else {
                            owner.onBackPressed();
                        }

                    } else {
                        // ── Generic server error ───────────────────────────
                        DialogManager2.getInstance().showAlert(
                                owner.context,
                                errorTitle,
                                (int) data[0],
                                (int) data[0],
                                false,
                                new ResponseCallback(this, data));
                    }

                } else if (data.length > 1) {
                    // Simple error dialog
                    DialogManager.getInstance().showDialog(
                            owner.context,
                            owner.getResources().getString(R.string.error),
                            (String) data[0],
                            owner.getResources().getString(R.string.ok),
                            "",
                            null);
                } else {
                    // An OnFailure event with a single element carries its message in data[0] and
                    // is shown as a toast.
                    AppUtils.showToastInActivity(owner.context, (String) data[0]);
                }
            }
        }
    }

    /**
     * Writes or clears one slot of expLine. linkedStatus 1 targets the first slot and 2 the
     * second. Any other value picks a slot from current occupancy, with the first free slot used
     * for a link and the matching slot cleared for an unlink.
     */
    public static void updateLinkState(
            UnlinkedAttachmentsActivity activity, int fileId, boolean isLinked, int linkedStatus) {

        // ── Decide which slot this attachment occupies ─────────────────────
        switch (linkedStatus) {
            case 1:
                // First slot
                if (isLinked) {
                    activity.expLine.firstAttachmentId = fileId;
                } else if (fileId == activity.expLine.firstAttachmentId) {
                    activity.expLine.firstAttachmentId = DEFAULT_VALUE;
                }
                break;

            case 2:
                // Second slot; unlink only if it matches
                if (isLinked) {
                    activity.expLine.secondAttachmentId = fileId;
                } else if (fileId == activity.expLine.secondAttachmentId) {
                    activity.expLine.secondAttachmentId = DEFAULT_VALUE;
                }
                break;

            default:
                // Slot not known: pick it from the current occupancy
                if (isLinked) {
                    if (activity.expLine.firstAttachmentId != DEFAULT_VALUE) {
                        // First slot already filled by another attachment; use second
                        activity.expLine.secondAttachmentId = fileId;
                        break;
                    }
                    activity.expLine.firstAttachmentId = fileId;
                } else if (fileId == activity.expLine.firstAttachmentId) {
                    // Unlink first slot
                    activity.expLine.firstAttachmentId = DEFAULT_VALUE;
                } else if (fileId == activity.expLine.secondAttachmentId) {
                    // Unlink second slot
                    activity.expLine.secondAttachmentId = DEFAULT_VALUE;
                }
                break;
        }
    }

    /**
     * Returns 1 or 2 for the slot the file should use, or 0 when no slot matches. When linking,
     * the result is 2 whenever the first slot is non-zero, even if the second slot is also taken.
     */
    public static int linkStatusOf(UnlinkedAttachmentsActivity activity, int fileId, boolean isLinking) {
        int slot = DEFAULT_VALUE;
        if (isLinking && activity.expLine.firstAttachmentId != DEFAULT_VALUE) {
            slot = 2; // First slot taken, use the second one
        } else if ((!isLinking && fileId == activity.expLine.firstAttachmentId)
                || (isLinking && activity.expLine.firstAttachmentId == DEFAULT_VALUE)) {
            slot = 1; // First slot
        } else if (fileId == activity.expLine.secondAttachmentId) {
            slot = 2; // Second slot
        }
        return slot;
    }
}
