package com.renrirel.knownuggetssdk.activities.form;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.utils.PdfCreator;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import java.io.File;

/**
 * Opened by the form view with a form's HTML preview (FormView.FormDataHolder): makes a PDF of it
 * and offers it to the share sheet, then closes.
 */
public class FormPdfShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String html = FormView.FormDataHolder.getFormPreviewData();
        if (html == null) {
            finish();
            return;
        }
        File pdf = new File(getCacheDir(), "form_" + System.currentTimeMillis() + ".pdf");
        new PdfCreator(this).createPdf(html, pdf, new PdfCallback(this));
    }

    public void handlePdfFile(File pdfFile) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share form"));
        finish();
    }
}
