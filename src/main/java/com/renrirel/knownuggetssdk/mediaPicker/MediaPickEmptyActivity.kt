package com.renrirel.knownuggetssdk.mediaPicker

import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen without a layout that opens the photo picker for up to the "imageMaxSize" extra
 * images (1 when absent); PickResultListener posts the picked images and finishes it.
 */
class MediaPickEmptyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val maxItems = intent.getIntExtra("imageMaxSize", 1).coerceAtLeast(1).toLong()
        val launcher = MediaPicker.registerPhotoPicker(this, maxItems, PickResultListener(this))
        if (savedInstanceState == null) {
            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }
}
