package com.renrirel.knownuggetssdk.views.liveWidget.Interface;

/**
 * Interface for creating
 * custom item for any type of view
 * implement this interface to add custom widgets
 */
public interface WidgetItem {

    /**
     * Set url to open when card is clicked
     * @param url url to set
     */
    void setLink(String url);

    /**
     * Get url to open when card clicked
     * @return respective url
     */
    String getLink();

    /**
     * Source of widget API
     * @return url of the source API
     */
    String getSource();

    /**
     * Set source API url
     * @param url source url
     */
    void setSource(String url);

    /**
     * Initialize widget items
     */
    void init();

    /**
     * Get type of the widget item
     * @return type in int
     */
    int getType();

    /**
     * Get index of the item in Recycler view
     * @return index
     */
    int getIndex();

    /**
     * Set index of the item in Recycler view
     * @param index position to set
     */
    void setIndex(int index);

    /**
     * Whether this card should be shown in feed or not
     * @return true/false
     */
    boolean isShow();

    /**
     * Set whether this card should be shown in feed or not
     * @param show set true/false
     */
    void setShowStatus(boolean show);
}
