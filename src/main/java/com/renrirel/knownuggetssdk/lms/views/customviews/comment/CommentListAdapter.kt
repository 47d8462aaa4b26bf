/*
 * Supplies comment rows to a RecyclerView. Each row is inflated from CommentItemBinding and filled
 * by CommentListViewHolder with the comment at that position. The list is a public property that
 * CommentBottomSheet replaces and then redraws with notifyDataSetChanged.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews.comment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.CommentItemBinding
import com.renrirel.knownuggetssdk.modelClasses.stories.Comments

class CommentListAdapter() : RecyclerView.Adapter<CommentListViewHolder>() {

    /**
     * The item count and binding both read this list, so it must be reassigned before the adapter
     * is notified.
     */
    var commentsList: ArrayList<Comments> = ArrayList()


    override fun getItemCount(): Int = commentsList.size

    override fun onBindViewHolder(holder: CommentListViewHolder, position: Int) {
        holder.bind(commentsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentListViewHolder {
        val binding = CommentItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CommentListViewHolder(binding)
    }


}
