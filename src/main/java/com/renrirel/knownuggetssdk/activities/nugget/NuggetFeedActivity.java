/*
 * Base screen for a single nugget: subclasses supply the context and the nugget, and this class
 * runs attachment opening, course links and acknowledgement on top of them. Call initBaseViews
 * after the layout is set, so the PDF and acknowledge views are bound and wired to their click
 * handlers. Consumption, whether from opening a PDF or from consumeFeed, stamps the nugget's
 * consumed time and then refreshes the acknowledge button. Acknowledging stamps the agreed time,
 * records it and disables the button. Links in the notes that contain coursePathMarker open course
 * details in the app, from a WebView, a TextView or the footer.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.activities.PdfRenderActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSSingleCourseFBHelper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.PdfItem;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;

import app.hotspot.ClickableLinkMovement;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NuggetFeedActivity extends BaseActivity{

    public RelativeLayout pdfAttachmentLayout;
    public ImageView pdfAttachmentImage;
    public Button acknowledgeButton;

    /**
     * Uptime in ms of the last accepted acknowledge click, used by acknowledgeNugget to drop
     * repeat clicks.
     */
    public long lastAcknowledgeClickTime = 0;
    /**
     * Mirrors the button's enabled state; only enableAcknowledgeButton and
     * disableAcknowledgeButton change it, and hiding the button leaves it unchanged.
     */
    public boolean acknowledgeEnabled = false;
    public long lastActionTime = 0;

    /**
     * Path fragment that marks a course link, matched by isCourseUrl and used as the keyword when
     * searching the notes for the course link.
     */
    public String coursePathMarker = "dl/example-in/courses";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public abstract Context getActivityContext();
    public abstract Nugget getNugget();


    // ================== Attachment Consume ==================
    private void onAttachmentClicked(View v) {
        downloadPdfAttachment();
    }

    // ================== Course Footer ==================

    private void onLaunchCourseClicked(String courseId, View v) {
        openCourseDetails(courseId);
    }

    // ================== PDF Handling ==================
    public static void openPdfForActivity(NuggetFeedActivity activity, PdfItem pdfItem) {
        activity.openPdf(pdfItem);
    }

    public static boolean isCourseUrlFor(NuggetFeedActivity activity, String url) {
        return activity.isCourseUrl(url);
    }

    public static String extractCourseIdFor(NuggetFeedActivity activity, String url) {
        return activity.extractCourseId(url);
    }

    /**
     * With exactly one item that has a non-empty url, the PDF opens directly. An empty list,
     * several items, or one item without a url shows the picker instead, and a picked item without
     * a url is ignored.
     */
    private void openPdfList(List<PdfItem> items) {
        if (items.size() == 1 && items.get(0) != null && items.get(0).getUrl() != null && !items.get(0).getUrl().isEmpty()) {
            openPdf(items.get(0));
        } else {
            DialogUtils.showPdfItemPicker(getActivityContext(), items,

                    new DialogUtils.PdfItemListener() {
                        @Override
                        public void onItemSelected(PdfItem pdfItem) {
                            if (pdfItem != null && pdfItem.getUrl() != null && !pdfItem.getUrl().isEmpty()) {
                                openPdfForActivity(NuggetFeedActivity.this, pdfItem);
                            }
                        }
                    });
        }
    }

    // ================== Acknowledge ==================
    private void onAcknowledgeClicked(View v) {
        acknowledgeNugget();
    }

    private boolean isCourseUrl(String url) {
        return url != null && url.contains(coursePathMarker);
    }

    private void showCourseLaunchFooter(String courseId) {
        LinearLayout footer = findViewById(ViewIds.footer_launchCourse);

        if (footer != null) {
            footer.setVisibility(View.VISIBLE);

            RelativeLayout button = findViewById(ViewIds.course_launch_button);

            button.setOnClickListener(v ->
                    onLaunchCourseClicked(courseId, v)
            );
        }
    }

    private String extractCourseId(String url) {
        String[] parts = url.split("/");

        int index = Arrays.asList(parts).indexOf("courses");

        if (index + 1 >= parts.length) {
            return "";
        }

        String courses = parts[index + 1];

        String cleanParticipantId = courses.replaceAll("[^A-Za-z0-9]", "").trim();

        return cleanParticipantId;
    }

    /**
     * Course links stay in the app. Any other url is handed to whatever activity handles
     * ACTION_VIEW for it.
     */
    private void handleLinkClick(String url) {
        if (isCourseUrl(url)) {
            String courseId = extractCourseId(url);

            openCourseDetails(courseId);

        } else {
            // normal browser
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * A disabled button stays visible but faded to 30% alpha, so the user sees that
     * acknowledgement exists but is not yet possible.
     */
    private void disableAcknowledgeButton() {
        if (acknowledgeButton != null) {
            acknowledgeButton.setVisibility(View.VISIBLE);
            acknowledgeButton.setAlpha(0.3f);
            acknowledgeButton.setEnabled(false);
            acknowledgeButton.setClickable(false);
            acknowledgeEnabled = false;
        }
    }

    private void enableAcknowledgeButton() {
        if (acknowledgeButton != null) {
            acknowledgeButton.setVisibility(View.VISIBLE);
            acknowledgeButton.setAlpha(1f);
            acknowledgeButton.setEnabled(true);
            acknowledgeButton.setClickable(true);
            acknowledgeEnabled = true;
        }
    }

    private void hideAcknowledgeButton() {
        if (acknowledgeButton != null) {
            acknowledgeButton.setVisibility(View.GONE);
        }
    }

    private void recordConsumption() {
        if (getNugget() != null) {
            Helper.recordConsumptionEvent(getActivityContext(), getNugget());
        }
    }

    /**
     * Uses elapsedRealtime, so changes to the wall clock do not affect the 1000 ms debounce. A
     * click within a second of the last accepted one returns at once.
     */
    private void acknowledgeNugget() {
        // Prevent quick multiple clicks
        if (SystemClock.elapsedRealtime() - lastAcknowledgeClickTime < 1000) {
            return;
        }
        lastAcknowledgeClickTime = SystemClock.elapsedRealtime();

        getNugget().setFeedAgreedAt(new Date().getTime());
        if (getNugget() != null) {
            Helper.recordAcknowledge(this, getNugget());
            disableAcknowledgeButton();
            // The dialog is skipped while the activity is finishing, and any exception from
            // showing it is only logged, so the recorded acknowledgement stands either way.
            try {
                if (!this.isFinishing()) {
                    DialogUtils.showAlertOkCancelDialog(this,
                            StringResources.acknowleged,
                            StringResources.you_have_acknowleged,
                            false, false,
                            new DialogUtils.OkCancelListener() {
                                @Override
                                public void onOkClicked() {

                                }

                                @Override
                                public void onCancelClicked() {

                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opening needs Wi-Fi or mobile data. Otherwise only a short toast is shown.
     */
    private void downloadPdfAttachment() {
        if (NetworkUtils.isOnWifiOrMobile(getActivityContext())) {
            openPdfList(getNugget().getPdfAttachment());
        } else
            Toast.makeText(getActivityContext(), StringResources.no_internet_connection_available, Toast.LENGTH_SHORT).show();
    }

    private void setClickListeners() {
        if (pdfAttachmentLayout != null)
            pdfAttachmentLayout.setOnClickListener(v -> onAttachmentClicked(v));

        if (acknowledgeButton != null)
            acknowledgeButton.setOnClickListener(v -> onAcknowledgeClicked(v));
    }

    public final String findLinkContaining(String text, String keyword) {

        String regex = "<a(.+?)\">";

        Pattern pattern =
                Pattern.compile(regex,Pattern.DOTALL);

        Matcher matcher =
                pattern.matcher(getNugget().getNotes());

        while (matcher.find()) {

            for (int i = 0; i <= matcher.groupCount(); i++) {

                String group = matcher.group(i);

                if (group.contains(keyword)) {
                    return group;
                }
            }
        }

        return "";
    }

    public void setupWebViewLinks(WebView webView) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view,
                    WebResourceRequest request) {

                // Only the path is tested, so the marker must appear in the path, not in the host
                // or query.
                String url = request.getUrl().getPath();

                if (isCourseUrl(url)) {

                    String courseId = extractCourseId(url);

                    openCourseDetails(courseId);

                    // Returning true stops the WebView from loading the course url itself. Other
                    // urls fall through to the default handling.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    public void setupTextLinks(TextView textView) {

        // The movement method is a shared INSTANCE. Clicked urls are routed through
        // handleLinkClick, so course links open in the app.
        ClickableLinkMovement linkMovement = ClickableLinkMovement.INSTANCE;

        textView.setMovementMethod(linkMovement);

        linkMovement.setClickListener(url -> handleLinkClick(url));
    }

    // ================== Shared Helpers ==================

    public final void openPdf(com.renrirel.knownuggetssdk.modelClasses.PdfItem pdfItem) {
        // The consumed time is set before the state refresh, so isFeedConsumed is already true and
        // the acknowledge button can enable.
        getNugget().setFeedConsumedAt(new Date().getTime());
        // Update acknowledge state right after consumption
        updateAcknowledgeState();
        recordConsumption();
        Intent intent = new Intent(getActivityContext(), PdfRenderActivity.class);
        intent.putExtra("url", pdfItem.getUrl());
        getActivityContext().startActivity(intent);
    }

    /**
     * Course lookup is asynchronous. On failure a long toast is shown, and on success the course
     * detail view opens with the returned course map and completion flag.
     */
    public void openCourseDetails(String courseId) {
        LMSSingleCourseFBHelper.callCourseDetails(this, courseId, new LMSSingleCourseFBHelper.LMSCourseForUserFBCallback() {
            @Override
            public void onLMSCourseForUserFailed() {
                Toast.makeText(getActivityContext(), StringResources.no_course, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLMSCourseForUserSuccess(HashMap<String, Object> course, boolean allCompleted) {
                LMSCourseListView.launchCourseDetailView(NuggetFeedActivity.this, course, allCompleted, "", false, null);
            }
        });
    }

    /**
     * Requires non-null notes. Only the link tag is passed to extractCourseId, so the trailing
     * "\">" is stripped along with other non-alphanumerics, e.g. "X1\">" becomes "X1". If no tag
     * holds the marker, the footer is shown with an empty course id.
     */
    public void showCourseFooter()
    {
        if (!getNugget().getNotes().isEmpty() && isCourseUrl(getNugget().getNotes())) {

            String link = findLinkContaining(getNugget().getNotes(), coursePathMarker);

            showCourseLaunchFooter(extractCourseId(link));
        }
    }

    // ================== Common UI Helpers ==================

    public void initBaseViews() {
        pdfAttachmentLayout = findViewById(ViewIds.rlPdfAttachmentLayout);
        pdfAttachmentImage = findViewById(ViewIds.ivPdfAttachment);
        acknowledgeButton = findViewById(ViewIds.bAcknowledge);
        setClickListeners();
    }

    public final boolean isFeedConsumed() {
        return getNugget() != null && getNugget().getFeedConsumedAt() > 0;
    }

    public final boolean hasPdfAttachment() {
        return getNugget() != null && getNugget().getPdfAttachment() != null && getNugget().getPdfAttachment().size() > 0;
    }

    /**
     * Only for nuggets without attachments; with attachments, consumption is recorded when a PDF
     * is opened. The acknowledge state is refreshed only when the nugget requires agreement.
     */
    public void consumeFeed() {
        if (!hasPdfAttachment()) {
            getNugget().setFeedConsumedAt(new Date().getTime());
            if (getNugget().isShouldAgree())
                updateAcknowledgeState();
            recordConsumption();
        }
    }

    public void updateLikes() {
        if (NuggetMetrics.INSTANCE.likesOf(getNugget()) != 0)
            getNugget().setLikes(NuggetMetrics.INSTANCE.likesOf(getNugget()));
    }

    /**
     * Requires initBaseViews to have run, since both views are used without null checks. With no
     * attachments, the whole attachment area is removed.
     */
    public void updatePdfIcon() {
        if (getNugget().getPdfAttachment() != null && getNugget().getPdfAttachment().size() > 0) {
            pdfAttachmentImage.setImageResource(DrawableResourceIds.ic_pdf_active);
        } else {
            pdfAttachmentImage.setImageResource(DrawableResourceIds.ic_pdf_inactive);
            pdfAttachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when agreement is not required. Disabled until the feed is consumed. Enabled once
     * consumed while the agreed time is still 0. Disabled again after agreement.
     */
    public void updateAcknowledgeState() {
        if (acknowledgeButton != null) {
            if (getNugget() != null && getNugget().isShouldAgree()) {
                if (isFeedConsumed()) {
                    if (getNugget().getFeedAgreedAt() == 0) {
                        enableAcknowledgeButton();
                    } else {
                        disableAcknowledgeButton();
                    }
                } else {
                    disableAcknowledgeButton();
                }
            } else {
                hideAcknowledgeButton();
            }
        }
    }

    /**
     * Like consumeFeed, but it records the event before stamping the time and never touches the
     * acknowledge button.
     */
    public void consumeWithoutAttachment() {
        if (getNugget() != null && !hasPdfAttachment()) {
            recordConsumption();
            getNugget().setFeedConsumedAt(new Date().getTime());
        }
    }

}
