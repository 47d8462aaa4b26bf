package picker;

/**
 * Where the file picker stores a photo or video it captures: in public or app-private storage,
 * shared through the FileProvider of the given authority.
 */
public class PickerConfig {
    public final boolean isPublic;
    public final String authority;

    public PickerConfig(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
