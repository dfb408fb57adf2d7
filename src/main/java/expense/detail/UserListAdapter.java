/*
 * Shows substitute users as rows of the bottom-sheet layout, ticks the row whose text equals
 * selectedName and passes row clicks to listener. The caller fills users, selectedName and
 * listener; as with any RecyclerView adapter, later changes to them appear only after a notify
 * call.
 */
package expense.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.expense2.SubstituteUser;
import dk.garnonor.expense.R;

import java.util.ArrayList;

/**
 * Rows of the user picker; the user named selectedName is ticked.
 */
public final class UserListAdapter extends RecyclerView.Adapter<SheetAdapter.RowHolder> {
    public ArrayList<SubstituteUser> users = new ArrayList<>();
    public String selectedName;
    public UserItemListener listener;

    @Override
    public SheetAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SheetAdapter.RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SheetAdapter.RowHolder holder, int position) {
        final SubstituteUser user = users.get(position);
        holder.text.setText(user.text);
        // The tick compares display text, so a null selectedName ticks no row and two users with
        // the same text are both ticked.
        holder.tick.setVisibility(user.text.equals(selectedName) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, clicks are ignored.
                if (listener != null) {
                    // The position is read at click time, not bind time, because the row may have
                    // moved since binding; it can be RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    listener.onItemClick(holder.getAdapterPosition(), user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public interface UserItemListener {
        void onItemClick(int position, SubstituteUser user);
    }
}
