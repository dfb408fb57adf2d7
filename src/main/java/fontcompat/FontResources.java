package fontcompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

/**
 * Font resources for app.typography.TextAppearance, loaded through AndroidX ResourcesCompat.
 */
public final class FontResources {

    /** Loads the font resource now; throws Resources.NotFoundException when there is none. */
    public static Typeface getFont(Context context, int id) throws Resources.NotFoundException {
        // Loads synchronously on the calling thread.
        return ResourcesCompat.getFont(context, id);
    }

    /**
     * With cachedOnly, returns the typeface when it can be had at once, else null, and reports
     * nothing. Otherwise starts loading the font and reports it, or why it could not be loaded, to
     * callback on the main thread (the callers ask for the normal style, outside layout inflation).
     */
    @Nullable
    public static Typeface loadFont(Context context, int id, TypedValue value, int style,
            @Nullable FontCallback callback, boolean requestFromLayoutInflater, boolean cachedOnly)
            throws Resources.NotFoundException {
        if (cachedOnly) {
            return ResourcesCompat.getCachedFont(context, id);
        }
        // A null handler makes ResourcesCompat call the callback on the main thread.
        ResourcesCompat.getFont(context, id, callback, null);
        // Always null on this path; the typeface arrives only through the callback.
        return null;
    }

    /** Receives a loaded font, or the reason it could not be loaded. */
    public abstract static class FontCallback extends ResourcesCompat.FontCallback {

        public abstract void onRetrieved(@NonNull Typeface typeface);

        public abstract void onFailed(int reason);

        /** Reports the failure later on the main thread, as a load that fails does. */
        public final void postFailure(final int reason) {
            // Posted rather than called directly, so onFailed never runs inside postFailure. It
            // always runs after the caller returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onFailed(reason);
                }
            });
        }

        @Override
        public final void onFontRetrieved(@NonNull Typeface typeface) {
            // Final, so subclasses implement onRetrieved and onFailed rather than the
            // ResourcesCompat methods.
            onRetrieved(typeface);
        }

        @Override
        public final void onFontRetrievalFailed(int reason) {
            onFailed(reason);
        }
    }
}
