/*
 * Compound view that inflates a progress bar, a time label and a container. It takes the
 * container's background color from the progress_color XML attribute, or from a default color
 * resource when that attribute is missing. Callers then push progress and text through
 * updateProgress and can change the color later with setProgressColor. The lateinit views are
 * assigned during construction, so they are ready before any public method runs.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import `in`.swiggy.deliveryapp.R

class HeatmapProgressBar : FrameLayout {
    lateinit var progressBar: ProgressBar
    private var zoneIndex: Int? = 0
    lateinit var timeRemaining: TextView
    lateinit var container: View

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        initView(context, attrs)
    }

    fun initView(
        context: Context, attrs:
        AttributeSet?
    ) {
        val root: View = inflate(context, R.layout.heat_map_progress_bar, this)
        progressBar = root.findViewById(R.id.progress_bar)
        timeRemaining = root.findViewById(R.id.time_remaining)
        container = root.findViewById(R.id.container)
        // Fixed content descriptions identify the bar and the label to accessibility services.
        progressBar.contentDescription =
            "zone_guide_progress_bar"
        timeRemaining.contentDescription =
            "zone_guide_txt_time_remaining"
        // Reads the custom attribute from the XML attrs; a missing progress_color falls back to
        // heatmap_progress_default.
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.HeatmapProgressBar, 0, 0)
        try {
            this.container.setBackgroundColor(
                typedArray.getColor(
                    R.styleable.HeatmapProgressBar_progress_color,
                    ContextCompat.getColor(context, R.color.heatmap_progress_default)
                )
            )
        } finally {
            // Runs in finally, so the TypedArray is recycled even if reading the color throws.
            typedArray.recycle()
        }
    }

    fun updateProgress(progress: Int, timeRemaining: String) {
        // The value is set as given; ProgressBar clamps it to its own min and max.
        this.progressBar.progress = progress
        this.timeRemaining.text = timeRemaining
    }

    /**
     * Expects a color resource id, not a packed color value, because it is resolved through
     * ContextCompat.
     */
    fun setProgressColor(color: Int) {
        container.setBackgroundColor(ContextCompat.getColor(context, color))
    }
}
