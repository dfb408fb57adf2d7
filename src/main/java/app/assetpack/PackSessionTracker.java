package app.assetpack;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks the asset pack sessions by session id.
 */
public final class PackSessionTracker {
    public final HashMap<Integer, PackSession> sessions = new HashMap<>();

    /**
     * The name of the session's pack: the first of the bundle's "pack_names".
     */
    public static String packNameOf(Bundle bundle) {
        ArrayList<String> packNames = bundle.getStringArrayList("pack_names");
        // A missing or empty list is refused rather than giving a nameless session.
        if (packNames == null || packNames.isEmpty()) {
            throw new IllegalStateException("Session without pack received.");
        }
        // Only the first name counts; a session listing more packs is tracked by its first.
        return packNames.get(0);
    }
}
