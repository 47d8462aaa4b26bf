package events;

/** Posted to show or hide the unread bubble of a tab from the sent issues list. */
public class TabBubbleEvent {

    private final String tab;
    private final boolean showBubble;

    public TabBubbleEvent(String tab, boolean showBubble) {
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
