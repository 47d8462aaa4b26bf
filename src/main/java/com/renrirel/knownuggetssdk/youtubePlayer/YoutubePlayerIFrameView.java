/*
 * setVideoId loads a page that creates the player and calls Bridge. Bridge moves each call to the
 * main thread and hands it to events, which updates the optional views and listener, each checked
 * for null on every call. play and pause run script against the player object on that page.
 */
package com.renrirel.knownuggetssdk.youtubePlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.youtubePlayer.player.YouTubePlayerListener;

import java.util.Locale;

/**
 * Plays one YouTube video through the iframe player in a WebView. The page reports time, duration
 * and state back through a JavaScript bridge; the view shows them in the given duration texts and
 * seek bar, and tells its ConsumptionListener once the consumption time is reached and when the
 * video ends.
 */
public class YoutubePlayerIFrameView extends FrameLayout {
    public static final int STATE_ENDED = 0;
    public static final int STATE_PLAYING = 1;

    /**
     * OnConsumptionTimeReached fires at most once per loaded video. OnVideoEnded fires on every
     * ended state the page reports.
     */
    public interface ConsumptionListener {
        void OnConsumptionTimeReached();

        void OnVideoEnded();
    }

    private final WebView webView;
    /**
     * Bridge methods are called on a WebView background thread, so their work is posted here
     * before any view is touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView currentDurationView;
    private TextView totalDurationView;
    private SeekBar seekBar;
    /**
     * The threshold is compared with the reported playback position, so seeking past it also
     * counts as reaching it.
     */
    private int consumptionTimeInSec = 30;
    /**
     * Set on the first crossing and cleared only by setVideoId, so changing the threshold
     * afterwards does not fire the callback again.
     */
    private boolean consumptionReached;
    private ConsumptionListener consumptionListener;
    /**
     * Stays zero until the page reports a duration, and the seek bar is not moved before then.
     */
    private float duration;

    /** Receives the page's events; public so that callers can also feed it. */
    public final YouTubePlayerListener events = new YouTubePlayerListener() {
        @Override
        public void onCurrentSecond(float second) {
            if (currentDurationView != null) currentDurationView.setText(format(second));
            // Maps seconds onto the bar's scale: at 50 s of a 200 s video with a max of 100,
            // progress is 25.
            if (seekBar != null && duration > 0) seekBar.setProgress((int) (second * seekBar.getMax() / duration));
            // The page reports about once a second, so the callback comes with the first report at
            // or past the threshold.
            if (!consumptionReached && second >= consumptionTimeInSec) {
                consumptionReached = true;
                if (consumptionListener != null) consumptionListener.OnConsumptionTimeReached();
            }
        }

        @Override
        public void onVideoDuration(float videoDuration) {
            duration = videoDuration;
            if (totalDurationView != null) totalDurationView.setText(format(videoDuration));
        }

        @Override
        public void onStateChange(int state) {
            if (state == STATE_ENDED && consumptionListener != null) consumptionListener.OnVideoEnded();
        }
    };

    public YoutubePlayerIFrameView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public YoutubePlayerIFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the player start without a tap on the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Exposes Bridge to the page as the global KNPlayer, which the script built in setVideoId
        // calls.
        webView.addJavascriptInterface(new Bridge(), "KNPlayer");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    static String format(float seconds) {
        // The fraction is dropped, and minutes are not split into hours: 75.9 gives "1:15" and
        // 3725 gives "62:05".
        int s = (int) seconds;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    public void setVideoId(String videoId) {
        consumptionReached = false;
        // When the iframe API is ready, the page builds the player in div p. On ready, it reports
        // the duration once and the current time every second, and it passes each state change's
        // e.data to the bridge.
        String html = "<html><body style='margin:0'><div id='p'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>var p;"
                + "function onYouTubeIframeAPIReady(){p=new YT.Player('p',{width:'100%',height:'100%',videoId:'" + videoId + "',"
                + "events:{onReady:function(){KNPlayer.duration(p.getDuration());setInterval(function(){KNPlayer.second(p.getCurrentTime());},1000);},"
                + "onStateChange:function(e){KNPlayer.state(e.data);}}});}</script></body></html>";
        webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    public void setCurrentDurationView(TextView view) {
        currentDurationView = view;
    }

    public void setTotalDurationView(TextView view) {
        totalDurationView = view;
    }

    public void setSeekBar(SeekBar bar) {
        seekBar = bar;
    }

    public void setConsumptionTimeinSec(int seconds) {
        consumptionTimeInSec = seconds;
    }

    public void setConsumptionTimeReachedCallBack(ConsumptionListener listener) {
        consumptionListener = listener;
    }

    public void play() {
        // The p&& guard makes this do nothing until the player object exists.
        webView.evaluateJavascript("p&&p.playVideo()", null);
    }

    public void pause() {
        webView.evaluateJavascript("p&&p.pauseVideo()", null);
    }

    public void release() {
        // No WebView method may be called after destroy, so play, pause and setVideoId must not
        // follow.
        webView.destroy();
    }

    /**
     * Each method only posts to mainHandler, so events run on the main thread in the order the
     * page called them.
     */
    private class Bridge {
        @JavascriptInterface
        public void second(float second) {
            mainHandler.post(() -> events.onCurrentSecond(second));
        }

        @JavascriptInterface
        public void duration(float seconds) {
            mainHandler.post(() -> events.onVideoDuration(seconds));
        }

        @JavascriptInterface
        public void state(int state) {
            mainHandler.post(() -> events.onStateChange(state));
        }
    }
}
