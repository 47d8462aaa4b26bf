package model;

import java.util.Set;

import app.nugget.media.MimeType;
import picker.PickerConfig;

/** The settings of the picker request in progress (one at a time), read by the picker screens. */
public final class SelectionConfig {
    private static final SelectionConfig INSTANCE = new SelectionConfig();

    public boolean enabled;
    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean countable;
    public boolean capture;
    public PickerConfig captureStrategy;
    public int maxSelectable = 1;
    public int gridExpectedSize;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public boolean autoHideToolbar;
    public boolean originalable;
    /** Largest item, in MB, allowed when the original (full quality) is chosen. */
    public int originalMaxSize = Integer.MAX_VALUE;

    private SelectionConfig() {
    }

    public static SelectionConfig getInstance() {
        return INSTANCE;
    }

    /** Starts a new request: every setting back to its default. */
    public static SelectionConfig reset() {
        SelectionConfig c = INSTANCE;
        c.enabled = true;
        c.mimeTypes = null;
        c.mediaTypeExclusive = false;
        c.showSingleMediaType = false;
        c.countable = false;
        c.capture = false;
        c.captureStrategy = null;
        c.maxSelectable = 1;
        c.gridExpectedSize = 0;
        c.orientation = 0;
        c.thumbnailScale = 0.5f;
        c.autoHideToolbar = false;
        c.originalable = false;
        c.originalMaxSize = Integer.MAX_VALUE;
        return c;
    }
}
