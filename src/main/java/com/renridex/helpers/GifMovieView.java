/*
 * Decodes a raw resource as a Movie, sizes the view to the movie's frame, and redraws without
 * pause so the animation loops on uptime.
 */
package com.renridex.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource in a loop.
 */
public class GifMovieView extends View {
    private Movie mMovie;
    private long mMovieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero marks the start as unset, so the next onDraw restarts playback from the first
        // frame.
        mMovieStart = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mMovie.width(), mMovie.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A movie that reports no duration falls back to one second, which keeps the modulo below
        // from dividing by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // Elapsed time wraps at the duration: 2500 ms elapsed on a 1000 ms movie draws frame time
        // 500.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        mMovie.draw(canvas, 0, 0);
        // Each draw schedules the next one, and that is what keeps the animation running.
        invalidate();
    }
}
