/*
 * Forwards a tap at a RecyclerView position to the list view's onEditFormClicked with the
 * adapter's form at that position, skipping positions without a form; long presses do nothing.
 * listView must be set before any click arrives.
 */
package com.renrirel.knownuggetssdk.views.forms.myresponses;

import android.view.View;

import app.touch.RecyclerTouchListener;
import ui.forms.DraftFormAdapter;

class ResponsesDetailRowClickListener implements RecyclerTouchListener.ClickListener {
    public ResponsesDetailListView listView;

    @Override
    public void onClick(View view, int position) {
        DraftFormAdapter adapter = ResponsesDetailListView.getAdapter(listView);
        if (adapter != null && adapter.getForm(position) != null) {
            listView.onEditFormClicked(adapter.getForm(position));
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }
}
