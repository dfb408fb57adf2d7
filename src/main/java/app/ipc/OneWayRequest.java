/*
 * Completes a type 2 request with no value once the reply carries a true "ack" flag.
 */
package app.ipc;

import android.os.Bundle;

public final class OneWayRequest extends IpcRequest<Void>
{
    public OneWayRequest(int requestId, Bundle data) { super(requestId, 2, data); }

    @Override
    public final void a(Bundle response) {
        // A missing "ack" reads as false, so a reply without it fails with IpcException.
        if (response.getBoolean("ack", false)) {
            this.d(null);
            return;
        }
        this.c(new IpcException("Invalid response to one way request", null));
    }

    @Override
    public final boolean b() {
        return true;
    }

}
