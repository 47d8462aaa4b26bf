/*
 * Tests a round trip through MediaDatabaseHelper. A media row stores a local path and can be found
 * by its remote URL or by its nugget id, and an image row is found by nugget id.
 */
package com.renrirel.knownuggetssdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local media cache that the feed and the saved-offline screen read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDatabaseHelperTest {

    @Test
    public void savedMediaIsFoundByUrlAndNuggetUntilDeleted() {
        MediaDatabaseHelper cache = new MediaDatabaseHelper(RuntimeEnvironment.getApplication());
        cache.insertMedia("https://cdn.test/v.mp4", "n1", "/files/v.mp4");
        cache.insertImage("n1", "/files/a.jpg");

        assertTrue(cache.hasMedia("https://cdn.test/v.mp4"));
        // Looking up by nugget id returns the local path that was stored with the URL.
        assertEquals("/files/v.mp4", cache.getMediaLocalUrl("n1"));
        assertTrue(cache.hasImages("n1"));
        assertTrue(cache.getAllNuggetIds().contains("n1"));

        // The row is deleted by remote URL, yet the lookup by nugget id no longer finds it either.
        cache.deleteMedia("https://cdn.test/v.mp4");
        assertFalse(cache.hasMedia("https://cdn.test/v.mp4"));
        // A missing entry gives an empty string, not null.
        assertEquals("", cache.getMediaLocalUrl("n1"));
    }
}
