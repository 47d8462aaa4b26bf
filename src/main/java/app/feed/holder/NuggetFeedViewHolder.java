/*
 * Binds one feed item's nugget to a card in a RecyclerView list, and picks which parts of the card
 * to show from the nugget's type string. The constructor looks up every child view once through
 * initViews and fixes the compact flag. For each item, bind loads the thumbnail, fills title,
 * author and time, hides the tag groups, clears the attachment icon, and then calls the show
 * method for that type. Holders are recycled, so each show method sets the visibility of the views
 * that other types may have turned on. hideDeadlineAndTaskId, showTaskProgress and showDeadline
 * support the task paths, and compact mode adds a label row to most types.
 */
package app.feed.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;
import com.renrirel.knownuggetssdk.utils.FontManager;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.ThumbnailStore;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;

import base.BaseViewHolder;

import feed.adapter.FeedAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.gujun.android.taggroup.TagGroup;

/**
 * A ViewHolder class for displaying {@link Nugget} items in a RecyclerView.
 */
public class NuggetFeedViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView authorName;

    public TextView timestamp;

    public TextView titleText;

    /**
     * The four tag groups sit inside tagsLayout. Text and image-text fill purple; audio,
     * image-audio and playlist fill blue; video and youtube fill green; quiz fills yellow. Course,
     * form, task and issue cards fill none.
     */
    public TagGroup purpleTags;
    public TagGroup blueTags;

    public TagGroup greenTags;

    public SimpleDraweeView thumbnail;

    public CardView cardView;

    public View strip;

    public ImageView typeIcon;

    public ImageView moreImageView;

    /**
     * Only showTask makes this visible, for shared tasks, next to the progress and deadline text
     * set by showTaskProgress and showDeadline. The other type-specific show methods, and showTask
     * for regular task lists, hide it.
     */
    public RelativeLayout newTaskLayout;
    public LinearLayout deadlineContainer;

    /**
     * taskIdText carries the external ID for tasks and the incident type for issues, and only in
     * compact mode. hideDeadlineAndTaskId hides it for the media, course and form paths.
     */
    public TextView deadlineText, taskIdText;
    public TextView progressText;
    /**
     * The deadline row for regular task lists, filled with DateTimeFormats.formatMonthDayTime. The
     * shared-task path uses taskDeadlineLayout and deadlineText instead.
     */
    public RelativeLayout deadlineLayout;

    public ImageView deadlineIcon;
    /**
     * Holds the item from the latest bind. showIssue assigns it again with the same value.
     */
    public FeedListItem currentItem;

    public LinearLayout tagsLayout;

    /**
     * issueLayout is made visible only by showIssue. taskDeadlineLayout may be absent from a
     * layout, so every use of it is null-checked.
     */
    public LinearLayout issueLayout, taskDeadlineLayout;
    public TagGroup yellowTags;
    public TextView completionText;
    public TextView statusText;
    public TextView issueTypeText;
    public TextView deadlineLabel;
    public TextView severityText;
    public View severityView;
    /**
     * The attachment views and subTypeText may be missing from a layout, so most uses test them
     * for null first. In compact mode they form a label row that names the media kind and the
     * classification.
     */
    public ConstraintLayout attachmentLayout;
    public ImageView attachmentIcon;
    public TextView attachmentTypeText, subTypeText;
    public ImageView clockIcon;
    /**
     * Set once by the constructor and never changed afterwards. Every show method reads it to
     * decide whether to fill the compact label row and whether to keep the thumbnail.
     */
    public boolean compact = false;

    /**
     * Constructs and initializes a new instance of {@link NuggetFeedViewHolder}.
     *
     * @param itemView The View associated with this ViewHolder.
     * @param compact  If true, then will be used compact layout
     */
    public NuggetFeedViewHolder(View itemView, boolean compact) {
        super(itemView);
        // initViews does not read compact, so looking up the views before the flag is stored does
        // not change any result.
        initViews(itemView);

        this.compact = compact;

        // The more icon is hidden once here and nothing later shows it again, so a holder built as
        // compact stays compact for its whole life.
        if (compact) {
            moreImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the views using their ids
     *
     * @param v The itemView
     */
    public final void initViews(View v) {
        // Each findViewById result is kept in a field, so binding does no view lookups per item. A
        // view that the inflated layout lacks comes back null, which is why the attachment,
        // task-id, subtype and task-deadline fields are null-checked later.
        cardView = v.findViewById(ViewIds.cvItem);
        strip = v.findViewById(ViewIds.vStrip);
        typeIcon = v.findViewById(ViewIds.ivTypeIcon);
        authorName = v.findViewById(ViewIds.authorName);
        timestamp = v.findViewById(ViewIds.timestamp);
        titleText = v.findViewById(ViewIds.nuggetTitle);
        thumbnail = v.findViewById(ViewIds.imageView);
        deadlineLayout = v.findViewById(ViewIds.deadLineLayout);
        newTaskLayout = v.findViewById(ViewIds.rlNewTask);
        deadlineContainer = v.findViewById(ViewIds.llDeadline);
        deadlineIcon = v.findViewById(ViewIds.deadlineImage);
        completionText = v.findViewById(ViewIds.percentagetCompletion);
        tagsLayout = v.findViewById(ViewIds.llTags);
        issueLayout = v.findViewById(ViewIds.llIssue);
        issueTypeText = v.findViewById(ViewIds.tvIssueType);
        progressText = v.findViewById(ViewIds.tvTaskProgress);
        deadlineText = v.findViewById(ViewIds.tvTaskDeadLine);
        taskDeadlineLayout = v.findViewById(ViewIds.llTaskDeadLine);
        clockIcon = v.findViewById(ViewIds.ivDeadLineClock);
        statusText = v.findViewById(ViewIds.tvStatus);
        greenTags = v.findViewById(ViewIds.tgGreen);
        yellowTags = v.findViewById(ViewIds.tgYellow);
        blueTags = v.findViewById(ViewIds.tgBlue);
        purpleTags = v.findViewById(ViewIds.tgPurple);
        deadlineLabel = v.findViewById(ViewIds.deadLineTv);
        deadlineIcon = v.findViewById(ViewIds.deadlineImage);
        moreImageView = v.findViewById(ViewIds.moreImageView);
        severityText = v.findViewById(ViewIds.tvIssueSeverity);
        severityView = v.findViewById(ViewIds.vSeverity);
        attachmentLayout = v.findViewById(ViewIds.clNuggetAttachmentType);
        attachmentIcon = v.findViewById(ViewIds.ivNuggetAttachmentType);
        attachmentTypeText = v.findViewById(ViewIds.tvNuggetAttachmentType);
        subTypeText = v.findViewById(ViewIds.nuggetSubType);
        taskIdText = v.findViewById(ViewIds.tv_issue_task_id);

        // Taps and long presses on the card, and taps on the more icon, all reach this holder's
        // own onClick and onLongClick.
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);
        moreImageView.setOnClickListener(this);
    }

    /**
     * Called once per bound position. feedListItem and its nugget must be non-null: loadThumbnail,
     * showAuthorAndTimestamp and the type lookup below all dereference getNugget() without a
     * check. Rendering is split into work common to every type, followed by one type-specific
     * method.
     */
    public void bind(FeedListItem feedListItem, FeedAdapter.FeedActionListener onFeedActionListener) {
        currentItem = feedListItem;

        // In compact mode a positive shared time overwrites the nugget's created time, so the
        // timestamp shows when the item was shared. The change is written into the model object
        // itself, so any later reader of getCreatedAt() on the same nugget also sees the shared
        // time.
        if (compact && feedListItem != null && feedListItem.getNugget() != null && feedListItem.getNugget().getSharedAt() > 0) {
            feedListItem.getNugget().setCreatedAt(feedListItem.getNugget().getSharedAt());
        }

        // This load runs for every type, including types the switch does not handle. showCourse
        // and showForm load the thumbnail once more.
        loadThumbnail(feedListItem);

        // This also makes author and timestamp visible again, which undoes showForm and the
        // shared-task path of showTask on a recycled holder.
        showAuthorAndTimestamp(feedListItem);
        // Every show method makes visible only its own tag group, so all four are hidden first.
        // Otherwise a recycled holder would keep the group of the item it showed before. The
        // attachment icon, set only for audio, is cleared for the same reason.
        hideTagGroups();
        if (attachmentIcon != null) attachmentIcon.setBackground(null);
        // typeIcon is made visible on every bind because the shared-task path of showTask hides
        // it.
        typeIcon.setVisibility(View.VISIBLE);
        // getType() must be non-null, because isEmpty() is called on it below.
        String nuggetType = feedListItem.getNugget().getType();

        // An empty type falls back to the classification for courses and forms. A "form"
        // classification reaches the switch as "form" and is shown like "forms".
        // getClassificationType() must be non-null whenever the type is empty.
        if (nuggetType.isEmpty() && feedListItem.getNugget().getClassificationType().equals("course") ||
                nuggetType.isEmpty() && feedListItem.getNugget().getClassificationType().equals("form") ||
                nuggetType.isEmpty() && feedListItem.getNugget().getClassificationType().equals("forms")) {
            nuggetType = feedListItem.getNugget().getClassificationType();
        }

        // The switch matches the exact string, case included, so a type such as "Video-Only" falls
        // to default. An unmatched type gets only the work done above. The views that the show
        // methods manage keep the state the previous item left.
        switch (nuggetType) {
            case "text-only":
            case "banner-image":
                showText(feedListItem);
                break;
            case "audio-only":
                showAudio(feedListItem);
                break;
            case "image-text":
                showImageText(feedListItem);
                break;
            case "video-only":
                showVideo(feedListItem);
                break;
            case "image-audio":
                showImageAudio(feedListItem);
                break;
            case "youtube":
                showYoutube(feedListItem);
                break;
            case "course":
                showCourse(feedListItem);
                break;
            case "form":
            case "forms":
                showForm(feedListItem);
                break;
            case "quiz":
                showQuiz(feedListItem);
                break;
            case "playlist":
                showPlaylist(feedListItem);
                break;
            case "tasklist_shared":
            case "tasklist":
                // "tasklist" and "tasklist_shared" use the regular task layout with the type icon
                // and deadline row. Only "shared_task" uses the new-task block with progress and
                // deadline.
                showTask(feedListItem, false);
                break;
            case "shared_task":
                showTask(feedListItem, true);
                break;
            case "incident-image-text":
            case "incident-audio-only":
            case "incident-video-only":
            case "incident-text-only":
                showIssue(feedListItem);
                break;
            default:
                break;
        }
    }

    /**
     * Lays out a task card. fromNewTask chooses between two layouts: the new-task block with
     * progress and deadline, or the type icon, timestamp and an optional deadline row.
     */
    public final void showTask(FeedListItem feedListItem, boolean fromNewTask) {
        // Compact cards keep the thumbnail loaded by bind; the full card hides it. The issue path
        // follows the same rule.
        if (!compact) {
            thumbnail.setVisibility(View.GONE);
        }

        if (attachmentLayout != null) {
            attachmentLayout.setVisibility(View.GONE);
        }

        issueLayout.setVisibility(View.GONE);

        // Task cards show no tags. hideTagGroups has already hidden the groups, and this hides
        // their container as well.
        if (tagsLayout != null)
            tagsLayout.setVisibility(View.GONE);

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#C74B56"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        // The strip width is reset on every bind by each show method that styles the strip. The
        // cast truncates, so if dpToPx returns 4.5 the width becomes 4 pixels.
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.new_task_active);

        // Shared tasks hide the type icon, the plain deadline row and the timestamp, and rely on
        // the new-task block instead.
        if (fromNewTask) {
            typeIcon.setVisibility(View.GONE);
            deadlineLayout.setVisibility(View.GONE);
            timestamp.setVisibility(View.GONE);
            newTaskLayout.setVisibility(View.VISIBLE);

            showTaskProgress(feedListItem.getNugget());
            showDeadline(feedListItem.getNugget());
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            newTaskLayout.setVisibility(View.GONE);
            timestamp.setVisibility(View.VISIBLE);

            // A deadline of 0 or less counts as none and hides the row.
            if (feedListItem.getNugget().getDeadline() > 0) {
                deadlineLayout.setVisibility(View.VISIBLE);
                deadlineContainer.setBackgroundResource(DrawableResourceIds.deadline_background);
                deadlineIcon.setImageResource(DrawableResourceIds.ic_access_time_black_24dp);

                String deadlineDate = DateTimeFormats.formatMonthDayTime(new Date(feedListItem.getNugget().getDeadline()));
                deadlineLabel.setText(deadlineDate);
            } else {
                deadlineLayout.setVisibility(View.GONE);
            }

        }
        if (compact) {
            // Shows "ID: " followed by the external ID only when that ID is present and non-empty.
            // Otherwise the line is hidden, so a recycled holder does not keep a previous task's
            // ID.
            if (taskIdText != null && feedListItem != null && feedListItem.getNugget() != null &&
                    feedListItem.getNugget().getExtId() != null && !feedListItem.getNugget().getExtId().isEmpty()) {
                taskIdText.setVisibility(View.VISIBLE);
                taskIdText.setText("ID: " + feedListItem.getNugget().getExtId());
            } else if (taskIdText != null) {
                taskIdText.setVisibility(View.GONE);
            }

            // In compact mode the label row reads as a task for both task layouts.
            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_task);
            }
        }
    }

    /**
     * Sets the progress text and its colour for the new-task block. A null nugget leaves the view
     * as it was.
     */
    public final void showTaskProgress(Nugget nugget) {
        if (nugget == null) {
            return;
        }
        final String progress = nugget.getProgress();
        if (progress != null && !progress.isEmpty()) {
            // The match ignores case, and the stored string is shown as given, so "COMPLETED"
            // stays in capitals. Among non-empty values, "inprogress" is the only one replaced by
            // a string resource; unknown values are shown unchanged in the secondary colour.
            if (progress.equalsIgnoreCase("completed")) {
                progressText.setTextColor(getContext().getResources().getColor(ColorResources.task_completed_color));
                progressText.setText(progress);
            } else if (progress.equalsIgnoreCase("inprogress")) {
                progressText.setTextColor(getContext().getResources().getColor(ColorResources.task_in_progress));
                progressText.setText(getContext().getString(StringResources.task_inprogress));
            } else {
                progressText.setTextColor(getContext().getResources().getColor(ColorResources.secondaryTextColor));
                progressText.setText(progress);
            }

        } else {
            // A null or empty progress counts as not started and shows that string resource.
            progressText.setTextColor(getContext().getResources().getColor(ColorResources.secondaryTextColor));
            progressText.setText(getContext().getString(StringResources.not_started));
        }
    }

    /**
     * Used by the media, course and form paths to hide the task deadline row and the ID line that
     * a previous task or issue bind may have shown. Both views are null-checked, so layouts
     * without them still bind.
     */
    public final void hideDeadlineAndTaskId() {
        if (deadlineLayout != null) {
            deadlineLayout.setVisibility(View.GONE);
        }

        if (taskIdText != null) {
            taskIdText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills deadlineText, and taskDeadlineLayout when present, for the new-task block. The text
     * and its colours depend on three things: whether the deadline falls on today's calendar day,
     * whether it has passed, and whether progress is completed. The background of
     * taskDeadlineLayout and the clock icon change only in compact mode.
     */
    public final void showDeadline(Nugget nugget) {
        if (nugget == null) {
            return;
        }

        final long deadline = nugget.getDeadline();

        // A deadline of 0 means none: the deadline text and its row are hidden.
        if (deadline != 0) {
            deadlineText.setVisibility(View.VISIBLE);
            if (taskDeadlineLayout != null) {
                taskDeadlineLayout.setVisibility(View.VISIBLE);
            }
            // Both calendars use the device's default time zone, so "same day" is judged in local
            // time.
            Calendar calendarDeadline = Calendar.getInstance();
            calendarDeadline.setTimeInMillis(deadline);

            Calendar calendarNow = Calendar.getInstance();

            // "Same day" needs both YEAR and DAY_OF_YEAR to match. DAY_OF_YEAR alone would also
            // match the same date in another year.
            if (calendarNow.get(Calendar.YEAR) == calendarDeadline.get(Calendar.YEAR) && calendarNow.get(Calendar.DAY_OF_YEAR) == calendarDeadline.get(Calendar.DAY_OF_YEAR)) {
                //If Completed change background to grey
                if (nugget.getProgress() != null && (nugget.getProgress().equalsIgnoreCase("completed"))) {
                    deadlineText.setTextColor(Color.parseColor("#000000"));
                    deadlineText.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    if (compact) {
                        if (taskDeadlineLayout != null) {
                            taskDeadlineLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
                        }

                        if (clockIcon != null) {
                            clockIcon.setImageResource(DrawableResourceIds.ic_access_time_black_24dp);
                        }
                    }
                } else {
                    // For a task not completed whose deadline is today, the text is white on one
                    // colour while the deadline is still ahead and on another once it has passed.
                    // A deadline at 17:00 viewed at 15:00 takes the first colour; viewed at 18:00
                    // it takes the second.
                    deadlineText.setTextColor(Color.parseColor("#FFFFFF"));

                    if (deadline > calendarNow.getTimeInMillis()) {
                        deadlineText.setBackgroundColor(Color.parseColor("#FF861F"));
                        if (compact) {
                            if (taskDeadlineLayout != null) {
                                taskDeadlineLayout.setBackgroundColor(Color.parseColor("#FF861F"));
                            }
                        }

                    } else {
                        deadlineText.setBackgroundColor(Color.parseColor("#EF5350"));
                        if (compact) {
                            if (taskDeadlineLayout != null) {
                                taskDeadlineLayout.setBackgroundColor(Color.parseColor("#EF5350"));
                            }
                        }
                    }
                }

                if (nugget.getDeadline() != 0) {
                    // When the deadline is today, only the time of day is shown.
                    deadlineText.setText(DateTimeFormats.formatTime(new Date(nugget.getDeadline())));
                }

            } else {
                // For a deadline on an earlier day, a completed task gets the same grey look as a
                // completed task due today. Any other progress gets the colour used when today's
                // deadline has passed.
                if (deadline < calendarNow.getTimeInMillis()) {
                    if (nugget.getProgress() != null && (nugget.getProgress().equalsIgnoreCase("completed"))) {
                        deadlineText.setTextColor(Color.parseColor("#000000"));
                        deadlineText.setBackgroundColor(Color.parseColor("#EFEFEF"));
                        if (compact) {
                            if (taskDeadlineLayout != null) {
                                taskDeadlineLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
                            }
                            if (clockIcon != null) {
                                clockIcon.setImageResource(DrawableResourceIds.ic_access_time_black_24dp);
                            }
                        }
                    } else {
                        deadlineText.setTextColor(Color.parseColor("#FFFFFF"));
                        deadlineText.setBackgroundColor(Color.parseColor("#EF5350"));

                        if (compact) {
                            if (taskDeadlineLayout != null) {
                                taskDeadlineLayout.setBackgroundColor(Color.parseColor("#EF5350"));
                            }
                        }
                    }
                } else {
                    // A deadline on a later day always gets the grey background with dark text,
                    // whatever the progress.
                    deadlineText.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    if (compact) {
                        if (taskDeadlineLayout != null) {
                            taskDeadlineLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
                        }

                        if (clockIcon != null) {
                            clockIcon.setImageResource(DrawableResourceIds.ic_access_time_black_24dp);
                        }
                    }
                    deadlineText.setTextColor(Color.parseColor("#000000"));
                }

                if (nugget.getDeadline() != 0) {
                    // When the deadline is not today, the full date is shown in place of the time,
                    // using the pattern passed here.
                    deadlineText.setText(DateTimeFormats.formatDate(new Date(nugget.getDeadline()), "EEE, dd MMM yyyy"));
                }

            }
        } else {
            // No deadline hides both the text and its row.
            deadlineText.setVisibility(View.GONE);
            if (taskDeadlineLayout != null) {
                taskDeadlineLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays out an audio card with the blue tag group and the mic icon. In compact mode it also
     * shows the audio attachment label.
     */
    public final void showAudio(FeedListItem feedListItem) {
        // The thumbnail is made visible again because a previous task or issue bind may have
        // hidden it on a full-size card.
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();

        // When getTags() returns null, this block is skipped and tagsLayout keeps its current
        // visibility. An empty list hides the container.
        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                blueTags.setVisibility(View.VISIBLE);
                // All four groups are emptied before the chosen one is filled, so no group keeps
                // tags from a previously bound item.
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                blueTags.setTags(feedListItem.getNugget().getTags());
            }
        }


        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#13a0f1"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.mic_blue);

        // In compact mode the attachment row is shown with the audio icon. bind cleared that icon
        // beforehand, and only the audio and image-audio paths set it again.
        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentIcon != null) {
                attachmentIcon.setBackground(getContext().getResources().getDrawable(DrawableResourceIds.ic_nugget_audio));
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_audio_color));
                attachmentTypeText.setText(StringResources.audio);
            }

            // The clauses reduce to one rule: only the "sop" classification sets the guides label.
            // For any other value the label is hidden. getClassificationType() must
            // be non-null here.
            if (subTypeText != null &&
                    (feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                    (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                    subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Uses the same look as showAudio: blue tags, the same strip colour, the mic icon and the
     * audio attachment label.
     */
    public final void showImageAudio(FeedListItem feedListItem) {
        //Show Image Viewer
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();

        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                blueTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                blueTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#13a0f1"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.mic_blue);

        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentIcon != null) {
                attachmentIcon.setBackground(getContext().getResources().getDrawable(DrawableResourceIds.ic_nugget_audio));
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_audio_color));
                attachmentTypeText.setText(StringResources.audio);
            }

            // Same rule as in showAudio: the guides label appears only for the "sop"
            // classification.
            if (subTypeText != null &&
                    (feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                    (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                    subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Lays out text-only and banner-image cards with purple tags and the text icon. In compact
     * mode it shows a document label.
     */
    public final void showText(FeedListItem feedListItem) {
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();
        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                purpleTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                purpleTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#7352ff"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.text);

        // No attachment icon is set here. bind has already cleared it, so the compact row shows
        // only the document text.
        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_document_color));
                attachmentTypeText.setText(StringResources.document);
            }

            // The guides label appears only for "sop", as in the audio path.
            if (subTypeText != null &&
                    (feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                    (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                    subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as showText, except that the compact label reads as an image.
     */
    public final void showImageText(FeedListItem feedListItem) {
        //Show Image Viewer
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();

        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                purpleTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                purpleTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#7352ff"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.text);

        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_image_color));
                attachmentTypeText.setText(StringResources.image);
            }

            if (subTypeText != null &&
                    (feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                    (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                    subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays out video-only cards with green tags and the video camera icon. In compact mode the
     * label reads as video.
     */
    public final void showVideo(FeedListItem feedListItem) {
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();

        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                greenTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                greenTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#51e78f"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.video_cam_green);

        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_video_color));
                attachmentTypeText.setText(StringResources.video);
            }

            if (subTypeText != null &&
                    (feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                    (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                    subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same look as showVideo: green tags, the same strip colour, the camera icon and the
     * video label in compact mode.
     */
    public final void showYoutube(FeedListItem feedListItem) {
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();
        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                greenTags.setVisibility(View.VISIBLE);
                greenTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#51e78f"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.video_cam_green);

        if (compact) {
            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            if (attachmentTypeText != null) {
                attachmentTypeText.setTextColor(getContext().getResources().getColor(ColorResources.nugget_video_color));
                attachmentTypeText.setText(StringResources.video);
            }

            // The label is made visible and then hidden again unless the classification is "sop",
            // so the result matches the other media paths. getClassificationType() must be
            // non-null here as well.
            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);

                if ((subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("general")) &&
                        (subTypeText == null || feedListItem.getNugget() == null || !feedListItem.getNugget().getClassificationType().equals("training")) &&
                        subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                    subTypeText.setText(StringResources.kn_guides);
                } else {
                    subTypeText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles courses, including items whose empty type fell back to the "course" classification.
     * It reloads the thumbnail, refills author and time, and hides the issue, task and deadline
     * views. The strip, card colour, type icon and tags are not set here.
     */
    public final void showCourse(FeedListItem feedListItem) {
        if (feedListItem.getNugget() != null) {
            loadThumbnail(feedListItem);
            thumbnail.setVisibility(View.VISIBLE);
            showAuthorAndTimestamp(feedListItem);

            hideDeadlineAndTaskId();

            if (issueLayout != null) {
                issueLayout.setVisibility(View.GONE);
            }

            if (newTaskLayout != null) {
                newTaskLayout.setVisibility(View.GONE);
            }
            // Unlike the media paths, this label is set whether or not the card is compact.
            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.kn_course);
            }
        }
    }

    /**
     * Lays out quiz cards with the yellow tag group and the chart icon.
     */
    @SuppressLint("SetTextI18n")
    public final void showQuiz(FeedListItem feedListItem) {
        //Show Quiz Image
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();

        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                yellowTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                yellowTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#fce105"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.bar_chart_active);

        if (compact) {
            // In compact mode the quiz label follows the classification: "general" gives survey,
            // "training" gives quiz, and "sop" gives guides. Other values hide the label.
            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);
            }
            if (subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("general")) {
                subTypeText.setText(StringResources.survey);
            } else if (subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("training")) {
                subTypeText.setText(StringResources.quiz);
            } else if (subTypeText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getClassificationType().equals("sop")) {
                subTypeText.setText(StringResources.kn_guides);
            } else if (subTypeText != null) {
                subTypeText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Lays out playlists with blue tags and the play icon. In compact mode the label row is
     * hidden.
     */
    public final void showPlaylist(FeedListItem feedListItem) {
        thumbnail.setVisibility(View.VISIBLE);

        issueLayout.setVisibility(View.GONE);
        newTaskLayout.setVisibility(View.GONE);

        hideDeadlineAndTaskId();
        if (feedListItem.getNugget().getTags() != null) {
            if (feedListItem.getNugget().getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                blueTags.setVisibility(View.VISIBLE);
                ArrayList<String> newList = new ArrayList<>();
                blueTags.setTags(newList);
                purpleTags.setTags(newList);
                greenTags.setTags(newList);
                yellowTags.setTags(newList);
                blueTags.setTags(feedListItem.getNugget().getTags());
            }
        } else {
            // Unlike the other media types, a null tag list hides the tag container here.
            tagsLayout.setVisibility(View.GONE);
        }

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#13a0f1"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.play_arrow_48);

        if (compact && subTypeText != null) {
            subTypeText.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out incident cards of any media kind. It hides the tags, attachment, task and deadline
     * views and shows the issue block. It then rewrites title, author and time with its own rules
     * for a missing first name and a missing created time. The type, status and severity rows
     * appear only when their values are present.
     */
    public final void showIssue(FeedListItem feedListItem) {
        // Compact issue cards keep the thumbnail, as compact task cards do.
        if (!compact) {
            thumbnail.setVisibility(View.GONE);
        }

        if (attachmentLayout != null) {
            attachmentLayout.setVisibility(View.GONE);
        }

        if (tagsLayout != null) {
            tagsLayout.setVisibility(View.GONE);
        }

        issueLayout.setVisibility(View.VISIBLE);
        newTaskLayout.setVisibility(View.GONE);
        deadlineLayout.setVisibility(View.GONE);

        cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        strip.setBackgroundColor(Color.parseColor("#C74B56"));

        float stripWidthInDp = 3;
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), stripWidthInDp);
        strip.getLayoutParams().width = (int) stripWidth;
        typeIcon.setImageResource(DrawableResourceIds.ic_danger);

        currentItem = feedListItem;
        // If fonts fail to load, the exception is dropped and the views keep the typefaces they
        // already had.
        try {
            authorName.setTypeface(FontManager.getInstance().getRegularTypeface(getContext()));
            titleText.setTypeface(FontManager.getInstance().getSemiBoldTypeface(getContext()));
            timestamp.setTypeface(FontManager.getInstance().getRegularTypeface(getContext()));
        } catch (Exception ignore) {
        }

        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setText(feedListItem.getNugget().getName());
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        // Only the first name is tested. A null last name is left out.
        if (feedListItem.getAuthor().getFirstName() != null) {
            authorName.setText(String.format("%s %s", feedListItem.getAuthor().getFirstName(),
                    feedListItem.getAuthor().getLastName() != null ? feedListItem.getAuthor().getLastName() : ""));
        } else {
            authorName.setText(StringResources.author);
        }

        // A created time of 0 or less makes the timestamp invisible rather than gone, so the row
        // keeps its space. Otherwise the yesterday, today and older logic matches
        // showAuthorAndTimestamp.
        if (feedListItem.getNugget().getCreatedAt() > 0) {
            timestamp.setVisibility(View.VISIBLE);
            if (DateUtils.isToday(feedListItem.getNugget().getCreatedAt() + DateUtils.DAY_IN_MILLIS)) {
                timestamp.setText(StringResources.yesterday);
            } else if (DateUtils.isToday(feedListItem.getNugget().getCreatedAt())) {
                timestamp.setText(DateTimeFormats.formatEnglish(feedListItem.getNugget().getCreatedAt(), "h:mm a"));
            } else {
                timestamp.setText(DateTimeFormats.formatEnglish(feedListItem.getNugget().getCreatedAt(), "d-MMM"));
            }
        } else {
            timestamp.setVisibility(View.INVISIBLE);
        }

        // A null or empty incident type hides the type row.
        if (feedListItem.getNugget().getIncidentType() != null && !feedListItem.getNugget().getIncidentType().isEmpty()) {
            issueTypeText.setVisibility(View.VISIBLE);
            issueTypeText.setText(feedListItem.getNugget().getIncidentType());
        } else {
            issueTypeText.setVisibility(View.GONE);
        }

        // Status is matched against "OPEN" or "CLOSED" ignoring case. Any other value, or null,
        // hides the status text.
        if (feedListItem.getNugget().getStatus() != null) {
            statusText.setVisibility(View.VISIBLE);
            if (feedListItem.getNugget().getStatus().equalsIgnoreCase("OPEN")) {
                statusText.setText(StringResources.open);
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.red));
            } else if (feedListItem.getNugget().getStatus().equalsIgnoreCase("CLOSED")) {
                statusText.setText(StringResources.closeC);
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.green_color_picker));
            } else {
                statusText.setVisibility(View.GONE);
            }
        } else {
            statusText.setVisibility(View.GONE);
        }

        // getSeverity() must be non-null. An empty severity hides both the severity text and its
        // colour bar.
        if (feedListItem.getNugget() != null) {
            if (feedListItem.getNugget().getSeverity().isEmpty()) {
                severityText.setVisibility(View.GONE);
                severityView.setVisibility(View.GONE);
            } else {
                severityText.setVisibility(View.VISIBLE);
                severityView.setVisibility(View.VISIBLE);

                // The severity colour must be a string that Color.parseColor accepts, such as
                // "#RRGGBB". Otherwise parseColor throws IllegalArgumentException, and nothing
                // here catches it.
                if (feedListItem.getNugget().getSeverityColor() != null && !feedListItem.getNugget().getSeverityColor().isEmpty()) {
                    severityView.setBackgroundColor(Color.parseColor(feedListItem.getNugget().getSeverityColor()));
                    severityText.setTextColor(Color.parseColor(feedListItem.getNugget().getSeverityColor()));
                    severityText.setText(feedListItem.getNugget().getSeverity());
                } else {
                    // With no severity colour, both the bar and the text fall back to red.
                    severityView.setBackgroundColor(Color.RED);
                    severityText.setTextColor(Color.RED);
                    severityText.setText(feedListItem.getNugget().getSeverity());
                }
            }
        }

        // In compact mode taskIdText shows "Type: " followed by the incident type. It is used
        // without a null check, so compact layouts that show issues must contain it.
        if (compact) {
            if (feedListItem != null && feedListItem.getNugget() != null &&
                    feedListItem.getNugget().getIncidentType() != null && !feedListItem.getNugget().getIncidentType().isEmpty()) {
                taskIdText.setVisibility(View.VISIBLE);
                taskIdText.setText("Type: " + feedListItem.getNugget().getIncidentType());
            } else {
                taskIdText.setVisibility(View.GONE);
            }

            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);
                subTypeText.setText(StringResources.issue);
            }
        }
    }

    /**
     * Fills title, author and timestamp on every bind. A null last name becomes an empty string;
     * the first name is formatted as given.
     */
    public final void showAuthorAndTimestamp(FeedListItem feedListItem) {
        authorName.setVisibility(View.VISIBLE);
        timestamp.setVisibility(View.VISIBLE);
        titleText.setText(feedListItem.getNugget().getName());
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        authorName.setText(String.format("%s %s", feedListItem.getAuthor().getFirstName(),
                feedListItem.getAuthor().getLastName() != null ? feedListItem.getAuthor().getLastName() : ""));

        timestamp.setTextColor(getContext().getResources().getColor(ColorResources.colorSecondaryText));

        // Adding one day and then testing for today picks out items created yesterday: something
        // created at 23:00 yesterday, plus 24 hours, is 23:00 today. This test comes first. An
        // item from 10:00 today plus a day lands tomorrow, fails it, and falls through to the h:mm
        // a time format.
        if (DateUtils.isToday(feedListItem.getNugget().getCreatedAt() + DateUtils.DAY_IN_MILLIS)) {
            timestamp.setText(StringResources.yesterday);
        } else if (DateUtils.isToday(feedListItem.getNugget().getCreatedAt())) {
            timestamp.setText(DateTimeFormats.formatEnglish(feedListItem.getNugget().getCreatedAt(), "h:mm a"));
        } else {
            timestamp.setText(DateTimeFormats.formatEnglish(feedListItem.getNugget().getCreatedAt(), "d-MMM"));
        }
    }

    /**
     * Handles "form" and "forms". It shows the thumbnail and title but hides the author, the
     * timestamp and the attachment row. On the next bind, showAuthorAndTimestamp makes author and
     * timestamp visible again.
     */
    public final void showForm(FeedListItem feedListItem) {
        if (feedListItem.getNugget() != null) {
            loadThumbnail(feedListItem);
            thumbnail.setVisibility(View.VISIBLE);

            hideDeadlineAndTaskId();

            if (issueLayout != null) {
                issueLayout.setVisibility(View.GONE);
            }

            if (newTaskLayout != null) {
                newTaskLayout.setVisibility(View.GONE);
            }

            titleText.setText(feedListItem.getNugget().getName());
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            authorName.setVisibility(View.GONE);
            timestamp.setVisibility(View.GONE);

            if (subTypeText != null) {
                subTypeText.setVisibility(View.VISIBLE);
                // As in showCourse, the label is set whatever the compact flag is.
                subTypeText.setText(StringResources.kn_form);
            }

            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bind calls this before the type switch. The media show methods then each make their one
     * group visible.
     */
    public final void hideTagGroups() {
        blueTags.setVisibility(View.GONE);
        yellowTags.setVisibility(View.GONE);
        greenTags.setVisibility(View.GONE);
        purpleTags.setVisibility(View.GONE);
    }

    /**
     * Picks the first image source available, in this order: the mini thumbnail, the full
     * thumbnail, a default from ThumbnailStore for the nugget's type and classification, and
     * finally the loader's placeholder. The "image-text" branch and the other branch follow the
     * same order. A load failure is printed and not rethrown, so binding continues.
     */
    public final void loadThumbnail(FeedListItem feedListItem) {
        // The type is compared ignoring case here, unlike the switch in bind.
        if (feedListItem.getNugget().getType().equalsIgnoreCase("image-text")) {
            if (feedListItem.getNugget().getMiniThumbnail() != null && !feedListItem.getNugget().getMiniThumbnail().isEmpty()) {
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, feedListItem.getNugget().getMiniThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (feedListItem.getNugget().getThumbnail() != null && !feedListItem.getNugget().getThumbnail().equals("")) {
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, feedListItem.getNugget().getThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ThumbnailStore.getThumbnail(getContext(), feedListItem.getNugget().getType(), feedListItem.getNugget().getClassificationType()) != null) {
                // ThumbnailStore is called twice: once to test for a value and once to read it.
                String imageUrls = ThumbnailStore.getThumbnail(getContext(), feedListItem.getNugget().getType(), feedListItem.getNugget().getClassificationType());
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrescoImageLoader.setPlaceholderImage(thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (feedListItem.getNugget().getMiniThumbnail() != null && !feedListItem.getNugget().getMiniThumbnail().isEmpty()) {
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, feedListItem.getNugget().getMiniThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (feedListItem.getNugget().getThumbnail() != null && !feedListItem.getNugget().getThumbnail().equals("")) {
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, feedListItem.getNugget().getThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ThumbnailStore.getThumbnail(getContext(), feedListItem.getNugget().getType(), feedListItem.getNugget().getClassificationType()) != null) {
                String imageUrls = ThumbnailStore.getThumbnail(getContext(), feedListItem.getNugget().getType(), feedListItem.getNugget().getClassificationType());
                try {
                    FrescoImageLoader.loadImageSimple(thumbnail, imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrescoImageLoader.setPlaceholderImage(thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returning false reports the long press as not consumed, so Android can still deliver the
     * ordinary click when the finger lifts.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
