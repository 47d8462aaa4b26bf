package picker;

/** Where camera captures go: a public or app-private folder, shared through the given provider. */
public class PickerConfig {
    public final boolean isPublic;
    public final String authority;

    public PickerConfig(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
