package com.renrirel.knownuggetssdk.views.stories.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import app.binding.StoriesInstructionsBinding
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

/**
 * Full-screen stories: one StoriesFragment page per story in StoryDataHolder's feed, opened at the
 * tapped position. A finished story moves on to the next one; after the last one, or on close,
 * the screen ends.
 */
class StoriesActivity : AppCompatActivity(), StoriesFragment.StoriesListener {

    var binding: StoriesInstructionsBinding? = null
    var viewPager: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_stories)
        // The comment sheet names the commenter from the user fetched here.
        StoryDataHolder.fetchUserInfo(this)
        viewPager = findViewById(ViewIds.vp_stories_container)
        viewPager?.adapter = StoriesViewPageAdapter(this, this)
        viewPager?.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
    }

    override fun onStoryCompleted() {
        val next = (viewPager?.currentItem ?: 0) + 1
        if (next < StoryDataHolder.storiesFeedList.size) {
            viewPager?.currentItem = next
        } else {
            finish()
        }
    }

    override fun onStoryClosed() {
        finish()
    }

    companion object {
        private const val EXTRA_POSITION = "position"

        fun startStoriesActivity(context: Context, position: Int) {
            val intent = Intent(context, StoriesActivity::class.java).putExtra(EXTRA_POSITION, position)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
