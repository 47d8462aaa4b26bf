/*
 * Loads a photo and shows it in an AnnotationView that records red finger strokes. On Done, the
 * activity either writes the marked-up copy or hands back the original. Strokes are stored in
 * photo pixels, so showing them on screen and baking them into the full-size bitmap use the same
 * paths.
 */
package com.renrirel.knownuggetssdk.imageAnnotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user mark up a photo before it is attached (forms and issues). The photo comes as
 * "image_path" or "image_uri"; Done writes the marked-up photo as JPEG to "edited_image_path" and
 * returns "is_edited" true, or, with no marks, returns "is_edited" false and the original as
 * "orig_img_uri". Cancel returns RESULT_CANCELED.
 */
public class ImageAnnotationActivity extends BaseActivity {
    private Bitmap photo;
    AnnotationView annotationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_image_annotation);
        photo = loadPhoto();
        // If the extra is missing or the stream cannot be decoded, the screen closes at once as
        // cancelled, before any view is built.
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        annotationView = new AnnotationView(this);
        annotationView.setImageBitmap(photo);
        ((FrameLayout) findViewById(ViewIds.flContainer)).addView(annotationView);
        findViewById(ViewIds.tvDone).setOnClickListener(v -> done());
        findViewById(ViewIds.tvCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private Uri originalUri() {
        Uri uri = getIntent().getParcelableExtra("image_uri");
        String path = getIntent().getStringExtra("image_path");
        // A uri extra wins over a path; a path becomes a file uri, so both load through the
        // content resolver.
        return uri != null ? uri : path != null ? Uri.fromFile(new java.io.File(path)) : null;
    }

    private Bitmap loadPhoto() {
        Uri uri = originalUri();
        if (uri == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    void done() {
        Intent result = new Intent();
        String editedPath = getIntent().getStringExtra("edited_image_path");
        // With no strokes, or no output path given, nothing is written and the caller gets the
        // original uri back.
        if (annotationView.strokes.isEmpty() || editedPath == null) {
            result.putExtra("is_edited", false);
            result.putExtra("orig_img_uri", originalUri());
        } else {
            try (FileOutputStream out = new FileOutputStream(editedPath)) {
                // Renders onto a copy at JPEG quality 90; a failed write falls back to the
                // unedited result below.
                annotationView.render(photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.putExtra("is_edited", true);
            } catch (Exception e) {
                result.putExtra("is_edited", false);
                result.putExtra("orig_img_uri", originalUri());
            }
        }
        // Done always answers RESULT_OK; is_edited tells the caller whether to read the saved file
        // or orig_img_uri.
        setResult(RESULT_OK, result);
        finish();
    }

    /** Shows the photo stretched to the view and records the user's strokes in photo pixels. */
    static class AnnotationView extends ImageView {
        final List<Path> strokes = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path current;

        AnnotationView(Context context) {
            super(context);
            // FIT_XY stretches the photo to fill the view, so each axis has its own factor, which
            // scaleX and scaleY rely on.
            setScaleType(ScaleType.FIT_XY);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
        }

        private float scaleX(float x, Bitmap bitmap) {
            // Maps view x to photo x. For example, a 1000 px wide photo in a 500 px view turns a
            // touch at 100 into 200. Before layout the width is 0 and x passes through unchanged.
            return getWidth() == 0 ? x : x * bitmap.getWidth() / getWidth();
        }

        private float scaleY(float y, Bitmap bitmap) {
            return getHeight() == 0 ? y : y * bitmap.getHeight() / getHeight();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
            float x = scaleX(event.getX(), bitmap);
            float y = scaleY(event.getY(), bitmap);
            // Each down starts and stores a new path; every other action extends the last one, and
            // moves before any down are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                current = new Path();
                current.moveTo(x, y);
                strokes.add(current);
            } else if (current != null) {
                current.lineTo(x, y);
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
            canvas.save();
            // This is the inverse of scaleX and scaleY: photo-pixel paths are shrunk back to view
            // size, so 200 in that photo draws at 100.
            canvas.scale((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            for (Path stroke : strokes) canvas.drawPath(stroke, paint);
            canvas.restore();
        }

        /** The photo with the strokes drawn on it. */
        Bitmap render(Bitmap bitmap) {
            // Draws on a mutable copy so the loaded photo stays unmarked; the paths need no
            // scaling because they are already in photo pixels.
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            for (Path stroke : strokes) canvas.drawPath(stroke, paint);
            return out;
        }
    }
}
