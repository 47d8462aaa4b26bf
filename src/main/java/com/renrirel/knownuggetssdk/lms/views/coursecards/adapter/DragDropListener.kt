/*
 * Handles the drop end of a drag between two quiz lists. The dragged view comes in as the drag's
 * local state. Its tag position finds the source model in its own list's adapter, and the drop
 * target's tag position finds the target model. The source is marked answered and stored as the
 * target's sourceValue, replacing any earlier one, which is reported through unselectSource. Both
 * adapters then redraw the touched row through updateList. The models are shared objects, so these
 * changes reach the adapters even though their list getter returns a copy.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.adapter

import android.view.DragEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.ViewIds

class DragDropListener :
    View.OnDragListener {

    /**
     * Becomes true on the first ACTION_DROP this listener sees and is never cleared here; after
     * that, the visibility restore at the end stops running for this listener.
     */
    private var dropped = false

    override fun onDrag(view: View, event: DragEvent): Boolean {

        if (event.action == DragEvent.ACTION_DROP) {

            dropped = true

            // The local state is the view that QuizDragDropAdapter.onTouch passed to
            // startDragAndDrop or startDrag.
            val droppedView: View? = event.localState as View?
            val dropId: Int = view.id
            val recyclerView: RecyclerView
            var index = -1
            // A drop on either whole list leaves index at -1. A drop on a row reads the target
            // position from the characters after its one-letter tag prefix, e.g. "R3" gives 3.
            when {
                dropId == ViewIds.recycler_view_1 -> {
                    recyclerView = view.rootView.findViewById<View>(ViewIds.recycler_view_1) as RecyclerView
                }
                dropId == ViewIds.recycler_view_2 -> {
                    recyclerView = view.rootView.findViewById<View>(ViewIds.recycler_view_2) as RecyclerView
                }
                else -> {
                    recyclerView = view.parent as RecyclerView
                    val tag: String = view.tag as String
                    index = tag.substring(1).toInt()
                }
            }
            // Tags are "L" (draggable side) or "R" followed by the position; drops onto the draggable side are rejected.
            if (view.tag == null || (view.tag as String).contains("L")) {
                return false
            }
            if (droppedView != null) {
                try {
                    // The dragged view's parent list and its adapter supply the source model; any
                    // cast or parse failure from here on is caught and printed below.
                    val draggedView = droppedView.parent as RecyclerView
                    val draggedViewAdapter = draggedView.adapter as QuizDragDropAdapter?
                    val startTag = droppedView.tag as String
                    val startPosition = startTag.substring(1).toInt()
                    // The adapter's list getter builds a new list around the same model objects,
                    // so setting fields on them changes the adapter's own items.
                    val startList = draggedViewAdapter?.list

                    val sourceViewModel = startList?.get(index = startPosition)
                    if (sourceViewModel != null) {
                        // A source already marked answered is refused, so it cannot fill a second
                        // target until something clears its answered state.
                        if (sourceViewModel.isAnswered) {
                            return false
                        } else {
                            sourceViewModel.isAnswered = true
                        }
                    }

                    val targetAdapter = recyclerView.adapter as QuizDragDropAdapter?
                    val targetList = targetAdapter?.list

                    if (targetList != null) {
                        val targetViewModel = targetList[index]
                        if (targetViewModel != null) {
                            // If the target already holds a source, that old source's id goes to
                            // the dragged adapter's unselectSource, which forwards it to its
                            // ItemSelectListener, before the new source takes its place.
                            targetViewModel.sourceValue?.let {
                                draggedViewAdapter?.unselectSource(it.id)
                            }
                            targetViewModel.sourceValue = sourceViewModel
                        }
                    }

                    // Each call stores the list, redraws one position and fires onItemDropped, so
                    // the listeners hear onItemDropped once per adapter.
                    startList?.let { draggedViewAdapter?.updateList(it, startPosition) }
                    targetList?.let { targetAdapter?.updateList(it, index) }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        // This runs for every drag event, not only drops: while this listener has seen no drop,
        // the dragged view is made visible again.
        if (!dropped && event.localState != null) {
            (event.localState as View).visibility = View.VISIBLE
        }

        // Returning true keeps this view receiving the later events of the current drag.
        return true
    }
}
