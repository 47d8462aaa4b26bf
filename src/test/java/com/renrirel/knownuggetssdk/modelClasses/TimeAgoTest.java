/*
 * Tests TimeAgo's two formatters: a label for how long ago an epoch-millisecond time was, and a
 * clock-style text for a length given in seconds.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeAgoTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void labelsByAge() {
        long now = System.currentTimeMillis();
        assertEquals("just now", TimeAgo.getTimeAgo(now - 5_000));
        assertEquals("5 minutes ago", TimeAgo.getTimeAgo(now - 5 * MINUTE));
        assertEquals("3 hours ago", TimeAgo.getTimeAgo(now - 180 * MINUTE));
        // 30 * 60 minutes is 30 hours, which is labelled "yesterday".
        assertEquals("yesterday", TimeAgo.getTimeAgo(now - 30 * 60 * MINUTE));
        assertEquals("4 days ago", TimeAgo.getTimeAgo(now - 4 * 24 * 60 * MINUTE));
    }

    @Test
    public void unsetOrFutureTimeGivesNoLabel() {
        // Both 0 and a time ten minutes ahead give an empty label.
        assertEquals("", TimeAgo.getTimeAgo(0));
        assertEquals("", TimeAgo.getTimeAgo(System.currentTimeMillis() + 10 * MINUTE));
    }

    @Test
    public void durationsInSeconds() {
        // 185 s is 3 min 5 s, giving "03:05". 3601 s adds an hour field with no padding, giving
        // "1:00:01". A negative length is shown as "00:00".
        assertEquals("03:05", TimeAgo.getDuration(185));
        assertEquals("1:00:01", TimeAgo.getDuration(3601));
        assertEquals("00:00", TimeAgo.getDuration(-4));
    }
}
