/*
 * Hands a retrieved typeface to a TypefaceConsumer, or the typeface given at construction when
 * retrieval fails; while suppressed is true, nothing is delivered.
 */
package app.typography;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class ResourcesFontCallback extends TextAppearanceFontCallback {

    public final TypefaceConsumer applier;

    public final Typeface typeface;
    /**
     * Checked at delivery time, so setting it after a request but before the result arrives drops
     * that result.
     */
    public boolean suppressed;

    public ResourcesFontCallback(TypefaceConsumer applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // Uses the retrieved argument, which shadows the fallback field.
        Typeface typefaceToApply =
                typeface;
        if (!suppressed) {
            applier.apply(typefaceToApply);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // Fall back to the typeface given at construction
        if (!suppressed) {
            applier.apply(typeface);
        }
    }

    public interface TypefaceConsumer {
        void apply(Typeface font);
    }
}
