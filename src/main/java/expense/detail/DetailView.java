package expense.detail;

import app.expense.model.SuggestionItem;

/**
 * Holds the item listener of the dimension value sheet (SuggestionAdapter).
 */
public interface DetailView {
    interface ActionListener {
        void onItemClick(int position, SuggestionItem item);
    }
}
