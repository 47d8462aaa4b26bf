package com.renrirel.knownuggetssdk.views.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;
import com.renrirel.knownuggetssdk.modelClasses.ChecklistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChecklistViewTest {

    @Test
    public void showsNameAndTicksItems() {
        ChecklistItem helmet = new ChecklistItem();
        helmet.setName("Helmet");
        ChecklistItem bag = new ChecklistItem();
        bag.setName("Bag");
        Checklist checklist = new Checklist();
        checklist.setName("Before shift");
        checklist.setChecklistItems(Arrays.asList(helmet, bag));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChecklistView view = new ChecklistView(activity, null);
        activity.setContentView(view);
        view.initialize(checklist);

        assertEquals("Before shift", ((TextView) view.findViewById(ViewIds.checklistName)).getText().toString());
        ListView items = view.findViewById(ViewIds.checklistItemView);
        assertEquals(2, items.getAdapter().getCount());
        CheckBox first = items.getAdapter().getView(0, null, items).findViewById(ViewIds.checklistItemBox);
        assertEquals("Helmet", first.getText().toString());
        first.performClick();
        assertTrue(helmet.isChecked());
    }
}
