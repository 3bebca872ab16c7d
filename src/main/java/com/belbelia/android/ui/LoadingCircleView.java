package com.belbelia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class LoadingCircleView extends View {

    private RectF arcBounds; /** Bounds to draw the arc */
    private float strokeWidth = 10.0f; /** Stroke width in pixels */
    private Path arcPath; /** Path of the arc to build */
    private Paint arcPaint; /** Style of the arc to draw */
    private Paint circlePaint; /** Style of the circle to draw*/
    private float sweepAngle; /** Sweep angle in arc degrees */
    private Context context;
    private long startTime; /** The time when we started drawing the arc, as to acknowledge the sweep animation */
    /**
     * One full turn takes 2000 ms, so after 500 ms the arc sweeps 90 degrees.
     */
    private final int duration  = 2000; /** Time in milliseconds for a circle to be drawn */
    private Handler handler = new Handler();
    private boolean started = false; /** Let us know if we have started or already drawn the circle */

    /** Main Constructor. */
    public LoadingCircleView(Context context) {
        super(context);
        this.context=context;
        resetAnimation();
    }

    /** Constructor for xml parsing. */
    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resetAnimation();
    }

    /** Constructor for xml parsing when using style. */
    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resetAnimation();
    }

    /** Update the bounds used to draw the arc. */
    private void updateBounds() {
        // Replaces the 10 px default with the resource value; setValue uses the default until this
        // has run.
        strokeWidth = context.getResources().getDimension(R.dimen.project_header_loader_stroke_width);
        int width = getWidth();
        int height = getHeight();
        // The circle is sized on the larger dimension
        if (width <= height) {
            width = height;
        }
        int halfWidth = width / 2;
        // The square box starts at x 0 and is inset by half the stroke so the stroke stays inside.
        // A 100×80 view with a 10 px stroke gives (5, 5, 95, 95).
        arcBounds = new RectF(halfWidth - halfWidth + strokeWidth/2,
                strokeWidth/2,
                halfWidth + halfWidth - strokeWidth/2,
                halfWidth + halfWidth - strokeWidth/2);
    }

    /** Builds the required shapes (arcPaint, circlePaint, arcPath) to draw the animation. */
    private void buildShapes() {
        // Preparing arcPaint to be used when circle is revealed
        arcPath = new Path();
        // Angles start at -90, the top of the circle, and sweep clockwise.
        arcPath.addArc(arcBounds, -90, sweepAngle);
        arcPaint = new Paint();
        arcPaint.setColor(ThemeColors.quaternaryColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);

        // Preparing circlePaint to be used when circle is drawing (empty circle)
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context, R.color.value2));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setAntiAlias(true);
    }

    /**
     * Runnable advancing the arc animation on every frame
     */
    private Runnable animationRunnable = new Runnable() {
        // The angle comes from elapsed time, not a per-frame step, so late frames do not slow the
        // animation. At 360 the paints swap: the finished arc's colour becomes the background
        // circle and the next lap draws in the other colour. The runnable is reposted every 16 ms,
        // about 60 frames per second, until detach or setValue.
        @Override
        public void run() {
            // We increment sweepAngle;
            sweepAngle = (float)((System.currentTimeMillis() - startTime ) * 1.0 / duration * 360);

            // If sweepAngle is >= 360, then we have finished drawing the arc, and we swap it to a new arc with a new color.
            if (sweepAngle >= 360) {
                // Swap arcPaint <-> circlePaint
                swapPaints();

                // We reset the startTime
                startTime = System.currentTimeMillis();
                // We reset sweepAngle
                sweepAngle = 0;
            }

            // We need to replace this runnable in our handler
            handler.postDelayed(this, 16);
            postInvalidate();
        }
    };

    /** Swaps the paints (arcPaint <-> circlePaint).*/
    private void swapPaints() {
        Paint tmp;
        tmp = arcPaint;
        arcPaint = circlePaint;
        circlePaint = tmp;

    }

    public void resetAnimation (){
        sweepAngle = 0;
        startTime = 0;
    }

    /** Starts the arc animation. */
    public void start() {
        // Bounds, paints and start time are set only on the first call after construction or
        // setValue, but every call posts the runnable.
        if (!started) {
            started = true;
            updateBounds();
            buildShapes();
            startTime = System.currentTimeMillis();
        }
        handler.post(animationRunnable);
    }

    /** Resume the arc animation. */
    public void resume() {
        // startTime is kept, so the angle jumps to the time since start, paused time included.
        // Past 2000 ms the paints swap on the first frame.
        handler.post(animationRunnable);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // We are being detached from the view, so we should remove every pending runnable to avoid memory leaks
        handler.removeCallbacksAndMessages(null);
    }

    /** Draws the arc and the circle basing on the {@link Paint}. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor, where arcBounds and the paints are never built.
        if (isInEditMode()) {
            return;
        }

        // Draw the circle
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, circlePaint);

        // Draw the arc
        arcPath.reset();
        arcPath.addArc(arcBounds, -90, sweepAngle);
        canvas.drawPath(arcPath, arcPaint);
    }

    /** {@inheritDoc} */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        if (isInEditMode()) {
            return;
        }

        updateBounds();
        buildShapes();
    }

    /**
     * Sets the correct arc sweepAngle to display a circle corresponding to the 'value' percent-age value
     * @param value
     */
    public void setValue(float value) {
        // Stops the animation and clears started, so the next start() rebuilds the shapes and
        // restarts the timer.
        handler.removeCallbacks(animationRunnable);

        started = false;
        // value is a percentage: 25 gives 90 degrees and 100 a full circle.
        sweepAngle = value * 1.0f / 100 * 360;

        // Preparing arcPaint to be used when circle is revealed
        arcPaint = new Paint();
        // Rebuilding the paints undoes any swap left by the animation; they use the current
        // strokeWidth.
        arcPaint.setColor(ThemeColors.quaternaryColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);

        // Preparing circlePaint to be used when circle is drawing (empty circle)
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context, R.color.value2));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setAntiAlias(true);

        invalidate();
    }
}
