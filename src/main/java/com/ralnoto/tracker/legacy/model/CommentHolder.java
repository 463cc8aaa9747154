/*
 * Pairs one Comment with the UserProfileResult of the user shown with it. The no-arg constructor
 * leaves both fields null.
 */
package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

public class CommentHolder {
    public Comment comment;
    public UserProfileResult user;

    public CommentHolder() {
    }

    public CommentHolder(Comment comment, UserProfileResult user) {
        this.comment = comment;
        this.user = user;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public UserProfileResult getUser() {
        return user;
    }

    public void setUser(UserProfileResult user) {
        this.user = user;
    }
}
