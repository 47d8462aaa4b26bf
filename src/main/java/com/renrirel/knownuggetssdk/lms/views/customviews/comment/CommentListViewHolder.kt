/*
 * Holds one inflated comment row. Each time the adapter binds a position, it fills the row's
 * message, author name and age text from a Comments object. TimeAgo turns the creation time into
 * the relative age text.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews.comment

import androidx.recyclerview.widget.RecyclerView

import app.binding.CommentItemBinding
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo
import com.renrirel.knownuggetssdk.modelClasses.stories.Comments

class CommentListViewHolder(private val viewCommentsItemBinding: CommentItemBinding) :
    RecyclerView.ViewHolder(viewCommentsItemBinding.root) {

    fun bind(comments: Comments) {
        viewCommentsItemBinding.commentMessage.text = comments.comment
        viewCommentsItemBinding.commentUser.text = comments.userName
        viewCommentsItemBinding.commentDate.text = TimeAgo.getTimeAgo(comments.createdAt)
    }
}
