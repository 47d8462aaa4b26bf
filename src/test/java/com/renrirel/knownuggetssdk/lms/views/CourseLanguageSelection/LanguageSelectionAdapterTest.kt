/*
 * Robolectric test that drives the course language adapter by hand. It gives the adapter a
 * two-item list and a listener, builds one row holder and binds it to the second item. It then
 * clicks that row and checks the shown label, the language the listener reports, and that the
 * selected flags have swapped.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.modelClasses.languageSelection.LanguageSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The course language list: a tapped row becomes the only selected language. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageSelectionAdapterTest {

    @Test
    fun tappingALanguageSelectsOnlyItAndReportsIt() {
        // English starts selected and Hindi does not, so a single click has to both set Hindi and
        // clear English.
        val languages = arrayListOf(
            LanguageSelection("eng", "English", "en", 0, true),
            LanguageSelection("hin", "Hindi", "hi", 1, false)
        )
        // Holds whatever the listener receives, and stays null if the click never reports
        // anything.
        var reported: LanguageSelection? = null
        val adapter = LanguageSelectionAdapter()
        adapter.setLanguageList(languages, object : LanguageSelectionAdapter.OnLanguageSelectedListener {
            override fun onLanguageSelected(language: LanguageSelection?) {
                reported = language
            }
        })

        // A bare FrameLayout on the Robolectric application is enough of a parent to inflate a
        // row, with view type 0.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // Binding position 1 ties this holder to Hindi, so the click below refers to Hindi.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Hindi", holder.itemView.findViewById<TextView>(R.id.language_name).text.toString())

        holder.itemView.performClick()
        assertEquals("hin", reported?.langId)
        // The test expects the adapter to change the flags on the same objects it was given, so
        // the original list shows the result.
        assertTrue(languages[1].selected)
        assertFalse(languages[0].selected)
    }
}
