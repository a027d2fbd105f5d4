/*
 * Draws a stroked ring arc inside the view's bounds. In determinate mode the arc starts at the top
 * and sweeps 3.6 degrees per unit of the clamped progress. In indeterminate mode it draws a
 * 90-degree arc whose start angle follows the uptime clock, and it schedules its own redraws. Each
 * setter only stores state and invalidates, so onDraw picks up the new value on the next frame.
 */
package com.zoho.livechat.android.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: an arc for progress from 0 to 100, or a spinning arc while indeterminate.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp in pixels; onDraw reuses this width as the inset so the stroke is not
        // clipped at the view's edges.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isSpinning() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void resetProgress() {
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0, which keeps the sweep within
        // 0..360 degrees.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (indeterminate) {
            // The start advances one degree per 3 ms of uptime, so a full turn takes 1080 ms; for
            // example, uptime 1500 ms gives 500 % 360 = 140 degrees.
            canvas.drawArc(bounds, (SystemClock.uptimeMillis() / 3) % 360, 90, false, paint);
            // The redraw loop lasts only while indeterminate; once the flag is false, onDraw takes
            // the other branch and posts nothing more.
            postInvalidateDelayed(40);
        } else {
            // -90 degrees is twelve o'clock, so progress 25 sweeps 90 degrees clockwise to three
            // o'clock.
            canvas.drawArc(bounds, -90, progress * 3.6f, false, paint);
        }
    }
}
