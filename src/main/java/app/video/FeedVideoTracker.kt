/*
 * Holds a feed's items, RecyclerView and context, two main-looper handlers and a playing index
 * starting at -1, and declares the completion callback.
 */
package app.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem

class FeedVideoTracker(
    val items: List<FeedListItem>,
    val recyclerView: RecyclerView,
    val context: Context
) {

    var mainHandler = Handler(Looper.getMainLooper())
    var uiHandler = Handler(Looper.getMainLooper())

    var playingIndex = -1

    /**
     * VideoPlayerController calls this from its preview timeout and on STATE_ENDED.
     */
    interface VideoCompletionListener {
        fun onVideoCompleted()
    }

}
