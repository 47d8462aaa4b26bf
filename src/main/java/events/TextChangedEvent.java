package events;

/** Posted by the share screen's search field while its text changes; type names the tab searched. */
public class TextChangedEvent {

    private final String type;
    private final String text;

    public TextChangedEvent(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
