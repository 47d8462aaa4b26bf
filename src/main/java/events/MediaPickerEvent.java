package events;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

/** Posted by the media picker with the images picked, as uris and as bitmaps. */
public class MediaPickerEvent {

    private final ArrayList<Uri> uris;
    private final ArrayList<Bitmap> bitmaps;

    public MediaPickerEvent(ArrayList<Uri> uris, ArrayList<Bitmap> bitmaps) {
        this.uris = uris;
        this.bitmaps = bitmaps;
    }

    public ArrayList<Uri> getUris() {
        return uris;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
