/*
 * Declares the callbacks a player reports through. They cover playback progress and duration,
 * loaded fraction, state, errors, quality and rate changes, API changes, the video id, and
 * readiness.
 */
package com.renrirel.knownuggetssdk.youtubePlayer.player;

import androidx.annotation.NonNull;

/**
 * Listener functions called on player events.
 */
public interface PlayerListener {

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);

    void onVideoLoadedFraction(float loadedFraction);

    void onStateChange(int state);

    void onError(int error);

    void onPlaybackQualityChange(@NonNull String quality);

    void onPlaybackRateChange(@NonNull String playbackRate);

    void onApiChange();

    void onVideoId(@NonNull String videoId);


    void onReady();
}
