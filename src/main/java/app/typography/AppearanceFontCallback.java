/*
 * Wraps a caller's font callback for TextAppearance. A retrieved font is first applied to the held
 * paint with the appearance's weight, style, size and spacing rules, then forwarded; a failure is
 * forwarded without touching the paint.
 */
package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class AppearanceFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final TextAppearanceFontCallback callback;
    public final Context context;
    public final TextPaint paint;

    public AppearanceFontCallback(
            TextAppearance appearance,
            Context context,
            TextPaint paint,
            @NonNull TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before forwarding, so the wrapped callback sees it already set.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }
}
