package de.allator.apps.creditcardchecker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Drawing a rating circle.
 * If no rating is set, the drawing of the superclass is shown
 */
public class RatingGaugeView extends AppCompatImageView {

    /** background of complete circle */
    public final Paint backgroundPaint = new Paint();
    /** paint for rating circle */
    public final Paint progressPaint = new Paint();


    /** the value between 0..100 which should appear. */
    public int value = -1;

    public final int colorGreen;
    public final int colorRed;
    public final int colorOrange;


    public RatingGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true); // Smooth edges

        backgroundPaint.setColor(getResources().getColor(android.R.color.darker_gray, getContext().getTheme()));

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        colorRed = getResources().getColor(android.R.color.holo_red_dark, null);
        colorGreen = getResources().getColor(android.R.color.holo_green_light, null);
        colorOrange = getResources().getColor(android.R.color.holo_orange_light, null);
    }

    /**
     * Returns the absolute minimum width.
     */
    @Override
    public int getMinimumWidth() {
        return 4;
    }

    /**
     * Returns the absolute minimum height.
     */
    @Override
    public int getMinimumHeight() {
        return 4;
    }

    /**
     * Returns the rating
     * @return a value between 0..100, or -1 if no rating was set
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the rating
     * @param value a value between 0 and 100, or -1, if no specific value should appear
     */
    public void setGauge(final int value) {
        // Clamps the input: any negative value becomes -1 (no rating) and anything above 100
        // becomes 100, e.g. -5 gives -1 and 150 gives 100.
        int clamped = value < 0 ? -1 : value;
        this.value = clamped > 100 ? 100 : clamped;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // -1 is the only "no rating" value, because setGauge maps every negative input to it. The
        // superclass drawing is shown instead of the gauge.
        if (value == -1) { // no rating selected
            super.onDraw(canvas);
            return;
        }
        float canvasWidth = getWidth();
        float canvasHeight = getHeight();
        // Thickness is 20% of the shorter side, e.g. a 200x100 view gives 20. Views under 5 px
        // give less than 1 px, and 4 is used instead.
        float gaugeWidth = 0.2f * Math.min(canvasWidth, canvasHeight); // Thickness of the progress bar
        // add a minimum line width
        gaugeWidth = gaugeWidth < 1f ? 4f : gaugeWidth;

        progressPaint.setStrokeWidth(gaugeWidth);
        backgroundPaint.setStrokeWidth(gaugeWidth);

        // Calculate the bounding rect of the circle
        float circleSize = Math.min(canvasWidth, canvasHeight);
        float radius = circleSize / 2f;
        float cx = radius + getPaddingStart(); // center x
        float cy = radius + getPaddingTop(); // center y
        // The arc rectangle is inset by the stroke width and the padding. The circle size is taken
        // from the full width and height, which include the padding.
        RectF rect = new RectF(getPaddingStart() + gaugeWidth, getPaddingTop() + gaugeWidth,
                circleSize - gaugeWidth - getPaddingEnd(), circleSize - gaugeWidth - getPaddingBottom());

        // Rotate the canvas to start from top 12 o'clock
        canvas.rotate(-90, cx, cy);
        // only foreground is drawn with a gradient - from red over orange to green
        final int[] colors;
        int sweepValue = value;
        if (value == 0) {
            // a zero rating is drawn as a full red circle
            colors = new int[]{colorRed, colorRed};
            // Without this override, value 0 would sweep 0 degrees and draw nothing over the
            // background.
            sweepValue = 100;
        } else if (value > 90) {
            // is green
            colors = new int[]{colorGreen, colorGreen};
        } else if (value >= 75) {
            colors = new int[]{colorOrange, colorGreen};
        } else {
            colors = new int[]{colorRed, colorOrange, colorGreen};
        }
        progressPaint.setShader(new SweepGradient(cx, cy, colors, null));

        // The full grey ring is drawn first, so the coloured arc is painted on top of it.
        canvas.drawArc(rect, 0, 360, false, backgroundPaint);

        // For example, 75 sweeps 270 degrees and 100 closes the circle.
        float sweepAngle = (sweepValue) * 3.6f; // 360 degrees / 100%
        canvas.drawArc(rect, 0, sweepAngle, false, progressPaint);
    }
}
