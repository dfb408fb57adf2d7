/*
 * Plain holder pairing suggestion items with header states; both lists start empty and the getters
 * return the stored lists themselves.
 */
package app.expense.model;

import java.util.ArrayList;

public final class ExpenseFormData {
    public ArrayList<SuggestionItem> items = new ArrayList<>();
    public ArrayList<HeaderState> headers = new ArrayList<>();

    public final ArrayList<SuggestionItem> getItems() {
        return items;
    }

    public final ArrayList<HeaderState> getHeaders() {
        return headers;
    }
}
