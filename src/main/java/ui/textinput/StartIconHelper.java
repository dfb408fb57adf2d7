package ui.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

/**
 * Icon handling for StartIconLayout: the icon's listeners and click state, its tint, and the
 * startIconScaleType values.
 */
final class StartIconHelper {

    /**
     * Sets the long-click listener; the icon is clickable (and pressable) only with a click
     * listener, long-clickable only with a long-click listener, and focusable with either.
     */
    static void setIconOnLongClickListener(
            CheckableImageButton iconView, View.OnLongClickListener listener) {
        iconView.setOnLongClickListener(listener);
        // Reads only the click listener, so changing the long-click listener never changes whether
        // the icon is clickable.
        boolean clickable = iconView.hasOnClickListeners();
        boolean longClickable = listener != null;
        iconView.setFocusable(clickable || longClickable);
        iconView.setClickable(clickable);
        // Pressable only with a click listener, so an icon with only a long-click listener gets no
        // pressed state.
        iconView.setPressable(clickable);
        iconView.setLongClickable(longClickable);
    }

    /** Tints the icon's drawable with the list and mode that are set (null leaves it as it is). */
    static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView,
            ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable icon = iconView.getDrawable();
        // Without a drawable, or with neither tint given, the drawable is not wrapped or touched.
        if (icon == null || (tintList == null && tintMode == null)) {
            return;
        }
        // mutate keeps the tint on this icon instead of on state the drawable may share with other
        // users of it.
        icon = DrawableCompat.wrap(icon).mutate();
        if (tintList != null) {
            DrawableCompat.setTintList(icon, tintList);
        }
        if (tintMode != null) {
            DrawableCompat.setTintMode(icon, tintMode);
        }
        // wrap may return the same drawable or a new wrapper, and only a new object has to be set
        // on the view.
        if (iconView.getDrawable() != icon) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Gives the icon the tint colour for the text field's state together with the icon's own, so
     * a stateful tint follows e.g. the field's focus.
     */
    static void refreshIconDrawableState(
            TextInputLayout layout, CheckableImageButton iconView, ColorStateList tintList) {
        Drawable icon = iconView.getDrawable();
        if (icon == null || tintList == null || !tintList.isStateful()) {
            return;
        }
        int[] layoutState = layout.getDrawableState();
        int[] iconState = iconView.getDrawableState();
        // Field states first, then icon states. For example, 3 field states and 2 icon states give
        // one 5-entry array.
        int[] state = Arrays.copyOf(layoutState, layoutState.length + iconState.length);
        System.arraycopy(iconState, 0, state, layoutState.length, iconState.length);
        // Falls back to the list's default colour when no entry matches the combined state.
        int color = tintList.getColorForState(state, tintList.getDefaultColor());
        icon = DrawableCompat.wrap(icon).mutate();
        // Pins the one colour picked. The next refresh picks again from the list it is passed.
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(color));
        iconView.setImageDrawable(icon);
    }

    /** The scale type a startIconScaleType value names (the values of android:scaleType). */
    static ImageView.ScaleType toScaleType(int value) {
        // Value 5 and any unknown value fall through to CENTER.
        switch (value) {
            case 0:
                return ImageView.ScaleType.MATRIX;
            case 1:
                return ImageView.ScaleType.FIT_XY;
            case 2:
                return ImageView.ScaleType.FIT_START;
            case 3:
                return ImageView.ScaleType.FIT_CENTER;
            case 4:
                return ImageView.ScaleType.FIT_END;
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            case 7:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }
}
