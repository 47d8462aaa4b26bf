package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renders an HTML page (a filled form's preview) into a one-page PDF file: the page is laid out
 * in a WebView at A4 width and drawn onto the PDF page once it has loaded.
 */
public class PdfCreator {
    /** A4 at 72 dpi. */
    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;

    public interface PdfCreatorCallback {
        void onPdfCreated(File pdfFile);

        void onPdfFailed();
    }

    private final Context context;

    public PdfCreator(Context context) {
        this.context = context;
    }

    public void createPdf(String html, final File outFile, final PdfCreatorCallback callback) {
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                writePdf(view, outFile, callback);
            }
        });
        webView.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    static void writePdf(WebView view, File outFile, PdfCreatorCallback callback) {
        PdfDocument document = new PdfDocument();
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create());
            view.draw(page.getCanvas());
            document.finishPage(page);
            document.writeTo(out);
            callback.onPdfCreated(outFile);
        } catch (Exception e) {
            callback.onPdfFailed();
        } finally {
            document.close();
        }
    }
}
