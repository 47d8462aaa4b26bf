/*
 * Builds a vertical container that inflates its own layout and then fills the inner RecyclerView
 * with a horizontal list holding one cricket card. The item list is the same object the
 * WidgetRecyclerViewAdapter reads, so no copy has to be kept in step. The cricket item is given
 * this widget, and this widget's notifyChange makes the adapter rebind a single position.
 */
package com.renrirel.knownuggetssdk.views.liveWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.liveWidget.Adapter.WidgetRecyclerViewAdapter;
import com.renrirel.knownuggetssdk.views.liveWidget.Interface.LiveWidgetInterface;
import com.renrirel.knownuggetssdk.views.liveWidget.Interface.WidgetItem;
import com.renrirel.knownuggetssdk.views.liveWidget.WidgetClass.CricketGame;

import java.util.ArrayList;

/**
 * Custom Linear layout for showing live widgets
 */
public class LiveWidget extends LinearLayout implements LiveWidgetInterface {

    public Context context;
    public WidgetRecyclerViewAdapter adapter;
    /**
     * Created in the constructor before initRecyclerView and handed to the adapter as the same
     * object, so the items added here are what the adapter shows.
     */
    public ArrayList<WidgetItem> items;

    public SparseIntArray countsByType = new SparseIntArray();

    public LiveWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.items = new ArrayList<>();
        setOrientation(VERTICAL);
        // Attaches the layout to this view before initRecyclerView runs, because findViewById
        // there only finds the RecyclerView once it is a child.
        LayoutInflater.from(context).inflate(LayoutIds.view_live_widget, this, true);
        initRecyclerView();
    }

    /**
     * Initialise recycler view and respective adapter
     */
    public final void initRecyclerView() {
        Log.d("LiveWidget", "initRecyclerView: initiating recycler view");
        // Horizontal and not reversed, so cards sit side by side starting from the left.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        WidgetItem cricket = new CricketGame(this, context, 0);

        items.add(cricket);
        adapter = new WidgetRecyclerViewAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        Log.d("LiveWidget", "initRecyclerView: adapter set, item size: " + items.size());
    }

    /**
     * getter for recycler view adapter
     *
     * @return respective adapter
     */
    public WidgetRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Notify change at adapter for a specific position
     *
     * @param position position to update
     */
    @Override
    public void notifyChange(int position) {
        // RecyclerView responds by calling onBindViewHolder again for that position; adapter is
        // set during construction, so it is never null after the constructor finishes.
        adapter.notifyItemChanged(position);

    }
}
