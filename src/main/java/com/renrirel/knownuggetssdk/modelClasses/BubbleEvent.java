package com.renrirel.knownuggetssdk.modelClasses;

/** Posted on the EventBus to show or hide the unread bubble of a tab ("HOME", "CHAT", ...). */
public class BubbleEvent {

    private final String tab;
    private final boolean showBubble;

    public BubbleEvent(String tab, boolean showBubble) {
        this.tab = tab;
        this.showBubble = showBubble;
    }

    public String getTab() {
        return tab;
    }

    public boolean isShowBubble() {
        return showBubble;
    }
}
