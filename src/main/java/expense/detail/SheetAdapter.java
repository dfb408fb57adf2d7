package expense.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.expense2.PaymentOption;
import dk.garnonor.expense.R;

import java.util.ArrayList;

/**
 * Rows of a searchable bottom sheet list; a row shows the option's value.
 */
public final class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.RowHolder> {
    /**
     * Every option. The rows come from filteredItems, so setting this alone changes nothing on
     * screen until filter runs or filteredItems is set too.
     */
    public ArrayList<PaymentOption> items = new ArrayList<>();
    /** The rows shown: items, or the part of them the last filter kept. */
    public ArrayList<PaymentOption> filteredItems = new ArrayList<>();
    public SheetItemListener listener;

    /**
     * Keeps the items whose value contains the text, ignoring case; an empty text keeps all.
     */
    public void filter(CharSequence text) {
        // A null text throws here. Both sides are lower-cased with the default locale, so "VISA"
        // and "visa" match.
        String query = text.toString().toLowerCase();
        ArrayList<PaymentOption> result = new ArrayList<>();
        for (PaymentOption option : items) {
            if (option.value.toLowerCase().contains(query)) {
                result.add(option);
            }
        }
        // A new list is assigned rather than the old one being cleared, so a list read earlier
        // keeps its rows.
        filteredItems = result;
        // Every row is redrawn, because which rows were kept or dropped is not tracked.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        // Positions index filteredItems, not items.
        final PaymentOption option = filteredItems.get(position);
        holder.text.setText(option.value);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so it follows later changes. It indexes
                    // filteredItems.
                    listener.onItemClick(holder.getAdapterPosition(), option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public interface SheetItemListener {
        void onItemClick(int position, PaymentOption option);
    }

    /**
     * One row of the sheet lists: a text and a tick that marks the current choice.
     */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView tick;

        public RowHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.row_text);
            this.tick = itemView.findViewById(R.id.row_tick);
        }
    }
}
