/*
 * Exercises VideoPlayerController with and without autoplay by feeding handlePlayerState directly
 * instead of waiting for real playback. With autoplay, the view stays hidden until ready, then
 * shows while playing muted, and after seven seconds on the main looper the completion listener
 * fires once and is cleared. Without autoplay, the ready callback fires once even if the ready
 * state is reported twice. Playback begins only when consumePendingDuration is called, and a
 * second call returns null.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A story's video: autoplay is a muted 7 s preview; otherwise play waits for the story to ask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerControllerTest {
    /**
     * The Robolectric application, used as the context for each PlayerView and controller.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void autoplayShowsAMutedPreviewThenReportsCompletion() {
        PlayerView view = new PlayerView(context);
        // The last argument is the autoplay flag: true here, false in the second test.
        VideoPlayerController controller = new VideoPlayerController(view, "file:///story.mp4", context, true);
        List<String> completed = new ArrayList<>();
        controller.setCompletionListener(() -> completed.add("done"));
        // No ready callback is passed; the view's alpha is 0 so it stays hidden until the player
        // reports ready.
        controller.initializePlayer(null);
        assertEquals(0f, view.getAlpha(), 0f);

        // Reporting ready while playWhenReady is true reveals the view (alpha 1).
        controller.handlePlayerState(true, Player.STATE_READY);

        assertEquals(1f, view.getAlpha(), 0f);
        // A volume of 0 means the preview plays muted.
        assertEquals(0f, controller.getPlayer().getVolume(), 0f);
        assertTrue(controller.getPlayer().getPlayWhenReady());
        // The preview lasts 7 s, so advancing the main looper by exactly 7 s triggers completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(List.of("done"), completed);
        // The listener is removed after firing, so completion is reported once.
        assertNull(controller.getCompletionListener());
    }

    @Test
    public void withoutAutoplayPlaybackStartsOnceWhenAsked() {
        PlayerView view = new PlayerView(context);
        VideoPlayerController controller = new VideoPlayerController(view, "file:///story.mp4", context, false);
        List<Long> ready = new ArrayList<>();
        // ready::add records the value handed to the ready callback.
        controller.initializePlayer(ready::add);

        controller.handlePlayerState(false, Player.STATE_READY);
        // The second ready report must not call the ready callback again.
        controller.handlePlayerState(false, Player.STATE_READY);

        assertEquals(1, ready.size());
        // Without autoplay the player stays paused after becoming ready.
        assertEquals(false, controller.getPlayer().getPlayWhenReady());
        controller.consumePendingDuration();
        // consumePendingDuration starts playback by setting playWhenReady.
        assertTrue(controller.getPlayer().getPlayWhenReady());
        // The pending value is consumed by the first call, so the second returns null.
        assertNull(controller.consumePendingDuration());
    }
}
