/*
 * Empty final class with no members and no behaviour.
 */
package in.swiggy.android.commons.mediaPlayer;

public final class MediaPlayerHelper {
}
