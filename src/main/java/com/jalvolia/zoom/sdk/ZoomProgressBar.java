package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Bar under the oval that fills while the face is held steady and empties when it is lost.
 */
public final class ZoomProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f;
    private boolean started = false;
    private FaceMovementState state = FaceMovementState.FACE_NOT_FOUND;

    public ZoomProgressBar(Context context) {
        super(context);
    }

    public ZoomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the colors of the current oval customization and hides the bar until start.
     */
    final void initialize() {
        int color = ZoomSDK.currentCustomization.getOvalCustomization().progressColor1;
        paint.setColor(color != 0 ? color : ContextCompat.getColor(getContext(), R.color.zoom_default_foreground_progress));
        progress = 0f;
        started = false;
        setVisibility(View.INVISIBLE);
    }

    final void start() {
        started = true;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * Each steady frame adds a step; a lost face empties the bar.
     */
    final void setState(FaceMovementState state) {
        this.state = state;
        if (state == FaceMovementState.HOLD_STEADY) {
            progress = Math.min(1f, progress + 0.1f);
        } else if (state == FaceMovementState.FACE_NOT_FOUND) {
            progress = 0f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) {
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        }
    }
}
