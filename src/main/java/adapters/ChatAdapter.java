/*
 * Renders chat messages as rows made of a message bubble and a timestamp. The side a row is
 * aligned to depends on whether the message is addressed to the current user from Helper. Rows are
 * recycled through a ChatViewHolder stored in the view tag. Because of that, getView sets every
 * visual property on every bind: text, color, size, gravity, background and typeface. Nothing from
 * a previous message carries over.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ChatMessage;

import java.util.ArrayList;
import java.util.Date;

public class ChatAdapter extends BaseAdapter {

    /**
     * Holds the list from the constructor, not a copy. A null list gives a count of zero.
     */
    public ArrayList<ChatMessage> messages;

    public ChatAdapter(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the ChatMessage.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.chat_rowview, parent, false);
            holder = new ChatViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChatViewHolder) view.getTag();
        }

        // Colors and text sizes are set here on each bind instead of being left to the layout, so
        // every row looks the same whatever it showed before. The message is 18 and the timestamp
        // is 10, in the default scaled units of setTextSize.
        holder.getMessageText().setText(messages.get(position).getMessage());
        holder.getMessageText().setTextColor(Color.BLACK);

        // The timestamp is parsed from its string form as epoch milliseconds, so any numeric type
        // returned by getTimestamp works. Text that is not a whole number throws
        // NumberFormatException.
        long timestamp = Long.parseLong(String.valueOf(messages.get(position).getTimestamp()));

        // Same pattern as the attendance rows: abbreviated month, day, 12-hour time and AM/PM
        // marker.
        String date = DateFormat.format("MMM dd hh:mm aaa", new Date(timestamp)).toString();
        holder.getTimeText().setText(date);
        holder.getTimeText().setTextColor(Color.BLACK);
        holder.getTimeText().setTextSize(10);
        holder.getMessageText().setTextSize(18);

        // Messages addressed to the current user sit on the start side
        if (messages.get(position).getTo().equals(Helper.getUser().getUid())) {
            // Two kinds of alignment are set in this branch. View gravity aligns text inside each
            // TextView, and the LayoutParams gravity places the view within its parent. The cast
            // needs both TextViews to be direct children of a LinearLayout.
            holder.getMessageText().setGravity(Gravity.START);
            holder.getTimeText().setGravity(Gravity.START);
            holder.getMessageText().setBackgroundResource(DrawableResourceIds.rounded_corner2);
            holder.getMessageText().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((LinearLayout.LayoutParams) holder.getMessageText().getLayoutParams()).gravity = Gravity.START;
            ((LinearLayout.LayoutParams) holder.getTimeText().getLayoutParams()).gravity = Gravity.START;
        } else {
            // Every message not addressed to the current user goes to the end side, in bold, on
            // the other bubble background. Setting all of these in both branches is what stops a
            // reused row from keeping the opposite side's styling.
            holder.getMessageText().setGravity(Gravity.END);
            holder.getTimeText().setGravity(Gravity.END);
            holder.getMessageText().setBackgroundResource(DrawableResourceIds.rounded_corner1);
            ((LinearLayout.LayoutParams) holder.getMessageText().getLayoutParams()).gravity = Gravity.END;
            holder.getMessageText().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((LinearLayout.LayoutParams) holder.getTimeText().getLayoutParams()).gravity = Gravity.END;
        }

        return view;
    }

    public class ChatViewHolder {

        public TextView messageText;
        public TextView timeText;

        public ChatViewHolder(View view) {
            messageText = view.findViewById(ViewIds.messageTextView);
            timeText = view.findViewById(ViewIds.timeTextView);
        }

        public TextView getMessageText() {
            return messageText;
        }

        public TextView getTimeText() {
            return timeText;
        }
    }
}
