/*
 * Receives photo picker outcomes for MediaPickEmptyActivity, decodes picked URIs to bitmaps, posts
 * them as a MediaPickEvent on the default EventBus, then finishes the activity; no selection
 * finishes without posting.
 */
package com.renrirel.knownuggetssdk.mediaPicker

import android.graphics.Bitmap
import android.net.Uri
import com.renrirel.knownuggetssdk.utils.BitmapUtils
import event.MediaPickEvent
import org.greenrobot.eventbus.EventBus

class PickResultListener(private val activity: MediaPickEmptyActivity) :
    MediaPicker.MediaPickResultCallback {
    override fun onNoMediaSelected() {
        activity.finish()
    }

    override fun onMultipleMediaSelected(uris: ArrayList<Uri>) {
        val bitmaps = ArrayList<Bitmap>()
        // Failed or null decodes are skipped, so 3 URIs with the second failing give 3 URIs but 2
        // bitmaps, and positions need not match.
        for (uri in uris) {
            try {
                val bitmap = BitmapUtils.decodeBitmapFromUri(activity.baseContext, uri)
                if (bitmap != null) {
                    bitmaps.add(bitmap)
                }
            } catch (e: Exception) {
            }
        }
        EventBus.getDefault().post(MediaPickEvent(uris, bitmaps))
        activity.finish()
    }

    override fun onMediaSelected(uri: Uri) {
        val bitmap = BitmapUtils.decodeBitmapFromUri(activity.baseContext, uri)
        EventBus.getDefault()
            .post(MediaPickEvent((arrayListOf(uri)), (arrayListOf(bitmap))))
        activity.finish()
    }
}
