/*
 * Plays a GIF resource in a loop, centred in the view, by deriving the frame time from the clock
 * on each draw. setMovieResource decodes the movie and resets the start time; onDraw picks the
 * frame, draws it, then schedules the next draw while playing. setPaused freezes currentTime, and
 * resuming shifts movieStart back by it so the loop continues from the held frame.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource (setMovieResource) in a loop, centred; setPaused(true) holds
 * the current frame until it is resumed.
 */
public class GifMovieView extends View {
    private Movie movie;
    /**
     * Uptime in milliseconds at which the loop's time zero falls; 0 means not yet started, and the
     * first unpaused draw sets it.
     */
    private long movieStart;
    private int currentTime;
    private boolean paused;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Resuming continues from the frame shown when the movie was paused.
        if (!paused) {
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            // The elapsed time wraps at the movie's length. Example: a 1200 ms movie started 3500
            // ms ago shows frame time 3500 % 1200 = 1100. A movie reporting no duration wraps at
            // 1000 ms, so the modulo never divides by zero.
            currentTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentTime);
        canvas.save();
        canvas.translate((getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Each draw asks for the next one, which keeps the animation running; it stops while
        // paused or when the view is not shown.
        if (!paused && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
