/*
 * Shows one side of a drag-and-match quiz as a list of rows. A draggable instance tags rows
 * "L<position>", and a target instance tags them "R<position>". A touch-down on a row's left
 * container starts a platform drag that carries that container as local state. The
 * DragDropListener set on each container in bind handles the drop and writes back through list,
 * unselectSource and updateList. Clicking a filled target clears it and reports the source id.
 * With validate set, touches and clicks do nothing, and filled targets get the correct-answer
 * styling.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.adapter

import android.content.ClipData
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import app.binding.DragDropItemBinding

class QuizDragDropAdapter(
    list: List<QuizDragNMatchModel>,
    private val draggable: Boolean,
    private val itemSelectListener: ItemSelectListener,
    private val validate: Boolean
) :
    RecyclerView.Adapter<QuizDragDropAdapter.QuizDragDropViewHolder>(),
    View.OnTouchListener {

    /**
     * Replaced as a whole by updateList; outside code sees it only through the copying list
     * getter.
     */
    private var items: List<QuizDragNMatchModel> = list
    /**
     * Handed out by getDragInstance; rows get their own fresh DragDropListener in bind instead,
     * each with its own dropped flag.
     */
    private val dragListener = DragDropListener()

    /**
     * Only ACTION_DOWN on the draggable side outside validation starts a drag and returns true;
     * every other event returns false.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (validate){
            return false
        }

        if (event!=null && event.action == MotionEvent.ACTION_DOWN && draggable) {
            // The clip holds empty text because the drop handler reads only the local-state view.
            val data: ClipData = ClipData.newPlainText("", "")
            val shadowBuilder: View.DragShadowBuilder =
                View.DragShadowBuilder(view)
            // startDragAndDrop exists from API 24; older versions use startDrag with the same four
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view?.startDragAndDrop(
                    data,  // data to be dragged
                    shadowBuilder,  // drag shadow
                    view,  // local data about the drag and drop operation
                    0 // flags (not currently used, set to 0)
                )
            } else {

            view?.startDrag(
                data,  // data to be dragged
                shadowBuilder,  // drag shadow
                view,  // local data about the drag and drop operation
                0 // flags (not currently used, set to 0)
            )}


            return true
        }

        return false
    }

    /**
     * toMutableList copies the list but not the models, so edits to a model show in items while
     * edits to the returned list do not.
     */
    val list: List<QuizDragNMatchModel>
        get() = items.toMutableList()

    fun unselectSource(id: String) {
        itemSelectListener.onItemUnselect(id)
    }

    fun getDragInstance(): DragDropListener {
        return dragListener
    }

    /**
     * position must be valid in newlist; only that row is redrawn, and onItemDropped fires after
     * the redraw is requested.
     */
    fun updateList(newlist: List<QuizDragNMatchModel>, position: Int) {
        items = newlist
        notifyItemChanged(position)
        itemSelectListener.onItemDropped()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizDragDropViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: DragDropItemBinding = DragDropItemBinding.inflate(layoutInflater, parent, false)
        return QuizDragDropViewHolder(binding,parent,draggable,validate)
    }



    override fun onBindViewHolder(holder: QuizDragDropViewHolder, position: Int) {
        val view = holder.binding.root
        if (view != null) {
            // For example, position 3 is tagged "L3" on the draggable side and "R3" otherwise;
            // DragDropListener parses the digits after the first character.
            view.tag = if (draggable) "L$position" else "R$position"
        }
        // This adapter is the touch listener for every row's left container, so its draggable and
        // validate flags decide whether a drag starts.
        holder.binding.leftContainer.setOnTouchListener(this)
        holder.bind(items[position], itemSelectListener)

    }

    class QuizDragDropViewHolder(val binding: DragDropItemBinding, val parent: ViewGroup,draggable: Boolean, val isValidate: Boolean) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * draggable is fixed for each adapter, so styling target rows grey with a black title
         * once, at holder creation, holds for every row it later binds.
         */
        init {
            if (!draggable){
                parent.context?.getDrawable(DrawableResourceIds.dag_n_drop_grey_background)?.let {
                    binding.leftContainer.background = it
                }
                parent.context?.getColor(ColorResources.colorBlack)?.let { binding.leftTitle.setTextColor(it) }
            }
        }
        fun bind(
            quizDragNMatchModel: QuizDragNMatchModel, itemSelectListener: ItemSelectListener
        ) {
            // Each bind sets a new listener, replacing the one the recycled container had before.
            binding.leftContainer.setOnDragListener(DragDropListener())
            binding.leftContainer.setOnClickListener {
                // Only target rows outside validation react. The held source is cleared from the
                // model, and its id is reported; with no source held, nothing happens.
                if (!isValidate&&!quizDragNMatchModel.isSource) {
                    quizDragNMatchModel.sourceValue?.let {
                        val id = it.id
                        quizDragNMatchModel.sourceValue = null
                        itemSelectListener.onItemUnselect(id)
                    }
                }
            }

            // bindText runs before the sourceValue block, so a recycled row first gets its left
            // title back, and only then is it hidden for a filled target.
            bindText(binding.leftTitle, quizDragNMatchModel.text)
            bindImage(binding.leftImage, quizDragNMatchModel.imageUrl)
            // Answered sources become INVISIBLE rather than GONE, so they keep their space in the
            // list.
            binding.leftContainer.visibility = if (quizDragNMatchModel.isAnswered) View.INVISIBLE else View.VISIBLE
            // Reset on every bind because holders are recycled; it is shown again only when the
            // model has a sourceValue.
            binding.rightContainer.visibility = View.GONE
            quizDragNMatchModel.sourceValue?.let {
                binding.rightContainer.visibility = View.VISIBLE
                binding.leftTitle.visibility = View.GONE
                bindText(binding.rightTitle, it.text)
                bindImage(binding.rightImage, it.imageUrl)
                if (isValidate){
                    parent.context?.getDrawable(DrawableResourceIds.lms_quiz_overlay_correct_bg)?.let { binding.rightContainer.background = it }
                    parent.context?.getColor(ColorResources.colorWhite)?.let { binding.rightTitle.setTextColor(it) }
                }

            }
        }

        private fun bindText(textView: TextView, value: String?) {
            // Both null and empty text hide the view.
            if (value != null && value.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                textView.text = value
            } else {
                textView.visibility = View.GONE
            }
        }

        private fun bindImage(imageView: SimpleDraweeView, url: String?) {
            // Only null hides the image; any non-null URL, including an empty one, goes to the
            // loader.
            if (url != null) {
                imageView.visibility = View.VISIBLE
                FrescoImageLoader.loadImageWithZoom(imageView, url)
            } else {
                imageView.visibility = View.GONE
            }
        }
    }

    /**
     * onItemDropped follows each updateList; onItemUnselect carries a source id when a target is
     * cleared or its source replaced.
     */
    interface ItemSelectListener {
        fun onItemDropped()
        fun onItemUnselect(id: String)
    }
}
