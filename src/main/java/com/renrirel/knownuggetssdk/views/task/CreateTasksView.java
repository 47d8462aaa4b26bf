/*
 * Lets the user build a list of text tasks, each optionally carrying one JPEG image, and upload
 * them together as one new task-list nugget. Tasks are added through a dialog and removed by long
 * press. Each task is kept twice, as a description shown by the list adapter and as a
 * CreateTaskObject holding the image bytes, in two lists with the same order. Picking an image
 * starts an activity for a result, and the result handler fills pendingImage, which the dialog's
 * Done button then attaches to the new task. Sharing first creates the nugget, then uploads the
 * tasks one after another, and finally reports the nugget id to the hosting activity.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bolts.Continuation;
import bolts.Task;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.CreateTaskObject;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import adapters.TaskListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Results from startActivityForResult are delivered to the activity, not to a view, so the hosting
 * activity has to pass them on to onActivityResult for a picked or captured image to reach a task.
 */
@Instrumented
public class CreateTasksView extends RelativeLayout implements View.OnClickListener {
    public ListView taskList;
    public ImageView imagePreview;
    public TextView attachMediaView;
    public LinearLayout selectedImageContainer;
    /**
     * The context cast to an Activity. It is needed to start the picker and camera for a result
     * and to reach the content resolver.
     */
    public Activity activity;
    public FloatingActionButton addTaskButton;
    /**
     * taskDescriptions and tasks are parallel lists: entry i of one describes entry i of the
     * other. Every add and remove changes both at the same index.
     */
    public List<String> taskDescriptions = new ArrayList<>();
    public List<CreateTaskObject> tasks = new ArrayList<>();
    public TaskListAdapter taskAdapter;
    public TextView shareButton;
    public TextView titleView;
    /**
     * Set from the result of createNugget, and then read by every step of the task upload chain.
     */
    public String nuggetId;
    /**
     * Written by getFile before the camera starts, then read back when the camera result arrives,
     * to decode the photo from that path.
     */
    public String imagePath;
    /**
     * JPEG bytes of the image chosen in the open dialog. They are consumed, and then cleared, when
     * Done adds a task.
     */
    public byte[] pendingImage = null;
    public OnTaskUploadListener uploadListener;
    /**
     * Counts the uploads still to run in the current chain; see addTaskToNuggetAt.
     */
    public int pendingTaskCount = 0;
    public List<String> uploadIds;

    /**
     * The hosting activity's callback, called once with the new nugget id after the last task has
     * been saved.
     */
    public interface OnTaskUploadListener {
        void taskUploaded(String nuggetId);
    }

    public CreateTasksView(Context context) {
        // This path only stores the activity. The layout, adapter and listeners are set up only by
        // the two-argument constructor, so the view fields stay null here.
        super(context);
        this.activity = (Activity) context;

    }

    public CreateTasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context has to be an Activity that also implements OnTaskUploadListener. A context
        // that is not an Activity fails here with a plain ClassCastException, before the clearer
        // message below is ever reached.
        this.activity = (Activity) context;
        try {
            uploadListener = (OnTaskUploadListener) getContext();
        } catch (ClassCastException e) {
            throw new RuntimeException(getContext().toString() + " must implement OnTaskUploadListener");
        }
        LayoutInflater.from(getContext()).inflate(LayoutIds.tasklist_view, this, true);
        taskList = this.findViewById(ViewIds.taskList);
        titleView = findViewById(ViewIds.nugget_title);
        addTaskButton = findViewById(ViewIds.addTask);
        shareButton = findViewById(ViewIds.ShareTasks);
        // The adapter displays taskDescriptions itself, so changes to that list appear only after
        // notifyDataSetChanged.
        taskAdapter = new TaskListAdapter(getContext(), 0, taskDescriptions);
        taskList.setAdapter(taskAdapter);
        addTaskButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleView.requestFocus();
        taskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Remove Task").setMessage("Are you sure you want to remove this task?");
                builder.setNegativeButton(StringResources.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same position is removed from both lists so that they stay aligned.
                        // The share button then switches to black_border while tasks remain, and
                        // to white_button once the list is empty.
                        taskDescriptions.remove(position);
                        tasks.remove(position);
                        taskAdapter.notifyDataSetChanged();
                        if (taskDescriptions.size() > 0) {
                            shareButton.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));
                        } else {
                            shareButton.setBackground(getResources().getDrawable(DrawableResourceIds.white_button));
                        }
                    }
                });
                builder.create().show();
                return true;
            }
        });

    }

    public static String getCurrentTime() {
        // The pattern "hh:mm" uses a 12-hour clock with no AM/PM marker, so 14:05 is formatted as
        // "02:05".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public void DismissKeyboard() {
        Config.dismissKeyboard(activity);
    }

    public void ImageSelector() {

        // Item 0 opens the picker with request code 10, and item 1 opens the camera with request
        // code 100. onActivityResult tells the two results apart by these same codes.
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder Builder = new AlertDialog.Builder(activity);
        Builder.setTitle("Choose Image From");
        Builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), 10);
                        break;

                    case 1:
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // getFile also records imagePath as a side effect, and the camera writes
                        // its photo to this URI. The provider authority is the package name
                        // followed by ".provider".
                        Uri ImageUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", getFile());
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                        activity.startActivityForResult(takePicture, 100);
                        break;
                }

            }
        });
        Builder.show();
    }

    public void addTaskDialog() {
        // A new task starts without an image, whichever way the last dialog was closed.
        pendingImage = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Each dialog inflates fresh views and stores them in the shared fields below. Image
        // results therefore go to whichever dialog was opened most recently.
        View taskAddView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_addtask, null);
        builder.setView(taskAddView);
        final EditText edt = taskAddView.findViewById(ViewIds.edit);

        attachMediaView = taskAddView.findViewById(ViewIds.attachMedia);
        imagePreview = taskAddView.findViewById(ViewIds.imgPreview);
        selectedImageContainer = taskAddView.findViewById(ViewIds.SelectedImageView);
        attachMediaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelector();
            }
        });

        builder.setTitle(StringResources.add_a_task);
        builder.setMessage(StringResources.description);

        builder.setPositiveButton(StringResources.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder's buttons close the dialog in any case, so Done with empty text
                // closes it without adding anything.
                if (edt.getText().toString().length() != 0) {
                    // The description and its CreateTaskObject are appended together, which keeps
                    // the two lists the same length and order. Empty text adds nothing.
                    taskDescriptions.add(edt.getText().toString());
                    CreateTaskObject taskObject = new CreateTaskObject();
                    taskObject.setTaskDescription(edt.getText().toString());
                    taskObject.setTaskImage(pendingImage);
                    tasks.add(taskObject);
                    pendingImage = null;
                    dialog.dismiss();
                    taskAdapter.notifyDataSetChanged();
                    if (taskDescriptions.size() > 0) {
                        shareButton.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));
                    } else {
                        shareButton.setBackground(getResources().getDrawable(DrawableResourceIds.white_button));
                    }
                }
            }
        });
        builder.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void uploadTasks() {
        // uploadIds is reset on each share. The local taskList declared below hides the field of
        // the same name and is passed to createNugget while still empty.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Uploading...");
        uploadIds = new ArrayList<>();
        dialog.show();
        final ArrayList<String> taskList = new ArrayList<>();
        String title = titleView.getText().toString();
        if (title.equals("")) {
            // An empty title is replaced by a time-stamped one, such as "New Message @ 02:05".
            title = "New Message @ " + getCurrentTime();
        }
        Helper.createNugget(getContext(), title, "", "tasklist", true, taskList).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // On a fault the progress dialog is closed and the error is rethrown, which leaves
                // the continuation's own task faulted. No task upload is started.
                if (task.isFaulted()) {
                    dialog.dismiss();
                    throw task.getError();
                } else {
                    nuggetId = task.getResult();
                    // The onClick guard allows sharing only when taskDescriptions, and therefore
                    // tasks, is non-empty, so index 0 exists when the chain starts.
                    pendingTaskCount = tasks.size();
                    addTaskToNuggetAt(dialog, 0);
                }
                return null;
            }
        });
    }

    // Uploads the task at index, then continues with the next one until all are sent
    public final void addTaskToNuggetAt(final ProgressDialog dialog, final int index) {
        // The tasks list is read again at every step, so it must keep its size and order until the
        // chain ends. The index is also passed to the helper as the task's position.
        Helper.addTaskToNugget(getContext(), nuggetId, tasks.get(index).getTaskDescription(), tasks.get(index).getTaskImage(), index).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (task.isFaulted()) {
                    dialog.dismiss();
                    throw task.getError();
                } else {
                    if (task.getResult()) {
                        // pendingTaskCount starts at tasks.size() and drops by one per upload, so
                        // the value 1 marks the last index. With 3 tasks, indices 0 and 1 lower it
                        // from 3 to 1, and index 2 finishes. Each upload starts only from the
                        // previous one's continuation, so uploads run one at a time and in order.
                        if (pendingTaskCount != 1) {
                            pendingTaskCount--;
                            addTaskToNuggetAt(dialog, index + 1);
                        } else {
                            dialog.dismiss();
                            uploadListener.taskUploaded(nuggetId);
                        }
                    } else {
                        // A task that was not saved stops the upload, as an error does.
                        dialog.dismiss();
                    }
                }
                return null;
            }
        });
    }

    public final byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest setting for JPEG, and the whole encoded image is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public File getFile() {

        // The images live in a "TaskImage" folder inside the app's own external Pictures
        // directory. It is created on first use.
        File TaskImage = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "TaskImage");

        if (!TaskImage.exists()) {
            TaskImage.mkdir();
        }
        // The file name uses the current time in milliseconds, so each capture gets a new file.
        String imageName = "image" + System.currentTimeMillis() + ".jpg";
        imagePath = TaskImage.getPath() + File.separator + imageName;

        return (new File(TaskImage, imageName));
    }

    public String getPath() {
        return imagePath;
    }

    /**
     * Worked examples. A 4000x3000 image becomes 1080x810, and a 3000x4000 image becomes 810x1080.
     * A 2000x2000 image becomes 1080x1080. If either side is already within its limit, the longer
     * side is brought down to 1080 with the ratio kept, so 2000x500 becomes 1080x270, and an image
     * within 1080 on both sides, such as 500x400, keeps its size.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap) {
        int maxHeight = 720;
        int maxWidth = 1080;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This branch runs only when both sides are over their limits. The ratio then decides
        // whether the width or the height is set to 1080, and the other side follows from the
        // ratio.
        if (width > maxWidth & height > maxHeight) {
            float ratio = (float) width / height;
            if (ratio > 1) {
                if (height > width)
                    maxWidth = maxHeight;
                maxHeight = (int) (maxWidth / ratio);
            } else {
                if (height < width)
                    maxWidth = maxHeight;
                maxHeight = maxWidth;
                maxWidth = (int) (maxHeight * ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        } else {
            // longest is never below 1080. Each side is scaled by 1080 over longest using integer
            // math, so a small image keeps its size and is never made larger.
            int longest = Math.max(maxWidth, Math.max(width, height));
            bitmap = Bitmap.createScaledBitmap(bitmap, width * maxWidth / longest, height * maxWidth / longest, true);
        }
        return bitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // The first decode only reads the photo's dimensions into the options and
                // allocates no pixels.
                bmpFactoryOptions.inJustDecodeBounds = true;

                BitmapFactoryInstrumentation.decodeFile(imagePath, bmpFactoryOptions);
                int largestSize = Math.max(bmpFactoryOptions.outWidth,
                        bmpFactoryOptions.outHeight);

                bmpFactoryOptions.inJustDecodeBounds = false;
                // BitmapFactory rounds a sample size down to a power of two, so 5 decodes the
                // photo at a quarter of its width and height.
                bmpFactoryOptions.inSampleSize = 5;

                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(imagePath,
                        bmpFactoryOptions);
                // No photo to read (none taken by this view, or not an image): nothing is attached.
                if (bitmap == null) {
                    return;
                }
                imagePreview.setImageBitmap(bitmap);
                imagePreview.setVisibility(VISIBLE);
                attachMediaView.setVisibility(GONE);
                pendingImage = toJpegBytes(bitmap);

            }
        } else {

            // A single pick arrives as getData. A multiple pick arrives as ClipData instead, and
            // then each URI is looked up for its file path.
            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                try {

                    String filePathColumn[] = {MediaStore.Images.Media.DATA};
                    Bitmap bitmap;
                    if (data.getData() != null) {
                        Uri mImageUri = data.getData();
                        InputStream imageStream;
                        imageStream = activity.getContentResolver().openInputStream(mImageUri);
                        bitmap = BitmapFactoryInstrumentation.decodeStream(imageStream);
                        imagePreview.setImageBitmap(getResizedBitmap(bitmap));
                        imagePreview.setVisibility(VISIBLE);
                        attachMediaView.setVisibility(GONE);
                        // The preview and the upload bytes each come from their own
                        // getResizedBitmap call on the same decoded bitmap.
                        pendingImage = toJpegBytes(getResizedBitmap(bitmap));

                    } else {
                        ArrayList<String> mPaths = new ArrayList<>();
                        if (data.getClipData() != null) {

                            ClipData mClipData = data.getClipData();
                            ArrayList<Uri> mArrayUri = new ArrayList<>();
                            for (int i = 0; i < mClipData.getItemCount(); i++) {

                                ClipData.Item item = mClipData.getItemAt(i);
                                Uri uri = item.getUri();
                                mArrayUri.add(uri);
                                // Get the cursor
                                Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                                // Move to first row
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String imageEncoded = cursor.getString(columnIndex);
                                mPaths.add(imageEncoded);
                                cursor.close();

                            }

                            setImages(mPaths);
                        }


                    }


                } catch (Exception e) {
                    Log.d("ImageError", e.getLocalizedMessage());
                    FileLogger.writeLog("Image Error");
                }

            }

        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are sorted by view id: the add button opens the task dialog, and the share button
        // uploads, or shows a toast when there is nothing to share.
        if (v.getId() == ViewIds.addTask) {
            addTaskDialog();
        } else if (v.getId() == ViewIds.ShareTasks) {
            if (taskDescriptions.size() > 0) {
                uploadTasks();
            } else {
                Toast.makeText(getContext(), StringResources.add_a_task, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setImages(ArrayList<String> imageList) {

        // Thumbnails are appended to the current dialog's container, and one square view is built
        // for each path.
        selectedImageContainer.setVisibility(VISIBLE);
        attachMediaView.setVisibility(GONE);

        for (int i = 0; i < imageList.size(); i++) {
            ImageView image = new ImageView(activity);
            // Each thumbnail is 40dp square, converted to pixels for the current screen, with a 5
            // pixel gap on its right.
            int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics()
            );
            image.setLayoutParams(new ViewGroup.LayoutParams(dimension, dimension));
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(dimension, dimension);
            linearLayoutParams.setMargins(0, 0, 5, 0);
            image.setLayoutParams(linearLayoutParams);
            try {
                // A very thin image can scale to zero pixels. For example, 1x2000 gives
                // 1*1080/2000 = 0, which createScaledBitmap rejects. The catch then leaves that
                // thumbnail without a bitmap.
                image.setImageBitmap(getResizedBitmap(BitmapFactoryInstrumentation.decodeFile(imageList.get(i))));
            } catch (IllegalArgumentException exception) {

            }
            image.setBackground(getResources().getDrawable(DrawableResourceIds.white_button));

            selectedImageContainer.addView(image);

        }

    }
}
