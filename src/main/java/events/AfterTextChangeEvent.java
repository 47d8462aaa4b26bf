package events;

/** Posted by the share screen's search field after its text changed; type names the tab searched. */
public class AfterTextChangeEvent {

    private final String type;
    private final String text;

    public AfterTextChangeEvent(String type, String text) {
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
