package app.hotspottouch;

/** Told whether a touch on a hotspot quiz image landed inside a hotspot. */
public interface HotSpotListener {
    void onHotSpotTouch(boolean isTouchInside);
}
