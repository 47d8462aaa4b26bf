/*
 * Shows one nugget's task list: the current task's title, its deadline and planned start, start,
 * pause and complete buttons, and a two-tab pager of remarks and progress images. After
 * setTaskDetail, it loads the user and builds a TaskObject list from the simple or complex tasks.
 * It applies saved statuses, dropping finished tasks, and loads remarks (and, for non-shared
 * lists, images) before it builds the pager. Clicks act only once the shared-task check has marked
 * the task as assigned to the user. When no tasks remain, it records completion, removes the
 * nugget from the user's feed and goes back.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.AnimRes;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.bus.events.TaskImageAddEvent;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.SharedHistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.modelClasses.TaskItem;
import com.renrirel.knownuggetssdk.modelClasses.TaskObject;
import com.renrirel.knownuggetssdk.modelClasses.TaskStatus;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;

import app.database.DatabaseConnector;

import adapter.TaskDetailPagerAdapter;

import events.TaskRemarkAddEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View having details about a Task/Complex Task
 */
public class TaskDetailView extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    public TextView deadlineView;
    public TextView startDateView;

    public LinearLayout deadlineContainer;
    public LinearLayout addImageContainer;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TaskDetailPagerAdapter pagerAdapter;
    public Button startButton;
    public Button pauseButton;
    public Button completeButton;
    public FloatingActionButton fabMain;
    public FloatingActionButton fabAddImage;
    public FloatingActionButton fabAddRemark;
    public TextView addImageLabel;
    public TextView addRemarkLabel;
    public FrameLayout progressLayout;
    /**
     * Index into taskObjects of the task the title and the start, pause and complete buttons act
     * on; this class never assigns it, so it keeps its default of 0.
     */
    public int currentIndex;

    public ArrayList<HistoryRemark> remarks;
    public ArrayList<SharedHistoryRemark> sharedRemarks;
    public ArrayList<TaskImage> images;
    /**
     * Shown in the remarks tab label as "(n)"; stays 0 when no remarks come back, and the
     * add-remark event increments it.
     */
    public int remarkCount;
    /**
     * Shown in the images tab label; set from the loaded image list and incremented by the
     * add-image event.
     */
    public int imageCount;
    public List<String> taskNames = new ArrayList<>();
    public List<TaskItem> complexTasks = new ArrayList<>();
    /**
     * One entry per task still open; finished tasks are taken out, but each keeps the task ID
     * given when the list was built.
     */
    public List<TaskObject> taskObjects = new ArrayList<>();

    public Animation fabOpenAnim;
    public Animation fabCloseAnim;
    public Animation rotateForwardAnim;
    public Animation rotateBackwardAnim;
    /**
     * Tracks whether the add-image and add-remark buttons are shown, so animateFAB and the page
     * listener know which way to animate.
     */
    public boolean fabExpanded;

    public Activity activity;
    public User currentUser;

    /**
     * Stays false until the shared-task check completes, so clicks before then only show the
     * toast.
     */
    public boolean assignedToUser;
    public Nugget nugget;

    /**
     * Counted before saved statuses remove finished tasks, so it holds the total number of tasks,
     * not the number still open.
     */
    public int taskCount;

    //From Camera Capture Intent
    public String imagePath;

    public TaskDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout with this view as its parent and attaches it, so bindViews can then find
     * the children on this view.
     */
    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.view_task_detail, this, true);
        bindViews(view);
    }

    /**
     * Looks up children on this view, so it must run after inflation; every button's click is
     * routed to onClick.
     */
    public final void bindViews(View view) {
        titleView = findViewById(ViewIds.tvTaskTitle);
        deadlineView = findViewById(ViewIds.tvDeadline);
        startDateView = findViewById(ViewIds.tvStartDate);
        deadlineContainer = findViewById(ViewIds.llDeadline);
        tabLayout = findViewById(ViewIds.tlTasks);
        viewPager = findViewById(ViewIds.vpTasks);
        startButton = findViewById(ViewIds.bStart);
        pauseButton = findViewById(ViewIds.bPause);
        completeButton = findViewById(ViewIds.bComplete);
        fabMain = findViewById(ViewIds.fabMain);
        addImageContainer = findViewById(ViewIds.llFabAddImage);
        fabAddImage = findViewById(ViewIds.fabAddImage);
        fabAddRemark = findViewById(ViewIds.fabAddRemark);
        addImageLabel = findViewById(ViewIds.tvAddImageLabel);
        addRemarkLabel = findViewById(ViewIds.tvAddRemarkLabel);
        progressLayout = findViewById(ViewIds.flProgress);

        fabOpenAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.rotate_backward);

        fabMain.setOnClickListener(this);
        fabAddImage.setOnClickListener(this);
        fabAddRemark.setOnClickListener(this);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    /**
     * The rest of the setup waits for the user lookup, so currentUser is set before the pager
     * adapter receives it.
     */
    public void setTaskDetail(final Nugget nugget, Activity activity) {
        this.nugget = nugget;
        this.activity = activity;

        //get the current user's details
        Helper.getUser(getContext(), Helper.getUser(getContext()).getUid()).continueWith(new Continuation<User, Object>() {
            @Override
            public Object then(Task<User> task) {
                currentUser = task.getResult();
                setTaskDetailAfterGettingUser();
                return null;
            }

        });
    }

    private void setTaskDetailAfterGettingUser() {
        //get deadline
        String deadline = DateTimeFormats.formatDayMonthTime(nugget.getDeadline());
        deadlineView.setText("Due on: " + deadline);

        //start date
        String plannedStart = DateTimeFormats.formatDayMonthTime(nugget.getPlannedStartDate());
        startDateView.setText("Planned Start: " + plannedStart);

        //mark task list as seen
        if (nugget.getPayload().getTasks() != null) {
            Helper.markTaskListAsSeen(getContext(), nugget);
        }

        //Check shared task
        Helper.checkTaskIsShared(getContext(), nugget).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                // Until this result arrives, onClick treats the task as not assigned.
                assignedToUser = task.getResult();
                return null;
            }
        });

        //show task names
        if (nugget.getPayload().getTasks() != null) {
            // Task IDs are positions in the payload list, e.g. tasks ["A","B","C"] get IDs 0, 1,
            // 2; these IDs, not the later list positions, are sent to Helper.
            taskNames.addAll(nugget.getPayload().getTasks());
            for (int i = 0; i < taskNames.size(); i++) {
                TaskObject taskObject = new TaskObject();
                taskObject.setTaskID(i);
                taskObject.setTask(taskNames.get(i));
                taskObjects.add(taskObject);
            }
            // The plain task list wins when both are present; complex tasks are used only when it
            // is null.
            taskCount = taskObjects.size();
            titleView.setText(taskObjects.get(currentIndex).getTask());
        } else if (nugget.getPayload().getComplexTasks() != null) {
            complexTasks.addAll(nugget.getPayload().getComplexTasks());
            for (int i = 0; i < complexTasks.size(); i++) {
                TaskObject taskObject = new TaskObject();
                taskObject.setTaskID(i);
                taskObject.setTask(complexTasks.get(i).getTitle());
                // Complex tasks also keep their TaskItem so later views can use more than the
                // title.
                taskObject.set_taskItem(complexTasks.get(i));
                taskObjects.add(taskObject);
            }
            taskCount = taskObjects.size();
            titleView.setText(taskObjects.get(currentIndex).getTask());
        }

        //apply saved task statuses
        Helper.getTaskStatus(getContext(), nugget.getKey()).continueWith(new Continuation<List<TaskStatus>, Object>() {
            @Override
            public Object then(Task<List<TaskStatus>> task) {
                List<TaskStatus> taskStatus = task.getResult();

                // Status i is applied to taskObjects entry i, so the saved statuses are expected
                // in the same order as the tasks.
                for (int i = 0; i < taskStatus.size(); i++) {

                    switch (taskStatus.get(i).getStatus()) {

                        case "Done":
                            taskObjects.get(i).setFinished(true);
                            // Setting null instead of removing keeps later indexes aligned during
                            // the loop. For example, with statuses [Done, In Progress, To Do],
                            // task 0 is nulled and task 1 is marked started. After the removeAll
                            // below, the list is the tasks with IDs 1 and 2.
                            taskObjects.set(i, null);
                            break;

                        case "In Progress":
                            taskObjects.get(i).setStarted(true);
                            // Any task in progress switches the buttons to pause, even if it is
                            // not the one at currentIndex.
                            showPauseButton();
                            break;

                        default:
                            break;
                    }
                }
                taskObjects.removeAll(Collections.singleton(null)); //if any task was done, remove from list
                // The title names the task that the buttons act on.
                if (!taskObjects.isEmpty()) titleView.setText(taskObjects.get(currentIndex).getTask());
                // If every saved status was Done, the list is now empty and the screen is left.
                completeTaskIfDone();
                return null;
            }
        });

        // Only the non-shared path goes on to getImages before setupViewPager. The shared path
        // fetches shared remarks, then builds the pager, and hides the add-image entry.
        if (nugget.getType().equals("tasklist_shared")) {
            addImageContainer.setVisibility(GONE);
            getSharedTaskRemarks();
        } else {
            addImageContainer.setVisibility(VISIBLE);
            getRemarks();
        }

    }

    private void getRemarks() {
        Helper.getRemarks(getContext(), nugget, 0).continueWith(new Continuation<ArrayList<HistoryRemark>, Object>() {
            @Override
            public Object then(Task<ArrayList<HistoryRemark>> task) {
                // A null or empty result leaves remarks null and remarkCount at 0.
                if (task.getResult() != null && task.getResult().size() > 0) {
                    remarkCount = task.getResult().size();
                    remarks = task.getResult();
                }
                getImages();
                return null;
            }
        });
    }

    private void getSharedTaskRemarks() {
        Helper.getSharedHistoryRemarks(getContext(), nugget, 0).continueWith(new Continuation<ArrayList<SharedHistoryRemark>, Object>() {
            @Override
            public Object then(Task<ArrayList<SharedHistoryRemark>> task) {
                if (task.getResult() != null && task.getResult().size() > 0) {
                    remarkCount = task.getResult().size();
                    sharedRemarks = task.getResult();
                }
                // The progress overlay is hidden only once the last load before the pager
                // completes.
                progressLayout.setVisibility(View.GONE);
                setupViewPager();
                return null;
            }
        });
    }

    private void getImages() {
        // Progress images are loaded for the first remaining task, using its task ID. With none
        // remaining, completeTaskIfDone has already left the screen.
        if (taskObjects.isEmpty()) return;
        Helper.getProgressImagesOfSubTask(getContext(), nugget.getKey(), taskObjects.get(0).getTaskID()).continueWith(new Continuation<ArrayList<TaskImage>, Object>() {
            @Override
            public Object then(Task<ArrayList<TaskImage>> task) {
                progressLayout.setVisibility(View.GONE);
                // The image list is stored whole; its size gives the initial images tab count.
                imageCount = task.getResult().size();
                images = task.getResult();
                setupViewPager();
                return null;
            }
        });
    }

    public final void setupViewPager() {
        // With no open tasks the pager is not built, because the adapter is bound to the first
        // open task.
        if (taskObjects.isEmpty()) return;
        ArrayList<String> pageTitles = new ArrayList<>();
        // Remarks must be page 0 and images page 1: updateTabs, updateTabLabel and both event
        // handlers use these positions.
        pageTitles.add(0, getContext().getString(StringResources.remarks));
        pageTitles.add(1, getContext().getString(StringResources.images));
        pagerAdapter = new TaskDetailPagerAdapter();
        pagerAdapter.setPageTitles(pageTitles);
        pagerAdapter.setNugget(nugget);
        pagerAdapter.setUser(currentUser);
        // Remarks and images shown are those of taskObjects entry 0, the first task still open.
        pagerAdapter.setTaskObject(taskObjects.get(0));
        pagerAdapter.setRemarks(remarks);
        pagerAdapter.setImages(images);

        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both pages created while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        // With autoRefresh false, TabLayout does not rebuild its tabs when the adapter changes, so
        // the custom views set in setupTabs survive notifyDataSetChanged.
        tabLayout.setupWithViewPager(viewPager, false);
        // Must follow setupWithViewPager, which creates the tabs that setupTabs fills with custom
        // views.
        setupTabs();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Changing page closes the add menu, keeping fabExpanded in step with what is on
                // screen.
                if (fabExpanded) {
                    hideFabMenu();
                    fabExpanded = false;
                }
                updateTabs(position);
            }
        });
    }

    /**
     * Makes the tab at the given position bold with its active icon and restores the other tab to
     * normal with its inactive icon. Both labels are rewritten with the current counts. Positions
     * other than 0 and 1 change nothing, and a tab without a custom view is skipped.
     */
    public final void updateTabs(int position) {
        if (position == 0) {
            TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
            if (selectedTab != null && selectedTab.getCustomView() != null) {
                TextView tvTabName = selectedTab.getCustomView().findViewById(ViewIds.tvTabName);
                tvTabName.setTypeface(Typeface.DEFAULT_BOLD);
                ImageView ivTabImage = selectedTab.getCustomView().findViewById(ViewIds.ivTabImage);
                tvTabName.setText(getContext().getString(StringResources.remarks) + " (" + remarkCount + ")");
                ivTabImage.setImageResource(DrawableResourceIds.remark_active);

                TabLayout.Tab unselectedTab = tabLayout.getTabAt(position + 1);
                if (unselectedTab != null && unselectedTab.getCustomView() != null) {
                    TextView unselectedName = unselectedTab.getCustomView().findViewById(ViewIds.tvTabName);
                    unselectedName.setTypeface(Typeface.DEFAULT);
                    ImageView unselectedImage = unselectedTab.getCustomView().findViewById(ViewIds.ivTabImage);
                    unselectedName.setText(getContext().getString(StringResources.images) + " (" + imageCount + ")");
                    unselectedImage.setImageResource(DrawableResourceIds.images_inactive);
                }
            }
        } else if (position == 1) {
            TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
            if (selectedTab != null && selectedTab.getCustomView() != null) {
                TextView tvTabName = selectedTab.getCustomView().findViewById(ViewIds.tvTabName);
                tvTabName.setTypeface(Typeface.DEFAULT_BOLD);
                ImageView ivTabImage = selectedTab.getCustomView().findViewById(ViewIds.ivTabImage);
                tvTabName.setText(getContext().getString(StringResources.images) + " (" + imageCount + ")");
                ivTabImage.setImageResource(DrawableResourceIds.images_active);

                TabLayout.Tab unselectedTab = tabLayout.getTabAt(position - 1);
                if (unselectedTab != null && unselectedTab.getCustomView() != null) {
                    TextView unselectedName = unselectedTab.getCustomView().findViewById(ViewIds.tvTabName);
                    unselectedName.setTypeface(Typeface.DEFAULT);
                    ImageView unselectedImage = unselectedTab.getCustomView().findViewById(ViewIds.ivTabImage);
                    unselectedName.setText(getContext().getString(StringResources.remarks) + " (" + remarkCount + ")");
                    unselectedImage.setImageResource(DrawableResourceIds.remark_inactive);
                }
            }
        }
    }

    /**
     * Gives each pager page a custom tab view with a name, a count and an icon. The initial look,
     * remarks active and images inactive, matches the pager opening on page 0.
     */
    public final void setupTabs() {
        for (int position = 0; position < pagerAdapter.getCount(); position++) {
            LinearLayout wrapperLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.task_tab, null);
            TextView tvTabName = wrapperLayout.findViewById(ViewIds.tvTabName);
            ImageView ivTabImage = wrapperLayout.findViewById(ViewIds.ivTabImage);
            // The regular font is a base; the two known titles below replace it with the default
            // bold or plain face.
            tvTabName.setTypeface(Typefaces.get(getContext(), Config.FONT_REGULAR));

            // Titles are matched case-insensitively against the string resources, so a title
            // matching neither keeps the regular font and no count or icon.
            if (pagerAdapter.getPageTitle(position).toString().equalsIgnoreCase(getContext().getString(StringResources.remarks))) {
                tvTabName.setText(pagerAdapter.getPageTitle(position) + " (" + remarkCount + ")");
                tvTabName.setTypeface(Typeface.DEFAULT_BOLD);
                ivTabImage.setImageResource(DrawableResourceIds.remark_active);
            } else if (pagerAdapter.getPageTitle(position).toString().equalsIgnoreCase(getContext().getString(StringResources.images))) {
                tvTabName.setText(pagerAdapter.getPageTitle(position) + " (" + imageCount + ")");
                tvTabName.setTypeface(Typeface.DEFAULT);
                ivTabImage.setImageResource(DrawableResourceIds.images_inactive);
            }

            // Tabs come from setupWithViewPager; a missing tab simply gets no custom view.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.setCustomView(wrapperLayout);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every control, the main menu button included, is blocked until assignedToUser is true.
        if (assignedToUser) {
            int id = v.getId();
            if (id == ViewIds.fabMain) {
                onFabMainClicked();
            } else if (id == ViewIds.fabAddImage) {
                showImageSourceDialog();
            } else if (id == ViewIds.fabAddRemark) {
                onAddRemarkClicked();
            } else if (id == ViewIds.bStart) {
                startTask();
            } else if (id == ViewIds.bPause) {
                pauseTask();
            } else if (id == ViewIds.bComplete) {
                confirmTaskDone();
            }
        } else {
            showToast("This task is not assigned to you");
        }
    }

    public final void onFabMainClicked() {
        animateFAB();
    }

    public final void onAddRemarkClicked() {
    }

    /**
     * Each view starts its open animation and is then made visible; fabMain rotates forward to
     * show the menu is open.
     */
    public final void showFabMenu() {
        fabMain.startAnimation(rotateForwardAnim);
        fabAddImage.startAnimation(fabOpenAnim);
        fabAddImage.setVisibility(VISIBLE);
        fabAddImage.setClickable(true);
        addImageLabel.startAnimation(fabOpenAnim);
        addImageLabel.setVisibility(VISIBLE);
        fabAddRemark.startAnimation(fabOpenAnim);
        fabAddRemark.setVisibility(VISIBLE);
        fabAddRemark.setClickable(true);
        addRemarkLabel.startAnimation(fabOpenAnim);
        addRemarkLabel.setVisibility(VISIBLE);
    }

    public final void hideFabMenu() {
        fabMain.startAnimation(rotateBackwardAnim);
        fabAddImage.startAnimation(fabCloseAnim);
        fabAddImage.setVisibility(INVISIBLE);
        // While the close animation runs, an invisible view can still get touches, so clicking is
        // turned off as well.
        fabAddImage.setClickable(false);
        addImageLabel.startAnimation(fabCloseAnim);
        addImageLabel.setVisibility(INVISIBLE);
        fabAddRemark.startAnimation(fabCloseAnim);
        fabAddRemark.setVisibility(INVISIBLE);
        fabAddRemark.setClickable(false);
        addRemarkLabel.startAnimation(fabCloseAnim);
        addRemarkLabel.setVisibility(INVISIBLE);
    }

    /**
     * Toggles the menu and flips fabExpanded so the next tap does the opposite.
     */
    public void animateFAB() {
        if (fabExpanded) {
            hideFabMenu();
            fabExpanded = false;
        } else {
            showFabMenu();
            fabExpanded = true;
        }
    }

    /**
     * The write uses the task's stored ID; the started flag and the pause button are set only
     * after the write finishes, whatever its outcome, as continueWith does not inspect the result.
     */
    public final void startTask() {
        Helper.markTaskAsStarted(getContext(), nugget, taskObjects.get(currentIndex).getTaskID()).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(Task<DatabaseReference> task) {
                taskObjects.get(currentIndex).setStarted(true);

                showPauseButton();
                return null;
            }
        });
    }

    /**
     * Only the buttons change here; the task's started flag is left as it was.
     */
    public final void pauseTask() {
        Helper.markTaskAsPaused(getContext(), nugget, taskObjects.get(currentIndex).getTaskID()).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(Task<DatabaseReference> task) {
                showStartButton();
                return null;
            }
        });
    }

    /**
     * On yes, the task is marked done in the database; on no, the dialog only closes. The message
     * joins the two string resources with no separator between them.
     */
    public final void confirmTaskDone() {
        new AlertDialog.Builder(activity)
                .setTitle(StringResources.are_you_sure)
                .setMessage(getContext().getString(StringResources.mark_task_as_done) + getContext().getString(StringResources.cannot_upload_image_submit))
                .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.markTaskAsDone(getContext(), nugget, taskObjects.get(currentIndex).getTaskID()).continueWith(new Continuation<DatabaseReference, Object>() {
                            @Override
                            public Object then(Task<DatabaseReference> task) {
                                taskObjects.get(currentIndex).setFinished(true);
                                // Removing at currentIndex moves the next open task into that
                                // slot. For example, with IDs [1, 2] and index 0, completing ID 1
                                // leaves [2], and the title then shows task 2.
                                taskObjects.remove(currentIndex);
                                if (!taskObjects.isEmpty()) titleView.setText(taskObjects.get(currentIndex).getTask());

                                completeTaskIfDone();
                                return null;
                            }
                        });
                    }
                }).setNegativeButton(StringResources.no, null).show();
    }

    /**
     * Runs after saved statuses are applied and after each completion; it does nothing while any
     * task remains open.
     */
    public final void completeTaskIfDone() {
        if (taskObjects.isEmpty()) {
            Helper.recordConsumptionEvent(getContext(), nugget);
            Helper.recordTaskCompletionEvent(getContext(), nugget.getKey());
            // Deletes feed/<uid>/<nugget key> in the database resolved for "feed"; the returned
            // task is not awaited before leaving the screen.
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), DatabaseConnector.instance.resolveDbUrl(getContext(), "feed")).getReference()
                    .child("feed").child(Helper.getUser(getContext()).getUid()).child(nugget.getKey()).removeValue();
            // Leaves through the hosting activity, which is why setTaskDetail must be given one.
            activity.onBackPressed();
        }
    }

    /**
     * Start and pause occupy the same spot; exactly one of them is visible after either call.
     */
    public final void showPauseButton() {
        startButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
    }

    public final void showStartButton() {
        startButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
    }

    ////////////////////////For capture image intent//////////////////////////
    public final void showImageSourceDialog() {
        final CharSequence[] items = new CharSequence[2];
        items[0] = "Gallery";
        items[1] = "Camera";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose Image From");
        // Item 0 is Gallery and item 1 is Camera, matching the order of the items array.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        // Pick from gallery

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 10 marks a gallery pick; the result goes to the hosting
                        // activity's onActivityResult, not to this view.
                        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), 10);
                        break;
                    case 1:
                        //Capture an image
                        Intent captureImageFileIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to a new file shared through a
                        // FileProvider. Its authority is the package name plus ".provider", which
                        // must match a provider declared by the app whose paths cover the
                        // TaskImage folder.
                        captureImageFileIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", getFile()));
                        // Request code 100 marks a camera capture; the activity can read the saved
                        // file's path with getPath.
                        activity.startActivityForResult(captureImageFileIntent, 100);
                        break;
                }
            }

        });
        builder.show();
    }

    /**
     * Creates the folder if needed and returns a new file in it, also storing its path in
     * imagePath as a side effect.
     */
    public File getFile() {
        String dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "TaskImage";
        File newDir = new File(dirPath);
        if (!newDir.exists()) {
            // mkdir creates only the last directory level, which is enough here because its parent
            // is the app's external pictures folder, which getExternalFilesDir creates.
            newDir.mkdir();
        }

        // The millisecond timestamp gives each capture its own name, e.g. "image<millis>.jpg".
        String imageFileName = "image" + System.currentTimeMillis() + ".jpg";
        imagePath = dirPath + File.separator + imageFileName;
        return new File(newDir, imageFileName);
    }

    /**
     * Returns the path of the last file made by getFile, or null if none has been made.
     */
    public String getPath() {
        return imagePath;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time this
        // view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskImageAddEvent(TaskImageAddEvent event) {
        // Switching to the images page runs onPageSelected, which restyles both tabs with the old
        // count; the lines below then raise the count and relabel the images tab.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1, true);
        }
        imageCount++;
        updateTabLabel(1);
        pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskRemarkAddEvent(TaskRemarkAddEvent event) {
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        }
        remarkCount++;
        updateTabLabel(0);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the label, bold face and active icon of a single tab without touching the other.
     * Position 1 is images and any other position is treated as remarks.
     */
    public final void updateTabLabel(int position) {
        TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
        if (selectedTab != null && selectedTab.getCustomView() != null) {
            TextView tvTabName = selectedTab.getCustomView().findViewById(ViewIds.tvTabName);
            tvTabName.setTypeface(Typeface.DEFAULT_BOLD);
            ImageView ivTabImage = selectedTab.getCustomView().findViewById(ViewIds.ivTabImage);
            if (position == 1) {
                tvTabName.setText(getContext().getString(StringResources.images) + " (" + imageCount + ")");
                ivTabImage.setImageResource(DrawableResourceIds.images_active);
            } else {
                tvTabName.setText(getContext().getString(StringResources.remarks) + " (" + remarkCount + ")");
                ivTabImage.setImageResource(DrawableResourceIds.remark_active);
            }
        }
    }

    /**
     * Compresses the whole bitmap as JPEG at quality 50 on the 0 to 100 scale, held in memory, and
     * returns the bytes.
     */
    public byte[] BitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * Short toast in this view's context, used for the not-assigned message.
     */
    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
