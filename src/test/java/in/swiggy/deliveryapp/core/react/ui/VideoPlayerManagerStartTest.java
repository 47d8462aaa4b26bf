/*
 * Creates the video player view through the started app's manager, then calls the manager's
 * onPlayerStateChanged directly to check the visibilities it sets on the created view for
 * buffering and for ended playback. The repeat prop is checked on the player right after creation,
 * and the view is dropped once the asserts are done.
 */
package in.swiggy.deliveryapp.core.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerStartTest {

  @Test
  public void playerFollowsPropsAndShowsReplayOnceThePlaybackEnds() {
    ReactApplicationContext reactContext = new ReactApplicationContext(AppStart.app());
    VideoPlayerManager manager = AppStart.viewManager(VideoPlayerManager.class);
    View view = manager.createView(1, new ThemedReactContext(reactContext, reactContext),
        new ReactStylesDiffMap(JavaOnlyMap.of("repeat", true, "showController", false)), null, null);
    PlayerView playerView = view.findViewById(ViewIds.playerView);
    assertNotNull(playerView.getPlayer());
    // The repeat prop set to true maps to REPEAT_MODE_ONE.
    assertEquals(Player.REPEAT_MODE_ONE, playerView.getPlayer().getRepeatMode());

    // Playing while buffering: the player and buffering view show and the replay button stays
    // hidden.
    manager.onPlayerStateChanged(true, Player.STATE_BUFFERING);
    assertEquals(View.VISIBLE, playerView.getVisibility());
    assertEquals(View.VISIBLE, view.findViewById(ViewIds.bufferingView).getVisibility());
    assertEquals(View.INVISIBLE, view.findViewById(ViewIds.replayButton).getVisibility());

    // Ended playback: player and buffering view hide, the replay button shows, and the outer
    // container stays visible.
    manager.onPlayerStateChanged(false, Player.STATE_ENDED);
    assertEquals(View.INVISIBLE, playerView.getVisibility());
    assertEquals(View.INVISIBLE, view.findViewById(ViewIds.bufferingView).getVisibility());
    assertEquals(View.VISIBLE, view.findViewById(ViewIds.replayButton).getVisibility());
    assertEquals(View.VISIBLE, view.findViewById(ViewIds.videoPlayerContainer).getVisibility());

    manager.onDropViewInstance(view);
  }
}
