package keyboard;

/**
 * Receives the events of the numeric keyboard ("input", "done", "dismiss", "changingField"), each
 * with the field's text, the field and the keyboard's mode.
 */
public interface InputListener {
    /**
     * Events are told apart by name, so compare the event string.
     */
    void onEvent(String event, Object... args);
}
