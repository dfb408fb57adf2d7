/*
 * Lists expense lines as selectable invoice rows. allInvoices holds the full set and is only read;
 * filterByCategory, filterByQuery and filterByType each rebuild invoices, the shown subset, clear
 * selectedPosition and redraw every row. filterByQuery, and filterByCategory for labels other than
 * the "all" ones, also sum the kept main lines into totalAmount and report it with the currency
 * through the "Filtered" action. Binding picks each row's icon and checkbox from its status, while
 * the selectAll and pendingLoad flags decide whether a checkbox follows select-all, the saved
 * selection or is cleared.
 */
package expense.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ActionEventListener;
import dk.garnonor.expense.R;
import app.expense2.ExpenseLine;
import androidx.core.content.ContextCompat;
import state.AppState;
import app.expense.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class InvoiceAdapter extends RecyclerView.Adapter {

  public final Context context;
  public final ActionEventListener actionListener;
  /**
   * -1 means no row is selected; row taps set it and every filter resets it.
   */
  public int selectedPosition = -1;
  public OnInvoiceSelectedListener listener;
  public List<ExpenseLine> invoices;
  public List<ExpenseLine> allInvoices = new ArrayList<ExpenseLine>();
  /**
   * While true, binding unchecks each selectable row and clears its selected flag; it ends when
   * the last row is bound or a checkbox is tapped.
   */
  public boolean pendingLoad;
  public boolean selectAll;
  /**
   * Running total as text with a comma decimal separator, accumulated with AppUtils.addAmounts.
   */
  public String totalAmount = "0,00";
  /**
   * Switches the salary, card and expense icons to blue variants and hides the checkbox on every
   * row.
   */
  public boolean useBlueIcons = false;

  /**
   * Rows are matched on the payment method label. Chip 1 keeps lines with that label; chips 2, 3
   * and 4 also require the status used by filterByType, and any other chip value leaves the list
   * empty.
   */
  public final void filterByCategory(String str, int selectedChip) {
    ArrayList<ExpenseLine> list = new ArrayList<>();

    // Both the English and the Danish "all" labels skip filtering, and totalAmount and the
    // "Filtered" event are left unchanged.
    if (str.equalsIgnoreCase("All") || str.equalsIgnoreCase("Alle")) {
      list.addAll(this.allInvoices);
    } else {
      totalAmount = "0,00";
      if (selectedChip == 1) {
        for (ExpenseLine expenseLine : allInvoices) {
          if (expenseLine.getPayMethodStr().equalsIgnoreCase(str)) {
            list.add(expenseLine);
            if (!expenseLine.isSubLine) totalAmount = AppUtils.addAmounts(expenseLine.getTotal(), totalAmount);
          }
        }
      } else {
        for (ExpenseLine expenseLine : allInvoices) {
          // A blank label skips the label test, so "" with chip 2 keeps every ready-to-submit
          // line.
          if (!expenseLine.getPayMethodStr().equalsIgnoreCase(str) && !str.trim().isEmpty()) {
            continue;
          }
          // Status codes: 2 is ready to submit, 3 is not ready and not partialStatus 12, and 4 is
          // partialStatus 12, which binding shows with the reject icon.
          if ((selectedChip == 2 && expenseLine.isReadyToSubmit)
              || ((selectedChip == 3) && (!expenseLine.isReadyToSubmit && expenseLine.partialStatus != 12))
              || ((selectedChip == 4 && expenseLine.partialStatus == 12))) {
            list.add(expenseLine);
            if (!expenseLine.isSubLine) totalAmount = AppUtils.addAmounts(expenseLine.getTotal(), totalAmount);
          }
        }
      }
      actionListener.onAction("Filtered", totalAmount, AppState.getCurrency());
    }
    invoices = list;
    this.selectedPosition = -1;
    this.notifyDataSetChanged();
  }

  /**
   * Applies the same type codes as filterByType first, then the query test; totalAmount is summed
   * only over the final list, with sub-lines left out.
   */
  public final void filterByQuery(int type, CharSequence txtQuery) {

    String query = txtQuery.toString();
    List<ExpenseLine> data = new ArrayList<>();
    List<ExpenseLine> data2 = new ArrayList<>();
    if (type == 1) {
      data2.addAll(allInvoices);
    } else {
      totalAmount = "0,00";
      for (ExpenseLine line : allInvoices) {
        if ((type == 2) && (line.isReadyToSubmit)) {
          data2.add(line);
        } else if ((type == 3) && (!line.isReadyToSubmit && (line.partialStatus != 12))) {
          data2.add(line);
        } else if (type == 4 && (line.partialStatus == 12)) {
          data2.add(line);
        }
      }
    }
    invoices = data2;

    // Keeps lines whose totalValue text contains the query, e.g. "12" matches 112.5. An empty
    // query keeps the lines of the type.
    if (!query.isEmpty()) {
      totalAmount = "0,00";
      for (ExpenseLine line : invoices) {
        if (String.valueOf(line.totalValue).contains(query)) {
          data.add(line);

        }
      }
    } else data = data2;
    invoices = data;
    totalAmount="0,00";
    for (ExpenseLine line : data) {
      if (!line.isSubLine) totalAmount = AppUtils.addAmounts(line.getTotal(), totalAmount);
    }
    actionListener.onAction("Filtered", totalAmount, AppState.getCurrency());
    selectedPosition = -1;
    notifyDataSetChanged();
  }


  /**
   * Uses the same type codes as filterByQuery, but leaves totalAmount as it was and sends no
   * "Filtered" action.
   */
  public final void filterByType(int type) {
    List<ExpenseLine> data = new ArrayList<>();

    if (type == 1) {
      data.addAll(allInvoices);
    } else {
      for (ExpenseLine line : allInvoices) {
        if ((type == 2) && (line.isReadyToSubmit)) {
          data.add(line);
        } else if ((type == 3) && (!line.isReadyToSubmit && (line.partialStatus != 12))) {
          data.add(line);
        } else if (type == 4 && (line.partialStatus == 12)) {
          data.add(line);
        }
      }
    }
    invoices = data;
    selectedPosition = -1;
    notifyDataSetChanged();
  }

  /**
   * Sets the select-all and pending-load flags; the caller refreshes the rows.
   */
  public final void reset(boolean selectAll, boolean pendingLoad) {
    this.selectAll = selectAll;
    this.pendingLoad = pendingLoad;
  }

  public InvoiceAdapter(Activity activity, ActionEventListener actionListener) {
    context = activity;
    this.actionListener = actionListener;
  }

  @Override
  public final int getItemCount() {
    if (invoices == null) {
      return 0;
    }
    return invoices.size();
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    InvoiceViewHolder holder = null;
    try {
      View invoiceItem = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.invoice_item, null);
      holder = new InvoiceViewHolder(invoiceItem);
    } catch (Exception ex) {
      ex.printStackTrace();
      ex.getMessage();
    }
    return holder;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    InvoiceViewHolder holder = (InvoiceViewHolder) viewHolder;
    // Skips positions past the current list, where getItem would return null.
    if (getItemCount() > position) {
      ExpenseLine invoice = getItem(position);
      holder.invoiceDateText.setText(invoice.date);
      holder.vendorNameText.setText(invoice.getPayMethodStr().isEmpty() ?
          context.getString(R.string.undefined) :
          invoice.getPayMethodStr());
      holder.itemLayout.setBackground(invoice.isSubLine ? ContextCompat.getDrawable(this.context, R.drawable.yellowiah_rectangle) : ContextCompat.getDrawable(this.context, R.drawable.white_rectangle));
      // Rows with partialStatus 12, or not ready to submit, cannot be selected: the checkbox is
      // hidden and the line's selected flag is forced to false. Their icon is the reject icon for
      // status 12; otherwise it is chosen by payment method code "sal", "cmp" or anything else, in
      // blue or pink.
      if (invoice.partialStatus == 12 || !invoice.isReadyToSubmit) {
        holder.selectCheckBox.setVisibility(View.INVISIBLE);
        if (invoice.partialStatus == 12) {
          holder.typeIcon.setImageDrawable(context.getDrawable(R.drawable.reject_icon));
        } else if (invoice.getPaymentMethod().equalsIgnoreCase("sal")) {
          holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.salary_blue) : context.getDrawable(R.drawable.salary_pink));
        } else if (invoice.getPaymentMethod().equalsIgnoreCase("cmp")) {
          holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.credit_card_blue) : context.getDrawable(R.drawable.credit_card_pink));
        } else {
          holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.expense_blue) : context.getDrawable(R.drawable.pink_exp_icon_svg));
        }
        invoice.selected = false;
      } else {
        // The remaining rows are ready to submit. Their checkbox is hidden in blue-icon mode and
        // for sub-lines, and their icons are blue or green.
        holder.selectCheckBox.setVisibility((useBlueIcons||invoice.isSubLine)? View.INVISIBLE: View.VISIBLE);

        if (invoice.isReadyToSubmit) {
          if (invoice.getPaymentMethod().equalsIgnoreCase("sal")) {
            holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.salary_blue) : context.getDrawable(R.drawable.salary_green));

          } else if (invoice.getPaymentMethod().equalsIgnoreCase("cmp")) {
            holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.credit_card_blue) : context.getDrawable(R.drawable.credit_card_green));
          } else {
            holder.typeIcon.setImageDrawable(useBlueIcons ? context.getDrawable(R.drawable.expense_blue) : context.getDrawable(R.drawable.green_exp_icon_svg));
          }
        }
        // Check state, in order of precedence: select-all checks every main line and writes that
        // into the line; otherwise, outside a pending load, the row shows the line's saved flag;
        // during a pending load the row is unchecked and the flag cleared.
        if (selectAll) {
          holder.selectCheckBox.setChecked(invoice.isSubLine ? false : selectAll);
          invoice.selected = holder.selectCheckBox.isChecked();
        } else if (!pendingLoad) {
          holder.selectCheckBox.setChecked(invoice.selected);
        } else {
          holder.selectCheckBox.setChecked(false);
          invoice.selected = false;
        }
      }
      // Lines in statuses 2, 3, 4, 5, 10 or 12 show navOcDocNo and the rest show their own id, so
      // a status 1 line with id 57 shows "#57".
      if (invoice.partialStatus == 12 || invoice.partialStatus == 2 || invoice.partialStatus == 3 || invoice.partialStatus == 4 || invoice.partialStatus == 5 || invoice.partialStatus == 10) {
        holder.documentNoText.setText("#" + invoice.navOcDocNo);
      } else {
        holder.documentNoText.setText("#" + invoice.id);
      }


      holder.invoiceTypeText.setText(invoice.costTypeStr);
      holder.totalAmountText.setText(invoice.getTotal() + " " + AppState.getCurrency());
      // Binding the last row ends the pending load, so later binds show the saved selection.
      if (position + 1 == this.getItemCount()) {
        pendingLoad = false;
      }
    }
  }

  /**
   * Returns null for a null list or a position past the end.
   */
  public final ExpenseLine getItem(int pos) {
    if (invoices != null && pos < invoices.size()) {
      return invoices.get(pos);
    }
    return null;
  }

  public interface OnInvoiceSelectedListener {
    void onInvoiceSelected(ExpenseLine invoice);
  }

  public final class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout itemLayout;
    public CheckBox selectCheckBox;
    public TextView invoiceDateText;
    public ImageView typeIcon;
    public TextView vendorNameText;
    public TextView documentNoText;
    public TextView totalAmountText;
    public TextView invoiceTypeText;


    public InvoiceViewHolder(final View itemView) {
      super(itemView);
      itemLayout = itemView.findViewById(R.id.invoice_itm);
      selectCheckBox = itemView.findViewById(R.id.selectline_check);
      invoiceDateText = itemView.findViewById(R.id.invoice_date);
      typeIcon = itemView.findViewById(R.id.invoice_type_icon);
      vendorNameText = itemView.findViewById(R.id.vendor_name_item);
      documentNoText = itemView.findViewById(R.id.navidoc_no_item);
      totalAmountText = itemView.findViewById(R.id.total_amount_item);
      invoiceTypeText = itemView.findViewById(R.id.invoice_type);
      itemView.findViewById(R.id.invoice_subtype).setVisibility(View.GONE);
      selectCheckBox.setOnClickListener(this);
      itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
      // Every tap, checkbox included, is ignored until an OnInvoiceSelectedListener is set.
      if (listener != null) {
        selectedPosition = getBindingAdapterPosition();
        if (v.getId() == R.id.selectline_check) {
          // A checkbox tap ends select-all and the pending load so that later binds keep this
          // choice. It stores the new state on the line, then sends "selected_t" when checked or
          // "selectAllReset" when unchecked.
          pendingLoad = false;
          selectAll = false;
          getItem(selectedPosition).selected = selectCheckBox.isChecked();
          if (!selectCheckBox.isChecked()) {
            actionListener.onAction("selectAllReset");
          } else {
            actionListener.onAction("selected_t");
          }
        } else {
          listener.onInvoiceSelected(getItem(selectedPosition));
        }
      }
    }
  }
}
