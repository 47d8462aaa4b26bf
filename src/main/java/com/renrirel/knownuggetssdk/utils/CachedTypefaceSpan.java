/*
 * Applies a typeface loaded from the app's "fonts/" assets to a span of text. Loaded typefaces go
 * in a static cache that every span shares, so a repeated name skips the asset read. The same
 * typeface and subpixel flag are set for measuring and for drawing, so measured widths match the
 * drawn text.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * Span to handle Custom Font
 */
public class CachedTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds up to 12 typefaces keyed by file name; the least recently used one is evicted first.
     */
    public static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
    public Typeface typeface;

    public CachedTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    String.format("fonts/%s", typefaceName));
            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
