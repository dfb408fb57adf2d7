/*
 * Static helper that subtracts the given rectangle from the canvas's current clip region.
 */
package app.compat.core;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class CanvasClipHelper {
    public static void clipOut(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
