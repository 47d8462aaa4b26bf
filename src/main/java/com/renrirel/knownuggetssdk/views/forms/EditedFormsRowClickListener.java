/*
 * Forwards a draft-row tap to EditedFormsView.onEditFormClicked only when the view's adapter
 * exists and that row has a timestamp; long presses do nothing.
 */
package com.renrirel.knownuggetssdk.views.forms;

import android.view.View;

import ui.forms.DraftFormAdapter;
import app.touch.RecyclerTouchListener;

class EditedFormsRowClickListener implements RecyclerTouchListener.ClickListener {
    /**
     * Must be assigned before the first tap, because onClick reads the adapter through it.
     */
    public EditedFormsView editedFormsView;

    @Override
    public void onClick( View v,  int position) {

        DraftFormAdapter adapter = EditedFormsView.getAdapter(editedFormsView);
        if (adapter!=null){

            if (adapter.getTimeStampAt(position)!=null){

                editedFormsView.onEditFormClicked(adapter.getForm(position));
            }
        }

    }

    @Override
    public void onLongClick( View v,  int position) {
    }
}
