package com.ralnoto.tracker.legacy.model.events;


public class UpdateCommentsEvent {
    public String objectId;
    public String mediaId;
    public String objectID;
    public String objectKind;
    public String commentsHref;
    public String userId;
    public Boolean focusCommentsView;
    public String target;
    public Boolean success;
    public String dbTag;
    public String error;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectKind() {
        return objectKind;
    }

    public void setObjectKind(String objectKind) {
        this.objectKind = objectKind;
    }

    public String getCommentsHref() {
        return commentsHref;
    }

    public void setCommentsHref(String commentsHref) {
        this.commentsHref = commentsHref;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getFocusCommentsView() {
        return focusCommentsView;
    }

    public void setFocusCommentsView(Boolean focusCommentsView) {
        this.focusCommentsView = focusCommentsView;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getDbTag() {
        return dbTag;
    }

    public void setDbTag(String dbTag) {
        this.dbTag = dbTag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
