package animation;

import com.google.android.material.animation.AnimationUtils;

/**
 * Linear interpolation for the tab indicator animators, on Material's AnimationUtils.
 */
public final class Interpolation {

    /**
     * Blends from "from" to "to" while the fraction runs from startFraction to endFraction;
     * before that range it gives "from", after it "to".
     */
    public static float lerpInRange(
            float from, float to, float startFraction, float endFraction, float fraction) {
        // Example: from 0 to 10 over 0.2..0.6, a fraction of 0.4 gives 5.
        return AnimationUtils.lerp(from, to, startFraction, endFraction, fraction);
    }

    /** The int a fraction of the way from start to end, e.g. 0.5 of 100..300 gives 200. */
    public static int lerp(float fraction, int start, int end) {
        // Material's lerp takes the fraction last; this method takes it first.
        return AnimationUtils.lerp(start, end, fraction);
    }
}
