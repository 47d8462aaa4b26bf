/*
 * Gives the adapter three drafts: two of form f1 followed by one of f2. The test creates and binds
 * each row, then checks header visibility, the name texts, the formatted date and that a tap
 * reaches the edit listener. It also checks that asking for a position past the end returns null.
 */
package ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import formholders.DraftFormViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftFormAdapterTest {

    private static DraftForm form(String formId, String formName, String name) {
        DraftForm f = new DraftForm();
        f.setFormId(formId);
        f.setFormName(formName);
        f.setName(name);
        // As the draft store keeps it: the millis' text (4 Feb 2024, noon UTC).
        f.setTimeStamp("1707048000000");
        return f;
    }

    /**
     * Uses a fresh parent per row and the view type the adapter reports for that position.
     */
    private static DraftFormViewHolder bindRow(DraftFormAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        DraftFormViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Responses of one form are grouped: only the first row of a form shows the form's name; rows show their date. */
    @Test
    public void firstRowOfEachFormCarriesTheHeaderAndTapsEditTheResponse() {
        List<DraftForm> forms = new ArrayList<>();
        forms.add(form("f1", "Site audit", "Morning round"));
        forms.add(form("f1", "Site audit", "Evening round"));
        forms.add(form("f2", "Incident", "Gate 3"));
        DraftFormAdapter adapter = new DraftFormAdapter();
        // Order matters: a row shows the header when it starts a new form, so row 0 (f1) and row 2
        // (f2) get one and row 1, a second f1, does not.
        adapter.setDraftForms(forms);
        List<DraftForm> edited = new ArrayList<>();
        adapter.setEditFormListener(new DraftFormAdapter.DraftFormClickListener() {
            @Override public void onEditFormClicked(DraftForm draftForm) { edited.add(draftForm); }
            @Override public void onEditFormLongClicked(DraftForm draftForm) { }
        });

        DraftFormViewHolder first = bindRow(adapter, 0);
        DraftFormViewHolder second = bindRow(adapter, 1);
        DraftFormViewHolder third = bindRow(adapter, 2);

        assertEquals(View.VISIBLE, first.header.getVisibility());
        assertEquals("Site audit", first.formName.getText().toString());
        assertEquals("Morning round", first.name.getText().toString());
        // The date shows as a two-digit day, short month and year; 1707048000000 ms is noon UTC,
        // so it stays 04 Feb in any zone from UTC−12 up to, but not including, UTC+12.
        assertEquals("04 Feb 2024", first.time.getText().toString());
        assertEquals(View.GONE, second.header.getVisibility());
        assertEquals(View.VISIBLE, third.header.getVisibility());

        // Tapping the second row must hand the listener that exact draft instance.
        second.itemView.performClick();
        assertSame(forms.get(1), edited.get(0));
        // Position 3 is one past the last row and returns null rather than throwing.
        assertNull(adapter.getForm(3));
    }
}
