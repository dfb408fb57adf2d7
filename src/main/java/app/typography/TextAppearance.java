/*
 * Reads size, colors, style, font family, shadow and letter spacing from a text appearance style
 * and applies them to a TextPaint. The typeface is cached in font, and fontResolved stops any
 * further loading. A font resource that is available at once is loaded synchronously. Otherwise a
 * family name or generic family gives an immediate default, and fetchFont requests the resource,
 * with callbacks updating the paint when it arrives.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

import fontcompat.FontResources;

public final class TextAppearance {

    public final float letterSpacing;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    /**
     * Generic family code: 1 is sans-serif, 2 serif, 3 monospace, and anything else the default
     * typeface.
     */
    public final int fontFamilyIndex;
    /**
     * Font resource id; 0 means the style names none, and fetchFont then treats the font as
     * resolved.
     */
    public final int fontId;

    public final ColorStateList shadowColor;
    public final String fontFamily;

    public final boolean hasLetterSpacing;
    /**
     * Cached result; once fontResolved is true, loadFont returns it without loading again.
     */
    public Typeface font;
    public boolean fontResolved = false;
    public ColorStateList textColor;
    public float textSize;

    public TextAppearance(Context context, int id) {
        // Attribute indices into R.styleable.TextAppearance
        TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        textSize = a.getDimension(0, 0f);
        textColor = ThemeResources.getColorStateList(
                context, a,
                3);
        ThemeResources.getColorStateList(context, a,
                4);
        ThemeResources.getColorStateList(
                context, a,
                5);
        textStyle = a.getInt(2, 0);
        fontFamilyIndex = a.getInt(1, 1);
        // The fontFamily attribute wins when it is set; otherwise index 10 supplies both the
        // resource id and the family string.
        int fontFamilyId =
                a.hasValue(R.styleable.TextAppearance_fontFamily)
                        ? R.styleable.TextAppearance_fontFamily
                        : 10;
        // 0 when the attribute is a plain family name rather than a resource, which leaves only
        // fontFamily set.
        fontId = a.getResourceId(fontFamilyId, 0);
        fontFamily = a.getString(fontFamilyId);
        a.getBoolean(14, false);
        shadowColor =
                ThemeResources.getColorStateList(
                        context, a,
                        6);
        shadowDx = a.getFloat(7, 0f);
        shadowDy = a.getFloat(8, 0f);
        shadowRadius = a.getFloat(9, 0f);
        a.recycle();

        TypedArray localizedAttributes =
                context.obtainStyledAttributes(id, R.styleable.MaterialTextAppearance);
        hasLetterSpacing =
                localizedAttributes.hasValue(0);
        letterSpacing = localizedAttributes.getFloat(
                0, 0f);

        localizedAttributes.recycle();
    }

    /**
     * Synchronous path: tries the font resource with textStyle applied, falls back to
     * applyDefaultTypeface, and marks the font resolved even after a failure, so it never retries.
     */
    public Typeface loadFont(Context context) {
        if (fontResolved) {
            return font;
        }
        if (!context.isRestricted()) {
            try {
                font = FontResources.getFont(context, fontId);
                if (font != null) {
                    font = Typeface.create(font, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                // Unsupported-operation and not-found errors are silent; any other error is logged
                // with the family name. All of them fall back below.
                Log.d("TextAppearance",
                        "Error loading font " + fontFamily, e);
            }
        }
        applyDefaultTypeface();
        fontResolved = true;
        return font;
    }

    /**
     * Resolves what it can at once and reports it with fontResolvedSynchronously true. Otherwise
     * it requests the resource, and the callback sets font and fontResolved before notifying.
     */
    public void fetchFont(Context context, @NonNull final TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            loadFont(context);
        } else {
            applyDefaultTypeface();
        }

        // Without a font resource nothing more can arrive, so the default set above is final.
        if (fontId == 0) {
            fontResolved = true;
        }

        if (fontResolved) {
            callback.onFontRetrieved(font, true);
            return;
        }

        try {
            FontResources.FontCallback fontCallback =
                    new FontResources.FontCallback() {
                        @Override
                        public void onRetrieved(@NonNull Typeface typeface) {
                            font = Typeface.create(typeface, textStyle);
                            fontResolved = true;
                            callback.onFontRetrieved(font, false);
                        }

                        @Override
                        public void onFailed(int reason) {
                            fontResolved = true;
                            callback.onFontRetrievalFailed(reason);
                        }
                    };

            // A restricted context reports failure -4 through the same callback instead of
            // loading.
            if (context.isRestricted()) {
                fontCallback.postFailure(-4);
            } else {
                FontResources.loadFont(context, fontId, new TypedValue(), 0, fontCallback, false, false);
            }

        } catch (Resources.NotFoundException e) {
            // Not-found reports reason 1 and any other error reports -3; both mark the font
            // resolved, so later calls report at once.
            fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance",
                    "Error loading font " + fontFamily, e);

            fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public void applyTextAppearance(
            Context context, TextPaint textPaint, @NonNull TextAppearanceFontCallback callback) {
        applyFontWithFallback(context, textPaint, callback);
        ColorStateList stateList = this.textColor;
        // Uses the color for the paint's current drawable state, or black when no text color is
        // set; the shadow below falls back to transparent instead.
        textPaint.setColor(stateList != null
                ? stateList.getColorForState(textPaint.drawableState, stateList.getDefaultColor())
                : Color.BLACK);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList stateList1 = this.shadowColor;
        textPaint.setShadowLayer(shadowRadius,
                shadowDx,
                shadowDy,
                stateList1 != null
                        ? stateList1.getColorForState(textPaint.drawableState, stateList1.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    /**
     * Applies a font resource at once when one is available; otherwise it applies the default now
     * and lets fetchFont update the paint through AppearanceFontCallback.
     */
    public void applyFontWithFallback(Context context, TextPaint textPaint, @NonNull TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            applyTypefaceToPaint(context, textPaint, loadFont(context));
        } else {
            applyDefaultTypeface();
            applyTypefaceToPaint(context, textPaint, font);
            fetchFont(context, new AppearanceFontCallback(this, context, textPaint, callback));
        }
    }

    /**
     * typeface must be non-null. Style bits in textStyle that the typeface lacks are faked:
     * BOLD_ITALIC (3) on a bold face (1) leaves ITALIC (2), which gives a skew of -0.25 without
     * fake bold.
     */
    public void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {

        Typeface adjustedTypeface = FontWeightCompat.createWeightAdjustedTypeface(
                context.getResources().getConfiguration(), typeface);
        if (adjustedTypeface != null) {
            typeface = adjustedTypeface;
        }
        textPaint.setTypeface(typeface);

        int fake = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        textPaint.setTextSize(textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

    /**
     * Fills font only while it is null: the family name is tried first, then fontFamilyIndex (for
     * example, 3 gives monospace); textStyle applies in both cases.
     */
    public void applyDefaultTypeface() {
        if (font == null && fontFamily != null) {
            font = Typeface.create(fontFamily, textStyle);
        }
        if (font == null) {
            switch (fontFamilyIndex) {

                case 1:
                    font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    font = Typeface.SERIF;
                    break;
                case 3:
                    font = Typeface.MONOSPACE;
                    break;
                default:
                    font = Typeface.DEFAULT;
            }
            font = Typeface.create(font, textStyle);
        }
    }

    /**
     * Counts as present only when FontResources.loadFont, called without a callback, returns a
     * typeface; restricted contexts report false.
     */
    public boolean hasFontResource(Context context) {
        if (fontId == 0) {
            return false;
        }

        Typeface typeface = null;

        if (fontId != 0) {
            if (!context.isRestricted()) {
                typeface =
                        FontResources.loadFont(
                                context, fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }
}
