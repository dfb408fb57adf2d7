package expense.detail;

/**
 * Receives the search text typed into a sheet list.
 */
public interface InputListener {
    /**
     * The text is a CharSequence; call toString() before doing string work on it.
     */
    void onTextChanged(CharSequence text);

    /** Item listener of such a list. */
    interface InputCallback {
    }
}
