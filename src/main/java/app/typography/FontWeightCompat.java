/*
 * Applies the system font weight adjustment to a typeface, or returns null when no adjustment
 * applies.
 */
package app.typography;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

import androidx.core.math.MathUtils;

public final class FontWeightCompat {

    public static Typeface createWeightAdjustedTypeface(
            Configuration config, Typeface typeface) {
        // Requires API 31 and a non-null typeface; an adjustment of 0 or Integer.MAX_VALUE changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && config.fontWeightAdjustment != Integer.MAX_VALUE
                && config.fontWeightAdjustment != 0
                && typeface != null) {
            int currentWeight = typeface.getWeight();
            int adjustedWeight = MathUtils.
                    clamp(currentWeight + config.fontWeightAdjustment, 1, 1000);
            return Typeface.create(typeface, adjustedWeight, typeface.isItalic());
        }
        return null;
    }
}
