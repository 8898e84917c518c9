/*
 * Draws a ring-shaped progress view. init prepares two stroke paints of equal width. setMax and
 * setProgress store a value and request a redraw. onDraw fits the largest centred square into the
 * view, draws the full track, then draws the arc over it.
 */
package com.rennemex.talkeng_conversation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.rennemex.talkeng_conversation.R;

/**
 * Round progress indicator: a grey circle with an arc in the main colour that starts at the top
 * and runs clockwise over progress/max of the circle.
 */
public class CircularSeekBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircularSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 4dp in pixels, e.g. 12px at 3x density; both paints share it so the arc lies exactly
        // over the track.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centred on the oval's outline, so half of it is inset on each side; without
        // this the outer half would be clipped at the view's edge.
        float inset = trackPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // Example: a 200x100 view with a 12px stroke gives size 100, inset 6, left 56 and top 6,
        // so the rect runs from (56,6) to (144,94).
        rect.set(left, top, left + size - inset * 2, top + size - inset * 2);
        canvas.drawOval(rect, trackPaint);
        // With max 0 or less only the track is drawn, which avoids dividing by zero; progress
        // above max is capped, e.g. 150 of 100 sweeps 360 degrees.
        if (max > 0)
            canvas.drawArc(rect, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
    }
}
