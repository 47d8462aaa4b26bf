/*
 * Two-column image grid for one task of a nugget, with a text message shown in place of the grid
 * when there are no images. Construction inflates the layout, binds the views and attaches a
 * TaskImagesAdapter whose clicks come back to this view. Images arrive either directly through
 * setImagesList or through refreshImagesList, which fetches them via Helper and needs setNugget
 * and setTaskObject to have been called first. The shared images list feeds both the adapter and
 * the click handler, which opens CarouselActivity with every image URL and the clicked position.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.modelClasses.TaskObject;

import adapters.TaskImagesAdapter;

import java.util.ArrayList;

public class TaskImagesGridView extends LinearLayout implements TaskImagesAdapter.OnImageClickListener {

    public TaskImagesAdapter adapter;
    public RecyclerView imagesRecycler;
    public TextView noImagesText;
    public FrameLayout progressView;

    public Nugget nugget;
    public TaskObject taskObject;

    /**
     * Replaced wholesale by setImagesList or refreshImagesList, so it can become null;
     * onImageClicked reads it to build the carousel URL list.
     */
    public ArrayList<TaskImage> images = new ArrayList<>();

    public TaskImagesGridView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskImagesGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Keeps list order, so index i of the result is the URL of image i, which lets the clicked
     * adapter position double as the carousel position.
     */
    public final ArrayList<String> getUrls(ArrayList<TaskImage> list) {
        ArrayList<String> urls = new ArrayList<>();
        for (TaskImage image : list) {
            urls.add(image.getUrl());
        }
        return urls;
    }

    public final void showGrid() {
        imagesRecycler.setVisibility(VISIBLE);
        noImagesText.setVisibility(GONE);
    }

    /**
     * Order matters: the layout must be inflated before bindViews finds the views, and
     * setupRecycler uses imagesRecycler, which bindViews sets.
     */
    public final void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.view_task_images_grid, this, true);
        bindViews(v);
        setupRecycler();
    }

    public final void bindViews(View v) {
        progressView = v.findViewById(ViewIds.flProgress);
        imagesRecycler = v.findViewById(ViewIds.rvTaskImages);
        noImagesText = v.findViewById(ViewIds.tvNoImages);
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public final void showEmptyMessage() {
        imagesRecycler.setVisibility(GONE);
        noImagesText.setVisibility(VISIBLE);
    }

    public final void setupRecycler() {
        adapter = new TaskImagesAdapter();
        adapter.setOnImageClickListener(TaskImagesGridView.this);
        // Span count 2 lays the images out in two columns.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        imagesRecycler.setLayoutManager(manager);
        imagesRecycler.setAdapter(adapter);
    }

    @Override
    public void onImageClicked(TaskImage taskImage, int pos) {
        // A click with a null or empty list only shows a toast; otherwise nugget must already be
        // set, because its key goes into the intent.
        if (images != null && !images.isEmpty()) {
            ArrayList<String> urls = getUrls(images);
            Intent intent = new Intent(getContext(), CarouselActivity.class);
            intent.putStringArrayListExtra("urls", urls);
            // pos indexes into urls because both come from the same images list in the same order.
            intent.putExtra("POS", pos);
            intent.putExtra("nuggetId", nugget.getKey());
            getContext().startActivity(intent);
        } else {
            showToast("No images available");
        }
    }

    public void refreshImagesList() {
        // Does nothing at all unless both nugget and taskObject have been set, so the progress
        // view is never shown in that case.
        if (nugget != null && taskObject != null) {
            progressView.setVisibility(VISIBLE);
            Helper.getProgressImagesOfSubTask(getContext(), nugget.getKey(), taskObject.getTaskID()).continueWith(new Continuation<ArrayList<TaskImage>, Object>() {
                @Override
                public Object then(Task<ArrayList<TaskImage>> task) {
                    // The fetched list replaces images, so later clicks use the refreshed data; an
                    // empty result switches to the empty message instead of updating the adapter.
                    images = task.getResult();
                    progressView.setVisibility(GONE);
                    if (images.size() > 0) {
                        showGrid();
                        adapter.setImages(images);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyMessage();
                    }
                    return null;
                }
            });
        }
    }

    public void setImagesList(ArrayList<TaskImage> taskImages) {
        images = taskImages;

        // Null is handled like an empty list, but returns early so the adapter keeps whatever
        // images it had before.
        if (images == null) {
            showEmptyMessage();
            return;
        }

        if (images.isEmpty()) {
            showEmptyMessage();
        } else {
            showGrid();
            adapter.setImages(images);
            adapter.notifyDataSetChanged();
        }
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public void setTaskObject(TaskObject taskObject) {
        this.taskObject = taskObject;
    }
}
