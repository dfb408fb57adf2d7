package app.assetpack;

import android.content.Context;
import android.content.Intent;

/**
 * Hands an intent received for asset packs to its handler (b), with the context (c) it runs in.
 */
public final class IntentForwarder {
    public final IntentHandler b;
    public final Context c;

    public IntentForwarder(IntentHandler b, Context c) {
        this.b = b;
        this.c = c;
    }

    public interface IntentHandler {
        /**
         * Takes the context to run in and the intent received for asset packs.
         */
        void a(Context context, Intent intent);
    }
}
