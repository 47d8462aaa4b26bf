package com.renrirel.knownuggetssdk.modelClasses.chat;

import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.io.Serializable;

/** A row of the chats list: a user or a group, with the chat's latest message when there is one. */
public class RecentChatData implements Serializable {

    private String type;
    private String recentChatId;
    private User user;
    private Group group;
    private RecentChat recentChat;
    private boolean muted;

    public RecentChatData() {
    }

    /** The user's full name for a user row, the group's name for a group row. */
    public String getName() {
        if (user != null) {
            return user.getFullName();
        }
        return group != null && group.getName() != null ? group.getName() : "";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecentChatId() {
        return recentChatId;
    }

    public void setRecentChatId(String recentChatId) {
        this.recentChatId = recentChatId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public RecentChat getRecentChat() {
        return recentChat;
    }

    public void setRecentChat(RecentChat recentChat) {
        this.recentChat = recentChat;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
