/*
 * Inflates a checklist layout into a vertical, vertically centered layout and, once initialize is
 * called with a Checklist, shows its name and fills the item list through a ChecklistItemAdapter.
 * The constructor must run first so that the views initialize looks up already exist.
 */
package com.renrirel.knownuggetssdk.views.checklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;

import adapters.ChecklistItemAdapter;

public class ChecklistView extends LinearLayout {

    public ChecklistView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this with true attaches the inflated children directly under this layout, so
        // findViewById on this view finds them later.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_checklist, this, true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void initialize(Checklist checklist) {
        ((TextView) findViewById(ViewIds.checklistName)).setText(checklist.getName());

        ListView itemsView = findViewById(ViewIds.checklistItemView);

        ChecklistItemAdapter checklistItemAdapter = new ChecklistItemAdapter(getContext(), ViewIds.checklistItemView, checklist.getChecklistItems());

        // Each call replaces the previous adapter, so calling initialize again shows only the new
        // checklist's items.
        itemsView.setAdapter(checklistItemAdapter);


    }


}
