package app.nugget.media;

import java.util.EnumSet;
import java.util.Set;

/** Media types the picker can offer, each with its MIME type. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    WEBM("video/webm");

    public final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, WEBM);
    }

    public boolean isImage() {
        return mimeType.startsWith("image/");
    }

    /** The type whose MIME type is given, or null. */
    public static MimeType of(String mimeType) {
        for (MimeType type : values()) {
            if (type.mimeType.equalsIgnoreCase(mimeType)) return type;
        }
        return null;
    }
}
