/*
 * Resolves theme attributes through the context's theme, turning a missing attribute into null, a
 * caller-supplied default, or an IllegalArgumentException that names the component.
 */
package app.typography;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

public final class AttributeResolver {

    @Nullable
    public static TypedValue resolveAttribute2(Context context, @AttrRes int resId) {
        TypedValue typedValue = new TypedValue();
        // Passing true for resolveRefs follows references, so an attribute that points at another
        // resource yields the final value.
        return context.getTheme().resolveAttribute(resId, typedValue, true) ? typedValue : null;
    }

    public static boolean resolveBoolean(Context context, @AttrRes int resId, boolean defaultValue) {
        TypedValue typedValue = resolveAttribute2(context, resId);
        // A resolved value of any non-boolean type also yields the default; a boolean value is
        // true when its data is non-zero.
        return typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN
                ? typedValue.data != 0
                : defaultValue;
    }

    public static TypedValue requireAttribute(
            @AttrRes int attributeResId, Context context, String componentName) {
        // The message names the component and the attribute's resource name.
        TypedValue value = resolveAttribute2(context, attributeResId);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You"
                                    + " can either set the attribute in your theme or update your theme to inherit"
                                    + " from Theme.MaterialComponents (or a descendant).",
                            componentName, context.getResources().getResourceName(attributeResId)));
        }
        return value;
    }
}
