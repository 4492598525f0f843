/*
 * Draws a circular progress ring: a full grey rim, a coloured arc over it starting at the top, and
 * the percentage as centred text. incrementProgress and resetCount change the stored angle and
 * request a redraw; onDraw turns that angle into both the arc and the percentage.
 */
package com.ci123.m_raisechildren.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round upload progress: a grey ring filled clockwise from the top by the degrees counted so far
 * (0 to 360), with the percentage in the middle.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(Color.rgb(0xFF, 0x66, 0x99));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Adds degrees to the filled arc, which stops at the full circle. */
    public void incrementProgress(int degrees) {
        // Clamped to 0..360, so negative steps are allowed but never go below zero. Example: 350 +
        // 20 gives 360, and 10 - 30 gives 0.
        progress = Math.max(0, Math.min(360, progress + degrees));
        invalidate();
    }

    public void resetCount() {
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are drawn centred on the oval's edge, so insetting by the stroke width keeps the
        // whole ring inside the padded area.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // Moves the baseline so the text's vertical middle sits on the ring's centre; ascent is
        // negative, so the sum is half the glyph height above the baseline.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Degrees become percent by dividing by 3.6. Example: 90 degrees gives 25%, and 360 gives
        // 100%.
        canvas.drawText(Math.round(progress / 3.6f) + "%", bounds.centerX(), y, textPaint);
    }
}
