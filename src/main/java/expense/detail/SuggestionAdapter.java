/*
 * Shows SuggestionItem texts in the shared bottom-sheet row layout, reusing
 * SheetAdapter.RowHolder. The owner sets items and selectedItem, then calls refresh to redraw
 * every row. A tap hands the row's position and item to the DetailView.ActionListener when one is
 * set.
 */
package expense.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.expense.model.SuggestionItem;
import dk.garnonor.expense.R;

import java.util.ArrayList;

/**
 * Rows of the dimension value sheet; the selected value is ticked.
 */
public final class SuggestionAdapter extends RecyclerView.Adapter<SheetAdapter.RowHolder> {
    public ArrayList<SuggestionItem> items = new ArrayList<>();
    /**
     * Null leaves every row unticked.
     */
    public SuggestionItem selectedItem;
    public DetailView.ActionListener listener;

    /**
     * Redraws every row, so a new selectedItem moves the tick.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SheetAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SheetAdapter.RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SheetAdapter.RowHolder holder, int position) {
        final SuggestionItem item = items.get(position);
        holder.text.setText(item.text);
        // The selection may be another instance of the same value, so id and text are compared.
        boolean selected = selectedItem != null && selectedItem.itemId == item.itemId && selectedItem.text.equals(item.text);
        // The tick is set on every bind, so a recycled row never keeps the tick of another item.
        holder.tick.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at tap time, not taken from the bind.
                    listener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
