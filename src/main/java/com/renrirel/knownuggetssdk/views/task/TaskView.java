/*
 * Presents a nugget's tasks one at a time, with start, pause and finish controls, swipe or arrow
 * navigation, an image-upload chooser and a hook for adding remarks. The constructors inflate
 * nothing, so initialize must be called; it sets the nugget, user and activity before bindViews
 * reads them. It turns either the plain task names or the complex task items into TaskObjects,
 * then fetches each task's status, drops tasks reported Done and hands the rest to setupTaskList.
 * That method shows the first remaining task, or when none remain records completion, deletes the
 * user's feed entry and leaves the activity.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.ColorIds;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TaskItem;
import com.renrirel.knownuggetssdk.modelClasses.TaskObject;
import com.renrirel.knownuggetssdk.modelClasses.TaskStatus;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.SwipeListener;
import com.renrirel.knownuggetssdk.views.carouselView.CarouselView;
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener;

import app.database.DatabaseConnector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TaskView extends LinearLayout implements View.OnClickListener {
	public TextView authorText, timeStamp, deadlineText;
	/**
	 * Number of entries in taskObjects, refreshed when the list is built and when setupTaskList
	 * finds tasks left; navigation uses it as the bound for currentIndex.
	 */
	public int taskCount;
	public TextView taskText, plannedStartText;
	public ImageView thumbnail, nextButton, prevButton;
	public TextView pauseButton, finishButton, startButton;
	public CarouselView carousel;
	public List<String> taskNames = new ArrayList<>();
	/**
	 * Position in taskObjects of the task on screen, not the task's ID; IDs keep the original
	 * order while positions shift once finished tasks are removed.
	 */
	public int currentIndex;
	public List<TaskItem> complexTasks = new ArrayList<>();
	public List<TaskObject> taskObjects = new ArrayList<>();
	public Activity activity;
	public Nugget nugget;
	public RelativeLayout taskCardView;
	public LinearLayout swipeableView;
	public User user;
	/**
	 * Path of the most recent camera target created by getFile, returned by getPath.
	 */
	public String filePath;
	public ImageButton uploadButton, viewImagesButton, addRemarkButton;
	/**
	 * Filled asynchronously in initialize; while false, every click only shows the not-assigned
	 * toast.
	 */
	public boolean isTaskShared;
	public View rootView;
	public OnAddRemarkButtonListener remarkListener;

	public interface OnAddRemarkButtonListener {
		void OnAddRemarkButtonIsClicked(User user, Nugget nugget, String caption, String thumbnailUrl, int taskId);
	}

	public TaskView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor picks up a remark listener, and only when the hosting context
	 * implements OnAddRemarkButtonListener; the one-argument constructor leaves remarkListener
	 * null.
	 */
	public TaskView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (getContext() instanceof OnAddRemarkButtonListener) {
			remarkListener = (OnAddRemarkButtonListener) getContext();
		}
	}

	/**
	 * Moves one task forward and updates the arrows: the last task hides next, and middle tasks
	 * show both. Stepping past the end clamps back to the last task and redisplays it; for
	 * example, with three tasks at index 2 the index becomes 3, is reset to 2, and next stays
	 * hidden. A single task hides both arrows at the end.
	 */
	public final void showNextTask() {
		if (taskCount > 0) {
			currentIndex += 1;

			if (currentIndex < taskCount) {
				if (currentIndex == (taskCount - 1)) {
					nextButton.setVisibility(GONE);
					prevButton.setVisibility(VISIBLE);
				} else {
					nextButton.setVisibility(VISIBLE);
					prevButton.setVisibility(VISIBLE);
				}

				onTaskAdvanced();

				setTaskNugget(currentIndex);
			} else {
				currentIndex = taskCount - 1;

				if (currentIndex == 0) {
					nextButton.setVisibility(VISIBLE);
					prevButton.setVisibility(GONE);

					setTaskNugget(0);
				} else {
					nextButton.setVisibility(GONE);
					prevButton.setVisibility(VISIBLE);

					setTaskNugget(currentIndex);
				}
			}

			if (taskCount == 1) {
				nextButton.setVisibility(GONE);
				prevButton.setVisibility(GONE);
			}
		}
	}

	public final void onTaskAdvanced() {
	}

	/**
	 * Moves one task back. Reaching 0 hides the previous arrow, and stepping below 0 from index 0
	 * resets to 0 and redisplays the first task. Any lower value only resets the index without
	 * redrawing.
	 */
	public final void showPreviousTask() {
		if (taskCount > 0) {
			currentIndex -= 1;

			if (currentIndex == 0) {
				nextButton.setVisibility(VISIBLE);
				prevButton.setVisibility(GONE);

				onTaskRewound();

				setTaskNugget(0);
			} else if (currentIndex == -1) {
				currentIndex = 0;

				nextButton.setVisibility(VISIBLE);
				prevButton.setVisibility(GONE);

				setTaskNugget(0);
			} else if (currentIndex > 0) {
				nextButton.setVisibility(VISIBLE);
				prevButton.setVisibility(VISIBLE);

				onTaskRewound();

				setTaskNugget(currentIndex);
			} else {
				currentIndex = 0;
			}

			if (taskCount == 1) {
				nextButton.setVisibility(GONE);
				prevButton.setVisibility(GONE);
			}
		}
	}

	public final void onTaskRewound() {
	}


	/**
	 * Redraws the card for the task at this position in taskObjects: the text, a per-task
	 * thumbnail only when the payload has no plain task list, and start versus pause according to
	 * the task's started flag. The index must be within taskObjects.
	 */
	private void setTaskNugget(int index) {
		taskText.setText(taskObjects.get(index).getTask().toString());

		if (nugget.getPayload().getTasks() == null) {
			setThumbnail(taskObjects.get(index).get_taskItem().getDownloadUrl());
		}

		if (taskObjects.get(index).isStarted()) {
			startDisabled();
		} else {
			startEnabled();
		}

		uploadButton.setVisibility(VISIBLE);
	}

	/**
	 * Builds a new timestamped JPEG file in a TaskImage folder under the app's external pictures
	 * directory, creating the folder if it is missing, and records its path in filePath as a side
	 * effect.
	 */
	public File getFile() {
		File folder = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "TaskImage");

		if (!folder.exists()) {
			folder.mkdir();
		}

		final String photo = "image" + System.currentTimeMillis() + ".jpg";
		filePath = folder.getPath() + File.separator + photo;

		File imageFile = new File(folder, photo);

		return imageFile;
	}

	/**
	 * Offers gallery or camera; results are delivered to the hosting activity with request code 10
	 * for a gallery pick and 100 for a camera capture.
	 */
	public void ImageSelector() {

		final CharSequence[] items = {"Gallery", "Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Choose Image From");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
					case 0:
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.setType("image/*");
						activity.startActivityForResult(Intent.createChooser(i, "Select Image"), 10);
						break;

					case 1:
						final int CAMERA_PIC_REQUEST = 100;
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight to the file from getFile, shared through a
						// FileProvider whose authority is the package name plus .provider, so
						// getPath afterwards returns where the photo lands.
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", getFile()));
						activity.startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
						break;
				}
			}
		});
		builder.show();

	}

	public String getPath() {
		return filePath;
	}

	/**
	 * Requires nugget to be set, since it reads the deadline and planned start; a value of 0 or
	 * less shows N/A.
	 */
	public final void bindViews() {
		swipeableView = findViewById(ViewIds.swipeableView);
		authorText = findViewById(ViewIds.authorText);
		timeStamp = findViewById(ViewIds.timeStamp);
		taskText = findViewById(ViewIds.task);
		carousel = findViewById(ViewIds.carouselContainer);
		thumbnail = findViewById(ViewIds.thumbnail);
		startButton = findViewById(ViewIds.startTask);
		pauseButton = findViewById(ViewIds.pauseTask);
		finishButton = findViewById(ViewIds.finishTask);
		taskCardView = findViewById(ViewIds.taskCardView);
		prevButton = findViewById(ViewIds.prevTask);
		nextButton = findViewById(ViewIds.nextTask);
		uploadButton = findViewById(ViewIds.uploadImage);
		viewImagesButton = findViewById(ViewIds.viewImages);
		addRemarkButton = findViewById(ViewIds.addRemarkImage);
		deadlineText = findViewById(ViewIds.deadline);
		plannedStartText = findViewById(ViewIds.plannedStartDate);

		if (nugget.getDeadline() > 0) {
			Date myDate;
			myDate = new Date(nugget.getDeadline());
			// Formats epoch milliseconds as month, day and 12-hour time with AM/PM.
			SimpleDateFormat iso8601Format = new SimpleDateFormat("MMM dd hh:mm aaa");
			// Set the required time zone on the output only.
			iso8601Format.setTimeZone(TimeZone.getDefault());
			String deadline = iso8601Format.format(myDate);
			deadlineText.setText(deadline + "");
		} else {
			deadlineText.setText("N/A");
		}

		if (nugget.getPlannedStartDate() > 0) {
			Date myDate;
			myDate = new Date(nugget.getPlannedStartDate());
			SimpleDateFormat iso8601Format = new SimpleDateFormat("MMM dd hh:mm aaa");
			// Set the required time zone on the output only.
			iso8601Format.setTimeZone(TimeZone.getDefault());
			String planStartDateText = iso8601Format.format(myDate);
			plannedStartText.setText(planStartDateText + "");
		} else {
			plannedStartText.setText("N/A");
		}

		// This view handles clicks for all eight controls in onClick, dispatched by view ID.
		uploadButton.setOnClickListener(this);
		viewImagesButton.setOnClickListener(this);
		addRemarkButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Called after statuses load and after each finished task is removed, so it always restarts at
	 * the first remaining task.
	 */
	public final void setupTaskList() {
		currentIndex = 0;

		if (taskObjects.size() > 0) {
			taskCount = taskObjects.size();

			if (taskCount == 1) {
				nextButton.setVisibility(GONE);
				prevButton.setVisibility(GONE);
			} else {
				nextButton.setVisibility(VISIBLE);
				prevButton.setVisibility(GONE);
			}

			onTaskRewound();

			setTaskNugget(0);
		} else {
			// With no tasks left, the nugget counts as consumed and completed, and its entry under
			// feed/<user uid>/<nugget key> is deleted before leaving.
			Helper.recordConsumptionEvent(getContext(), nugget);

			//mark task as done
			Helper.recordTaskCompletionEvent(getContext(), nugget.getKey());

			FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
					DatabaseConnector.instance.resolveDbUrl(getContext(), "feed"));

			DatabaseReference mRef = mDatabase.getReference();
			mRef.child("feed").child(Helper.getUser().getUid()).child(nugget.getKey()).removeValue();

			//leave the task view
			activity.onBackPressed();
		}
	}

	public void initialize(final Nugget nugget, final User user, final Activity activity) {
		this.nugget = nugget;
		this.user = user;
		this.activity = activity;

		// Locks the hosting activity to portrait.
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setOrientation(LinearLayout.VERTICAL);

		rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_tasks, this, true);
		// bindViews reads nugget, so the fields above must be assigned before this call.
		bindViews();

		if (this.nugget.getPayload().getTasks() != null) {
			Helper.markTaskListAsSeen(getContext(), this.nugget);
		}

		authorText.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
		timeStamp.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));

		authorText.setText(this.user.getFirstName() + " " + this.user.getLastName());
		timeStamp.setText(TimeAgo.getTimeAgo(this.nugget.getCreatedAt()));

		// Until this resolves, isTaskShared stays false and onClick rejects every action.
		Helper.checkTaskIsShared(getContext(), this.nugget).continueWith(new Continuation<Boolean, Object>() {
			@Override
			public Object then(Task<Boolean> task) {
				isTaskShared = task.getResult();
				return null;
			}
		});

		// Plain task names take precedence; complex tasks are only used when the payload has no
		// plain task list. In both branches a task's ID equals its position in the source list.
		if (this.nugget.getPayload().getTasks() != null) {
			if (this.nugget.getPayload().getImages() == null) {
				setThumbnail();
			} else {
				setCarousel();
			}

			taskNames.addAll(this.nugget.getPayload().getTasks());

			for (int i = 0; i < taskNames.size(); i++) {
				TaskObject taskObject = new TaskObject();

				taskObject.setTaskID(i);
				taskObject.setTask(taskNames.get(i).toString());

				taskObjects.add(taskObject);
			}

			if (taskNames.size() > 0) {
				nextButton.setVisibility(VISIBLE);
			} else {
				nextButton.setVisibility(GONE);
			}

			taskCount = taskObjects.size();

			if (taskCount > 0) {
				taskText.setText(taskObjects.get(currentIndex).getTask().toString());
			}

			swipeableView.setOnTouchListener(new SwipeListener(activity) {
				@Override
				public void onSwipeLeft() {
					showNextTask();
				}

				@Override
				public void onSwipeRight() {
					showPreviousTask();
				}
			});
		} else if (this.nugget.getPayload().getComplexTasks() != null) {
			complexTasks.addAll(this.nugget.getPayload().getComplexTasks());

			for (int i = 0; i < complexTasks.size(); i++) {
				TaskObject taskObject = new TaskObject();

				taskObject.setTaskID(i);
				taskObject.setTask(complexTasks.get(i).getTitle().toString());
				taskObject.set_taskItem(complexTasks.get(i));

				taskObjects.add(taskObject);
			}

			if (complexTasks.size() > 0) {
				nextButton.setVisibility(VISIBLE);
			} else {
				nextButton.setVisibility(GONE);
			}

			taskCount = taskObjects.size();

			if (taskCount > 0) {
				taskText.setText(taskObjects.get(currentIndex).getTask().toString());
			}

			swipeableView.setOnTouchListener(new SwipeListener(activity) {
				@Override
				public void onSwipeLeft() {
					showNextTask();
				}

				@Override
				public void onSwipeRight() {
					showPreviousTask();
				}
			});
		}


		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.show();

		Helper.getTaskStatus(getContext(), this.nugget.getKey())
				.continueWith(new Continuation<List<TaskStatus>, Object>() {
					@Override
					public Object then(final Task<List<TaskStatus>> task) {
						// A null status list is treated as empty, leaving every task open.
						List<TaskStatus> taskStatusList = task.getResult() != null ? task.getResult() : new ArrayList<TaskStatus>();

						progressDialog.dismiss();

						ArrayList<String> status = new ArrayList<>();
						// Status i is applied to taskObjects i, so statuses are expected in task
						// order. Done tasks are set to null rather than removed so later indices
						// stay aligned, and the nulls are swept out afterwards. For example,
						// statuses Done, In Progress and any other value on three tasks leave the
						// tasks with IDs 1 and 2, the first marked started.
						for (int i = 0; i < taskStatusList.size(); i++) {
							switch (taskStatusList.get(i).getStatus()) {
								case "Done":
									taskObjects.get(i).setFinished(true);
									taskObjects.set(i, null);
									break;
								case "In Progress":
									taskObjects.get(i).setStarted(true);
									startDisabled();
									break;
							}
						}
						taskObjects.removeAll(Collections.singleton(null));

						setupTaskList();

						return null;
					}
				});
	}

	public void startDisabled() {
		startButton.setVisibility(GONE);
		pauseButton.setVisibility(VISIBLE);
		pauseButton.setBackground(getResources().getDrawable(DrawableResourceIds.pause_button));
	}

	public void startEnabled() {
		startButton.setEnabled(true);
		startButton.setBackground(getResources().getDrawable(DrawableResourceIds.done_button));
		startButton.setTextColor(Color.WHITE);
		startButton.setVisibility(VISIBLE);
		pauseButton.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// Every action, including arrow navigation, is blocked unless the task is shared with this
		// user.
		if (isTaskShared) {
			if (v.getId() == ViewIds.startTask) {
				// The server call takes the task's ID, its original position, while the local flag
				// is set at currentIndex.
				Helper.markTaskAsStarted(getContext(), nugget, taskObjects.get(currentIndex).getTaskID())
						.continueWith(new Continuation<DatabaseReference, Object>() {
							@Override
							public Object then(Task<DatabaseReference> task) {
								taskObjects.get(currentIndex).setStarted(true);
								startDisabled();
								return null;
							}
						});
			} else if (v.getId() == ViewIds.finishTask) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setTitle("Are you sure?")
						.setMessage("Please confirm if you want to mark this task as DONE. You cannot upload progress images after submitting.")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Once marked done, the task is removed locally and setupTaskList
								// restarts at the first remaining task, or leaves the activity
								// when none remain.
								Helper.markTaskAsDone(getContext(), nugget, taskObjects.get(currentIndex).getTaskID())
										.continueWith(new Continuation<DatabaseReference, Object>() {
											@Override
											public Object then(Task<DatabaseReference> task) {
												taskObjects.get(currentIndex).setFinished(true);
												taskObjects.remove(currentIndex);
												setupTaskList();
												return null;
											}
										});
							}
						})
						.setNegativeButton("No", null)
						.show();
			} else if (v.getId() == ViewIds.nextTask) {
				showNextTask();
			} else if (v.getId() == ViewIds.prevTask) {
				showPreviousTask();
			} else if (v.getId() == ViewIds.pauseTask) {
				// Mirrors start: clears the started flag and brings back the start button.
				Helper.markTaskAsPaused(getContext(), nugget, taskObjects.get(currentIndex).getTaskID())
						.continueWith(new Continuation<DatabaseReference, Object>() {
							@Override
							public Object then(Task<DatabaseReference> task) {
								taskObjects.get(currentIndex).setStarted(false);
								startEnabled();
								return null;
							}
						});
			} else if (v.getId() == ViewIds.uploadImage) {
				ImageSelector();
			} else if (v.getId() == ViewIds.viewImages) {
				final ProgressDialog progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Loading images...");
				progressDialog.show();
			} else if (v.getId() == ViewIds.addRemarkImage) {
				try {
					// remarkListener must be non-null here; it is only set when the context
					// implements the listener interface.
					remarkListener.OnAddRemarkButtonIsClicked(user, nugget, taskObjects.get(currentIndex).getTask(),
							taskObjects.get(currentIndex).get_taskItem().getDownloadUrl(), taskObjects.get(currentIndex).getTaskID());
				} catch (Exception e) {
					// Tasks without a task item fall back to the nugget thumbnail
					remarkListener.OnAddRemarkButtonIsClicked(user, nugget, taskObjects.get(currentIndex).getTask(), nugget.getThumbnail(),
							taskObjects.get(currentIndex).getTaskID());
				}
			}
		} else {
			Toast.makeText(getContext(), "This task is not assigned to you", Toast.LENGTH_SHORT).show();
		}
	}

	public void setCarousel() {
		carousel.setVisibility(VISIBLE);

		// Expects at least one image; the carousel is only set up when the first image's content
		// type does not contain gif, in any letter case.
		if (!nugget.getPayload().getImages().get(0).getContentType().toLowerCase().contains("gif")) {
			// set up the carousel view pager
			ImageListener imageListener = new ImageListener() {
				@Override
				public void setImageForPosition(final int position, ImageView imageView, FrameLayout progressBar) {
					imageView.setAdjustViewBounds(true);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the full-screen viewer with the nugget key, the tapped page
							// position and every image URL in payload order.
							Intent i = new Intent(activity, CarouselActivity.class);
							i.putExtra("nuggetId", nugget.getKey());

							ArrayList<String> createdImageUrls = new ArrayList<>();

							for (ImageItem imageItem : nugget.getPayload().getImages()) {
								createdImageUrls.add(imageItem.getUrl());
							}

							i.putExtra("POS", position);
							i.putStringArrayListExtra("urls", createdImageUrls);
							getContext().startActivity(i);
						}
					});
				}
			};

			carousel.setPageCount(nugget.getPayload().getImages().size());
			carousel.setImageListener(imageListener);
			carousel.setFillColor(ColorIds.primaryColor);
			carousel.setStrokeColor(ColorIds.primaryColor);
		}
	}

	public void setThumbnail() {
		thumbnail.setVisibility(VISIBLE);

		String thumbnailUrl = nugget.getThumbnail();

		try {
			if (thumbnailUrl.equals("")) {
				user.getAvatar();
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public void setThumbnail(String url) {
		thumbnail.setVisibility(VISIBLE);

		nugget.getPlaceholder();
	}

	/**
	 * Compresses to JPEG at quality 50 into memory and returns the bytes.
	 */
	public byte[] BitmapToByte(Bitmap myBitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		return stream.toByteArray();
	}
}
