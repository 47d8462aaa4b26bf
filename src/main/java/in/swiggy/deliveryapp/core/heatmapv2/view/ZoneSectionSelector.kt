/*
 * Row of selectable zone section items, with this view acting as the callback for every item. When
 * an item is selected, the highlight moves to the matching section and the choice is forwarded to
 * the external listener. setData builds the items only once, while the container is empty, and
 * setOnSectionChangeListener must be called before any selection happens.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import heatmap.SectionChangeCallback
import heatmap.ZoneSelectorItem
import resources.R
import zone.ZoneSection

class ZoneSectionSelector constructor(
    context: Context, attrs: AttributeSet
) :
    FrameLayout(context, attrs), SectionChangeCallback {
    private var sectionContainer: LinearLayout? = null
    /**
     * Reading this before setOnSectionChangeListener has run throws, so selecting an item first
     * fails.
     */
    private lateinit var callback: SectionChangeCallback

    init {
        initView(context)
    }

    override fun onSectionSelected(zoneSection: ZoneSection) {
        // Highlight is updated before the external callback fires, so the listener sees the new
        // selection already drawn.
        setZoneSection(zoneSection)
        callback.onSectionSelected(zoneSection)
    }

    fun initView(context: Context) {
        val root = inflate(context, R.layout.zone_selector_list, this)

        sectionContainer = root.findViewById<LinearLayout>(R.id.zone_selector_list_container)
    }

    fun setData(enabledSections: List<ZoneSection>) {

        // Builds items only while the container is empty, so later calls with a different section
        // list are ignored.
        sectionContainer?.takeIf { it.childCount == 0 }?.run {
            enabledSections.map {
                ZoneSelectorItem(this@ZoneSectionSelector.context).apply {
                    // Passes this selector as the callback, along with the section and the total
                    // number of sections.
                    bind(this@ZoneSectionSelector, it, enabledSections.size)
                    sectionContainer?.addView(this)
                }
            }


        }

    }

    fun setZoneSection(zoneSection: ZoneSection) {
        sectionContainer!!.also {
            for (i in 0 until it.childCount) {
                // The cast requires every child to be a ZoneSelectorItem; selection uses equals
                // against the given section.
                val item = it.getChildAt(i) as ZoneSelectorItem
                item.updateSelection(item.zoneSection == zoneSection)
            }
        }
    }

    fun setOnSectionChangeListener(onZoneItemClick: SectionChangeCallback) {
        callback = onZoneItemClick
    }
}
