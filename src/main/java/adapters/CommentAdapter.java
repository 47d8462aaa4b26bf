/*
 * Binds comment rows showing the comment text, how long ago it was made, the author's full name
 * and avatar. Each bind first applies the light font and clears all fields, then fills in only
 * what the item provides. A recycled row therefore never shows an earlier comment's text or
 * avatar. Views are cached in a CommentViewHolder kept in the row's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentListItem> {

    /**
     * The list given to the constructor. getItem and getCount read it directly.
     */
    public List<CommentListItem> comments;

    public CommentAdapter(Context context, int textViewResourceId, List<CommentListItem> comments) {
        // The superclass is built without the list, so its own storage stays empty.
        super(context, textViewResourceId);
        this.comments = comments;
    }

    @Override
    public CommentListItem getItem(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem is never asked for a position.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        CommentViewHolder holder;
        View view;
        CommentListItem note = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.comment_rowview, parent, false);
            holder = new CommentViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) view.getTag();
        }

        // The font is applied on every bind, using the row's parent context to get the typeface.
        holder.getUserIdLabel().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));
        holder.getCreatedAtLabel().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));
        holder.getCommentLabel().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));

        // Labels and avatar are cleared first; text is then written only when both the row item
        // and its comment exist. The author line additionally needs a user.
        holder.getCommentLabel().setText("");
        holder.getCreatedAtLabel().setText("");
        holder.getUserIdLabel().setText("");
        // The cast picks the String overload of setImageURI, since a bare null would match both
        // the Uri and String versions. Clearing here keeps a recycled row from showing the
        // previous author's avatar.
        holder.getAvatar().setImageURI((String) null);
        if (note != null && note.getComment() != null) {
            holder.getCommentLabel().setText(note.getComment().getComment());
            // The relative time comes from TimeAgo applied to the comment's creation time, and
            // String.valueOf turns the result into label text.
            holder.getCreatedAtLabel().setText(String.valueOf(TimeAgo.getTimeAgo(note.getComment().getCreatedAt())));
            if (note.getUser() != null) {
                // First and last names are joined by one space.
                holder.getUserIdLabel().setText(note.getUser().getFirstName() + " " + note.getUser().getLastName());
                FrescoImageLoader.loadImageSimple(holder.getAvatar(), note.getUser().getAvatar());
            }
        }

        return view;
    }

    /**
     * Holds the row's three labels and avatar, looked up once at inflation.
     */
    public class CommentViewHolder {

        public TextView commentLabel;
        public TextView createdAtLabel;
        public TextView userIdLabel;
        public SimpleDraweeView avatar;

        public CommentViewHolder(View viewObject) {
            commentLabel = viewObject.findViewById(ViewIds.Comment_Label);
            createdAtLabel = viewObject.findViewById(ViewIds.CreateAt_Label);
            userIdLabel = viewObject.findViewById(ViewIds.UserId_Label);
            avatar = viewObject.findViewById(ViewIds.userAvatar);
        }

        public TextView getCommentLabel() {
            return commentLabel;
        }

        public TextView getCreatedAtLabel() {
            return createdAtLabel;
        }

        public TextView getUserIdLabel() {
            return userIdLabel;
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }
    }
}
