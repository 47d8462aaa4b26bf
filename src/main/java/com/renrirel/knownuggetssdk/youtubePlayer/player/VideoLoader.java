package com.renrirel.knownuggetssdk.youtubePlayer.player;

/**
 * Loads a video into the player.
 */
public interface VideoLoader {

    /**
     * start loading a video
     * @param videoId Id of video to be loaded.
     * @param startSeconds time in seconds from starting of video
     */
    void loadVideo(String videoId, float startSeconds);

}
