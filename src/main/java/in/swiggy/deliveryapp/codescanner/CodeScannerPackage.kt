package `in`.swiggy.deliveryapp.codescanner

import android.net.Uri
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.ViewManager
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * Registers the code scanner with React Native: JS hands it an image and gets back the raw values
 * of the barcodes in it, read by the same all-formats ML Kit client that BarcodeScannerSetup warms up.
 */
class CodeScannerPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(CodeScannerModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()

    class CodeScannerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

        override fun getName() = "CodeScanner"

        /**
         * Resolves with the raw values of every barcode found in the image at imageUri; an image that
         * cannot be read or scanned rejects.
         */
        @ReactMethod
        fun scanImage(imageUri: String, promise: Promise) {
            val image = try {
                InputImage.fromFilePath(reactApplicationContext, Uri.parse(imageUri))
            } catch (e: Exception) {
                promise.reject("E_IMAGE", e)
                return
            }
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
            val scanner = BarcodeScanning.getClient(options)
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    val values = Arguments.createArray()
                    barcodes.forEach { values.pushString(it.rawValue) }
                    promise.resolve(values)
                }
                .addOnFailureListener { promise.reject("E_SCAN", it) }
                .addOnCompleteListener { scanner.close() }
        }
    }
}
