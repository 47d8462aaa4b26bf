package events;

/** Tells the form screen whether its form may be shared and whether it may be returned. */
public class FormShareEvent {
    private final boolean canShare;
    private final boolean canReturn;

    public FormShareEvent(boolean canShare, boolean canReturn) {
        this.canShare = canShare;
        this.canReturn = canReturn;
    }

    public boolean canShare() {
        return canShare;
    }

    public boolean canReturn() {
        return canReturn;
    }
}
