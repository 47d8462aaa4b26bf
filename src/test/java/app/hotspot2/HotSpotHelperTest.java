/*
 * Exercises HotspotQuestionCardView with native graphics. signedInWithSpotImage signs in, starts
 * Fresco and writes a 100x100 PNG, and each test builds a card whose payload points at that file
 * with hotspot polygons. After the card is set in a host activity, spotOtherThan polls until a
 * HotSpotView appears in the card's view tree. The first test touches just inside the first
 * hotspot and expects the consumption listener to hear "consumed" and then "next". The second
 * detaches and reattaches the card and expects the new HotSpotView's point in the same place.
 */
package app.hotspot2;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView;
import com.renrirel.knownuggetssdk.lms.views.coursecards.HotspotQuestionCardView;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.hotspot.HotSpotView;
import in.swiggy.deliveryapp.testing.KnSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSpotHelperTest {

    /**
     * Searches the view tree depth-first and returns the first HotSpotView it meets, or null if
     * there is none.
     */
    private static HotSpotView find(View view) {
        if (view instanceof HotSpotView) return (HotSpotView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HotSpotView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds the mutable ArrayList values nested inside the card data.
     */
    private static ArrayList<Object> list(Object... items) {
        ArrayList<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    /** A hotspot question card lays its hotspot over the loaded image; a touch inside it consumes the card and moves on. */
    @Test
    public void touchInsideTheHotspotConsumesTheCard() throws Exception {
        File png = signedInWithSpotImage();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HotspotQuestionCardView card = new HotspotQuestionCardView(host);
        List<String> events = new ArrayList<>();
        // Records callbacks in the order they arrive. isCardConsumed reports false, so the card is
        // treated as not yet consumed.
        card.setCardConsumptionListener(new BaseCardView.CardConsumptionListener() {
            @Override public void onCardRendered(String key, HashMap<String, Object> c, HashMap<String, Boolean> m) { }
            @Override public void onCardConsumed(String cardKey) { events.add("consumed " + cardKey); }
            @Override public void moveToNextCard(boolean autoMove) { events.add("next"); }
            @Override public boolean isCardConsumed() { return false; }
        });
        host.setContentView(card);
        // Four points from (10,10) to (90,90) form a square that lies inside the 100x100 image.
        ArrayList<Object> square = list(map("x", 10L, "y", 10L), map("x", 90L, "y", 10L), map("x", 90L, "y", 90L), map("x", 10L, "y", 90L));
        // The payload nests as follows: hotspotImages is a list of images, each with a url and a
        // hotspots list, and each hotspot is a list of points.
        card.setCardData(new HashMap<>(map("key", "c1", "type", "hotspot", "payload", new HashMap<>(map("hotspotImages",
                list(new HashMap<>(map("url", Uri.fromFile(png).toString(), "hotspots", list(square)))))))));

        HotSpotView spot = spotOtherThan(card, null);
        // Draws the spot onto a bitmap of at least 1x1. Math.max guards against a zero width or
        // height, which createBitmap rejects.
        spot.draw(new Canvas(Bitmap.createBitmap(Math.max(1, spot.getWidth()), Math.max(1, spot.getHeight()), Bitmap.Config.ARGB_8888)));
        // Moving 5 pixels right and down from the square's first, top-left corner lands the touch
        // inside the square.
        float x = spot.hotSpots.get(0).get(0).getX() + 5, y = spot.hotSpots.get(0).get(0).getY() + 5;
        spot.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));

        // "consumed" must come before "next", and each must be reported exactly once.
        assertEquals(List.of("consumed c1", "next"), events);
    }

    /** The card's image set again (the card taken off the screen and put back) leaves the hotspot where it was. */
    @Test
    public void theImageSetAgainLeavesTheHotspotInPlace() throws Exception {
        File png = signedInWithSpotImage();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HotspotQuestionCardView card = new HotspotQuestionCardView(host);
        host.setContentView(card);
        card.setCardData(new HashMap<>(map("key", "c1", "type", "hotspot", "payload", new HashMap<>(map("hotspotImages",
                list(new HashMap<>(map("url", Uri.fromFile(png).toString(), "hotspots", list(list(map("x", 10L, "y", 10L)))))))))));
        HotSpotView first = spotOtherThan(card, null);
        float x = first.hotSpots.get(0).get(0).getX(), y = first.hotSpots.get(0).get(0).getY();

        // Swapping in an empty FrameLayout detaches the card, and idle lets pending work run while
        // it is off screen.
        host.setContentView(new FrameLayout(host));
        KnowBackend.idle();
        host.setContentView(card);
        // Passing first makes the poll wait for a new HotSpotView rather than return the one found
        // before detaching.
        HotSpotView second = spotOtherThan(card, first);

        // The tolerance is 0.01 pixels, so the point must come back in the same place.
        assertEquals(x, second.hotSpots.get(0).get(0).getX(), 0.01f);
        assertEquals(y, second.hotSpots.get(0).get(0).getY(), 0.01f);
    }

    /** Signs in, starts Fresco and writes the 100x100 image the hotspot cards show. */
    private static File signedInWithSpotImage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        KnSdk.javaFresco(context);
        // The image lives in the app's cache directory and reaches the card as a file URI.
        File png = new File(context.getCacheDir(), "spot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Polls up to 500 rounds, each one laying out, draining backend work and sleeping 20 ms (about
     * 10 s in all), until find returns a HotSpotView that is not old. assertNotNull fails only if
     * no HotSpotView turned up at all.
     */
    private static HotSpotView spotOtherThan(View card, HotSpotView old) throws InterruptedException {
        HotSpotView spot = null;
        for (int i = 0; i < 500 && (spot == null || spot == old); i++) {
            KnowBackend.layOut(card);
            KnowBackend.idle();
            Thread.sleep(20);
            spot = find(card);
        }
        assertNotNull(spot);
        return spot;
    }
}
