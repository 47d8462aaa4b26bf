/*
 * Steps through the nuggets of a playlist or course one at a time. Each nugget opens in its own
 * child activity, chosen by its type, while this screen keeps the position, the count and the
 * footer buttons. In course mode the list comes from the "coursesResponse" extra. Otherwise it is
 * fetched with Helper.getPlaylist, with a cancellation token and a 15-second timeout dialog that
 * the request's continuation removes. The Previous and Next listeners call navigateTo, which calls
 * launchNugget. Going past either end, or any child returning RESULT_OK, finishes this activity. A
 * static instance and static accessors expose the state of a given activity.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import androidx.appcompat.app.AlertDialog;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.NuggetItem;
import com.renrirel.knownuggetssdk.modelClasses.PlaylistResponse;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.views.course.CourseFbHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import events.ConsumptionEvent;

public class PlaylistActivity extends BaseActivity {
    public FrameLayout container;
    /**
     * Comes either from the intent (course mode) or from the network result. navigateTo reads the
     * nugget and the author at the same index from it.
     */
    public PlaylistResponse playlist;
    /**
     * Zero-based index of the nugget launched last, set only by launchNugget. The footer listeners
     * compare it with count.
     */
    public int position;
    public Nugget nugget;
    public int count;
    public boolean isFromCourse;
    /**
     * True only when position equals count - 1. Example: count 4 and position 3 give true.
     */
    public boolean isLast;
    /**
     * Replaced in onCreate by the "courseType" extra and passed to every child under the same key.
     * In course mode, "completed" also turns analytics off.
     */
    public String courseType = "";
    /**
     * Holds the pending timeout runnable. The request continuation, the timeout itself and
     * onDestroy all clear it.
     */
    public Handler handler = new Handler();
    /**
     * Created only on the network path. In course mode, or when there is no connectivity, it stays
     * null and cancelRequest does nothing.
     */
    public bolts.CancellationTokenSource cancellationTokenSource;
    public ProgressBar progressBar;
    /**
     * The most recently created instance. The footer listeners navigate through the enclosing
     * activity.
     */
    public static PlaylistActivity instance;
    public TextView previousButton, nextButton, titleView, pageNumberView;
    public LinearLayout footer;
    /**
     * Set together by navigateTo from each footer tap (forward: true/false, back: false/true) and
     * exposed through the two getters below.
     */
    public boolean movingForward;
    public boolean movingBackward;


    /**
     * Passed to every child as "writeAnalytics". It becomes false only for a course whose
     * courseType is "completed".
     */
    public boolean writeAnalytics = true;


    public Bundle extras;

    public List<NuggetItem> nuggetItems = new ArrayList<>();
    public User author;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyStatusBarColor();

        setContentView(LayoutIds.activity_playlist);
        // Assigned before the button listeners are attached.
        instance = this;
        initViews();

        extras = this.getIntent().getExtras();


        if (extras != null) {

            nugget = (Nugget) extras.getSerializable("nugget");
            author = (User) extras.getSerializable("author");
            // In course mode the whole list and the start index come from extras, so no network
            // call is made.
            isFromCourse = getIntent().getBooleanExtra("isFromCourse", false);
            courseType = getIntent().getStringExtra("courseType");
            if (isFromCourse) {
                if (courseType.equalsIgnoreCase("completed")) {
                    writeAnalytics = false;
                }
                // Builds one User per nugget that carries only the author name from the course
                // entry. An entry whose lookup throws gets no author.
                ArrayList<User> authors = new ArrayList<>();
                PlaylistResponse coursesResponse = (PlaylistResponse) getIntent().getSerializableExtra("coursesResponse");
                // Defaults to 1, so an intent without "position" opens the second nugget, not the
                // first.
                int pos = getIntent().getIntExtra("position", 1);
                playlist = coursesResponse;
                coursesResponse.setAuthors(authors);
                for (int i = 0; i < coursesResponse.getCount(); i++) {
                    try {
                        User user = new User();
                        user.setFirstName(coursesResponse.getNuggets().get(i).getAuthorName());
                        authors.add(user);
                    } catch (Exception ignored) {
                    }
                }
                // A placeholder playlist nugget whose key is the course id and whose
                // classification is "course". It becomes this.nugget, is passed to children as
                // "pl_nugget", and its key is used for CourseFbHelper after the last nugget.
                Nugget nugget = new Nugget();
                nugget.setKey(coursesResponse.courseId);
                nugget.setClassificationType("course");
                this.nugget = nugget;
                // If there is no author at pos, an empty User is used so the launch can still go
                // ahead.
                try {
                    author = coursesResponse.getAuthors().get(pos);
                } catch (Exception e) {
                    author = new User();
                }
                launchNugget(nugget, coursesResponse.getNuggets().get(pos), author, pos, coursesResponse.getCount());
            } else {
                showProgress();
                // With no connection, the dialog is shown and onCreate returns here, before the
                // footer listeners below are attached.
                if (!NetworkUtils.isOnWifiOrMobile(getApplicationContext())) {
                    showNoInternetDialog();
                    hideProgress();
                    return;
                }
                // The token is created before the request so that onBackPressed and the timeout
                // can cancel it through cancelRequest.
                cancellationTokenSource = new bolts.CancellationTokenSource();
                // The timeout is armed before the request starts. If the result arrives within 15
                // seconds, the continuation clears it.
                showTimeoutDialog();


                Helper.getPlaylist(PlaylistActivity.this, nugget.getKey(), cancellationTokenSource.getToken()).continueWith(new Continuation<PlaylistResponse, Object>() {
                    @Override
                    public Object then(Task<PlaylistResponse> task) {
                        // The first thing the continuation does is hide the spinner and drop the
                        // pending timeout, so the timeout dialog cannot appear after a result.
                        hideProgress();
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        // A cancelled task shows a connection toast, and a faulted task shows the
                        // error's message. Both leave the activity open.
                        if (task.isCancelled()) {
                            Toast.makeText(getApplicationContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (task.isFaulted()) {
                                Toast.makeText(getApplicationContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                            } else {
                                playlist = task.getResult();
                                // A successful call still finishes the screen unless status is 200
                                // and count is at least 1. Example: status 200 with count 0
                                // finishes.
                                if (playlist.getStatus() != 200 || playlist.getCount() <= 0) {
                                    finish();
                                } else {
                                    launchFirst(playlist);
                                }

                            }
                        }
                        return null;
                    }
                });


            }


            // Both footer buttons are disabled before any navigation. In the shown code, only the
            // quiz branch of launchNugget turns them back on.
            previousButton.setOnClickListener(v -> {
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                // At the first nugget, Previous closes the screen. Example: position 3 with count
                // 5 navigates to index 2 with the backward flag set.
                if (position == 0) {
                    finish();
                } else if (position > 0 && position <= count) {
                    navigateTo(position - 1, false, true);
                    onNavigated();
                }

            });

            nextButton.setOnClickListener(v -> {
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                // Example with count 5: positions 0 to 3 move forward. At position 4 the screen
                // finishes, and in course mode it first posts a ConsumptionEvent and calls
                // CourseFbHelper with the course key.
                if (position < count - 1) {
                    navigateTo(position + 1, true, false);
                    onNavigated();
                } else if (position == (count - 1)) {
                    if (isFromCourse) {
                        EventBus.getDefault().post(new ConsumptionEvent());
                        CourseFbHelper.getCourses(PlaylistActivity.this.getApplicationContext(), getNugget(PlaylistActivity.this).getKey());
                    }
                    finish();
                }

            });
        } else {
            finish();
        }
    }


    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Called after each footer navigation. It is empty here, and because it is public and not
     * final, a subclass can override it.
     */
    public void onNavigated() {

    }

    /**
     * Must run after setContentView. The footer starts hidden, and launchNugget makes it visible
     * only at the last position.
     */
    public final void initViews() {
        nextButton = findViewById(ViewIds.ivNext);
        previousButton = findViewById(ViewIds.ivPrevious);
        progressBar = findViewById(ViewIds.progressBar);
        container = findViewById(ViewIds.flContainer);
        footer = findViewById(ViewIds.footer);
        titleView = findViewById(ViewIds.tvPlaylistTitle);
        pageNumberView = findViewById(ViewIds.tvCurrentPage);
        footer.setVisibility(View.GONE);
    }

    /**
     * Stores the direction flags first, so the getters show the most recent tap. It finishes
     * instead of launching when the playlist is missing or empty, or when position is not below
     * count. Example: count 5 and position 5 finish.
     */
    public void navigateTo(int position, boolean movingForward, boolean movingBackward) {

        this.movingForward = movingForward;
        this.movingBackward = movingBackward;
        if (playlist != null && playlist.getCount() > 0 && playlist.getCount() > position) {
            launchNugget(nugget, playlist.getNuggets().get(position), playlist.getAuthors().get(position), position, playlist.getCount());
        } else {
            finish();
        }
    }

    public boolean getMovingForward() {
        return movingForward;
    }

    public boolean getMovingBackward() {
        return movingBackward;
    }

    @Override
    public void onBackPressed() {
        cancelRequest();
        super.onBackPressed();
    }

    /**
     * Opens index 0. The caller has already checked that count is at least 1.
     */
    public void launchFirst(PlaylistResponse playlistResponse) {
        launchNugget(nugget, playlistResponse.getNuggets().get(0), playlistResponse.getAuthors().get(0), 0, playlistResponse.getCount());
    }

    /**
     * Records the position and count, sets the footer buttons for that position, then builds a
     * bundle with "nugget", "author", "Pos" and "Count". Each type adds the playlist extras and
     * starts its child activity with a request code from 100 to 105.
     */
    public void launchNugget(Nugget playlistNugget, Nugget currentNugget, User author, int position, int count) {
        this.position = position;
        this.count = count;
        if (position == count - 1) {
            isLast = true;
        } else {
            isLast = false;
        }
        // Button labels depend on position. With count 3: index 0 shows "next" and "back", index 1
        // shows "next" and "previous", and index 2 shows "previous" and "done". A single nugget
        // shows only "done".
        if (count == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(StringResources.done);
        } else if (position == 0 && count > 1) {
            // The first nugget of a multi-nugget list hides the footer for video-only and youtube
            // types and leaves the button labels unchanged.
            if (currentNugget.getType().equalsIgnoreCase("video-only") || currentNugget.getType().equalsIgnoreCase("youtube")) {
                footer.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.kn_next);
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setText(StringResources.back);
            }

        } else if (position == count - 1) {
            footer.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setText(StringResources.previous);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(StringResources.done);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(StringResources.kn_next);
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setText(StringResources.previous);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", currentNugget);
        bundle.putSerializable("author", author);
        bundle.putInt("Pos", position);
        bundle.putInt("Count", count);
        Intent intent;
        switch (currentNugget.getType()) {
            // isPlayVideoInFullScreen chooses VerticalVideoNuggetActivity or VideoNuggetActivity.
            // Both get the same extras with "type" set to "VID" and request code 101.
            case "video-only":
                /**
                 * Vertical video
                 */
                if (currentNugget.isPlayVideoInFullScreen()) {
                    container.removeAllViews();
                    bundle.putBoolean("is_from_playlist", true);
                    bundle.putBoolean("is_from_course", isFromCourse);
                    bundle.putString("type", "VID");
                    bundle.putString("playlist_name", this.nugget.getName());
                    bundle.putSerializable("pl_nugget", playlistNugget);
                    bundle.putBoolean("writeAnalytics", writeAnalytics);
                    bundle.putString("courseType", courseType);
                    intent = new Intent(this, VerticalVideoNuggetActivity.class).putExtras(bundle);
                    startActivityForResult(intent, 101);
                } else {
                    container.removeAllViews();
                    bundle.putBoolean("is_from_playlist", true);
                    bundle.putBoolean("is_from_course", isFromCourse);
                    bundle.putString("type", "VID");
                    bundle.putString("playlist_name", this.nugget.getName());
                    bundle.putSerializable("pl_nugget", playlistNugget);
                    bundle.putBoolean("writeAnalytics", writeAnalytics);
                    bundle.putString("courseType", courseType);
                    intent = new Intent(this, VideoNuggetActivity.class).putExtras(bundle);
                    startActivityForResult(intent, 101);
                }
                break;
            // Opens VerticalNuggetActivity with request code 103.
            case "banner-image":
                container.removeAllViews();
                bundle.putBoolean("is_from_playlist", true);
                bundle.putBoolean("is_from_course", isFromCourse);
                bundle.putString("type", "banner-image");
                bundle.putString("playlist_name", this.nugget.getName());
                bundle.putSerializable("pl_nugget", playlistNugget);
                bundle.putBoolean("writeAnalytics", writeAnalytics);
                bundle.putString("courseType", courseType);
                intent = new Intent(this, VerticalNuggetActivity.class).putExtras(bundle);
                startActivityForResult(intent, 103);
                break;
            // image-text, audio-only, image-audio and text-only all open MediaNuggetActivity with
            // code 102. They differ only in the "type" extra: "IMGTXT", "AUD", "AI" or "TXT".
            case "image-text":
                container.removeAllViews();
                bundle.putBoolean("is_from_playlist", true);
                bundle.putBoolean("is_from_course", isFromCourse);
                bundle.putString("type", "IMGTXT");
                bundle.putString("playlist_name", this.nugget.getName());
                bundle.putSerializable("pl_nugget", playlistNugget);
                bundle.putBoolean("writeAnalytics", writeAnalytics);
                bundle.putString("courseType", courseType);
                intent = new Intent(this, MediaNuggetActivity.class).putExtras(bundle);
                startActivityForResult(intent, 102);
                break;
            // Both branches open YoutubeNuggetIFrameActivity with code 100. The full-screen flag
            // becomes "isVertical", and no "type" extra is set.
            case "youtube":
                /**
                 * Vertical video
                 */
                if (currentNugget.isPlayVideoInFullScreen()) {
                    container.removeAllViews();
                    bundle.putSerializable("pl_nugget", playlistNugget);
                    intent = new Intent(this, YoutubeNuggetIFrameActivity.class).putExtras(bundle).putExtra("is_from_playlist", true).putExtra("is_from_course", isFromCourse).putExtra("writeAnalytics", writeAnalytics).putExtra("courseType", courseType).putExtra("isVertical", true).putExtra("playlist_name", this.nugget.getName());
                    startActivityForResult(intent, 100);
                } else {

                    container.removeAllViews();
                    bundle.putSerializable("pl_nugget", playlistNugget);
                    intent = new Intent(this, YoutubeNuggetIFrameActivity.class).putExtras(bundle).putExtra("is_from_playlist", true).putExtra("is_from_course", isFromCourse).putExtra("writeAnalytics", writeAnalytics).putExtra("courseType", courseType).putExtra("isVertical", false).putExtra("playlist_name", this.nugget.getName());
                    startActivityForResult(intent, 100);
                }
                break;
            case "audio-only":
                container.removeAllViews();
                bundle.putString("type", "AUD");
                bundle.putBoolean("is_from_playlist", true);
                bundle.putBoolean("is_from_course", isFromCourse);
                bundle.putString("playlist_name", this.nugget.getName());
                bundle.putSerializable("pl_nugget", playlistNugget);
                bundle.putBoolean("writeAnalytics", writeAnalytics);
                bundle.putString("courseType", courseType);
                intent = new Intent(this, MediaNuggetActivity.class).putExtras(bundle);
                startActivityForResult(intent, 102);
                break;
            case "image-audio":
                container.removeAllViews();
                bundle.putString("type", "AI");
                bundle.putBoolean("is_from_playlist", true);
                bundle.putBoolean("is_from_course", isFromCourse);
                bundle.putString("playlist_name", this.nugget.getName());
                bundle.putSerializable("pl_nugget", playlistNugget);
                bundle.putBoolean("writeAnalytics", writeAnalytics);
                bundle.putString("courseType", courseType);
                intent = new Intent(this, MediaNuggetActivity.class).putExtras(bundle);
                startActivityForResult(intent, 102);
                break;

            case "text-only":
                container.removeAllViews();
                bundle.putBoolean("is_from_playlist", true);
                bundle.putBoolean("is_from_course", isFromCourse);
                bundle.putString("type", "TXT");
                bundle.putString("playlist_name", this.nugget.getName());
                bundle.putSerializable("pl_nugget", playlistNugget);
                bundle.putBoolean("writeAnalytics", writeAnalytics);
                bundle.putString("courseType", courseType);
                intent = new Intent(this, MediaNuggetActivity.class).putExtras(bundle);
                startActivityForResult(intent, 102);
                break;

            // A classification of "general" opens SurveyNuggetActivity (code 105), and "training"
            // or "quiz" opens QuizNuggetActivity (code 104). Any other non-null value opens
            // nothing, and a null value finishes the screen.
            case "quiz":
                container.removeAllViews();
                if (currentNugget.getClassificationType() != null) {
                    if (currentNugget.getClassificationType().equalsIgnoreCase("general")) {
                        bundle.putBoolean("is_from_playlist", true);
                        bundle.putBoolean("is_from_course", isFromCourse);
                        bundle.putString("type", "IMGTXT");
                        bundle.putString("playlist_name", this.nugget.getName());
                        bundle.putSerializable("pl_nugget", playlistNugget);
                        bundle.putBoolean("writeAnalytics", writeAnalytics);
                        bundle.putString("courseType", courseType);
                        intent = new Intent(this, SurveyNuggetActivity.class).putExtras(bundle);
                        startActivityForResult(intent, 105);
                    } else if (currentNugget.getClassificationType().equalsIgnoreCase("training")) {
                        bundle.putBoolean("is_from_playlist", true);
                        bundle.putBoolean("is_from_course", isFromCourse);
                        bundle.putString("type", "IMGTXT");
                        bundle.putString("playlist_name", this.nugget.getName());
                        bundle.putSerializable("pl_nugget", playlistNugget);
                        bundle.putBoolean("writeAnalytics", writeAnalytics);
                        bundle.putString("courseType", courseType);
                        intent = new Intent(this, QuizNuggetActivity.class).putExtras(bundle);
                        startActivityForResult(intent, 104);
                    } else if (currentNugget.getClassificationType().equalsIgnoreCase("quiz")) {
                        bundle.putBoolean("is_from_playlist", true);
                        bundle.putBoolean("is_from_course", isFromCourse);
                        bundle.putString("type", "IMGTXT");
                        bundle.putString("playlist_name", this.nugget.getName());
                        bundle.putSerializable("pl_nugget", playlistNugget);
                        bundle.putBoolean("writeAnalytics", writeAnalytics);
                        bundle.putString("courseType", courseType);
                        intent = new Intent(this, QuizNuggetActivity.class).putExtras(bundle);
                        startActivityForResult(intent, 104);
                    }
                    // This is the only place in the shown code that turns the footer buttons back
                    // on after a tap disabled them.
                    nextButton.setEnabled(true);
                    previousButton.setEnabled(true);

                } else {

                    finish();
                }

                break;
            // A nugget whose type is "playlist" is rejected with a toast, and the screen closes.
            case "playlist":
                Toast.makeText(this, "Invalid data", Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Any other type clears nothing and opens no child activity.
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105: {
                    finish();
                    break;
                }
                default:
                    break;

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Does nothing when no request was started, which is the case in course mode and when there
     * was no connection.
     */
    public final void cancelRequest() {
        if (cancellationTokenSource != null) {
            cancellationTokenSource.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After 15000 ms, unless the continuation or onDestroy removed it first, this cancels the
     * request, hides the spinner, clears the handler and shows a dialog that cannot be dismissed.
     * Its OK button finishes the screen.
     */
    public final void showTimeoutDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading(PlaylistActivity.this);
                hideProgress();
                Handler handler = getHandler(PlaylistActivity.this);
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Showing the dialog is wrapped so that an exception, such as when the activity
                // window is no longer valid, is only printed.
                try {
                    new AlertDialog.Builder(PlaylistActivity.this)
                            .setTitle("Couldn't fetch data")
                            .setMessage("Please check your internet connection and try again")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 15000L);
    }

    /**
     * The dialog cannot be dismissed without its button, and pressing Ok finishes the screen.
     */
    public final void showNoInternetDialog() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle("No Internet connection")
                    .setMessage("Check your internet connectivity and try again")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * These static helpers read or write fields of the instance they are given. They do not check
     * for null, so passing a cleared instance throws NullPointerException.
     */
    public static Nugget getNugget(PlaylistActivity playlistActivity) {
        return playlistActivity.nugget;
    }

    public static TextView getPreviousButton(PlaylistActivity playlistActivity) {
        return playlistActivity.previousButton;
    }

    public static TextView getNextButton(PlaylistActivity playlistActivity) {
        return playlistActivity.nextButton;
    }

    public static PlaylistResponse getPlaylist(PlaylistActivity playlistActivity) {
        return playlistActivity.playlist;
    }

    public static int getPosition(PlaylistActivity playlistActivity) {
        return playlistActivity.position;
    }

    public static int getCount(PlaylistActivity playlistActivity) {
        return playlistActivity.count;
    }

    public static Handler getHandler(PlaylistActivity playlistActivity) {
        return playlistActivity.handler;
    }

    /**
     * Replacing the playlist changes what the next navigateTo call reads. It does not change
     * position or count.
     */
    public static void setPlaylist(PlaylistActivity playlistActivity, PlaylistResponse playlistResponse) {
        playlistActivity.playlist = playlistResponse;
    }

    /**
     * Cancels the pending playlist request of the given activity through cancelRequest. The
     * timeout runnable calls it first.
     */
    public static void stopLoading(PlaylistActivity playlistActivity) {
        playlistActivity.cancelRequest();
    }

    public static void hideProgress(PlaylistActivity playlistActivity) {
        playlistActivity.hideProgress();
    }


}
