/*
 * Shows a PDF inside a WebView. A url is wrapped in an embedded document viewer unless its encoded
 * form contains "drive", in which case it is loaded directly. loadPdfUrl remembers the url, shows
 * the spinner and starts the load. CustomClient hides the spinner on finish or error, strips
 * viewer controls with injected JavaScript, and retries the same url while the page reports zero
 * content height. Link navigation inside the page is cancelled and handed to openExternalLink,
 * which opens web-style urls in another app.
 */
package com.renrirel.knownuggetssdk.views.customViews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;

public class PdfRenderView extends LinearLayout {

    /**
     * A WebView based view that displays a PDF through the Google Docs viewer.
     */

    public PdfRenderView(Context context) {
        super(context);
        initWebView();
    }

    public PdfRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public PdfRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }


    public ProgressBar progressBar;
    public WebView webView;

    @SuppressLint("SetjavaScriptEnabled")
    public final void initWebView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_pdf_render, this, true);
        webView = findViewById(ViewIds.pdfWebView);
        // Stays invisible until a load finishes with non-zero content height, so an empty render
        // is not shown.
        webView.setVisibility(INVISIBLE);
        progressBar = findViewById(ViewIds.pdfProgressBar);
        webView.setWebViewClient(new CustomClient());
        // JavaScript is needed for the viewer page and for the scripts injected in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // Starts at 100 percent, with pinch zoom on and the on-screen zoom buttons hidden.
        webView.setInitialScale(100);
    }

    /**
     * Kept so that onPageFinished can restart the same load when the rendered page comes back
     * empty.
     */
    public String url;

    public final void showProgressBar() {
        if (progressBar != null && progressBar.getVisibility() != VISIBLE)
            progressBar.setVisibility(VISIBLE);
    }

    public final void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(GONE);
    }


    public void loadPdfUrl(String url) {
        if (webView != null) {
            this.url = url;
            showProgressBar();
            // The second argument lists the characters left unescaped, so slashes and colons are
            // percent-encoded and the url can travel as the url query parameter. The "drive" test
            // also runs on this encoded form.
            String encodedUrl = Uri.encode(url, "UTF-8");
            if (!encodedUrl.contains("drive")) {
                this.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + encodedUrl);
            } else {
                this.webView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and falls back to normal handling only when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class CustomClient extends WebViewClient {

        public CustomClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressBar();
            webView.loadUrl("javascript:(function() {"+"document.querySelector('[role=\"toolbar\"]').remove();})()");
            // A content height of zero counts as a failed render. The page reloads and loadPdfUrl
            // restarts the load and shows the spinner again, with no limit on retries.
            if (view.getContentHeight() == 0) {
                view.reload();
                loadPdfUrl(PdfRenderView.this.url);
                Log.d("pdfviewer", "reload called");
            } else
                webView.setVisibility(VISIBLE);
            // Hides the first element carrying this fixed class list. It runs after every finished
            // load, including the retries.
            webView.loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; })()");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hideProgressBar();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            hideProgressBar();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            hideProgressBar();
        }

        /**
         * Returning true stops the WebView from following any link itself. A null url is skipped,
         * and the spinner is hidden either way.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("PDFview", url + "");
            if (url != null) {
                openExternalLink(url);
            }
            hideProgressBar();
            return true;
        }


        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // In this API 24+ variant, only requests whose url has a host are passed on, and
            // navigation is cancelled in every case.
            if (request != null && request.getUrl() != null && request.getUrl().getHost() != null) {
                openExternalLink(request.getUrl().toString());
            }
            hideProgressBar();
            return true;
        }


    }


    /**
     * Opens a url in an external viewer, only if it starts with "www" or "http" or ends with ".com"
     *
     * @param url String
     */
    public final void openExternalLink(String url) {
        if (url.startsWith("www") || (url.startsWith("http") || url.endsWith(".com"))) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context need not be an Activity, and starting an activity from a non-Activity
            // context requires the new-task flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        }

    }
}
