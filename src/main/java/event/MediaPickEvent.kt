package event

import android.graphics.Bitmap
import android.net.Uri

/** The photos or videos picked by the user, with the bitmaps that could be decoded from them. */
class MediaPickEvent(val uris: ArrayList<Uri>, val bitmaps: ArrayList<Bitmap>)
