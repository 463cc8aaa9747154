package com.ralnoto.tracker.legacy.model;


public class FullNotificationsResult {
    public String notificationsResult;
    public String tagsMap;
    public String commentsMap;
    public String usersMap;
    public String currentUser;
    public String notificationDatums;

    public String getNotificationsResult() {
        return notificationsResult;
    }

    public void setNotificationsResult(String notificationsResult) {
        this.notificationsResult = notificationsResult;
    }

    public String getTagsMap() {
        return tagsMap;
    }

    public void setTagsMap(String tagsMap) {
        this.tagsMap = tagsMap;
    }

    public String getCommentsMap() {
        return commentsMap;
    }

    public void setCommentsMap(String commentsMap) {
        this.commentsMap = commentsMap;
    }

    public String getUsersMap() {
        return usersMap;
    }

    public void setUsersMap(String usersMap) {
        this.usersMap = usersMap;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getNotificationDatums() {
        return notificationDatums;
    }

    public void setNotificationDatums(String notificationDatums) {
        this.notificationDatums = notificationDatums;
    }
}
