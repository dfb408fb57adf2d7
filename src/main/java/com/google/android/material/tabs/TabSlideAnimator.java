/*
 * Indicator interpolator that moves the indicator between two tabs with its edges on different
 * easing curves, so it stretches toward the target and then catches up. The edge in the direction
 * of travel follows sin of fraction times pi/2, which rises fast early, and the trailing edge
 * follows 1 minus cos, which rises slowly early; both factors are 0 at fraction 0 and 1 at
 * fraction 1.
 */
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.Interpolation;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

// Controls indicator movement BETWEEN items
public final class TabSlideAnimator extends TabIndicatorInterpolator {
    @Override
    public final void setIndicatorBoundsForOffset(TabLayout tabLayout, View tab1, View tab2, float fraction, Drawable indicator) {
        RectF from = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, tab1);
        RectF to = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, tab2);
        float left, right;
        // Equal left edges take the else branch; the two factors only swap, which changes which
        // edge leads.
        if (from.left < to.left) { // Moving from left to right
            // At fraction 0.5 the left factor is 1 - cos(pi/4), about 0.29, and the right factor
            // sin(pi/4), about 0.71, so the right edge has covered more of its path than the left.
            left = (float) (1.0 - Math.cos(fraction * Math.PI / 2.0));
            right = (float) Math.sin(fraction * Math.PI / 2.0);
        } else { // Moving from right to left
            left = (float) Math.sin(fraction * Math.PI / 2.0);
            right = (float) (1.0 - Math.cos(fraction * Math.PI / 2.0));
        }
        // Each horizontal edge is interpolated between the two tabs' edges cast to int, while top
        // and bottom stay as they are.
        indicator.setBounds(
                Interpolation.lerp(left, (int) from.left, (int) to.left),
                indicator.getBounds().top,
                Interpolation.lerp(right, (int) from.right, (int) to.right),
                indicator.getBounds().bottom);
    }
}
