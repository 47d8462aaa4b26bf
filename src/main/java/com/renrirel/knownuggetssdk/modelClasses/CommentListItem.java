package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A comment with the user who wrote it, as a comments list shows it. */
public class CommentListItem implements Serializable {

    private Comment comment;
    private User user;

    public CommentListItem(Comment comment, User user) {
        this.comment = comment;
        this.user = user;
    }

    public Comment getComment() {
        return comment;
    }

    public User getUser() {
        return user;
    }
}
