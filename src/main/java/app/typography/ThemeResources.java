/*
 * Reads color state lists and drawables from styled attribute arrays, trying AppCompatResources
 * for referenced resources before reading the array itself. Also tells whether the font scale
 * counts as large.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import androidx.appcompat.widget.TintTypedArray;

public final class ThemeResources {

    @Nullable
    public static ColorStateList getColorStateList(Context context, TypedArray attributes,
            int index) {
        // The referenced resource is tried through AppCompatResources first. With no resource id, or a
        // null result, the attribute is read directly, which also covers inline color values.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Null when the attribute is absent, since TypedArray.getColorStateList returns null for
        // undefined attributes.
        return attributes.getColorStateList(index);
    }

    @Nullable
    public static ColorStateList getColorStateListCompat(
            Context context, TintTypedArray attributes, int index) {
        // Same order of lookups as getColorStateList, applied to a TintTypedArray.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    @Nullable
    public static Drawable getDrawableFromArray(Context context, TypedArray attributes, int index) {
        // Drawables follow the same order: a compat lookup for a resource id, then the array's own
        // getDrawable.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getDrawable(index);
    }

    public static boolean isLargeFontScale(Context context) {
        // The 1.3 threshold is inclusive: a scale of 1.3 counts as large, while 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
