/*
 * Adapter for the stories list. It keeps a list of user feeds, inflates a ViewStoryItemBindingBase
 * for each holder, and passes each item, its position and the click listener to
 * StoriesListViewHolder.bind.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewStoryItemBindingBase
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed

class StoriesListAdapter(private val itemClickListener: ItemClickListener) :
    RecyclerView.Adapter<StoriesListViewHolder>() {
    private var userFeedItems = ArrayList<StoriesUserFeed>()
    override fun getItemCount(): Int = userFeedItems.size

    /**
     * Keeps the caller's list itself, so later changes to it are not reported to the adapter. Each
     * call redraws every row through notifyDataSetChanged.
     */
    fun setUserFeedItem(storiesUserFeedList: ArrayList<StoriesUserFeed>) {
        userFeedItems = storiesUserFeedList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoriesListViewHolder, position: Int) {
        val userFeedItem = userFeedItems[position]
        holder.bind(userFeedItem, position, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoriesListViewHolder {
        return StoriesListViewHolder(
            parent.context,
            ViewStoryItemBindingBase.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    interface ItemClickListener {
        fun onItemClickListener(position: Int)
    }
}
