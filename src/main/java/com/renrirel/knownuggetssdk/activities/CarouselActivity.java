/*
 * Full-screen image carousel. onCreate reads image URLs and MIME types from the intent, and the
 * carousel's listener fills each page either with an animated GIF or with a zoomable image loaded
 * through Fresco. The page count and the starting page also come from the intent. A refused
 * storage permission result brings up an explanation dialog.
 */
package com.renrirel.knownuggetssdk.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.zoomablefresco.ZoomableImageView;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper.PermissionConstants;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.GifImageView;
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import java.util.ArrayList;

public class CarouselActivity extends BaseActivity {
    /**
     * Page URLs, indexed by carousel position.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * MIME type of each page, parallel to imageUrls. When it is shorter, the positions without a
     * type load as still images.
     */
    ArrayList<String> imageTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow(getWindow());
        setContentView(LayoutIds.activity_carousel);
        // Nothing is set up unless the intent carries a "urls" list. An empty list still passes
        // this check.
        if (getIntent() != null && getIntent().getStringArrayListExtra("urls") != null) {
            // Fallback that is kept only when the intent's "urls" list is empty, because a
            // non-empty list overwrites it below.
            imageUrls = FormView.FormDataHolder.getImageUrls();
            if (getIntent().getStringArrayListExtra("urls") != null && getIntent().getStringArrayListExtra("urls").size() > 0) {
                imageUrls = getIntent().getStringArrayListExtra("urls");
            }
            if (getIntent().getStringArrayListExtra("type") != null && getIntent().getStringArrayListExtra("type").size() > 0) {
                imageTypes = getIntent().getStringArrayListExtra("type");
            }
            ImageCarousel carousel = findViewById(ViewIds.imageCarousel);
            carousel.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView, FrameLayout frameLayout) {
                    // Child 1 of the page's frame layout is the GIF view, shown only when the type
                    // is exactly "image/gif". For example, types ["image/png", "image/gif"] hide
                    // it on page 0 and show it on page 1.
                    if (imageTypes != null && imageTypes.size() > position && imageTypes.get(position).equals("image/gif")) {
                        frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
                        ((GifImageView) frameLayout.getChildAt(1)).loadFromUrl(imageUrls.get(position), CarouselActivity.this);
                    } else {
                        frameLayout.getChildAt(1).setVisibility(View.GONE);
                        FrescoImageLoader.loadZoomableImage((ZoomableImageView) imageView, imageUrls.get(position));
                    }
                }
            }, true);
            // The carousel opens at the "POS" extra, or at the first page when it is absent.
            carousel.setPageCount(imageUrls.size(), getIntent().getIntExtra("POS", 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. An empty result counts as a denial, the same
        // as a first result that is not granted.
        if (requestCode == PermissionConstants.STORAGE_PERMISSION_CODE && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            PermissionDialogHelper.alertUserForPermission(this, requestCode);
        }
    }
}
