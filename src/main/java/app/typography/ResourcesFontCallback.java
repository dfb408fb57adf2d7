package app.typography;

import android.graphics.Typeface;

import androidx.activity.result.c_2;

/**
 * Passes the resolved typeface to the applier, or the typeface given at construction when
 * resolution fails.
 */
public final class ResourcesFontCallback extends c_2 {

    public final TypefaceConsumer applier;

    public final Typeface typeface;
    /**
     * When true, both callbacks skip the applier and the result is ignored.
     */
    public boolean suppressed;

    public ResourcesFontCallback(TypefaceConsumer applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public void r(Typeface typeface, boolean fontResolvedSynchronously) {
        Typeface typefaceToApply =
                typeface;
        if (!suppressed) {
            applier.apply(typefaceToApply);
        }
    }

    @Override
    public void q(int reason) {
        // Fall back to the typeface given at construction
        if (!suppressed) {
            applier.apply(typeface);
        }
    }

    public interface TypefaceConsumer {
        void apply(Typeface font);
    }
}
