package events;

/** Posted to show or hide the unread bubble of the learning tab. */
public class LearnBubbleEvent {

    private final String tab;
    private final boolean showBubble;

    public LearnBubbleEvent(String tab, boolean showBubble) {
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
