package `in`.swiggy.deliveryapp.codescanner

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeScannerSetup {
    companion object{
        /**
         * Asks for every barcode format, with no narrowing by type.
         */
        fun initBarcodeScanner(){
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                    Barcode.FORMAT_ALL_FORMATS)
                .build()
            // The client is created up front; the result is not kept.
            BarcodeScanning.getClient(options)
        }
    }
}
