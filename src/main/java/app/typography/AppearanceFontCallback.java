package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.activity.result.c_2;
import androidx.annotation.NonNull;

/**
 * Applies the delivered typeface to the paint before forwarding to the wrapped callback, so the
 * paint is already updated when the caller reacts. Failures pass through unchanged.
 */
public final class AppearanceFontCallback extends c_2 {
    public final TextAppearance appearance;
    public final c_2 callback;
    public final Context context;
    public final TextPaint paint;

    public AppearanceFontCallback(
            TextAppearance appearance,
            Context context,
            TextPaint paint,
            @NonNull c_2 callback) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void r(Typeface typeface, boolean fontResolvedSynchronously) {
        appearance.applyTypefaceToPaint(context, paint, typeface);
        callback.r(typeface, fontResolvedSynchronously);
    }

    @Override
    public void q(int reason) {
        callback.q(reason);
    }
}
