/*
 * Horizontal snapping RecyclerView that shows zone outlets as cards. The first updateOutlets call
 * creates the adapter, the spacing decoration and a snap listener that reports the position once
 * scrolling goes idle. Later calls only push new data into that adapter. Each call then scrolls to
 * the selected outlet and stores the list that the snap callback reads. The two schedule methods
 * post work to the view's queue, so they run after pending layout.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.r_2
import extensions.dpToPx
import extensions.getSnapPosition
import heatmap.OnCarouselClickListener
import heatmap.OutletsAdapter
import heatmap.PositionChangeListener
import heatmap.ScrollStateListener
import heatmap.SnapScrollListener
import heatmap.SpacingItemDecoration
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.IZoneItem

class DetailCardCarousel constructor(
    context: Context, attrs: AttributeSet
) :
    RecyclerView(context, attrs) {
    private var adapter: OutletsAdapter? = null
    private lateinit var snapHelper: r_2
    private var snapScrollListener: SnapScrollListener? = null

    /**
     * Last list given to updateOutlets; the snap callback reads it and reports nothing while it is
     * still null.
     */
    private var outlets: List<IZoneItem>? = null

    init {
        setupCarousel(context)
    }

    fun setupCarousel(context: Context) {
        layoutManager =
            LinearLayoutManager(context, HORIZONTAL, false)

        // Snap behavior
        snapHelper = r_2()
        snapHelper.b(this)

        // Remove change animations
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    fun updateOutlets(
        outlets:
        List<IZoneItem>,
        onCarouselPositionChange: PositionChangeListener,
        onCarouselClickItem: OnCarouselClickListener,
        selectedOutlet: IZoneItem,
        shouldShowCountOverlay: Boolean
    ) {
        // Wiring happens once, so the position and click listeners passed on later calls are
        // ignored and the first ones stay in use.
        if (adapter == null) {
            adapter = OutletsAdapter(outlets, onCarouselClickItem, shouldShowCountOverlay)
            setAdapter(adapter)

            h(SpacingItemDecoration(context.dpToPx(16f)))

            snapScrollListener = SnapScrollListener(
                snapHelper,
                SnapScrollListener.ScrollNotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE,
                object : ScrollStateListener {
                    override fun onSnapped(position: Int) {
                        // getOrNull passes a null item when the snapped position is outside the
                        // list, while still reporting the raw position.
                        this@DetailCardCarousel.outlets?.let {
                            onCarouselPositionChange.onPositionChanged(
                                it, it.getOrNull(position), position
                            )
                        }
                    }
                }
            )

            l(snapScrollListener!!)

        } else {
            // Replaces the data and redraws every card, because no finer change is signalled.
            adapter?.updateOutlets(outlets, shouldShowCountOverlay)
            adapter?.notifyDataSetChanged()
        }

        // indexOf compares with equals and takes the first match; an outlet missing from the list
        // yields -1.
        val selectedIndex = outlets.toMutableList().indexOf(selectedOutlet)
        layoutManager?.scrollToPosition(selectedIndex)
        // Stored last, so snap callbacks map positions against the list now shown.
        this.outlets = outlets
    }

    /**
     * Redraws only the card at the current snap position, after pending layout has run.
     */
    fun scheduleSnapRefresh() {
        post {
            val position = snapHelper.getSnapPosition(this)
            getAdapter()?.notifyItemChanged(position)
        }
    }

    /**
     * Hands the distance text and optional color to the adapter, then redraws all cards.
     */
    fun scheduleDistanceRefresh(distanceFormattedString: String, color: String?) {
        post {
            adapter?.updateDistance(distanceFormattedString, color)
            adapter?.notifyDataSetChanged()
        }
    }
}
