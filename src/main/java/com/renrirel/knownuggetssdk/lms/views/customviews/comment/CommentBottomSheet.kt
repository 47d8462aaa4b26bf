/*
 * Shows a bottom-sheet dialog that lists a story nugget's comments and lets the user add one.
 * showBottomSheet must run first: it inflates the layout into dialogView, and the other methods
 * read their views through it by id. initComments attaches a new CommentListAdapter that holds the
 * nugget's own comment list. It fetches comments from StoryDataHolder only when that list is
 * empty, and it wires the submit button. Because the nugget's list is the shared state, each
 * change is written into it and the list is then rebound and scrolled to the top.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews.comment

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrirel.knownuggetssdk.AppThemeResources
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.modelClasses.stories.Comments
import com.renrirel.knownuggetssdk.modelClasses.stories.StoryNugget
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

class CommentBottomSheet(val context: Context) {
    /**
     * Lets the caller react when the dialog closes, whatever closed it.
     */
    interface CommentBottomCallBack {
        fun onDismiss()
    }

    /**
     * Root of the inflated sheet layout; it is replaced each time showBottomSheet runs.
     */
    var dialogView: View? = null

    var commentBottomCallBack: CommentBottomCallBack? = null

    /**
     * Keeps the submit button enabled only while the field holds at least one character, so
     * whitespace-only text still counts as non-empty.
     */
    private fun addCommentTextWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (text.text.toString().isNotEmpty()) {
                    setSubmitEnabled(true)
                } else {
                    setSubmitEnabled(false)
                }
            }
        })
    }

    /**
     * Builds a comment from the current user's names, the uid from Helper and the current time in
     * milliseconds, then prepends it so it shows first. Clearing the field afterwards disables
     * submit through the text watcher.
     */
    private fun submitComment(nugget: StoryNugget) {
        val text: EditText? = dialogView?.findViewById(ViewIds.et_comment_area)

        val author =
            StoryDataHolder.currentUser?.firstName + "  " + StoryDataHolder.currentUser?.lastName
        val comment = Comments(
            Helper.getUser(context).uid,
            System.currentTimeMillis(),
            text?.text.toString(),
            author
        )
        // Gives the insert below a list to write into; an empty list is also replaced with a new
        // one.
        if (nugget.commentsList.isNullOrEmpty()) {
            nugget.commentsList = ArrayList()
        }
        nugget.commentsList.add(0, comment)

        refreshCommentList(nugget.commentsList)

        text?.setText("")
    }

    /**
     * Hides the empty-state image and message and shows the size in parentheses, so three comments
     * give "(3)"; a null or empty list leaves the views as they are.
     */
    private fun updateCommentCount(list: ArrayList<Comments>?) {
        if (!list.isNullOrEmpty() &&list.size>0) {
            dialogView?.findViewById<ImageView>(ViewIds.iv_comment_empty)?.visibility = View.GONE
            dialogView?.findViewById<TextView>(ViewIds.tv_message)?.visibility = View.GONE
            dialogView?.findViewById<TextView>(ViewIds.tv_comment_count)?.text = "(" + list.size + ")"
        }
    }

    /**
     * When enabled, the button is tinted with the primary color at full opacity; when disabled,
     * the tint is removed and it fades to 30% and ignores taps.
     */
    private fun setSubmitEnabled(enabled: Boolean) {

        dialogView?.findViewById<ImageButton>(ViewIds.ib_comment_submit)?.apply {
            if (enabled) {
                this.setColorFilter(
                    ContextCompat.getColor(
                        this@CommentBottomSheet.context,
                        ColorResources.knColorPrimary
                    )
                )
                this.alpha = 1.0f
                this.isEnabled = true
            } else {
                this.setColorFilter(
                    null
                )
                this.alpha = .3f
                this.isEnabled = false
            }

        }


    }

    /**
     * setupRecyclerView must come first, because refreshCommentList casts the list's adapter to
     * CommentListAdapter.
     */
    private fun initComments(nugget: StoryNugget) {
        setupRecyclerView(nugget)
        if (nugget.commentsList.isNullOrEmpty()) {
            StoryDataHolder.fetchNuggetComments(
                context,
                nugget.key,
                object : StoryDataHolder.StoriesCommentsListener {

                    override fun onFeedSuccess(list: List<Comments>?) {
                        if (list != null) {
                            // If a comment was submitted while the fetch was pending, the list is
                            // not empty, so the fetched comments are appended after it.
                            if (nugget.commentsList.isNullOrEmpty()) {
                                nugget.commentsList = ArrayList()
                            }
                            nugget.commentsList.addAll(list)
                            refreshCommentList(nugget.commentsList)
                        }

                    }

                    override fun onFeedFailed() {

                    }

                })
        }


        dialogView?.findViewById<ImageButton>(ViewIds.ib_comment_submit)?.setOnClickListener {
            submitComment(nugget)
        }
    }

    /**
     * The adapter is given the same list object the nugget holds, fully rebound, then scrolled to
     * position 0 where the newest comment sits.
     */
    private fun refreshCommentList(list: ArrayList<Comments>) {

        val adapter =
            dialogView?.findViewById<RecyclerView>(ViewIds.rv_comments_list)?.adapter as CommentListAdapter
        updateCommentCount(list)
        adapter.commentsList = list
        adapter.notifyDataSetChanged()
        dialogView?.findViewById<RecyclerView>(ViewIds.rv_comments_list)?.scrollToPosition(0)
    }

    /**
     * Each sheet gets a new adapter that starts from whatever comments the nugget already holds.
     */
    private fun setupRecyclerView(nugget: StoryNugget) {
        val recy = dialogView?.findViewById<RecyclerView>(ViewIds.rv_comments_list)
        val adapter = CommentListAdapter()
        recy?.adapter = adapter
        adapter.commentsList = nugget.commentsList
        updateCommentCount(nugget.commentsList)
    }

    fun showBottomSheet(nuggetData: StoryNugget) {

        var dialog = BottomSheetDialog(context, AppThemeResources.TransparentDialog)
        // Inflates through the Activity's inflater, so context must be an Activity or this cast
        // throws.
        dialogView = (context as Activity).layoutInflater.inflate(
            LayoutIds.view_bottom_sheet_comments_dialog,
            null
        )
        var comment: EditText? = dialogView?.findViewById(ViewIds.et_comment_area)
        dialogView?.let { dialog.setContentView(it) }


        dialog.show()

        initComments(nuggetData)
        // The watcher is added after the dialog is shown; until the first edit the submit button
        // keeps its layout state.
        comment?.let { addCommentTextWatcher(it) }


        dialog.setOnDismissListener {
            commentBottomCallBack?.onDismiss()
        }

    }
}
