/*
 * Rows are inflated from audit_log_item, and the holder finds their two text views once so that
 * rebinding a recycled row only sets text.
 */
package expense.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.expense2.PaymentOption;
import dk.garnonor.expense.R;

/**
 * The audit log of an invoice, one row per entry: its date (key) and what happened (value).
 */
public final class AuditLogAdapter extends RecyclerView.Adapter<AuditLogAdapter.LogViewHolder> {
    public ArrayList<PaymentOption> logList;

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the row's layout params, and attachToRoot is false because the
        // RecyclerView adds the row itself.
        return new LogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audit_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        // RecyclerView asks only for positions below getItemCount, so logList is not null here.
        PaymentOption entry = logList.get(position);
        holder.dateText.setText(entry.key);
        holder.descriptionText.setText(entry.value);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before logList is set.
        return logList == null ? 0 : logList.size();
    }

    public static final class LogViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView descriptionText;

        public LogViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.log_date);
            descriptionText = itemView.findViewById(R.id.log_desc);
        }
    }
}
