package callbacks;

/**
 * Receives the actions of a list or pager adapter ("Filtered", "selected_t", "linkUnlink", ...).
 */
public interface ActionEventListener {
    /**
     * data holds values specific to the action; receivers cast them by action name.
     */
    void onAction(String action, Object... data);
}
