/*
 * Shows a list of language options in a RecyclerView. setLanguageList stores the list and the
 * selection listener together. Each bind hands the whole list, the position and the listener to
 * LanguageSelectionViewHolder. The adapter itself keeps no selection state.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.modelClasses.languageSelection.LanguageSelection
import viewholder.LanguageSelectionViewHolder

class LanguageSelectionAdapter :
  RecyclerView.Adapter<LanguageSelectionViewHolder>() {

  var mLanguageList: ArrayList<LanguageSelection> = ArrayList()
  var mListener: OnLanguageSelectedListener? = null

  interface OnLanguageSelectedListener {
    fun onLanguageSelected(language: LanguageSelection?)
  }

  override fun getItemCount(): Int {
    return mLanguageList.size
  }

  /**
   * Only the references are swapped, so later edits to the caller's list appear on the next bind.
   * Redrawing waits for a notify call from the caller.
   */
  fun setLanguageList(languageList: ArrayList<LanguageSelection>, listener: OnLanguageSelectedListener) {
    this.mLanguageList = languageList
    this.mListener = listener
  }

  override fun onBindViewHolder(holder: LanguageSelectionViewHolder, position: Int) {
    holder.bind(mLanguageList, position, mListener)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageSelectionViewHolder {
    // attachToRoot is false because the RecyclerView attaches the item view itself.
    val view: View = LayoutInflater.from(parent.context).inflate(LayoutIds.language_selection_item, parent, false)
    return LanguageSelectionViewHolder(view)
  }

}
