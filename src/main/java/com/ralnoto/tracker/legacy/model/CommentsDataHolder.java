/*
 * Holds a list of comment/user pairs together with a next string. The constructor always starts
 * with an empty, mutable list.
 */
package com.ralnoto.tracker.legacy.model;

import java.util.ArrayList;
import java.util.List;

public class CommentsDataHolder {
    public String next;
    public List<CommentHolder> comments;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<CommentHolder> getComments() {
        return comments;
    }

    public void setComments(List<CommentHolder> comments) {
        this.comments = comments;
    }


    public CommentsDataHolder(String next) {
        this.next = next;
        this.comments = new ArrayList<>();
    }

    /**
     * Appends to whatever list is current, either the one the constructor made or one passed to
     * setComments.
     */
    public void addCommentHolder(CommentHolder holder) {
        comments.add(holder);
    }
}
