/*
 * Inflates the multiselect quiz layout under an AppCompat theme and checks that
 * MultiselectOptionsBinding, built from that root, finds the question text and the options list
 * and returns the same root.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.renrirel.knownuggetssdk.LayoutIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The multiple-choice quiz card's layout binds its question and options list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiselectOptionsBindingTest {

    @Test
    public void theQuestionAndOptionsAreBound() {
        // The layout is inflated through an AppCompat light-theme wrapper, since AppCompat widgets
        // need an AppCompat theme to inflate.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        View root = LayoutInflater.from(context).inflate(LayoutIds.lms_quiz_multiselect_view, null);

        // The binding is built with null as its first argument, from the inflated root alone.
        MultiselectOptionsBinding binding = new MultiselectOptionsBinding(null, root);

        assertNotNull(binding.rvQuizOptions);
        assertNotNull(binding.tvQuizQuestion);
        assertEquals(root, binding.getRoot());
    }
}
