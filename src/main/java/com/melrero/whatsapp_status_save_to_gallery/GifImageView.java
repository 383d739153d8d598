/*
 * Plays an animated resource by hand. setGifImageResource decodes it into a Movie and resets the
 * clock, and onMeasure asks for the movie's own size within the parent's limits. onDraw picks the
 * frame for the time since the first draw, stretches it over the view and invalidates again so
 * drawing repeats.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a GIF resource and plays it, frame by frame, with android.graphics.Movie.
 */
public class GifImageView extends View {
    private Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImageResource(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Zero marks a movie not yet drawn, so the first draw after loading becomes time zero.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Frames loop: with a 1000 ms movie and 2350 ms elapsed, setTime gets 350; a duration of 0
        // shows time 0 and skips the division by zero.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        canvas.save();
        // Each axis is scaled on its own, so a 100×50 movie in a 300×300 view is drawn at 3×
        // across and 6× down.
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
