/*
 * A Robolectric test shows the tools menu in an activity that implements its selection listener
 * and records each callback by name. After sign-in the list shows the tools by label, and clicks
 * on rows turn into listener calls that the host appends in order.
 */
package com.renrirel.knownuggetssdk.views.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsViewTest {

    /** A screen hosting the tools menu (no screen in the program hosts it yet). */
    public static class ToolsHost extends AppCompatActivity implements ToolsView.OnToolSelectedListener {
        /**
         * Keeps callbacks in order so they can be matched to the order of clicks.
         */
        final List<String> picked = new ArrayList<>();

        @Override
        public void chatSelected() {
            picked.add("chat");
        }

        @Override
        public void checklistsSelected() {
            picked.add("checklists");
        }

        @Override
        public void attendanceSelected() {
            picked.add("attendance");
        }
    }

    /** The signed-in user's tools are listed; picking one tells the host which. */
    @Test
    public void toolsAreListedAndPickedByLabel() {
        KnowBackend.signedIn();
        ToolsHost host = Robolectric.buildActivity(ToolsHost.class).setup().get();
        ToolsView view = new ToolsView(host, null);
        host.setContentView(view);
        // Rows are read below as child views, so the view is laid out first.
        KnowBackend.layOut(view);

        ListView list = view.findViewById(ViewIds.toolsList);
        assertEquals(Arrays.asList("Time", "Chat"), KnowBackend.texts(list));
        // Chat at position 1 then Time at position 0 give chat then attendance: the Time row leads
        // to attendanceSelected.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("chat", "attendance"), host.picked);
    }
}
