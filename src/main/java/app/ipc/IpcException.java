/*
 * Checked exception for failed IPC requests that carries a message and, optionally, a
 * SecurityException cause.
 */
package app.ipc;

import java.util.Locale;

public final class IpcException extends Exception
{
    public IpcException(String message) {
        super(message);
        if (message != null) {
            message.toLowerCase(Locale.US);
        }
    }

    public IpcException(String message, SecurityException cause) { super(message, cause); }
}
