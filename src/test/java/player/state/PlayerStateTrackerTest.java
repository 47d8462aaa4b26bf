package player.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The course video card's record of the YouTube player: playing, position, video, first fatal error. */
public class PlayerStateTrackerTest {

    @Test
    public void playingFollowsPlayAndPauseButNotBuffering() {
        PlayerStateTracker tracker = new PlayerStateTracker();

        tracker.onStateChange(1);
        tracker.onStateChange(3);
        assertTrue(tracker.playing);
        tracker.onStateChange(2);
        assertFalse(tracker.playing);

        tracker.onError(5);
        assertEquals(Integer.MIN_VALUE, tracker.errorCode);
        tracker.onError(1);
        assertEquals(1, tracker.errorCode);
    }
}
