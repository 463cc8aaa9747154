/*
 * Gathers one NotificationsResult with the Tag, Comment and UserProfileResult objects it points
 * to, plus the current user. Nothing here fills the maps or checks them against the notifications.
 * Any field stays null until it is set, and a lookup with an id missing from its map returns null.
 */
package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import java.util.Map;

/**
 * A page of social notifications with the tags, comments and users they refer to, keyed by id.
 */
public class FullNotificationsResult {
    public NotificationsResult notificationsResult;
    /**
     * Each of the three maps is keyed by the id of the item it holds. Callers resolve a
     * notification's references by passing those ids to get.
     */
    public Map<String, Tag> tagsMap;
    public Map<String, Comment> commentsMap;
    public Map<String, UserProfileResult> usersMap;
    /**
     * The current user is kept apart from usersMap, so it can be present even when the map does
     * not contain it.
     */
    public UserProfileResult currentUser;

    public NotificationsResult getNotificationsResult() {
        return notificationsResult;
    }

    public void setNotificationsResult(NotificationsResult notificationsResult) {
        this.notificationsResult = notificationsResult;
    }

    public Map<String, Tag> getTagsMap() {
        return tagsMap;
    }

    public void setTagsMap(Map<String, Tag> tagsMap) {
        this.tagsMap = tagsMap;
    }

    public Map<String, Comment> getCommentsMap() {
        return commentsMap;
    }

    public void setCommentsMap(Map<String, Comment> commentsMap) {
        this.commentsMap = commentsMap;
    }

    public Map<String, UserProfileResult> getUsersMap() {
        return usersMap;
    }

    public void setUsersMap(Map<String, UserProfileResult> usersMap) {
        this.usersMap = usersMap;
    }

    public UserProfileResult getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserProfileResult currentUser) {
        this.currentUser = currentUser;
    }
}
