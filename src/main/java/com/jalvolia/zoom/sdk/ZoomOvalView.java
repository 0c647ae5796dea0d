/*
 * Draws a stroked oval sized from the view's current bounds, which are recomputed on every draw
 * and size query. startPulse and setFarMode mark it active and run an endless scale animation.
 * setHoldSteady stops the pulse and makes onDraw use the thicker progress paint, and reset clears
 * both flags. Colors come from ZoomSDK.currentCustomization, falling back to resource colors where
 * a value is 0.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The oval the user puts the face in. It pulses while waiting for the face to come close,
 * draws its progress color while the face is held steady, and fades out when the session ends.
 */
public final class ZoomOvalView extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator pulse;
    private boolean active = false;
    private boolean holdSteady = false;
    /**
     * Only changes the fallback stroke color: black when true, the default foreground otherwise.
     */
    private boolean dark = false;

    public ZoomOvalView(Context context) {
        super(context);
        init();
    }

    public ZoomOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokePaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Widths are in dp scaled to pixels; at density 2 the stroke is 8 px and the progress ring
        // 12 px.
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeWidth(6 * density);
        applyColors();
    }

    private void applyColors() {
        ZoomOvalCustomization customization = ZoomSDK.currentCustomization.getOvalCustomization();
        // A customization color of 0 counts as unset; dark affects only that fallback, never a
        // custom stroke color.
        int stroke = customization.strokeColor != 0 ? customization.strokeColor : ContextCompat.getColor(getContext(), dark ? R.color.black : R.color.zoom_default_foreground);
        strokePaint.setColor(stroke);
        progressPaint.setColor(customization.progressColor1 != 0 ? customization.progressColor1 : ContextCompat.getColor(getContext(), R.color.zoom_default_foreground_progress));
    }

    final boolean isActive() {
        return active;
    }

    final void startPulse() {
        active = true;
        // Cancelling any earlier pulse keeps repeated calls from running two animators that both
        // set the scale.
        stopPulse();
        // The view shrinks to 96% and back every 1200 ms, repeating until stopPulse cancels it.
        pulse = ValueAnimator.ofFloat(1f, 0.96f, 1f);
        pulse.setDuration(1200);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        pulse.start();
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // Restoring scale 1 keeps a pulse cancelled mid-cycle from leaving the oval shrunk.
        setScaleX(1f);
        setScaleY(1f);
    }

    final void setHoldSteady() {
        stopPulse();
        holdSteady = true;
        invalidate();
    }

    final void setFarMode() {
        holdSteady = false;
        startPulse();
        invalidate();
    }

    final void setIsDark(boolean dark) {
        this.dark = dark;
        applyColors();
        invalidate();
    }

    final void reset() {
        stopPulse();
        active = false;
        holdSteady = false;
        invalidate();
    }

    /**
     * Fades the oval out (fast or slow) and then runs the callback.
     */
    final void hideThen(final Runnable then, boolean fast) {
        animate().alpha(0f).setDuration(fast ? 200 : 600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the fade ends, after 200 ms when fast and 600 ms otherwise.
                then.run();
            }
        }).start();
    }

    final void invalidateOval() {
        computeOval();
        invalidate();
    }

    final int getOvalWidth() {
        // Recomputed here so the size matches the current bounds even before the first draw;
        // before layout both sizes are 0.
        computeOval();
        return (int) oval.width();
    }

    final int getOvalHeight() {
        computeOval();
        return (int) oval.height();
    }

    /**
     * The oval takes 80% of the view's width with a height of 1.3 times its width, centred.
     */
    private void computeOval() {
        float width = getWidth() * 0.8f;
        // Height is capped at 90% of the view's height: a 500×1000 view gives a 400×520 oval at
        // left 50, top 240, while a 500×500 view gives 400×450 at top 25.
        float height = Math.min(getHeight() * 0.9f, width * 1.3f);
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        oval.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeOval();
        // holdSteady alone picks the paint; active does not affect drawing.
        canvas.drawOval(oval, holdSteady ? progressPaint : strokePaint);
    }
}
