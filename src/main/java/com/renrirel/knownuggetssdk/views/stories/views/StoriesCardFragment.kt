package com.renrirel.knownuggetssdk.views.stories.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentStoriesCardsBinding
import app.video.FeedVideoTracker
import app.video.VideoPlayerController
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesCard
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader

/**
 * One card of a story: a picture shown for five seconds, or a video played to its end. The end
 * goes to StoriesCardCallbacks. The card runs only while it is the resumed page.
 */
class StoriesCardFragment : Fragment() {

    interface StoriesCardCallbacks {
        fun onCardCompleted()
    }

    var binding: FragmentStoriesCardsBinding? = null
    private var storiesCard: StoriesCard? = null
    private var storiesCardCallbacks: StoriesCardCallbacks? = null
    private var videoPlayer: VideoPlayerController? = null
    private val handler = Handler(Looper.getMainLooper())
    private val completeRunnable = Runnable { storiesCardCallbacks?.onCardCompleted() }

    fun setStoryFeedDataAndInterface(
        storiesCard: StoriesCard,
        storiesCardCallbacks: StoriesCardCallbacks
    ): StoriesCardFragment {
        this.storiesCard = storiesCard
        this.storiesCardCallbacks = storiesCardCallbacks
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStoriesCardsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val card = storiesCard ?: return
        if (card.type != TYPE_VIDEO) {
            binding?.playerView?.visibility = View.GONE
            FrescoImageLoader.loadZoomableSimpleImage(binding?.avatarImage, card.url)
        }
    }

    override fun onResume() {
        super.onResume()
        onPauseContent(true)
    }

    override fun onPause() {
        super.onPause()
        onPauseContent(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoPlayer?.releasePlayer()
        videoPlayer = null
        binding = null
    }

    /**
     * Stops the card, or with resume true starts it again: a picture gets a fresh five seconds, a
     * video goes on where it stopped.
     */
    fun onPauseContent(resume: Boolean) {
        handler.removeCallbacks(completeRunnable)
        if (!resume) {
            videoPlayer?.pausePlayback(false)
            return
        }
        val card = storiesCard ?: return
        if (card.type == TYPE_VIDEO) {
            playVideo(card.url)
        } else {
            handler.postDelayed(completeRunnable, CARD_DURATION)
        }
    }

    private fun playVideo(url: String) {
        val started = videoPlayer
        if (started != null) {
            started.consumePendingDuration()
            return
        }
        val playerView = binding?.playerView ?: return
        val player = VideoPlayerController(playerView, url, requireContext(), autoPlay = false)
        player.completionListener = object : FeedVideoTracker.VideoCompletionListener {
            override fun onVideoCompleted() {
                storiesCardCallbacks?.onCardCompleted()
            }
        }
        player.initializePlayer(object : VideoPlayerController.VideoReadyListener {
            override fun onVideoReadyToPlay(duration: Long) {
                // A card paused before its video was ready starts when it resumes.
                if (isResumed) player.consumePendingDuration()
            }
        })
        videoPlayer = player
    }

    companion object {
        private const val TYPE_VIDEO = "video"

        // Display time of a picture card, in milliseconds.
        private const val CARD_DURATION = 5000L
    }
}
