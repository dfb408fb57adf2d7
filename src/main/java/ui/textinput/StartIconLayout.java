/*
 * Builds the leading part of a Material text field: a horizontal row holding a checkable start
 * icon and a prefix label. The constructor configures both children once from the styled
 * attributes. The row's own visibility follows its children: setStartIconDrawable toggles the icon
 * through setStartIconVisible, and updateVisibility shows the row when either child is visible and
 * asks the owning TextInputLayout to lay out again. updatePrefixPadding aligns the prefix with the
 * edit text's padding after icon changes and on every measure pass.
 */
package ui.textinput;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;

import app.typography.ThemeResources;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.textfield.TextInputLayout;

import dk.garnonor.expense.R;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

@SuppressLint({"ViewConstructor"})
public final class StartIconLayout extends LinearLayout {
  public final CheckableImageButton startIconView;
  // The owning text field, which supplies the context and the edit text used for padding, and
  // which receives requestLayout() after each visibility update.
  public final TextInputLayout inputLayout;

  // Null whenever the configured prefix is empty or missing, which keeps the label hidden in
  // updateVisibility().
  public CharSequence prefixText;
  public final AppCompatTextView prefixTextView;
  // Starts at 0, so the constructor's minimum-size block runs only for a positive resolved size.
  public int startIconMinSize;
  public ImageView.ScaleType startIconScaleType;

  public View.OnLongClickListener longClickListener;
  // When true, updateVisibility() hides the prefix even if prefixText is set.
  public boolean textHidden;
  public ColorStateList startIconTintList;
  public PorterDuff.Mode startIconTintMode;

  public StartIconLayout(TextInputLayout inputLayout, TintTypedArray attributes) {
    super(inputLayout.getContext());
    this.inputLayout = inputLayout;
    // The row starts hidden, and its own visibility changes only through updateVisibility(), from
    // construction or from later icon toggles.
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    setLayoutParams(
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START));

    startIconView = (CheckableImageButton)
        LayoutInflater.from(getContext())
            .inflate(R.layout.design_text_input_start_icon, this, false);
    prefixTextView = new AppCompatTextView(getContext(), null);

    // With a large font scale the icon's end margin is set to 0, so the prefix sits directly after
    // the icon.
    if (ThemeResources.isLargeFontScale(this.getContext())) {

      ViewGroup.MarginLayoutParams startLp = (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
      MarginLayoutParamsCompat.setMarginEnd(startLp, 0);

    }

    // Clear the icon's click and long-click listeners
    View.OnLongClickListener currentLongClickListener = longClickListener;
    startIconView.setOnClickListener(null);
    StartIconHelper.setIconOnLongClickListener(startIconView, currentLongClickListener);
    longClickListener = null;
    startIconView.setOnLongClickListener(null);
    StartIconHelper.setIconOnLongClickListener(startIconView, null);

    // Tint list and mode are read before the drawable, because setStartIconDrawable applies
    // whatever tint is stored in these fields at that moment.
    if (attributes.hasValue(R.styleable.StartIconLayout_startIconTint)) {
      startIconTintList = ThemeResources.getColorStateListCompat(getContext(),attributes, R.styleable.StartIconLayout_startIconTint);
    }
    if (attributes.hasValue(R.styleable.StartIconLayout_startIconTintMode)) {
      startIconTintMode = ViewUtils.parseTintMode(attributes.getInt(R.styleable.StartIconLayout_startIconTintMode, -1), null);
    }
    if (attributes.hasValue(R.styleable.StartIconLayout_startIconDrawable)) {
      setStartIconDrawable(attributes.getDrawable(R.styleable.StartIconLayout_startIconDrawable));
      if (attributes.hasValue(R.styleable.StartIconLayout_startIconContentDescription)) {
        CharSequence contentDescription = attributes.getText(R.styleable.StartIconLayout_startIconContentDescription);
        // The comparison is by reference, so the description is set unless the view already holds
        // that same object.
        if (startIconView.getContentDescription() != contentDescription) {
          startIconView.setContentDescription(contentDescription);
        }
      }
      // Checkability is applied only when a drawable attribute exists, and it defaults to true.
      startIconView.setCheckable(attributes.getBoolean(R.styleable.StartIconLayout_startIconCheckable, true));
    }
    // Falls back to the Material minimum touch-target dimension when the attribute is absent, and
    // a negative result aborts construction with IllegalArgumentException.
    int minSize =
        attributes.getDimensionPixelSize(R.styleable.StartIconLayout_startIconMinSize, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
    if (minSize < 0) {
      throw new IllegalArgumentException("startIconSize cannot be less than 0");
    }
    if (minSize != startIconMinSize) {
      startIconMinSize = minSize;
      startIconView.setMinimumWidth(minSize);
      startIconView.setMinimumHeight(minSize);
    }
    if (attributes.hasValue(R.styleable.StartIconLayout_startIconScaleType)) {
      startIconScaleType = StartIconHelper.toScaleType(attributes.getInt(R.styleable.StartIconLayout_startIconScaleType, -1));
      startIconView.setScaleType(startIconScaleType);
    }
    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(R.id.textinput_prefix_text);

    prefixTextView.setLayoutParams(
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    ViewCompat.setAccessibilityLiveRegion(prefixTextView, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);

    prefixTextView.setTextAppearance(attributes.getResourceId(R.styleable.StartIconLayout_prefixTextAppearance, 0));
    if (attributes.hasValue(R.styleable.StartIconLayout_prefixTextColor)) {
      prefixTextView.setTextColor(attributes.getColorStateList(R.styleable.StartIconLayout_prefixTextColor));
    }
    CharSequence prefix = attributes.getText(R.styleable.StartIconLayout_prefixText);
    // An empty or missing attribute leaves prefixText null, which hides the label, while the view
    // still receives the raw value.
    prefixText = !TextUtils.isEmpty(prefix) ? prefix : null;
    prefixTextView.setText(prefix);

    // Called again here because setStartIconDrawable may already have run updateVisibility()
    // before prefixText was read, and the row's final state depends on both children.
    updateVisibility();

    addView(startIconView);
    addView(prefixTextView);
  }

  // A non-null drawable is tinted, shown and has its drawable state refreshed. Null hides the
  // icon, clears the click listener, the long-click listener and the stored longClickListener, and
  // removes any content description.
  public final void setStartIconDrawable(Drawable startIconDrawable) {
    startIconView.setImageDrawable(startIconDrawable);
    if (startIconDrawable != null) {
      StartIconHelper.applyIconTint(inputLayout, startIconView, startIconTintList, startIconTintMode);
      setStartIconVisible(true);
      StartIconHelper.refreshIconDrawableState(inputLayout, startIconView, startIconTintList);
    } else {
      setStartIconVisible(false);
      View.OnLongClickListener currentLongClickListener = longClickListener;
      startIconView.setOnClickListener(null);
      StartIconHelper.setIconOnLongClickListener(startIconView, currentLongClickListener);
      longClickListener = null;
      startIconView.setOnLongClickListener(null);
      StartIconHelper.setIconOnLongClickListener(startIconView, null);
      if (startIconView.getContentDescription() != null) {
        startIconView.setContentDescription(null);
      }
    }
  }

  public final void setStartIconVisible(boolean visible) {
    // Works only on an actual change, so calling setStartIconVisible(true) twice updates padding,
    // visibility and layout just once.
    if ((startIconView.getVisibility() == VISIBLE) != visible) {
      startIconView.setVisibility(visible ? VISIBLE : GONE);
      // Padding is recomputed first because the prefix's start padding depends on the icon's new
      // visibility.
      updatePrefixPadding();
      updateVisibility();
    }
  }

  // The prefix takes the edit text's top and bottom compound padding so both texts line up
  // vertically. Its end padding is the fixed prefix spacing. Nothing changes while getEditText()
  // is null.
  public final void updatePrefixPadding() {
    final TextView editText = inputLayout.getEditText();
    if (editText == null) {
      return;
    }
    // The edit text's start padding is only used while the start icon is hidden
    int paddingStart =
        startIconView.getVisibility() == VISIBLE
            ? 0
            : ViewCompat.getPaddingStart(editText);
      // For example, if the edit text's start padding is 16px, the prefix gets 0 start padding
      // while the icon is visible and 16px once the icon is gone.
      ViewCompat
        .setPaddingRelative(
            prefixTextView,
            paddingStart,
            editText.getCompoundPaddingTop(),
            getResources()
                .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding),
            editText.getCompoundPaddingBottom());
  }

  public final void updateVisibility() {
    // The prefix shows only when prefixText is non-null and textHidden is false.
    int prefixToggleVisibility =
        prefixText == null || textHidden ? GONE : VISIBLE;
    setVisibility(
            startIconView.getVisibility() == VISIBLE || prefixToggleVisibility == VISIBLE
                    ? VISIBLE
                    : GONE);

    prefixTextView.setVisibility(prefixToggleVisibility);
    // The owning text field lays out again because this row's visibility may have changed.
    inputLayout.requestLayout();
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Runs on every measure pass, so the prefix picks up the edit text's padding once
    // getEditText() returns a view and follows later padding changes.
    updatePrefixPadding();
  }
}
