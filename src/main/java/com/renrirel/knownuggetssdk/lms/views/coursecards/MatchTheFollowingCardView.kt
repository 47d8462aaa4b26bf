/*
 * Builds a match-the-pairs quiz card: a left and a right list of options, with a line view on
 * which the user drags from a left row's dot to a right row's dot. generateQuizMatchModel loads
 * keyed source/dest pairs from a map, giving both sides of a pair the same id, and hands the
 * shuffled right list to the line view. The line listener hit-tests the drag start in the left
 * list and the drag end in the right list. It records each line on the matching right item and
 * reports progress through UpdateListener. isValidate must be set before build, because the
 * adapters read it when they are created.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.QuizDragNMatchBinding
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.adapter.QuizMatchAdapter
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel
import com.renrirel.knownuggetssdk.lms.views.customviews.StraightLine

class MatchTheFollowingCardView : RelativeLayout, QuizMatchAdapter.ItemSelectListener {

    lateinit var binding: QuizDragNMatchBinding
    /**
     * Subtracted from the touch y before each hit test, so a touch at y 300 is matched against the
     * row at y 250.
     */
    val boxClearance = 50

    val optionSourceList = arrayListOf<QuizDragNMatchModel>()
    val optionDestinationList = arrayListOf<QuizDragNMatchModel>()
    var updateListener: UpdateListener? = null
    /**
     * When true, build changes the title, the adapters are created in validation mode, and
     * generateQuizMatchModelExisting grades matches instead of only marking sources answered.
     */
    var isValidate: Boolean = false

    constructor(context: Context) : super(context) { initView(context) }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { initView(context) }
    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) { initView(context) }

    /**
     * Rows carry their option id as the tag of their first child; the touch handlers use this
     * string to tie a row to its model.
     */
    fun getFirstChildTag(view: View): String {
        return (view as ViewGroup).getChildAt(0).tag.toString()
    }

    fun setupLineDrawnListener() {
        binding.lineView.lineDrawnListener = (object : StraightLine.LineDrawnListener {
            // Id of the left row where the current drag started, kept from onStartPoints until
            // onLineDrawn links the line to its source model.
            private var id: String = ""
            private var imageView: ImageView? = null

            override fun onStartPoints(xPosition: Float, yPosition: Float): Boolean? {
                // A drag cannot start right of the left list's edge; with recyclerViewPoints 400,
                // a touch at x 450 clears any partial line and returns false.
                if (xPosition > recyclerViewPoints) {
                    binding.lineView.clearCurrentLine()
                } else {
                    val mView = binding.recyclerView1.findChildViewUnder(xPosition, yPosition - boxClearance)
                    if (mView != null) {
                        id = getFirstChildTag(mView)
                        imageView = mView.findViewById(ViewIds.iv_match_dot_r)
                        // Returns what drawStraightLine reports, or null if the row has no
                        // right-hand dot; a touch that hits no row falls through to false.
                        return imageView?.let { binding.lineView.drawStraightLine(it, true, id) }
                    }
                }

                return false
            }

            override fun onEndPoints(xPosition: Float, yPosition: Float) {
                // x is made relative to the right list, so a touch at 700 with recyclerView2.x 500
                // is hit-tested at 200.
                val view = binding.recyclerView2.findChildViewUnder(xPosition - binding.recyclerView2.x, yPosition - boxClearance)
                if (view != null) {
                    val dot: ImageView? = view.findViewById(ViewIds.iv_match_dot_l)
                    if (dot != null) {
                        binding.lineView.drawStraightLine(dot, false, getFirstChildTag(view))
                    }
                } else {
                    binding.lineView.clearCurrentLine()
                }
                // Sent at the end of every drag, whether or not a line was completed.
                updateListener?.onTouch(false)
            }

            override fun onLineDrawn(sourceCoordinate: FloatArray, destinationCoordinate: FloatArray, tag: String) {
                // tag is the destination id; the first right item with that id gets the end point,
                // and its sourceValue becomes the left model saved at drag start, which gets the
                // start point.
                val list = binding.lineView.coordinateList.filter { it.id == tag }
                list.firstOrNull()?.let { matchedItem ->
                    matchedItem.coordinates = destinationCoordinate
                    matchedItem.sourceValue = optionSourceList.filter { it.id == this.id }.firstOrNull()
                    matchedItem.sourceValue?.coordinates = sourceCoordinate
                }
                binding.lineView.invalidate()
            }

            override fun onLineUpdated(coordinateList: List<QuizDragNMatchModel>) {
                // complete is true only when no entry is left without a sourceValue.
                updateListener?.onItemUpdated(coordinateList, coordinateList.filter { it.sourceValue == null }.isEmpty())
            }
        })
    }

    val recyclerViewPoints: Int
        get() = binding.recyclerView1.right

    fun build() {
        binding.recyclerView1.setupRecyclerView(optionSourceList, true)
        binding.recyclerView2.setupRecyclerView(optionDestinationList, false)

        // The adapters above have already read isValidate, so it must be set before this call.
        if (isValidate) {
            binding.titleText.text = context.resources.getString(StringResources.lms_correct_answer)
        }
    }

    fun initView(context: Context) {
        // ViewGroups skip onDraw by default; this turns drawing back on for the card.
        setWillNotDraw(false)
        binding = QuizDragNMatchBinding.inflate(LayoutInflater.from(context), this, true)
        binding.titleText.text = "Draw a line between each pair."
        setupLineDrawnListener()
    }

    /**
     * adapter for recycler view
     */
    fun RecyclerView.setupRecyclerView(cardItems: List<QuizDragNMatchModel>, side: Boolean) {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = QuizMatchAdapter(cardItems, side, this@MatchTheFollowingCardView, this@MatchTheFollowingCardView.isValidate)
    }

    fun addOptionModel(value: Any, isSource: Boolean, key: String) {
        // Values that are not maps are ignored, and text or imgUrl may be absent from the map.
        if (value !is HashMap<*, *>) return
        val mSourceItem = QuizDragNMatchModel(
            key,
            value["text"] as String?,
            value["imgUrl"] as String?,
            isSource,
            null,
            AnswerType.NO_ANSWER,
            false,
            null
        )
        if (isSource) {
            optionSourceList.add(mSourceItem)
        } else {
            optionDestinationList.add(mSourceItem)
        }
    }

    fun generateQuizMatchModel(values: HashMap<*, *>) {
        // Entries whose value is not a map are skipped; a map that lacks source or dest adds only
        // the side it has.
        for (item in values) {
            if (item.value is HashMap<*, *>) {
                val value = item.value as HashMap<*, *>
                val sourceDate = value["source"]
                if (sourceDate != null) {
                    addOptionModel(sourceDate, true, item.key as String)
                }
                val destDate = value["dest"]
                if (destDate != null) {
                    addOptionModel(destDate, false, item.key as String)
                }
            }
        }
        // Shuffled so the right column's order does not reveal the pairs, and then given to the
        // line view as its coordinate list.
        optionDestinationList.shuffle()
        binding.lineView.coordinateList = optionDestinationList
    }

    fun generateQuizMatchModelExisting() {
        if (isValidate) {
            // Snapshot of the sources the user actually linked, taken before the loop below
            // overwrites sourceValue.
            val destinationMatchedWithSourceList = optionDestinationList.mapNotNull {
                it.sourceValue
            }
            optionDestinationList.forEach { destinationItem ->
                val matchingSource = optionSourceList.filter { it.id == destinationItem.id }.firstOrNull()
                // A match is correct when the linked source has the right item's own id; right
                // item "b" linked to source "b" is CORRECT, and linked to "a" it is WRONG.
                if (destinationItem.id == destinationItem.sourceValue?.id) {
                    destinationItem.answerType = AnswerType.CORRECT
                } else {
                    destinationItem.answerType = AnswerType.WRONG
                    // The link is replaced by the correct source only if the user linked that
                    // source somewhere; otherwise it becomes null.
                    destinationItem.sourceValue = destinationMatchedWithSourceList.filter { it.id == destinationItem.id }.firstOrNull()
                }
                matchingSource?.isAnswered = true
            }
            binding.lineView.setPaint()
        } else {
            val destinationMatchedWithSourceList = optionDestinationList.filter {
                it.sourceValue != null
            }
            destinationMatchedWithSourceList.forEach { item ->
                val matchingSource = optionSourceList.filter { it.id == item.sourceValue?.id }.firstOrNull()
                matchingSource?.isAnswered = true
            }
        }
    }

    override fun onItemDropped() {
    }

    override fun onItemUnselect(id: String) {
        binding.lineView.removeMatch(id)
    }

    interface UpdateListener {
        fun onItemUpdated(modelList: List<QuizDragNMatchModel>, complete: Boolean)
        fun onTouch(touch: Boolean)
    }
}
