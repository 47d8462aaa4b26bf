package com.renrirel.knownuggetssdk.activities;

import android.os.Bundle;

import com.renrirel.knownuggetssdk.views.customViews.PdfRenderView;

/** Shows the PDF at the "url" extra in a PdfRenderView. */
public class PdfRenderActivity extends BaseActivity {
    public PdfRenderView pdfRenderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfRenderView = new PdfRenderView(this);
        setContentView(pdfRenderView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            pdfRenderView.loadPdfUrl(url);
        }
    }
}
