/*
 * Indicator interpolator that keeps the indicator on one tab at a time and changes its opacity
 * instead of sliding it: below a fraction of 0.5 it sits on the first tab and fades out, from 0.5
 * on it sits on the second tab and fades in.
 */
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.Interpolation;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

// Controls indicator fade-in/fade-out AT item
public final class TabFadeAnimator extends TabIndicatorInterpolator {
    @Override
    public final void setIndicatorBoundsForOffset(TabLayout tabLayout, View tab1, View tab2, float fraction, Drawable indicator) {
        // A fraction of exactly 0.5 already selects the second tab.
        View tabWithIndicator = fraction < 0.5f ? tab1 : tab2; // tabToFade
        RectF bounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, tabWithIndicator);
        float alpha = fraction < 0.5f
                ? Interpolation.lerpInRange(1.0f, 0.0f, 0.0f, 0.5f, fraction) // FadeOut
                : Interpolation.lerpInRange(0.0f, 1.0f, 0.5f, 1.0f, fraction); // FadeIn
        // Only the horizontal edges come from the tab; top and bottom keep the indicator's current
        // values, so its height is untouched.
        indicator.setBounds((int) bounds.left, indicator.getBounds().top, (int) bounds.right, indicator.getBounds().bottom);
        // Scales alpha to the 0 to 255 range and truncates, so for example 0.5 becomes 127.
        indicator.setAlpha((int) (alpha * 255));
    }
}
