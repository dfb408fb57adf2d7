/*
 * Drives a pager of expense-line pages. setData attaches the form config and currency list, and
 * from then on getItemCount and getLine read straight from config.expLines, so setData must run
 * before any page binds. onBindViewHolder fills an ExpenseLineViewHolder from its ExpenseLine,
 * records it in holdersByLine and rebuilds its dimension rows. The holder's ItemClickListener
 * opens sheets, a date picker or the numeric keyboard, and writes each result back into the line.
 * Dimension picks are kept in dimStrings, which setData, binding and DimensionLookup all share;
 * amount, quantity and rate edits end in updateTotal, which notifies the action listener.
 */
package expense.detail;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import api.ApiService;
import app.expense.AppUtils;
import app.expense.model.DimensionHeader;
import app.expense.model.ExpenseFormConfig;
import app.expense.model.ExpenseFormData;
import app.expense.model.ExpenseLabels;
import app.expense.model.ExpenseType;
import app.expense.model.HeaderState;
import app.expense.model.SuggestionItem;
import app.expense.ui.BaseActivity;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import callbacks.ActionEventListener;
import dk.garnonor.expense.R;
import dk.garnonor.expense.custom.NumericKeyboard;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;
import expense.ui.NumberFormatHelper;
import keyboard.InputListener;

/**
 * The line editor's pager adapter: one page per expense line with its editable fields. Every edit
 * is written into the line at once; the line total follows amount x quantity x exchange rate.
 */
public final class ExpenseDetailAdapter extends RecyclerView.Adapter<ExpenseDetailAdapter.ExpenseLineViewHolder> {
    public final BaseActivity activity;
    public final ActionEventListener actionListener;
    /**
     * Index of the page whose holder becomes currentHolder and whose binding sends "HideTop";
     * getSelectedLine reads through it.
     */
    public int selectedPosition = 0;
    /**
     * Set only while binding the page at selectedPosition, so it holds the last holder bound
     * there.
     */
    public ExpenseLineViewHolder currentHolder;
    /** Picked dimension values per line id, keyed by header code. */
    public final Map<Integer, Map<String, SuggestionItem>> dimStrings = new HashMap<>();
    /**
     * The last holder bound for each line id; setAmountVisible and readAmountText reach a line's
     * views through it and fall back when a line has no entry.
     */
    public final Map<Integer, ExpenseLineViewHolder> holdersByLine = new HashMap<>();
    /**
     * Filled by setData; cardsFor picks one of its two lists per line.
     */
    public final PaymentData paymentData = new PaymentData();
    /** Pay types 1, 2, ... named by R.array.detail_pay_types. */
    public final ArrayList<PaymentOption> payTypes = new ArrayList<>();
    /**
     * Kept from the last date click so the dialog stays reachable while it is open.
     */
    public DatePickerDialog datePicker;
    /**
     * Set through setViews; onTouch uses it without a null check, so setViews must run before an
     * amount, rate or quantity field is touched.
     */
    public NumericKeyboard keyboard;
    public ProgressBar progressBar;
    public View notesButton;
    public ExpenseFormConfig config;
    /**
     * The list the currency picker shows; replaced by setData.
     */
    public ArrayList<PaymentOption> currencies = new ArrayList<>();

    public ExpenseDetailAdapter(BaseActivity activity, ActionEventListener actionListener) {
        this.activity = activity;
        this.actionListener = actionListener;
        // Entry i of the resource array gets optionId i+1 and key "i+1"; for three names the keys
        // are "1", "2" and "3", matching the String.valueOf(expPayTypeId) lookup in applyPayType.
        String[] names = activity.getResources().getStringArray(R.array.detail_pay_types);
        for (int i = 0; i < names.length; i++) {
            PaymentOption payType = new PaymentOption();
            payType.optionId = i + 1;
            payType.key = String.valueOf(i + 1);
            payType.value = names[i];
            payTypes.add(payType);
        }
    }

    /**
     * DimensionLookup shows and hides progressBar, so this must also run before any dimension
     * value is requested.
     */
    public void setViews(NumericKeyboard keyboard, ProgressBar progressBar, View notesButton) {
        this.keyboard = keyboard;
        this.progressBar = progressBar;
        this.notesButton = notesButton;
    }

    /**
     * Takes the lines and option lists. Each line gets its expense type from its cost type code,
     * and its dimension values (saved ones, or the header defaults for a new line) once.
     */
    public void setData(ExpenseFormConfig config, ArrayList<PaymentOption> currencies) {
        this.config = config;
        this.currencies = currencies;
        // The card lists are the config's own list objects, assigned by reference.
        paymentData.primaryCards = config.companyCards;
        paymentData.secondaryCards = config.transCardsData;
        for (int i = 0; i < getItemCount(); i++) {
            ExpenseLine line = getLine(i);
            // The loop does not stop at a match, so when codes repeat the last type wins; if none
            // matches, line.expenseType keeps whatever it held.
            for (ExpenseType type : config.expenseTypes) {
                if (type.code.equalsIgnoreCase(line.costType)) {
                    line.expenseType = type;
                }
            }
            // A line that already has an entry keeps its picks, so calling setData again does not
            // overwrite values chosen on the page.
            if (dimStrings.containsKey(line.id)) {
                continue;
            }
            Map<String, SuggestionItem> dims = new HashMap<>();
            // Saved values are keyed by hCode; a later item with the same code replaces an earlier
            // one.
            for (SuggestionItem item : line.dimDefaults) {
                dims.put(item.hCode, item);
            }
            for (DimensionHeader header : config.dimModel) {
                // Defaults are added only for a new line (id 0), only for headers with a nonzero
                // defDimId, and never over a saved value.
                if (line.id == 0 && header.defDimId != 0 && !dims.containsKey(header.headerCode)) {
                    SuggestionItem item = new SuggestionItem(false);
                    item.hCode = header.headerCode;
                    item.itemId = header.defDimId;
                    item.value = header.defDimVal;
                    item.text = header.defDimText;
                    item.header = header;
                    dims.put(header.headerCode, item);
                }
            }
            // Empty maps are not stored, so dimStrings only holds lines that have at least one
            // value; the click handler in DimensionLookup keeps the same rule.
            if (!dims.isEmpty()) {
                dimStrings.put(line.id, dims);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies a config, so the pager shows no pages before then.
        return config == null ? 0 : config.expLines.size();
    }

    public ExpenseLine getLine(int position) {
        return (ExpenseLine) config.expLines.get(position);
    }

    public ExpenseLine getSelectedLine() {
        return getLine(selectedPosition);
    }

    /**
     * Linear scan returning the first line with that id, or null when none has it.
     */
    public ExpenseLine findLineById(int id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getLine(i).id == id) {
                return getLine(i);
            }
        }
        return null;
    }

    /** The sum of the totals of all lines but the master. */
    public String combineLineTotals() {
        // Amounts are strings throughout, so the sum starts from the formatted zero and is built
        // with AppUtils.addAmounts; a master total of 100 with two other lines of 40 and 60 gives
        // 100, the master being skipped.
        String sum = NumberFormatHelper.zeroAmount();
        for (int i = 0; i < getItemCount(); i++) {
            if (!getLine(i).isMaster) {
                sum = AppUtils.addAmounts(sum, getLine(i).getTotal());
            }
        }
        return sum;
    }

    /** An allowance line takes its amount from the allowance form: the amount is not editable. */
    public void setAmountVisible(ExpenseLine line, boolean visible) {
        // Does nothing when the line has no bound page. The field is enabled only when it is both
        // visible and the line is editable, so a locked line stays locked.
        ExpenseLineViewHolder holder = holdersByLine.get(line.id);
        if (holder != null) {
            holder.amountValue.setEnabled(visible && holder.editable);
            holder.clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The description as typed on the line's page. */
    public String readAmountText(ExpenseLine line) {
        ExpenseLineViewHolder holder = holdersByLine.get(line.id);
        // Reads the page's description field when the line is bound, otherwise the line's stored
        // description.
        return holder != null ? holder.descriptionValue.getText().toString() : line.description;
    }

    public int findHeaderByCode(String code) {
        // Matches codes ignoring case and returns the index in config.dimModel, or -1. The index
        // equals the dimension row position because binding adds one row per header in the same
        // order.
        for (int i = 0; i < config.dimModel.size(); i++) {
            if (config.dimModel.get(i).headerCode.equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    /** The value view of dimension row rowPos on the holder's page. */
    public TextView findHeaderView(ExpenseLineViewHolder holder, int rowPos) {
        // A -1 from findHeaderByCode lands here and yields null, so callers skip header codes that
        // have no row.
        if (holder == null || rowPos < 0) {
            return null;
        }
        // getChildAt expects rowPos to be below the number of rows the page was bound with.
        return holder.dimensionsLayout.getChildAt(rowPos).findViewById(R.id.dim_value);
    }

    public boolean hasCode3Value(int lineId) {
        // True only when the line has a stored value under header code "3".
        return dimStrings.get(lineId) != null && dimStrings.get(lineId).containsKey("3");
    }

    public ArrayList<PaymentOption> cardsFor(ExpenseLine line) {
        // Transactional lines pick from the card-transaction list, all others from the company
        // cards.
        return line.isTransactional ? paymentData.secondaryCards : paymentData.primaryCards;
    }

    public void applyCard(int cardId, ExpenseLine line, ExpenseLineViewHolder holder) {
        // When no card has that id, neither the line nor the view changes. The view's tag holds
        // the id as an Integer.
        for (PaymentOption card : cardsFor(line)) {
            if (card.optionId == cardId) {
                line.expPayMethodId = cardId;
                line.expPayMethodStr = card.value;
                holder.cardValue.setText(card.value);
                holder.cardValue.setTag(cardId);
            }
        }
    }

    /** Sets the pay type; its row is shown when the line's card lets the user change it. */
    public static void applyPayType(int payTypeId, ExpenseLine line, ExpenseLineViewHolder holder) {
        line.expPayTypeId = payTypeId;
        // An id with no entry, such as 0, shows an empty text. Unlike the card tag, this tag holds
        // the id as a String.
        holder.payTypeValue.setText(optionText(holder.adapter.payTypes, String.valueOf(payTypeId)));
        holder.payTypeValue.setTag(String.valueOf(payTypeId));
        boolean showPayType = false;
        // With |= a single card matching the line's expPayMethodId and allowing the change is
        // enough to show the row.
        for (PaymentOption card : holder.adapter.cardsFor(line)) {
            showPayType |= card.optionId == line.expPayMethodId && card.showPaymentType;
        }
        holder.payTypeLayout.setVisibility(showPayType ? View.VISIBLE : View.GONE);
    }

    public static String optionText(ArrayList<PaymentOption> options, String key) {
        // Keys are compared ignoring case and the first match wins; an unknown key gives "", which
        // shows as a blank field.
        for (PaymentOption option : options) {
            if (option.key.equalsIgnoreCase(key)) {
                return option.value;
            }
        }
        return "";
    }

    /** Line total = amount x quantity x exchange rate; an empty factor is left out. */
    public void updateTotal(ExpenseLineViewHolder holder) {
        ExpenseLine line = holder.line;
        // The multiplication is (amount x quantity) x rate: amount 12.50, quantity 2 and rate 7.45
        // give 25.00 x 7.45 = 186.25.
        line.total = AppUtils.multiplyAmounts(AppUtils.multiplyAmounts(line.amount, line.qty), line.exchangeRate);
        holder.totalValue.setText(line.getTotal());
        // Passes the changed line to the action listener so code outside the page can react to the
        // new total.
        actionListener.onAction("updateTop", line);
    }

    @Override
    public ExpenseLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up and listeners attached once, in the holder's constructor; binding
        // only refills values.
        return new ExpenseLineViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.expense_line_page, parent, false));
    }

    @Override
    public void onBindViewHolder(ExpenseLineViewHolder holder, int position) {
        ExpenseLine line = getLine(position);
        // The holder's listeners read holder.line, so it must point at the bound line before any
        // of them can fire.
        holder.line = line;
        // A recycled holder is mapped again under the id of the line it now shows.
        holdersByLine.put(line.id, holder);
        if (position == selectedPosition) {
            currentHolder = holder;
        }
        View page = holder.itemView;
        // Each label is replaced only when the server text is not empty.
        ExpenseLabels labels = config.expListHeader;
        label(page, R.id.label_type, labels.typeCost);
        label(page, R.id.label_amount, labels.amount);
        label(page, R.id.label_currency, labels.currency);
        label(page, R.id.label_rate, labels.exchangeRate);
        label(page, R.id.label_qty, labels.quantity);
        label(page, R.id.label_total, labels.totalAmount);
        label(page, R.id.label_payment, labels.paymentMethod);
        label(page, R.id.label_ledger, labels.ledgerAcc);
        label(page, R.id.label_travel, labels.travelNo);
        label(page, R.id.label_description, labels.description);
        // Optional rows follow the config flags on every bind, since a recycled page keeps its
        // previous visibility.
        page.findViewById(R.id.row_qty).setVisibility(config.showQty ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.row_ledger).setVisibility(config.showLedger ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.row_travel).setVisibility(config.showTravel ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.row_marking).setVisibility(config.markInvoiceLine ? View.VISIBLE : View.GONE);

        holder.dateValue.setText(line.date);
        holder.expTypeValue.setText(line.costTypeStr);
        holder.amountValue.setText(line.amount);
        holder.currencyValue.setText(line.getCurrency());
        holder.rateValue.setText(line.exchangeRate);
        holder.qtyValue.setText(line.qty);
        holder.totalValue.setText(line.getTotal());
        holder.paymentMethodValue.setText(line.payMethodStr);
        holder.cardValue.setText(line.expPayMethodStr);
        // The card row is shown only when the payment method is "cmp" (ignoring case) and the
        // line's card list is not empty.
        holder.cardLayout.setVisibility(line.paymentMethod.equalsIgnoreCase("cmp") && !cardsFor(line).isEmpty() ? View.VISIBLE : View.GONE);
        // Recomputes the pay type text and row visibility from the line's current card.
        applyPayType(line.expPayTypeId, line, holder);
        holder.ledgerValue.setText(line.ledgerAcc);
        // Travel and marking ids are turned into strings so they match the option keys.
        holder.travelValue.setText(optionText(config.trvlList, String.valueOf(line.travelId)));
        holder.lineMarkingValue.setText(optionText(config.lineMarkingList, String.valueOf(line.markInvoiceValue)));
        holder.descriptionValue.setText(line.description);

        // Only a new (0) or returned (12) line can be edited.
        boolean editable = holder.editable = line.partialStatus == 12 || line.partialStatus <= 0;
        // Disabled views get no clicks, so the pickers and the keyboard stay closed on a locked
        // line.
        for (View input : holder.inputs) {
            input.setEnabled(editable);
        }

        // Rows are rebuilt on every bind because a recycled page may still hold the rows of
        // another line.
        holder.dimensionsLayout.removeAllViews();
        Map<String, SuggestionItem> dims = dimStrings.get(line.id);
        for (int i = 0; i < config.dimModel.size(); i++) {
            DimensionHeader header = config.dimModel.get(i);
            View row = LayoutInflater.from(activity).inflate(R.layout.expense_dimension_row, holder.dimensionsLayout, false);
            ((TextView) row.findViewById(R.id.dim_label)).setText(header.text);
            TextView value = row.findViewById(R.id.dim_value);
            // The field stays blank when the line has no value for this header.
            value.setText(dims != null && dims.containsKey(header.headerCode) ? dims.get(header.headerCode).text : "");
            // The tag is the header's index in config.dimModel; onClick reads it back to choose
            // the header, and findHeaderView uses the same index.
            value.setTag(i);
            // One listener per holder serves every row; onClick tells rows apart by the
            // R.id.dim_value id.
            value.setOnClickListener(holder.listener);
            value.setEnabled(editable);
            holder.dimensionsLayout.addView(row);
        }
        // The whole dimension block is hidden when the config has no headers.
        holder.dimensionsLayout.setVisibility(config.dimModel.isEmpty() ? View.GONE : View.VISIBLE);

        if (position == selectedPosition) {
            // Sent only for the selected page, so binding neighbouring pages does not trigger it.
            actionListener.onAction("HideTop", line);
        }
    }

    /** A server label replaces the layout's own label when it is given. */
    public static void label(View page, int id, String text) {
        // Text must not be null; an empty text keeps the layout's own label.
        if (!text.isEmpty()) {
            ((TextView) page.findViewById(id)).setText(text);
        }
    }

    /** The company cards and the card-transaction cards of the form. */
    public static final class PaymentData {
        public ArrayList<PaymentOption> primaryCards = new ArrayList<>();
        public ArrayList<PaymentOption> secondaryCards = new ArrayList<>();
    }

    /**
     * Looks up the values of one dimension header for a line (107, or 108 with the search text typed
     * in the sheet) and stores the picked value.
     */
    public final class DimensionLookup implements DialogManager2.ResultCallback, BottomSheetManager.BottomSheetCallback {
        /**
         * The line is taken from the holder once, so a result still goes to this line if the
         * holder is later rebound to another one.
         */
        public final ExpenseLineViewHolder holder;
        public final ExpenseLine line;
        public final DimensionHeader header;
        public final TextView valueView;

        public DimensionLookup(ExpenseLineViewHolder holder, DimensionHeader header, TextView valueView) {
            this.holder = holder;
            this.line = holder.line;
            this.header = header;
            this.valueView = valueView;
        }

        public void request(int code, String searchText) {
            // The properties are added to the shared ApiService.request between prepare and the
            // post, so that order must hold. The first call sends an empty search text.
            ApiService.prepare(this, line.invId);
            ApiService.request.addProperty("InvLineId", line.id);
            ApiService.request.addProperty("Headercode", header.headerCode);
            ApiService.request.addProperty("SearchText", searchText);
            // The request code is passed twice, and header and line travel as extra arguments of
            // the post.
            ApiService.with(this).postWithProgress(progressBar, code, ApiService.request, code, header, line);
        }

        @Override
        public void onEvent(String event, Object... args) {
            // On success the progress bar is hidden first, then each returned header state enables
            // or disables the matching row on this page.
            if (event.equalsIgnoreCase("OnSuccess")) {
                progressBar.setVisibility(View.GONE);
                ExpenseFormData data = (ExpenseFormData) args[0];
                for (HeaderState state : data.headers) {
                    // Header codes that have no row give -1 and then null, so they are skipped.
                    TextView stateView = findHeaderView(holder, findHeaderByCode(state.headerCode));
                    if (stateView != null) {
                        stateView.setEnabled(!state.setDisable);
                    }
                }
                // args[1] is compared with the request code: 107 opens a new sheet, any other
                // code, here 108 from a search, refills the sheet already open.
                if ((Integer) args[1] == 107) {
                    Map<String, SuggestionItem> dims = dimStrings.get(line.id);
                    // The line's current value for this header is passed so the sheet can mark it;
                    // null when there is none.
                    BottomSheetManager.getInstance().showSearchSheet(activity, data.items,
                            dims != null ? dims.get(header.headerCode) : null, this);
                }
                else {
                    BottomSheetManager.getInstance().updateSheet(data.items, null);
                }
            }
            else if (event.equalsIgnoreCase("OnFailure")) {
                progressBar.setVisibility(View.GONE);
                // args[0] carries the failure message shown in the toast.
                AppUtils.showToastInActivity(activity, (String) args[0]);
            }
            else if (event.equalsIgnoreCase("On_Search")) {
                // args[1] is the typed search text; the lookup is repeated with code 108 for the
                // same line and header.
                request(108, (String) args[1]);
            }
            else if (event.equalsIgnoreCase("clicked")) {
                // The "not selected" entry clears the header's value.
                SuggestionItem item = (SuggestionItem) args[0];
                // A line with no entry yet gets a fresh map, which is stored only if it ends up
                // non-empty.
                Map<String, SuggestionItem> dims = dimStrings.containsKey(line.id) ? dimStrings.get(line.id) : new HashMap<>();
                if (item.dummy) {
                    dims.remove(header.headerCode);
                }
                else {
                    dims.put(header.headerCode, item);
                }
                // Removing the last value also drops the line from dimStrings, keeping the rule
                // that stored maps are never empty.
                if (dims.isEmpty()) {
                    dimStrings.remove(line.id);
                }
                else {
                    dimStrings.put(line.id, dims);
                }
                valueView.setText(item.dummy ? "" : item.text);
                // Clears any error shown on the row, since it now has a value or was cleared on
                // purpose.
                valueView.setError(null);
                // Writing the ledger field fires the holder's TextWatcher, which copies the
                // suggestion into the line's ledgerAcc.
                if (!item.suggestedLedgerAcc.isEmpty()) {
                    holder.ledgerValue.setText(item.suggestedLedgerAcc);
                }
            }
        }
    }

    /** One page: the fields of one expense line. */
    public static final class ExpenseLineViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public final ExpenseDetailAdapter adapter;
        public ExpenseLine line;
        /**
         * Set on each bind from the line's status; setAmountVisible reads it.
         */
        public boolean editable;
        public final TextView dateValue, expTypeValue, currencyValue, totalValue, paymentMethodValue, cardValue,
                payTypeValue, travelValue, lineMarkingValue;
        public final EditText amountValue, rateValue, qtyValue, ledgerValue, descriptionValue;
        public final View clearButton, cardLayout, payTypeLayout;
        public final ViewGroup dimensionsLayout;
        /**
         * All fields enabled or disabled together according to the line's status.
         */
        public final View[] inputs;
        /**
         * One listener per holder; it serves the click fields, the touch fields and the dimension
         * rows, and is the keyboard's input target.
         */
        public final ItemClickListener listener = new ItemClickListener();

        public ExpenseLineViewHolder(ExpenseDetailAdapter adapter, View page) {
            super(page);
            this.adapter = adapter;
            dateValue = page.findViewById(R.id.line_date);
            expTypeValue = page.findViewById(R.id.line_type);
            amountValue = page.findViewById(R.id.line_amount);
            clearButton = page.findViewById(R.id.line_amount_clear);
            currencyValue = page.findViewById(R.id.line_currency);
            rateValue = page.findViewById(R.id.line_rate);
            qtyValue = page.findViewById(R.id.line_qty);
            totalValue = page.findViewById(R.id.line_total);
            paymentMethodValue = page.findViewById(R.id.line_payment);
            cardLayout = page.findViewById(R.id.row_card);
            cardValue = page.findViewById(R.id.line_card);
            payTypeLayout = page.findViewById(R.id.row_pay_type);
            payTypeValue = page.findViewById(R.id.line_pay_type);
            ledgerValue = page.findViewById(R.id.line_ledger);
            travelValue = page.findViewById(R.id.line_travel);
            lineMarkingValue = page.findViewById(R.id.line_marking);
            dimensionsLayout = page.findViewById(R.id.line_dimensions);
            descriptionValue = page.findViewById(R.id.line_description);
            // The inputs are wired in three ways: picker fields get clicks, amount, rate and
            // quantity get touches for the numeric keyboard, and ledger and description get this
            // TextWatcher.
            inputs = new View[]{dateValue, expTypeValue, amountValue, clearButton, currencyValue, rateValue, qtyValue,
                    paymentMethodValue, cardValue, payTypeValue, ledgerValue, travelValue, lineMarkingValue, descriptionValue};
            for (View view : new View[]{dateValue, expTypeValue, clearButton, currencyValue, paymentMethodValue, cardValue,
                    payTypeValue, travelValue, lineMarkingValue}) {
                view.setOnClickListener(listener);
            }
            // onTouch returns true, so these fields never handle the touch themselves; input comes
            // only through the numeric keyboard.
            amountValue.setOnTouchListener(listener);
            rateValue.setOnTouchListener(listener);
            qtyValue.setOnTouchListener(listener);
            // The holder watches both fields, and afterTextChanged tells them apart.
            ledgerValue.addTextChangedListener(this);
            descriptionValue.addTextChangedListener(this);
        }

        /** Marks an empty date; true means the date is missing. */
        public boolean validateDate() {
            // The result is inverted: true means the check failed and an error was set on the
            // field.
            if (line.date.isEmpty()) {
                dateValue.setError(adapter.activity.getString(R.string.date_error));
                return true;
            }
            dateValue.setError(null);
            return false;
        }

        /** A picked expense type sets the line's cost type and suggests its ledger account and text. */
        public static void applyExpenseType(ExpenseLineViewHolder lineHolder, boolean picked, ExpenseType type, ExpenseLine item,
                                            ExpenseLineViewHolder currentHolder) {
            // The ledger account is always replaced and the description only when it is empty;
            // both setText calls go through the holder's TextWatcher and so reach the holder's
            // line.
            item.expenseType = type;
            item.costType = type.code;
            item.costTypeStr = type.text;
            lineHolder.expTypeValue.setText(type.text);
            lineHolder.ledgerValue.setText(type.ledgerAccCode);
            if (item.description.isEmpty()) {
                lineHolder.descriptionValue.setText(type.suggDesc);
            }
            lineHolder.adapter.actionListener.onAction("showHideTop", item);
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Compares the Editable by identity; any other text is taken as the ledger field,
            // since only these two fields carry this watcher.
            if (text == descriptionValue.getText()) {
                line.description = text.toString();
            }
            else {
                line.ledgerAcc = text.toString();
            }
        }

        /** Opens the pickers of the page and feeds the numeric keyboard's input into the line. */
        public final class ItemClickListener implements View.OnClickListener, View.OnTouchListener, InputListener {
            public final ExpenseLineViewHolder lineHolder = ExpenseLineViewHolder.this;

            @Override
            public void onClick(View view) {
                // The line is captured once so the dialog and sheet callbacks write to it even
                // after this listener's holder is rebound.
                ExpenseLine item = line;
                BottomSheetManager sheet = BottomSheetManager.getInstance();
                int id = view.getId();
                if (id == R.id.line_date) {
                    Calendar calendar = Calendar.getInstance();
                    // An empty date, or a null from parsing, leaves the calendar at the current
                    // date.
                    Date date = item.date.isEmpty() ? null : AppUtils.parseDefaultDate(item.date);
                    if (date != null) {
                        calendar.setTime(date);
                    }
                    // Calendar and the dialog both use zero-based months, so the month passes
                    // through unchanged.
                    adapter.datePicker = new DatePickerDialog(adapter.activity, (picker, year, month, day) -> {
                        calendar.set(year, month, day);
                        item.date = AppUtils.formatDate(calendar.getTime());
                        dateValue.setText(item.date);
                        dateValue.setError(null);
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // The negative button is replaced so the cancel goes to CancelDialogListener
                    // with this line.
                    adapter.datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.activity.getString(R.string.cancel),
                            new CancelDialogListener(this, item));
                    adapter.datePicker.show();
                }
                else if (id == R.id.line_type) {
                    // Expense types are shown as options keyed by code; the picked option is
                    // matched back by code with a case-sensitive equals.
                    ArrayList<PaymentOption> types = new ArrayList<>();
                    for (ExpenseType type : adapter.config.expenseTypes) {
                        PaymentOption option = new PaymentOption();
                        option.key = type.code;
                        option.value = type.text;
                        types.add(option);
                    }
                    ClickResultHandler handler = new ClickResultHandler(this, item, 1);
                    sheet.showSheet(adapter.activity, types, (event, args) -> {
                        for (ExpenseType type : adapter.config.expenseTypes) {
                            if (type.code.equals(((PaymentOption) args[0]).key)) {
                                // The handler receives the ExpenseType, not the option that was
                                // picked.
                                handler.onEvent(event, new Object[]{type});
                            }
                        }
                    });
                }
                else if (id == R.id.line_currency) {
                    sheet.showSheet(adapter.activity, adapter.currencies, new UpdateHandler(this, item, 0));
                }
                else if (id == R.id.line_card) {
                    sheet.showSheet(adapter.activity, adapter.cardsFor(item), new UpdateHandler(this, item, 1));
                }
                else if (id == R.id.line_payment) {
                    sheet.showSheet(adapter.activity, adapter.config.paymentMethods, new SelectionHandler(this, item, 1));
                }
                else if (id == R.id.line_marking) {
                    sheet.showSheet(adapter.activity, adapter.config.lineMarkingList, new SelectionHandler(this, item, 0));
                }
                else if (id == R.id.line_travel) {
                    sheet.showSheet(adapter.activity, adapter.config.trvlList, new ClickResultHandler(this, item, 0));
                }
                else if (id == R.id.line_pay_type) {
                    sheet.showSheet(adapter.activity, adapter.payTypes, new ClickResultHandler(this, item, 2));
                }
                else if (id == R.id.line_amount_clear) {
                    // Clearing empties both the field and the line, then the total is recomputed
                    // without the amount.
                    amountValue.setText("");
                    item.amount = "";
                    adapter.updateTotal(lineHolder);
                }
                else if (id == R.id.dim_value) {
                    // The row's tag selects the header; each click makes a new lookup whose first
                    // request uses code 107 and an empty search.
                    adapter.new DimensionLookup(lineHolder, adapter.config.dimModel.get((Integer) view.getTag()), (TextView) view)
                            .request(107, "");
                }
            }

            /** A touch on amount, rate or quantity opens the numeric keyboard on that field. */
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                NumericKeyboard keyboard = adapter.keyboard;
                // Three cases: hidden, so attach and show; shown on another field, so detach and
                // attach here; shown on this field, so nothing changes.
                if (keyboard.getVisibility() != View.VISIBLE) {
                    keyboard.attach((EditText) view, NumberFormatHelper.decimalSeparator(), 0, this);
                    keyboard.setVisibility(View.VISIBLE);
                }
                else if (keyboard.getInputField() != view) {
                    keyboard.detach();
                    keyboard.attach((EditText) view, NumberFormatHelper.decimalSeparator(), 0, this);
                }
                return true;
            }

            /** Keyboard events (text, field, mode): the text goes into the line, formatted on leaving. */
            @Override
            public void onEvent(String event, Object... args) {
                // args[0] is the text and args[1] the field it belongs to.
                String text = (String) args[0];
                EditText field = (EditText) args[1];
                // Plain keystrokes are stored as typed; any other event formats the text through
                // AppUtils.formatAmount and writes it back into the field.
                if (!event.equalsIgnoreCase("input")) {
                    text = AppUtils.formatAmount(text);
                    field.setText(text);
                }
                // Only amount, rate and quantity attach the keyboard, so any other field is taken
                // to be the rate.
                if (field == amountValue) {
                    line.amount = text;
                }
                else if (field == qtyValue) {
                    line.qty = text;
                }
                else {
                    line.exchangeRate = text;
                }
                // The total is recomputed on every event, including each keystroke.
                adapter.updateTotal(lineHolder);
                // Hiding sends "dismiss" for the field, which stores it once more.
                if (event.equalsIgnoreCase("done")) {
                    adapter.keyboard.hide();
                }
            }
        }
    }
}
