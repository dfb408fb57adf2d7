/*
 * Reads the nested "data" bundle from an IPC response for requests built with type 1.
 */
package app.ipc;

import android.os.Bundle;

public final class BundleRequest extends IpcRequest<Bundle>
{
    public BundleRequest(int requestId, Bundle data) { super(requestId, 1, data); }

    @Override
    public final void a(Bundle response) {
        Bundle payload = response.getBundle("data");
        // An absent "data" entry falls back to Bundle.EMPTY, so d never receives null.
        if (payload == null) {
            payload = Bundle.EMPTY;
        }
        this.d(payload);
    }

    @Override
    public final boolean b() {
        return false;
    }
}
