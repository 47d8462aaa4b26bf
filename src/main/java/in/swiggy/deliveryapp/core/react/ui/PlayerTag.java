/*
 * A mutable, Serializable holder kept as a PlayerView tag; it pairs the video uri with whether
 * playback has been requested.
 */
package in.swiggy.deliveryapp.core.react.ui;

import java.io.Serializable;

public class PlayerTag implements Serializable {
    public  String uri ;
    public boolean play;

    public String getUri() {
        return uri;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
