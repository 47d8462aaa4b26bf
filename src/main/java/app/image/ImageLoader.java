/*
 * Declares one call that takes a context, target width, placeholder drawable, ImageView and image
 * URI.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, int width, Drawable placeholderDrawable, ImageView imageView, Uri imageUri);
}
