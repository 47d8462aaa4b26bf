package events;

/** Posted to show or hide the unread bubble of the tasks tab. */
public class TasksBubbleEvent {

    private final String tab;
    private final boolean showBubble;

    public TasksBubbleEvent(String tab, boolean showBubble) {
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
