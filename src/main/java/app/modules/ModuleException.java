package app.modules;

/**
 * A module's notice could not be handled.
 */
public class ModuleException extends Exception {
    /**
     * A checked exception, so callers must catch or declare it.
     */
    public ModuleException(String message) {
        super(message);
    }
}
