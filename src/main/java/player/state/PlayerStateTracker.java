/*
 * Keeps the latest values reported by a YouTube player listener in public fields for other code to
 * read.
 */
package player.state;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.youtubePlayer.player.YouTubePlayerListener;

public class PlayerStateTracker extends YouTubePlayerListener {
    public boolean playing = false;
    public float currentSecond;
    public String videoId;
    /**
     * Integer.MIN_VALUE means no error has been recorded yet.
     */
    public int errorCode = Integer.MIN_VALUE;

    @Override
    public void onCurrentSecond(float second) {
        currentSecond = second;
    }

    @Override
    public void onError(int errorCode) {
        // Only code 1 is kept; any other code leaves the field unchanged.
        if (errorCode == 1) {
            this.errorCode = errorCode;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onStateChange(int state) {
        // States 0 and 2 clear playing, 1 sets it, and any other state leaves it as is.
        switch (state) {
            case 0:
            case 2:
                playing = false;
                break;
            case 1:
                playing = true;
                break;
            default:
                break;

        }
    }

    @Override
    public void onVideoId(@NonNull String videoId) {
        this.videoId = videoId;
    }

}
