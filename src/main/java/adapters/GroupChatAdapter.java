/*
 * Builds the rows of a group chat list, inflating a fresh row for every position instead of
 * reusing the recycled view. A message whose text contains both ".mp3" and "audio" is replaced by
 * an audio row; any other message becomes a text row with the sender's name, text and a formatted
 * time. The sender name comes from getUserFullName, which matches the message's from key against
 * the users list. Audio rows drive playback through ChatView's static mediaPlayer and its
 * download, play and stop helpers, toggling the row's download, play, pause and spinner views
 * around those calls.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ChatMessage;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.chat.ChatView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for a group chat list. Each row uses the text layout or the audio layout, chosen from
 * the message content. A row is aligned to the end when its sender matches Helper.getUser().getUid()
 * and to the start otherwise.
 */
public class GroupChatAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, so getCount and getView read the caller's
     * list directly and see its later changes.
     */
    public List<ChatMessage> messages = new ArrayList<>();
    /**
     * Used only by getUserFullName to turn a message's from key into a display name.
     */
    public ArrayList<User> users;


    public GroupChatAdapter(List<ChatMessage> msgs, ArrayList<User> users) {
        this.messages = msgs;
        this.users = users;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the ChatMessage at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The value taken from convertView is overwritten a few lines below, so every call builds
        // a new row and no row state carries over between positions.
        View rowView = convertView;

        // The holder stays a local and is never set as the row's tag; it only collects view
        // references for this one call.
        ChatViewHolder holder = new ChatViewHolder();
        LayoutInflater messageInflater = LayoutInflater.from(parent.getContext());
        rowView = messageInflater.inflate(LayoutIds.group_chat_rowview, null);
        holder.container = rowView.findViewById(ViewIds.groupChatLinearLayout);
        holder.nameMessageLayout = rowView.findViewById(ViewIds.groupChatNameMessageLayout);
        holder.nameText = rowView.findViewById(ViewIds.groupUserNameTV);
        holder.messageText = rowView.findViewById(ViewIds.groupMessageTV);
        holder.timeText = rowView.findViewById(ViewIds.groupTimeTV);

        // Audio messages are recognised by an "audio" path ending in ".mp3"
        if (messages.get(position).getMessage().contains(".mp3") && messages.get(position).getMessage().contains("audio")) {
            // For audio messages the text row inflated above is dropped and the audio layout
            // becomes the returned view; nameText and messageText still point into the dropped
            // text layout, while timeText is reassigned to the audio layout's time view.
            LayoutInflater audioLayoutInflater = LayoutInflater.from(parent.getContext());
            rowView = audioLayoutInflater.inflate(LayoutIds.audio_groupchat_rowview, null);
            holder.audioParentLayout = rowView.findViewById(ViewIds.chatParentLayout);
            holder.audioPlayLayout = rowView.findViewById(ViewIds.audioPlayLayout);
            holder.audioTitleText = rowView.findViewById(ViewIds.audioNameTextView);
            holder.playButton = rowView.findViewById(ViewIds.playButton);
            holder.pauseButton = rowView.findViewById(ViewIds.pauseButton);
            holder.downloadButton = rowView.findViewById(ViewIds.downloadButton);
            holder.timeText = rowView.findViewById(ViewIds.timeTextView);
            holder.loadingSpinner = rowView.findViewById(ViewIds.loadingSpinner);
            holder.audioNameText = rowView.findViewById(ViewIds.groupUserNameTV);

            holder.audioNameText.setText(getUserFullName(messages.get(position).getFrom(), users));
            // Shows at most the first 22 characters of the message path; a 40-character path shows
            // characters 0 to 21, and a 15-character one is shown whole.
            holder.audioTitleText.setText((messages.get(position).getMessage()).substring(0, Math.min(22, messages.get(position).getMessage().length())));
            holder.audioTitleText.setTextColor(Color.BLACK);
        } else {
            holder.nameText.setText(getUserFullName(messages.get(position).getFrom(), users));
            holder.messageText.setText(messages.get(position).getMessage());

            holder.messageText.setTextColor(Color.BLACK);
            holder.nameText.setTextColor(Color.BLACK);

            holder.timeText.setTextSize(10);
            holder.timeText.setTextColor(Color.BLACK);
        }
        // The timestamp is turned into a String and parsed back to a long, then read by Date as
        // milliseconds since the epoch.
        long time = Long.parseLong(String.valueOf(messages.get(position).getTimestamp()));

        // Formats as abbreviated month, two-digit day and a 12-hour clock time followed by the
        // AM/PM marker.
        String timeString = DateFormat.format("MMM dd hh:mm aaa", new Date(time)).toString();
        // On text rows audioNameText is never assigned, so the call on it throws
        // NullPointerException and the empty catch absorbs it; the statements after it then don't
        // run, but text rows already set the time size and colour in the else branch above.
        try {
            holder.timeText.setText(timeString);
            holder.nameText.setTextSize(10);
            holder.audioNameText.setTextSize(10);
            holder.audioNameText.setTextColor(Color.BLACK);
            holder.timeText.setTextSize(10);
            holder.timeText.setTextColor(Color.BLACK);
        } catch (Exception ex) {
        }

        // On audio rows messageText belongs to the dropped text layout, so this size change does
        // not reach the returned view.
        holder.messageText.setTextSize(18);

        // Rows from the signed-in user get the rounded_corner1 background and end alignment; all
        // other rows get rounded_corner2 and start alignment.
        if (messages.get(position).getFrom().equals(Helper.getUser().getUid())) {

            // Same audio test as above, so this branch runs exactly when the audio layout was
            // inflated and the audio holder fields are set.
            if (messages.get(position).getMessage().contains(".mp3") && messages.get(position).getMessage().contains("audio")) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                holder.audioParentLayout.setLayoutParams(lp);
                holder.timeText.setTextSize(10);
                holder.audioTitleText.setTextSize(18);
                holder.audioPlayLayout.setBackgroundResource(DrawableResourceIds.rounded_corner1);
                holder.audioTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((LinearLayout.LayoutParams) holder.audioNameText.getLayoutParams()).gravity = Gravity.END;
                ((LinearLayout.LayoutParams) holder.timeText.getLayoutParams()).gravity = Gravity.END;

            } else {

                // New wrap-content params replace the container's own params so that
                // ALIGN_PARENT_END can push the bubble to the end side of the row.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                holder.container.setLayoutParams(lp);
                holder.nameMessageLayout.setBackgroundResource(DrawableResourceIds.rounded_corner1);
                holder.timeText.setGravity(Gravity.END);


                ((LinearLayout.LayoutParams) holder.messageText.getLayoutParams()).gravity = Gravity.END;
                ((LinearLayout.LayoutParams) holder.timeText.getLayoutParams()).gravity = Gravity.END;
                ((LinearLayout.LayoutParams) holder.nameText.getLayoutParams()).gravity = Gravity.END;
                // Because each row is newly inflated, rows from others keep the layout's default
                // typeface and need no reset here.
                holder.messageText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        } else {

            if (messages.get(position).getMessage().contains(".mp3") && messages.get(position).getMessage().contains("audio")) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                holder.audioParentLayout.setLayoutParams(lp);
                holder.timeText.setTextSize(10);
                holder.audioTitleText.setTextSize(18);
                holder.audioPlayLayout.setBackgroundResource(DrawableResourceIds.rounded_corner2);
                holder.timeText.setGravity(Gravity.START);
                ((LinearLayout.LayoutParams) holder.timeText.getLayoutParams()).gravity = Gravity.START;
                ((LinearLayout.LayoutParams) holder.audioNameText.getLayoutParams()).gravity = Gravity.START;
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                holder.container.setLayoutParams(lp);
                holder.nameMessageLayout.setBackgroundResource(DrawableResourceIds.rounded_corner2);
                holder.timeText.setGravity(Gravity.START);

                ((LinearLayout.LayoutParams) holder.messageText.getLayoutParams()).gravity = Gravity.START;
                ((LinearLayout.LayoutParams) holder.timeText.getLayoutParams()).gravity = Gravity.START;
                ((LinearLayout.LayoutParams) holder.nameText.getLayoutParams()).gravity = Gravity.START;
            }
        }
        // A one-element array lets the anonymous click listeners reassign it; it starts null and
        // is local to this getView call, so it is shared only by this row's listeners.
        final String[] playingMessage = new String[1];
        if (messages.get(position).getMessage().contains(".mp3") && messages.get(position).getMessage().contains("audio")) {
            // When the audio is already available the download button is hidden and play is shown;
            // otherwise only the download click handler is attached and the visibility is left as
            // the layout sets it.
            if (ChatView.isAudioAvailable(messages.get(position).getMessage())) {
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
            }
            if (!ChatView.isAudioAvailable(messages.get(position).getMessage())) {
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String audioUrl = messages.get(position).getMessage();
                        // The download receives this row's play button, spinner and context; the
                        // download button is hidden and the spinner shown right after the call is
                        // made.
                        ChatView.downloadAudioFromFirebase(audioUrl, holder.playButton, holder.loadingSpinner, parent.getContext());
                        holder.downloadButton.setVisibility(View.INVISIBLE);
                        holder.loadingSpinner.setVisibility(View.VISIBLE);
                    }
                });
            }
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares String references with ==, not equals. On the first tap
                    // playingMessage[0] is null, so the else-if branch runs and releases any
                    // player already held by ChatView before starting this clip.
                    if (playingMessage[0] == messages.get(position).getMessage()) {
                        ChatView.playAudio(messages.get(position).getMessage());
                        holder.playButton.setVisibility(View.INVISIBLE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        playingMessage[0] = messages.get(position).getMessage();
                    } else if (playingMessage[0] != messages.get(position).getMessage()) {
                        // Releasing and clearing the shared player first means the clip started
                        // next replaces whatever another row was playing.
                        if (ChatView.mediaPlayer != null) {
                            ChatView.mediaPlayer.release();
                        }
                        ChatView.mediaPlayer = null;
                        ChatView.playAudio(messages.get(position).getMessage());
                        holder.playButton.setVisibility(View.INVISIBLE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        playingMessage[0] = messages.get(position).getMessage();
                    }
                    // Dereferences ChatView.mediaPlayer right after playAudio, so it relies on
                    // playAudio having left a player assigned there. When playback ends the
                    // completion listener shows play again and hides pause.
                    ChatView.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            holder.playButton.setVisibility(View.VISIBLE);
                            holder.pauseButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pause stops the shared player through ChatView and swaps the buttons back;
                    // playingMessage[0] keeps its value, so the next play tap takes the first
                    // branch.
                    ChatView.stopPlaying();
                    holder.pauseButton.setVisibility(View.INVISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                }
            });
        }

        return rowView;
    }

    /**
     * Plain field bag filled in getView; the text fields and the audio fields are set from
     * different layouts, so on any one row only one of the two groups is used.
     */
    public class ChatViewHolder {
        public LinearLayout container;
        public LinearLayout nameMessageLayout;
        public TextView nameText;
        public TextView messageText;
        public TextView timeText;
        public LinearLayout audioParentLayout;
        public LinearLayout audioPlayLayout;
        public TextView audioTitleText;
        public ImageView playButton;
        public ImageView pauseButton;
        public ImageView downloadButton;
        public TextView audioNameText;
        public ProgressBar loadingSpinner;
    }


    /**
     * Scans every user and keeps the last one whose key equals the given key, returning first and
     * last name joined by a space; with no match it returns null.
     */
    public final String getUserFullName(String key, ArrayList<User> users) {
        String userFullName = null;
        for (User user : users) {
            if (user.getKey().equals(key))
                userFullName = user.getFirstName() + " " + user.getLastName();
        }
        return userFullName;
    }

}
