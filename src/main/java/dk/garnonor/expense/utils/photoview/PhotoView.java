package dk.garnonor.expense.utils.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its image and, while zoomable, zooms it: a double tap toggles a 2.5x zoom
 * at the tapped point, a pinch scales between 1x and 5x, and a drag moves the zoomed image.
 */
public class PhotoView extends AppCompatImageView {
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    private static final float MAX_ZOOM = 5f;

    public boolean zoomable = true;
    // The zoom on top of the fitted image.
    private final Matrix zoomMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to report later taps and
                // scrolls.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to fit; at 1x it zooms 2.5x around the tap.
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the finger's movement reversed, hence the negation.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
        this.scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // Clamps the new zoom to 1x to 5x, then divides by the current zoom to get the
                // step. Example: at 4x with a pinch factor of 1.5, the target 6 is cut to 5, so
                // the step is 1.25.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /** Turning zoom off also shows the whole image again. */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            this.zoomMatrix.reset();
            applyZoom();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image starts unzoomed.
        this.zoomMatrix.reset();
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is computed again.
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When zoom is off or there is no image, touches get ordinary handling.
        if (!this.zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // A zoomed image keeps the drag, so a parent pager does not turn the page.
        getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
        // Both detectors see every event; their return values are not used.
        this.scaler.onTouchEvent(event);
        this.gestures.onTouchEvent(event);
        return true;
    }

    private float getZoom() {
        float[] values = new float[9];
        this.zoomMatrix.getValues(values);
        // Scaling is always uniform, so the x scale equals the zoom.
        return values[Matrix.MSCALE_X];
    }

    // Fits the image to the view, applies the zoom and keeps the image over the view: an image
    // narrower (or lower) than the view is centred, a larger one leaves no gap at its edges.
    private void applyZoom() {
        Drawable drawable = getDrawable();
        // Skips images without an intrinsic size, such as a plain colour drawable.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), view, Matrix.ScaleToFit.CENTER);
        matrix.postConcat(this.zoomMatrix);
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        float dx = image.width() <= view.width() ? view.centerX() - image.centerX()
                : Math.max(Math.min(0, view.left - image.left), view.right - image.right);
        float dy = image.height() <= view.height() ? view.centerY() - image.centerY()
                : Math.max(Math.min(0, view.top - image.top), view.bottom - image.bottom);
        // The correction goes into zoomMatrix, so the next gesture starts from the corrected
        // position.
        this.zoomMatrix.postTranslate(dx, dy);
        // Also applied to the displayed matrix, which already holds the uncorrected zoom.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
