/*
 * Fills one row of a recent-chat list from a RecentChatData item, for either a one-to-one user
 * chat or a group chat. The two constructor flags decide which views exist and which are shown.
 * Only the detailed layout looks up the time, last-message and seen-dot views, and the compact
 * mode hides them again. bindData is the entry point: it sets the mute icon, name, designation and
 * department, then calls loadAvatar and, depending on the flags, updateMessage, updateTime and
 * updateSeenStatus, which check the optional views for null before use.
 */
package chat.ui;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChatData;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.textDrawable.ColorGenerator;
import com.renrirel.knownuggetssdk.views.textDrawable.TextDrawable;

import base.BaseViewHolder;

public class RecentChatViewHolder extends BaseViewHolder {
    public TextView tvUserName;
    public TextView tvTime;
    public TextView tvLastMessage;
    public TextView tvDesignation;
    public TextView    tvDept;
    public SimpleDraweeView civAvatar;
    public View        vSeenUnseen;
    /**
     * When false, tvTime, tvLastMessage and vSeenUnseen are never looked up and stay null, which
     * is why the update methods check them before touching them.
     */
    public boolean     isDetailedChatList;
    public ImageView ivMute;
    /**
     * Compact rows hide the time, last message and seen dot, and bindData keeps the designation
     * visible for user chats.
     */
    public boolean compactChatList;

    public RecentChatViewHolder(View itemView, boolean isDetailedChatList, boolean compactChatList) {

        super(itemView);

        // Both flags are stored before initViews runs because initViews reads compactChatList from
        // the field, not from a parameter.
        this.isDetailedChatList = isDetailedChatList;
        this.compactChatList = compactChatList;

        initViews(itemView,isDetailedChatList);
    }

    public final void initViews(View itemView,boolean isDetailedChatList) {
        tvUserName      = itemView.findViewById(ViewIds.tvUserName);
        tvDesignation   = itemView.findViewById(ViewIds.tvDesignation);
        tvDept   = itemView.findViewById(ViewIds.tvDepartment);
        civAvatar       = itemView.findViewById(ViewIds.civUserIcon);
        ivMute = itemView.findViewById(ViewIds.ivMute);

        if(isDetailedChatList){
            tvTime          = itemView.findViewById(ViewIds.tvTime);
            tvLastMessage   = itemView.findViewById(ViewIds.tvLastMessage);
            vSeenUnseen     = itemView.findViewById(ViewIds.vSeenUnseen);
        }

        if(compactChatList){
            tvTime.setVisibility(View.GONE);
            tvLastMessage.setVisibility(View.GONE);
            vSeenUnseen.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the unread dot and tints the time with the dot colour only when the status equals
     * unseen, ignoring case. A null item, a missing recent chat, a null or empty status, or any
     * other status hides the dot and uses the secondary text colour.
     */
    public final void updateSeenStatus(RecentChatData rc) {

        if(rc == null ||
                (rc!=null && rc.getRecentChat()==null) ||
                (rc!=null && rc.getRecentChat()!=null && rc.getRecentChat().getStatus()==null )||
                (rc!=null && rc.getRecentChat()!=null && rc.getRecentChat().getStatus()!=null && rc.getRecentChat().getStatus().isEmpty() )

        ){
            if(vSeenUnseen!=null)
                vSeenUnseen.setVisibility(View.GONE);
            if(tvTime!=null){
                tvTime.setTextColor(ContextCompat.getColor(getContext(),
                        ColorResources.knColorSecondaryText));
            }
            return;
        }

        if(rc.getRecentChat().getStatus().equalsIgnoreCase("unseen")
                ){
            if(vSeenUnseen!=null)
                vSeenUnseen.setVisibility(View.VISIBLE);
            if(tvTime!=null){
                tvTime.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knchat_dot_color));
            }
        }else{
            if(vSeenUnseen!=null)
                vSeenUnseen.setVisibility(View.GONE);
            if(tvTime!=null){
                tvTime.setTextColor(ContextCompat.getColor(getContext(),
                        ColorResources.knColorSecondaryText));
            }
        }


    }

    /**
     * Picks the avatar in priority order: the user's original avatar URL, then the group's, then a
     * round drawable of initials from the user's full name or the group name, and finally
     * defaultImage when no initials result. rc must be non-null, and loader exceptions are caught
     * and printed so the row still binds.
     */
    public final void loadAvatar(RecentChatData rc, int defaultImage){

        if(civAvatar==null){
            return;
        }

        if(rc.getUser()!=null && rc.getUser().getOriginalAvatar()!=null && !rc.getUser().getOriginalAvatar().isEmpty()){
            try {
                FrescoImageLoader.loadImageWithResPlaceholder(civAvatar,rc.getUser().getOriginalAvatar(),defaultImage);
            } catch (Exception e){ e.printStackTrace(); }
        }
        else if(rc.getGroup()!=null && rc.getGroup().getOriginalAvatar()!=null && !rc.getGroup().getOriginalAvatar().isEmpty()){
            try {
                FrescoImageLoader.loadImageWithResPlaceholder(civAvatar,rc.getGroup().getOriginalAvatar(),defaultImage);
            } catch (Exception e){ e.printStackTrace(); }
        }
        else{
            String initials ="";
            if(rc.getUser()!=null){
                initials = StringUtils.getInitials(rc.getUser().getFullName());
            }else if(rc.getGroup()!=null){
                initials = StringUtils.getInitials(rc.getGroup().getName());
            }

            if(initials.equals("")){
                civAvatar.setImageResource(defaultImage);
            }else {
                int color = ColorGenerator.DEFAULT.getColor(initials);
                TextDrawable drawable = TextDrawable.builder().buildRound(initials,color);
                civAvatar.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Shows the last message's creation time as a relative day. If that formatting throws, it
     * falls back to the dd/MM/yy pattern, which is a two-digit day, month and year. A missing
     * recent chat blanks the text.
     */
    public final void updateTime(RecentChatData newRC) {

        if(newRC.getRecentChat()==null){
            if(tvTime!=null)
                tvTime.setText("");
            return;
        }
        try{
            if(tvTime!=null){
                tvTime.setText(DateTimeFormats.formatRelativeDay(getContext(),newRC.getRecentChat().getCreatedAt()));
            }
        }catch (Exception e){
            if(tvTime!=null){
                tvTime.setText(DateFormat.format("dd/MM/yy", newRC.getRecentChat().getCreatedAt()).toString());
            }
        }

    }

    /**
     * The type string decides the branch: user, ignoring case, binds from getUser(), and any other
     * value is treated as a group. rcd and its type must be non-null, and for user chats so must
     * its user.
     */
    public void bindData(RecentChatData rcd) {

        //set mute
        if(rcd.isMuted()){
            ivMute.setVisibility(View.VISIBLE);
        }else{
            ivMute.setVisibility(View.GONE);
        }

        // Cleared first because the department is written only when the user has one, so text from
        // an earlier bind would otherwise remain.
        if(tvDept!=null)
            tvDept.setText("");

        if (rcd.getType().equalsIgnoreCase("user")) {
            loadAvatar(rcd, DrawableResourceIds.ic_user_avatar_1);

            if(compactChatList){
                tvDesignation.setVisibility(View.VISIBLE);
            }else{
                tvDesignation.setVisibility(View.GONE);
            }

            // The local keeps the designation only when it is present. Otherwise the view shows NA
            // while the local stays empty, so the check below takes the plain-name branch.
            String designation = "";
            if (rcd.getUser().getDesignation() != null && !rcd.getUser().getDesignation().isEmpty())
            {
                tvDesignation.setText(rcd.getUser().getDesignation());
                designation = rcd.getUser().getDesignation();
            }else{
                tvDesignation.setText("NA");
            }

            if(rcd.getUser().getDepartment() != null && !rcd.getUser().getDepartment().isEmpty()){
                String dept = rcd.getUser().getDepartment();
                if(tvDept!=null)
                    tvDept.setText(dept);
            }

            // Both branches set the same trimmed full name; for example, first name A with an
            // empty last name gives "A " and is trimmed to "A". The first branch also shows the
            // trimmed designation, but only outside compact mode.
            if (!designation.equals("") && !compactChatList) {
                tvUserName.setText(String.format("%s %s",rcd.getUser().getFirstName(),
                        rcd.getUser().getLastName()).trim());
                if(tvDesignation!=null){
                    tvDesignation.setVisibility(View.VISIBLE);
                    tvDesignation.setText(designation.trim());
                }
            } else {
                tvUserName.setText(String.format("%s %s",rcd.getUser().getFirstName(),
                        rcd.getUser().getLastName()).trim());
            }
            if(isDetailedChatList) {
                if(!compactChatList){
                    updateMessage(rcd);
                    updateTime(rcd);
                    updateSeenStatus(rcd);
                }
            }
        } else {

            // The name is set only when a group object exists; otherwise the view keeps its
            // previous text.
            if(rcd.getGroup()!=null){
                    tvUserName.setText(String.format("%s", rcd.getGroup().getName().trim()));
            }

            loadAvatar(rcd,DrawableResourceIds.ic_group_avatar_1);

            // Group chats in the detailed layout refresh message, time and seen state without
            // checking the compact flag.
            if(isDetailedChatList) {
                if(rcd.getRecentChat()!=null){
                    tvDesignation.setVisibility(View.VISIBLE);

                    tvDesignation.setText(rcd.getRecentChat().getSenderName());

                }else{
                    tvDesignation.setVisibility(View.GONE);
                }

                tvDesignation.setVisibility(View.GONE);
                updateMessage(rcd);
                updateTime(rcd);
                updateSeenStatus(rcd);
            }
        }

    }

    /**
     * An empty message string is shown as a deleted marker in italics. Any other message is shown
     * in the secondary colour and normal style, prefixed by "sender: " when a non-empty sender
     * name exists. A null item, recent chat or message leaves the view untouched.
     */
    public final void updateMessage(RecentChatData newRC) {

        if(newRC!=null && newRC.getRecentChat() !=null && newRC.getRecentChat().getMessage()!=null){
            if(newRC.getRecentChat().getMessage().equals("")){
                if(tvLastMessage!=null){
                    tvLastMessage.setText(String.format("⊘ %s",getContext().getString(StringResources.deleted)));
                    tvLastMessage.setTypeface(null, Typeface.ITALIC);
                }
            }else{
                try {
                    tvLastMessage.setTextColor(ContextCompat.getColor(getContext(),
                            ColorResources.knColorSecondaryText));
                }catch (Exception e){

                }

                // Undoes the italic style set by the deleted-message branch, so a view that
                // earlier showed a deleted message returns to normal.
                if(tvLastMessage!=null)
                    tvLastMessage.setTypeface(Typeface.create(tvLastMessage.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

                if(newRC.getRecentChat().getSenderName() !=null){
                    if(tvLastMessage!=null){
                        if(!newRC.getRecentChat().getSenderName().isEmpty()){
                            tvLastMessage.setText(String.format("%s: %s",newRC.getRecentChat().getSenderName(),newRC.getRecentChat().getMessage()));
                        }else{
                            tvLastMessage.setText(newRC.getRecentChat().getMessage());
                        }

                    }
                }else{
                    if(tvLastMessage!=null)
                        tvLastMessage.setText(newRC.getRecentChat().getMessage());

                }
            }

        }

    }
}
