/*
 * Shows a tappable list of tool labels when the user is authenticated, and passes each tap to the
 * hosting context. The constructor requires that context to implement OnToolSelectedListener. It
 * then inflates the layout into this view and binds toolLabels to the list. Clicks go to
 * toolSelected, which matches the tapped label against string resources.
 */
package com.renrirel.knownuggetssdk.views.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;

public class ToolsView extends LinearLayout{

    /**
     * Instance initializers run after super(), so getContext() is already available here. Array
     * order is row order, so a click position indexes this array directly.
     */
    public String[] toolLabels = {
            getContext().getString(StringResources.time),
            getContext().getString(StringResources.chat)
    };
    public OnToolSelectedListener listener;
    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context itself becomes the listener; any other context makes construction fail at
        // once with a RuntimeException.
        if(context instanceof  OnToolSelectedListener)
            this.listener = (OnToolSelectedListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnToolSelectionListener");

        // Without authentication nothing is inflated, so the view stays empty and no click
        // handling is set up.
        if (Helper.isAuthenticated(getContext())) {
            LayoutInflater.from(getContext()).inflate(LayoutIds.view_tools, this, true);

            ListView toolsList =  findViewById(ViewIds.toolsList);
            toolsList.setAdapter(new ArrayAdapter<String>(getContext(),
                    LayoutIds.tools_rowview,
                    ViewIds.tool_label,
                    toolLabels));

            toolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toolSelected(position);
                }
            });
        }
    }

    public void toolSelected(int position){
        // Dispatch compares label text rather than position, so the result follows the resource
        // strings. For example, position 1 holds the chat label and calls chatSelected.
        if(toolLabels[position].equals(getContext().getString(StringResources.time))) {

            listener.attendanceSelected();

        }
        else if(toolLabels[position].equals(getContext().getString(StringResources.chat))){

            listener.chatSelected();

        }
        else if(toolLabels[position].equals(getContext().getString(StringResources.checklists))){

            listener.checklistsSelected();

        }
    }

    public interface OnToolSelectedListener {
        public void chatSelected();
        public void checklistsSelected();
        public void attendanceSelected();
    }
}
