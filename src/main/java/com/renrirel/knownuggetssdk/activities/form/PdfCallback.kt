/*
 * Takes the results from PdfCreator for one FormPdfShareActivity: a created file is passed to that
 * activity's handlePdfFile, and a failure is only logged.
 */
package com.renrirel.knownuggetssdk.activities.form

import android.util.Log
import com.renrirel.knownuggetssdk.utils.PdfCreator
import java.io.File

class PdfCallback(private val activity: FormPdfShareActivity) : PdfCreator.PdfCreatorCallback {

    override fun onPdfCreated(pdfFile: File) {
        this.activity.handlePdfFile(pdfFile)
        Log.d("PDFcallback", pdfFile.path.toString() +"")
    }

    override fun onPdfFailed(){
        Log.d("PDFcallback", "failed")
    }

}
