/*
 * A unit test feeds YoutubePlayerIFrameView's events object directly, checking how duration and
 * current-second events update the time labels and seek bar, and when the consumption listener
 * fires.
 */
package com.renrirel.knownuggetssdk.youtubePlayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The YouTube nugget's player: progress display and the consumption callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoutubePlayerIFrameViewTest {

    @Test
    public void consumptionIsReportedOnceAtItsTimeAndTheEndIsReported() {
        YoutubePlayerIFrameView player = new YoutubePlayerIFrameView(RuntimeEnvironment.getApplication());
        TextView current = new TextView(RuntimeEnvironment.getApplication());
        TextView total = new TextView(RuntimeEnvironment.getApplication());
        SeekBar seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        seekBar.setMax(100);
        final int[] consumed = {0};
        final int[] ended = {0};
        player.setVideoId("abc");
        player.setCurrentDurationView(current);
        player.setTotalDurationView(total);
        player.setSeekBar(seekBar);
        // With a threshold of 30 seconds the callback fires once when the current second reaches
        // it and not again at 31.
        player.setConsumptionTimeinSec(30);
        player.setConsumptionTimeReachedCallBack(new YoutubePlayerIFrameView.ConsumptionListener() {
            @Override
            public void OnConsumptionTimeReached() {
                consumed[0]++;
            }

            @Override
            public void OnVideoEnded() {
                ended[0]++;
            }
        });

        // A total of 120 seconds shows as 2:00.
        player.events.onVideoDuration(120f);
        player.events.onCurrentSecond(29f);
        assertEquals(0, consumed[0]);
        player.events.onCurrentSecond(30f);
        player.events.onCurrentSecond(31f);
        // PLAYING reports no end; only ENDED calls OnVideoEnded.
        player.events.onStateChange(YoutubePlayerIFrameView.STATE_PLAYING);
        assertEquals(0, ended[0]);
        player.events.onStateChange(YoutubePlayerIFrameView.STATE_ENDED);

        assertEquals(1, consumed[0]);
        assertEquals(1, ended[0]);
        assertEquals("2:00", total.getText().toString());
        assertEquals("0:31", current.getText().toString());
        // Progress is current over total scaled to the max of 100: 31 / 120 × 100 = 25.8, kept as
        // 25.
        assertEquals(25, seekBar.getProgress());
    }
}
