/*
 * When the comment sheet is dismissed, calls onPauseContent(true) on the held fragment, which must
 * be a StoriesCardFragment.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import androidx.fragment.app.Fragment
import com.renrirel.knownuggetssdk.lms.views.customviews.comment.CommentBottomSheet

internal class PauseAndResumeChildFragmentCallback(private val fragment: Fragment) :
    CommentBottomSheet.CommentBottomCallBack {

    override fun onDismiss() {
        (fragment as StoriesCardFragment).onPauseContent(true)
    }
}
