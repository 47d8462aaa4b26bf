/*
 * Exposes a video view backed by ExoPlayer to React Native as the component named VideoPlayer.
 * createViewInstance inflates the layout, attaches a new ExoPlayer, and registers this manager as
 * both player listener and host lifecycle listener. The uri and play props are saved in a
 * PlayerTag on the PlayerView. initializePlayer prepares media only when both a uri is set and
 * play is true, so the two props may arrive in either order. The stop prop and view dropping
 * release the player, host pause and resume toggle playWhenReady, and player state changes switch
 * between the video, a buffering indicator and a replay overlay.
 */
package in.swiggy.deliveryapp.core.react.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import in.swiggy.deliveryapp.core.LayoutIds;
import in.swiggy.deliveryapp.core.ViewIds;

import timber.log.Timber;

public class VideoPlayerManager extends SimpleViewManager<View> implements Player.Listener,LifecycleEventListener {
    public static final String REACT_CLASS = "VideoPlayer";
    /**
     * Only the most recently created root view is kept here; onHostResume, onHostPause and
     * onPlayerStateChanged act on this one view.
     */
    private View view;
    @Override
    public View createViewInstance(ThemedReactContext context) {
        context.addLifecycleEventListener(this);
        // Inflated with no parent, since React Native attaches and sizes the view itself.
        view = LayoutInflater.from(context).inflate(LayoutIds.video_player_view,null);
        // Each created view gets its own ExoPlayer, built with the view's context.
        getPlayerView(view).setPlayer(new ExoPlayer.Builder(view.getContext()).build());
        getPlayerView(view).getPlayer().addListener(this);
        // Replay runs initializePlayer again, which prepares the tagged uri again from its default
        // position, but only while play is still true.
        view.findViewById(ViewIds.replayButton).setOnClickListener(v -> initializePlayer(getPlayerView(view)));
        return view;
    }

    @ReactProp(defaultBoolean = false ,name = "showController")
    public void setShowController(View view, boolean showController) {
        // Enables or disables the control bar, then shows or hides it right away so it matches the
        // prop without waiting for a touch.
        getPlayerView(view).setUseController(showController);
        if(showController){
            getPlayerView(view).showController();
        }else {
            getPlayerView(view).hideController();
        }
    }
    @ReactProp(name = "repeat")
    public void setRepeat(View view, boolean repeat) {
        if(getPlayerView(view)!= null && getPlayerView(view).getPlayer()!= null){
            // REPEAT_MODE_ONE loops the current item; when the view has no player the prop is
            // ignored.
            getPlayerView(view).getPlayer().setRepeatMode(repeat? Player.REPEAT_MODE_ONE: Player.REPEAT_MODE_OFF);
        }
    }
    @ReactProp(defaultBoolean = false ,name = "play")
    public void setPlay(View view, boolean play) {
        // getTag returns the existing tag or a new one, and writing it back makes sure a new tag
        // ends up stored on the view.
        PlayerTag tag = getTag(getPlayerView(view));
        tag.setPlay(play);
        getPlayerView(view).setTag(tag);
        // play false is only recorded; it does not pause a video that is already playing.
        if(play){
            initializePlayer(getPlayerView(view));
        }
    }
    @ReactProp(defaultBoolean = false ,name = "stop")
    public void setStop(View view, boolean stop) {
        // stop false does nothing; stop true releases the player that createViewInstance attached.
        if(stop){
            releasePlayer(getPlayerView(view));
        }
    }
    @ReactProp(name ="uri")
    public void setUri(View view, String url) {
        Timber.d("uri of video is : "+url);
        PlayerTag tag = getTag(getPlayerView(view));
        tag.setUri(url);
        getPlayerView(view).setTag(tag);
        // Runs on every uri change, but playback starts only if play is already true; otherwise a
        // later setPlay(true) starts it.
        initializePlayer(getPlayerView(view));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private PlayerView getPlayerView(View view){
        return view.findViewById(ViewIds.playerView);
    }

    private MediaSource buildMediaSource(String uri,Context context) {
        // Any uri containing "http" anywhere, https included, is streamed over HTTP; anything
        // else, such as a plain storage path, is opened as a file.
        if(uri.contains("http")){
            return buildHttpMediaSource(Uri.parse(uri),context);
        }else{
           return getFileMediaSource(Uri.parse(uri),context);
        }
    }
    private MediaSource buildHttpMediaSource(Uri uri,Context context) {
        // The HTTP user agent is the app's package name.
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent(context.getPackageName()));
        return factory.createMediaSource(MediaItem.fromUri(uri));
    }
    private MediaSource getFileMediaSource(Uri uri, Context context) {
        try {
            // Opening the file first checks that it can be read and gives its resolved Uri; if
            // opening fails, the error is logged and null is returned, so nothing is prepared.
            DataSpec dataSpec = new DataSpec(uri);
            final FileDataSource fileDataSource = new FileDataSource();
            fileDataSource.open(dataSpec);
            Uri fileUri = fileDataSource.getUri();
            fileDataSource.close();
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,"simpleAudioApp");
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
            return mediaSourceFactory.createMediaSource(MediaItem.fromUri(fileUri));
        }catch (Throwable t){
            Timber.e(t);
        }
        return null;
    }
    private void initializePlayer(PlayerView playerView) {
        PlayerTag tag = (PlayerTag) playerView.getTag();
        // All three checks must pass (tag present, non-empty uri, play true), otherwise nothing
        // happens. For example, a uri set before play is stored and used once play turns true.
        if(tag != null && !TextUtils.isEmpty(tag.getUri()) && tag.isPlay()) {
            // playWhenReady is set before preparing, so playback begins as soon as enough media is
            // buffered.
            playerView.getPlayer().setPlayWhenReady(true);
            try{
                MediaSource mediaSource = buildMediaSource(tag.getUri(), playerView.getContext());
                // A null source from a failed file open leaves the player unprepared; otherwise
                // prepare with resetPosition true and resetState false starts from the default
                // position without clearing other player state.
                if(mediaSource!= null){
                    ((ExoPlayer)playerView.getPlayer()).prepare(mediaSource, true, false);
                }
            }catch (Throwable throwable){
                Timber.e(throwable);
            }
        }
    }

    private void releasePlayer(PlayerView mediaPlayer) {
        // The listener is removed before stop so the resulting state change does not reach
        // onPlayerStateChanged; after release, an ExoPlayer must not be used again.
        if (mediaPlayer.getPlayer() != null) {
            mediaPlayer.getPlayer().removeListener(this);
            mediaPlayer.getPlayer().stop();
            mediaPlayer.getPlayer().release();
        }
    }
    @Override
    public void onHostResume() {
        if(view!= null && getPlayerView(view)!= null && getPlayerView(view).getPlayer()!= null){
            // Only playWhenReady changes, so the playback position is kept across host pause and
            // resume.
            getPlayerView(view).getPlayer().setPlayWhenReady(true);
        }
    }

    @Override
    public void onHostPause() {
        if(view!= null && getPlayerView(view)!=null && getPlayerView(view).getPlayer()!=null){
            getPlayerView(view).getPlayer().setPlayWhenReady(false);
        }
    }

    /**
     * Nothing is released on host destroy; the player is released through the stop prop or in
     * onDropViewInstance.
     */
    @Override
    public void onHostDestroy() {
        //no-op
    }

    @Override
    public void onDropViewInstance(View view) {
        // Releasing here ties the player's lifetime to the React view being dropped.
        releasePlayer(getPlayerView(view));
        super.onDropViewInstance(view);
    }

    private PlayerTag getTag(PlayerView playerView){
        // The cast expects any tag on the PlayerView to be a PlayerTag; a tag of any other type
        // would throw ClassCastException.
        PlayerTag tag = (PlayerTag) playerView.getTag();
        if(tag==null){
            tag= new PlayerTag();
        }
        return tag;
    }
    /**
     * This override and every Player.Listener override below it, except onPlayerStateChanged, only
     * call the interface default, so they behave as if not overridden.
     */
    @Override
    public void onPlayerError(PlaybackException e) {
        Player.Listener.super.onPlayerError(e);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }


    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);

    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }



    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);

    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {

        // Only playbackState is used and playWhenReady is ignored. For example, a paused player in
        // STATE_READY still shows the video, while STATE_ENDED with repeat off shows the replay
        // button and container over the hidden player.
        if(view!= null && getPlayerView(view)!=null) {
            // the player stays visible while it is ready or buffering; otherwise the replay overlay is shown
            boolean playerVisible = playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING;
            boolean bufferingVisible = playbackState == Player.STATE_BUFFERING;
            if (playerVisible) {
                getPlayerView(view).setVisibility(View.VISIBLE);
                view.findViewById(ViewIds.replayButton).setVisibility(View.INVISIBLE);
                view.findViewById(ViewIds.videoPlayerContainer).setVisibility(View.INVISIBLE);
            } else {
                getPlayerView(view).setVisibility(View.INVISIBLE);
                view.findViewById(ViewIds.replayButton).setVisibility(View.VISIBLE);
                view.findViewById(ViewIds.videoPlayerContainer).setVisibility(View.VISIBLE);
            }
            // The buffering indicator appears only in STATE_BUFFERING, over the still-visible
            // player; STATE_READY hides it.
            if (bufferingVisible) {
                view.findViewById(ViewIds.bufferingView).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(ViewIds.bufferingView).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.Listener.super.onPlaybackStateChanged(state);

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }


    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

}
