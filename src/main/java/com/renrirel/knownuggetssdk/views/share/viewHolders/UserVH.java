/*
 * Binds one user row in a share list. It shows the user's name, an optional designation and
 * department, and an avatar that is either loaded from a URL or drawn from the user's initials.
 * Taps on the row's select area report the holder's current adapter position to the owning
 * adapter. Views are looked up once in the constructor, so setUser and setCheckBoxState can be
 * called any number of times afterwards.
 */
package com.renrirel.knownuggetssdk.views.share.viewHolders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.share.adpaters.UsersListAdapter;
import com.renrirel.knownuggetssdk.views.textDrawable.ColorGenerator;
import com.renrirel.knownuggetssdk.views.textDrawable.TextDrawable;

import base.BaseViewHolder;

public class UserVH extends BaseViewHolder implements View.OnClickListener {


    public SimpleDraweeView avatar;
    public TextView userName;
    public TextView designation;
    public TextView department;
    public CheckBox selectBox;
    public LinearLayout selectLayout;
    public boolean checkable;
    public RelativeLayout rowLayout;

    /**
     * Owner that receives selection clicks; when it is null, clicks on the select area are
     * ignored.
     */
    public UsersListAdapter adapter;

    public UserVH(@NonNull View itemView, boolean checkable, UsersListAdapter adapter) {
        super(itemView);
        this.checkable = checkable;
        this.adapter = adapter;
        bindViews(itemView);
    }

    public final void bindViews(View itemView) {
        avatar = itemView.findViewById(ViewIds.ivUserAvatar);
        userName = itemView.findViewById(ViewIds.tvUserName);
        designation = itemView.findViewById(ViewIds.tvUserDesignation);
        department = itemView.findViewById(ViewIds.tvUserDepartment);
        selectBox = itemView.findViewById(ViewIds.cbSelect);
        selectLayout = itemView.findViewById(ViewIds.llSelect);
        rowLayout = itemView.findViewById(ViewIds.userListRow);

        // The checkbox itself takes no taps, so every tap on the select area reaches this listener
        // and goes through the adapter instead of toggling the box directly.
        selectBox.setClickable(false);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.llSelect) {
            if (adapter != null) {
                // The holder's current adapter position is passed rather than a stored index, so
                // the row reported matches the row's present place in the list.
                adapter.onSelected(getAdapterPosition());
            }
        }
    }

    public void setCheckBoxState(boolean state) {
        selectBox.setChecked(state);
    }

    public void setUser(User user) {
        // Trimming removes the stray space left by an empty part, e.g. first "Ann" and last ""
        // format to "Ann " and end as "Ann".
        userName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()).trim());
        // Both branches set visibility, so a reused row never keeps a previous user's designation;
        // null and empty hide the line alike.
        if (user.getDesignation() != null && !user.getDesignation().isEmpty()) {
            designation.setVisibility(View.VISIBLE);
            designation.setText(user.getDesignation());
        } else {
            designation.setVisibility(View.GONE);
        }

        if (user.getDepartment() != null && !user.getDepartment().isEmpty()) {

            department.setVisibility(View.VISIBLE);
            department.setText(user.getDepartment());
        } else {
            department.setVisibility(View.GONE);
        }

        // With an avatar URL, the image is loaded with the default avatar as placeholder; an
        // exception while starting the load is only printed.
        if (user.getOriginalAvatar() != null && !user.getOriginalAvatar().isEmpty()) {
            try {
                FrescoImageLoader.loadImageWithResPlaceholder(avatar, user.getOriginalAvatar(), DrawableResourceIds.ic_user_avatar_1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a URL, a round badge of the initials is drawn in a color chosen from those
            // initials; if no initials can be formed, the default avatar image is shown instead.
            String initials = StringUtils.getInitials(user.getFullName());
            if (initials.equals("")) {
                avatar.setImageResource(DrawableResourceIds.ic_user_avatar_1);
            } else {
                int color = ColorGenerator.DEFAULT.getColor(initials);
                TextDrawable drawable = TextDrawable.builder().buildRound(initials, color);
                avatar.setImageDrawable(drawable);
            }

        }
    }
}
