/*
 * Inflates two layouts through DataBindingUtil over the Robolectric application, which returns the
 * binding class mapped to each layout id. The first test checks the binding's type and that its
 * view fields are set. The second checks that each view field is the very object the layout holds
 * under a given view id.
 */
package com.renrirel.knownuggetssdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.binding.MultiselectOptionsBinding;
import app.binding.SurveyNpsBinding;

/** Inflating an SDK layout through the data binding runtime, which asks this module's mapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperImplTest {

    @Test
    public void inflateReturnsTheMappedBindingWithItsViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // With a null parent and attach false, the binding's root is created standalone.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                LayoutIds.lms_quiz_multiselect_view, null, false);

        assertTrue(binding instanceof MultiselectOptionsBinding);
        MultiselectOptionsBinding options = (MultiselectOptionsBinding) binding;
        assertNotNull(options.rvQuizOptions);
        assertNotNull(options.tvQuizQuestion);
    }

    /** The rating survey's prompt is its question view and its high label the max-rating label. */
    @Test
    public void theRatingSurveyBindsItsTextViewsByTheirIds() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        SurveyNpsBinding survey = DataBindingUtil.inflate(inflater, LayoutIds.survey_nps, null, false);

        // assertSame checks identity, proving the field is bound to the view with that id and not
        // to some other view.
        assertSame(survey.getRoot().findViewById(ViewIds.ratingQuestion), survey.tvPrompt);
        assertSame(survey.getRoot().findViewById(ViewIds.minRatingLabel), survey.tvLowLabel);
        assertSame(survey.getRoot().findViewById(ViewIds.maxRatingLabel), survey.tvHighLabel);
    }
}
