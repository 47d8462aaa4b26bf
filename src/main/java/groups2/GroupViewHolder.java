/*
 * Binds one group row in a list, in one of two layouts chosen at construction: a selectable row
 * with a square icon, checkbox and tappable select area, or a plain row with a circular icon.
 * bind() fills the name, mute icon and avatar, and loadAvatar falls back from the remote avatar to
 * round initials and then to a default drawable. Taps on the select area go to the adapter's
 * toggleSelection, and the adapter sets the checkbox back through setCheckBoxState.
 */
package groups2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.textDrawable.ColorGenerator;
import com.renrirel.knownuggetssdk.views.textDrawable.TextDrawable;

import base.BaseViewHolder;
import groups.GroupListAdapter;

public class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {
    public Group group;
    public TextView nameText;
    public SimpleDraweeView groupIcon;
    public SimpleDraweeView circleGroupIcon;
    public CheckBox selectBox;
    public LinearLayout selectLayout;
    public ImageView infoIcon;
    public GroupListAdapter listener;

    public boolean selectable;
    public ImageView muteIcon;

    public GroupViewHolder(View view, boolean selectable, GroupListAdapter listener) {
        super(view);
        this.selectable = selectable;
        this.listener = listener;
        bindViews(view);
    }

    /**
     * Views for the other mode are never looked up and stay null, so bind and setCheckBoxState
     * check the mode and for null. The checkbox is not clickable, so taps land on selectLayout and
     * go through the adapter.
     */
    public final void bindViews(View view) {
        nameText = view.findViewById(ViewIds.tvGroupName);
        muteIcon = view.findViewById(ViewIds.ivMute);

        if (selectable) {
            groupIcon = view.findViewById(ViewIds.ivGroupIcon);
            selectBox = view.findViewById(ViewIds.cbSelect);
            selectLayout = view.findViewById(ViewIds.llSelect);
            infoIcon = view.findViewById(ViewIds.groupInfoIv);
            infoIcon.setOnClickListener(this);
            selectBox.setClickable(false);
            selectLayout.setOnClickListener(this);
        } else {
            circleGroupIcon = view.findViewById(ViewIds.civGroupIcon);
        }
    }

    /**
     * The initials drive both the text and the color, so groups with the same initials get the
     * same color; empty initials, including those for a null group, use ic_group_avatar_1. Every
     * exception is swallowed, leaving the previous image.
     */
    public final void loadAvatar(SimpleDraweeView draweeView, Group group) {
        try {
            if (group == null || group.getOriginalAvatar() == null || group.getOriginalAvatar().isEmpty()) {
                String groupName = "";

                if (group != null) {
                    groupName = StringUtils.getInitials(group.getName());
                }

                if (groupName.equals("")) {
                    draweeView.setImageResource(DrawableResourceIds.ic_group_avatar_1);
                } else {
                    int color = ColorGenerator.DEFAULT.getColor(groupName);
                    TextDrawable drawable = TextDrawable.builder().buildRound(groupName, color);
                    draweeView.setImageDrawable(drawable);
                }

            } else {
                try {
                    FrescoImageLoader.loadImageWithResPlaceholder(draweeView, group.getOriginalAvatar(), DrawableResourceIds.ic_group_avatar_1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null group leaves this.group, the name text and the mute icon as they were. A group with an
     * empty name is stored and shown with blank name text. The avatar is still loaded, using the fallback.
     */
    public void bind(Group g) {

        try {
            if (g != null)
            {
                this.group = g;
                // Leading and trailing spaces are trimmed, and a null name shows blank.
                nameText.setText(g.getName() != null ? g.getName().trim() : "");

                if (g.isMuted()) {
                    // ivMute may be absent from the layout, in which case findViewById gave null
                    // and the mute state is not shown.
                    if (muteIcon != null)
                        muteIcon.setVisibility(View.VISIBLE);
                } else {
                    if (muteIcon != null)
                        muteIcon.setVisibility(View.GONE);
                }
            }

            if (selectable) {
                if (groupIcon != null)
                    loadAvatar(groupIcon, g);
            } else {
                if (circleGroupIcon != null)
                    loadAvatar(circleGroupIcon, g);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.llSelect) {
            if (listener != null) {
                // The position is passed unchanged, including RecyclerView.NO_POSITION when the
                // row is not bound at that moment.
                listener.toggleSelection(getAdapterPosition());
            }
        }
    }

    /**
     * Does nothing for a plain row.
     */
    public void setCheckBoxState(boolean isSelected) {
        if (selectable && selectBox != null)
            selectBox.setChecked(isSelected);
    }
}
