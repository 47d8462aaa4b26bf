package events;

/** Posted by the share screen's search field when its search action is pressed; type names the tab searched. */
public class EditorActionEvent {

    private final String type;
    private final String text;

    public EditorActionEvent(String type, String text) {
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
