package com.renrirel.knownuggetssdk.views.liveWidget.Interface;

/**
 * Implemented by LiveWidget, which forwards notifyChange to its adapter's notifyItemChanged.
 */
public interface LiveWidgetInterface {

    /**
     * Notify change of recycler view adapter
     * @param position position to change
     */
    void notifyChange(int position);
}
