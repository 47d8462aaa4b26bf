/*
 * A View that plays an animated GIF through android.graphics.Movie. The GIF comes from a raw
 * resource or, on a background thread, from a URL. After decoding, the width and height fields set
 * the measured size. onDraw picks a frame from the time since the first draw and then invalidates
 * itself to keep animating.
 */
package com.renrirel.knownuggetssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GifImageView extends View {

    public InputStream inputStream;
    public Movie movie;
    /**
     * Start at 0, so the view measures as 0x0 until a movie decodes.
     */
    public int width, height;
    /**
     * Zero means the animation clock has not started, so the first onDraw call sets it.
     */
    public long startTime;
    public long duration;
    public Context context;

    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * inputStream must be set before this call; if decoding yields null, the earlier movie and
     * size stay as they were.
     */
    public final void loadMovie() {
        setFocusable(true);
        movie = Movie.decodeStream(inputStream);
        if (movie == null) {
            return;
        }
        width = movie.width();
        height = movie.height();

        requestLayout();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Only the attribute at index 1 is checked. A value like "@123" has its first character
        // removed and is parsed as resource id 123.
        if (attrs.getAttributeName(1).equals("background")) {
            int id = Integer.parseInt(attrs.getAttributeValue(1).substring(1));
            setGifImageResource(id);
        }
    }

    /**
     * Returns at once while a new thread downloads and decodes the GIF. Network and decode errors
     * are only printed, and the stream and connection are closed in finally after decoding.
     */
    public void loadFromUrl(final String url, final Activity activity) {
        try {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream in = null;
                    try {
                        URL imageUrl = new URL(url);
                        conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(imageUrl.openConnection());
                        in = conn.getInputStream();
                        inputStream = in;
                        Movie decoded = Movie.decodeStream(in);
                        if (decoded == null) {
                            return;
                        }
                        movie = decoded;
                        width = decoded.width();
                        height = decoded.height();
                        duration = decoded.duration();
                        // Fields are written on the worker thread, but invalidate and
                        // requestLayout must run on the UI thread, so they are posted through the
                        // Activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                                requestLayout();
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            Log.e("GIfImageView", "File not found");
            FileLogger.writeLog("\"GIfImageView\", \"File not found\"");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // uptimeMillis excludes deep sleep, so the frame position does not jump after the device
        // sleeps.
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        if (movie != null) {
            int dur = movie.duration();
            // A zero duration, as with a single-frame image, is treated as 1000 ms to avoid modulo
            // by zero.
            if (dur == 0) {
                dur = 1000;
            }
            // The time since start wraps around the duration; for example, 2500 ms elapsed with
            // dur 1000 draws the frame at 500 ms.
            int relTime = (int) ((now - startTime) % dur);
            movie.setTime(relTime);
            movie.draw(canvas, 0, 0);
            // Invalidating from onDraw schedules another draw, so the animation redraws
            // continuously while a movie is set.
            invalidate();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the parent's constraints do not change the size reported
        // here.
        setMeasuredDimension(width, height);
    }

    public void setGifImageResource(int id) {
        // The resource stream is opened here and closed in finally, even if decoding throws.
        this.inputStream = context.getResources().openRawResource(id);
        try {
            loadMovie();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
