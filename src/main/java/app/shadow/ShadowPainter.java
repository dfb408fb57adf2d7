/*
 * Holds the path, paints and derived colors used to draw a shadow, with the shadow paint colored
 * from one base color.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Holds the paints and colors used to draw shadows.
 */
public final class ShadowPainter {
  /**
   * These are alpha levels on the 0 to 255 scale: 68 is about 27 percent opaque and 20 is about 8
   * percent.
   */
  private static final int SHADOW_UMBRA_ALPHA = 68;
  private static final int SHADOW_PENUMBRA_ALPHA = 20;

  public static final int[] shadowColors = new int[3];
  public static final float[] shadowStops = new float[] {0.0f, 0.5f, 1.0f};
  public static final int[] ambientColors = new int[4];
  public static final float[] ambientStops = new float[] {0.0f, 0.0f, 0.5f, 1.0f};

  public int shadowAlpha;
  public int ambientAlpha;
  public int ambientOffset;

  public final Path path;

  public final Paint fillPaint;
  public final Paint shadowPaint;
  public final Paint blurPaint;
  public final Paint blurPaintCopy;

  public ShadowPainter() {
    this.path = new Path();

    this.fillPaint = new Paint();

    this.shadowPaint = new Paint();
    // shadowPaint must already exist at this point, because setShadowColor sets its color.
    setShadowColor(Color.BLACK);

    this.fillPaint.setColor(Color.TRANSPARENT);

    this.blurPaint = new Paint(Paint.DITHER_FLAG);
    this.blurPaint.setStyle(Paint.Style.FILL);
    // The copy is made after the style is set, so it also carries the dither flag and the fill
    // style.
    this.blurPaintCopy = new Paint(this.blurPaint);
  }

  /**
   * Sets the shadow color and derives its colors at three alpha levels.
   *
   * @param shadowColor the base color of the shadow.
   */
  public void setShadowColor(int shadowColor) {
    // Each derived value is a full ARGB color: the base color's RGB with a new alpha. For
    // Color.BLACK this gives 0x44000000, 0x14000000 and the fully transparent 0x00000000.
    shadowAlpha = ColorUtils.setAlphaComponent(shadowColor, SHADOW_UMBRA_ALPHA);

    ambientAlpha = ColorUtils.setAlphaComponent(shadowColor, SHADOW_PENUMBRA_ALPHA);
    ambientOffset = ColorUtils.setAlphaComponent(shadowColor, 0);

    shadowPaint.setColor(shadowAlpha);
  }

}
