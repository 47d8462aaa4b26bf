package com.renrirel.knownuggetssdk.views.carouselView;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCarouselTest {

    /** The issue screen opens its images at the one tapped; swiping stops at the last image. */
    @Test
    public void opensAtTheTappedImageAndSwipesWithinBounds() {
        ImageCarousel carousel = threeImagesOpenedAtTheSecond();

        assertEquals(1, carousel.viewPager.getCurrentItem());
        assertEquals("2/3", carousel.pageNoView.getText().toString());
        carousel.onSwipeClicked(true);
        carousel.onSwipeClicked(true);
        KnowBackend.idle();
        assertEquals(2, carousel.viewPager.getCurrentItem());
        assertEquals("3/3", carousel.pageNoView.getText().toString());
    }

    /** After the user swipes back to the first image, the right arrow shows the second one. */
    @Test
    public void theArrowStepsFromTheSwipedToImage() {
        ImageCarousel carousel = threeImagesOpenedAtTheSecond();

        carousel.viewPager.setCurrentItem(0);
        KnowBackend.idle();
        assertEquals("1/3", carousel.pageNoView.getText().toString());
        carousel.rightArrowLayout.performClick();
        KnowBackend.idle();
        assertEquals(1, carousel.viewPager.getCurrentItem());
        assertEquals("2/3", carousel.pageNoView.getText().toString());
    }

    /** With zoom on, each page is a zoomable image put in the pager and handed to the image listener. */
    @Test
    public void aZoomablePageIsShownAndHandedToTheListener() {
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        CarouselView carousel = new CarouselView(host);
        host.setContentView(carousel);
        carousel.isZoomEnabled = true;
        ArrayList<android.widget.ImageView> given = new ArrayList<>();
        carousel.setImageListener((position, imageView, frameLayout) -> given.add(imageView));
        carousel.setPageCount(1);
        KnowBackend.idle();

        assertEquals(1, given.size());
        assertEquals(carousel.viewPager, given.get(0).getParent());
    }

    /** The carousel screen, opened as the issue screen opens it on three images with the second tapped. */
    private static ImageCarousel threeImagesOpenedAtTheSecond() {
        KnowBackend.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarouselActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("https://img.test/1.jpg", "https://img.test/2.jpg", "https://img.test/3.jpg")))
                .putExtra("POS", 1);

        CarouselActivity screen = Robolectric.buildActivity(CarouselActivity.class, intent).setup().get();
        ImageCarousel carousel = screen.findViewById(ViewIds.imageCarousel);
        KnowBackend.idle();
        return carousel;
    }
}
