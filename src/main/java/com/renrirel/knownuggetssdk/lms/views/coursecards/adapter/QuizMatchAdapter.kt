/*
 * Shows matching-quiz options as a list, tagging each row root with its model's id and giving it a
 * fresh DragDropListener on every bind. Clicking a source row outside validation reports that
 * row's id through onItemUnselect. Source rows show secondIcon and other rows firstIcon. In
 * validation mode, rows get a green background, and the icons switch to a green check when a
 * source is answered or a target holds a sourceValue. Otherwise they go back to the drawables the
 * layout gave them. No row here starts a drag, and nothing here replaces the items list.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import app.binding.QuizMatchItemBinding

class QuizMatchAdapter(
    list: List<QuizDragNMatchModel>,
    private val draggable: Boolean,
    private val itemSelectListener: ItemSelectListener,
    private val validate: Boolean
) :
    RecyclerView.Adapter<QuizMatchAdapter.QuizMatchViewHolder>() {
    private var items: List<QuizDragNMatchModel> = list

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizMatchViewHolder {
        val binding = QuizMatchItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return QuizMatchViewHolder(binding, parent, draggable, validate)
    }

    /**
     * Returns a new list around the same model objects, as in QuizDragDropAdapter.
     */
    val list: List<QuizDragNMatchModel>
        get() = items.toMutableList()

    fun unselectSource(id: String) {
        itemSelectListener.onItemUnselect(id)
    }

    override fun onBindViewHolder(holder: QuizMatchViewHolder, position: Int) {
        // The tag here is the model id, not a letter plus position as in QuizDragDropAdapter.
        holder.binding.rootLayout.tag = items[position].id
        holder.bind(items[position], itemSelectListener)

    }

    class QuizMatchViewHolder(
        val binding: QuizMatchItemBinding,
        val parent: ViewGroup,
        draggable: Boolean,
        val isValidate: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            quizDragNMatchModel: QuizDragNMatchModel, itemSelectListener: ItemSelectListener
        ) {

            // lateinit, so reading it before the first bind throws.
            mQuizDragNMatchModel = quizDragNMatchModel
            binding.rootLayout.setOnDragListener(DragDropListener())
            binding.rootLayout.setOnClickListener {
                // Only source rows react, and only outside validation; the row's own id is
                // reported, and the model is not changed here.
                if (quizDragNMatchModel.isSource&&!isValidate){
                    itemSelectListener.onItemUnselect(quizDragNMatchModel.id)
                }
            }
            bindText(binding.label, quizDragNMatchModel.text)
            bindImage(binding.photoView, quizDragNMatchModel.imageUrl)
            // Each bind sets only one of the two icons visible and leaves the other's visibility
            // as it was.
            if (quizDragNMatchModel.isSource) binding.secondIcon.visibility =
                View.VISIBLE else binding.firstIcon.visibility = View.VISIBLE
            if (isValidate){
                parent.context?.getDrawable(DrawableResourceIds.lms_quiz_option_green_bg)?.let {
                    binding.rootLayout.background = it
                }
                // The else branch puts back the layout's drawable, undoing a check left by an
                // earlier bind of this recycled holder.
                if (quizDragNMatchModel.isAnswered){
                    binding.secondIcon.setImageDrawable(
                        parent.resources.getDrawable(
                            DrawableResourceIds.stroke_green_correct_circle, null
                        )
                    )

                } else {
                    binding.secondIcon.setImageDrawable(defaultSecondIcon)
                }
                // A target that holds a source gets the check on firstIcon; otherwise its default
                // drawable comes back.
                if (quizDragNMatchModel.sourceValue != null) {
                        binding.firstIcon.setImageDrawable(
                            parent.resources.getDrawable(
                                DrawableResourceIds.stroke_green_correct_circle, null
                            )
                        )
                    } else {
                        binding.firstIcon.setImageDrawable(defaultFirstIcon)
                    }
                }


            }

        private fun bindText(textView: TextView, value: String?) {
            // Unlike QuizDragDropAdapter, an empty string still shows the view; only null hides
            // it.
            if (value != null) {
                textView.visibility = View.VISIBLE
                textView.text = value
            } else {
                textView.visibility = View.GONE
            }
        }

        private fun bindImage(imageView: SimpleDraweeView, url: String?) {
            if (url != null) {
                imageView.visibility = View.VISIBLE
                FrescoImageLoader.loadImageWithZoom(imageView, url)
            } else {
                imageView.visibility = View.GONE
            }
        }

        lateinit var mQuizDragNMatchModel: QuizDragNMatchModel

        // Icons the layout gives firstIcon and secondIcon before any bind.
        private val defaultFirstIcon = binding.firstIcon.drawable
        private val defaultSecondIcon = binding.secondIcon.drawable
    }

    /**
     * Of these two methods, only onItemUnselect is called in this file.
     */
    interface ItemSelectListener {
        fun onItemDropped()
        fun onItemUnselect(id: String)
    }
}
