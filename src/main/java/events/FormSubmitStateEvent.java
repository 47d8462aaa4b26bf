package events;

/** Posted by a form when its submission starts (true) or ends (false). */
public class FormSubmitStateEvent {

    private final boolean submitting;

    public FormSubmitStateEvent(boolean submitting) {
        this.submitting = submitting;
    }

    public boolean isSubmitting() {
        return submitting;
    }
}
