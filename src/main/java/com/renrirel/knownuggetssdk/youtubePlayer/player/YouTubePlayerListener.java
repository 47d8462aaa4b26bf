/*
 * Subclasses such as the player view's events object override only what they handle:
 * onCurrentSecond, onVideoDuration and onStateChange. Every other callback lands in these empty
 * bodies and is dropped.
 */
package com.renrirel.knownuggetssdk.youtubePlayer.player;

import androidx.annotation.NonNull;

/**
 * A PlayerListener whose callbacks all do nothing, so a listener overrides only the events it
 * needs.
 */
public abstract class YouTubePlayerListener implements PlayerListener {
    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPlaybackQualityChange(@NonNull String quality) {
    }

    @Override
    public void onPlaybackRateChange(@NonNull String playbackRate) {
    }

    @Override
    public void onApiChange() {
    }

    @Override
    public void onVideoId(@NonNull String videoId) {
    }

    @Override
    public void onReady() {
    }
}
