/*
 * Bundles what is needed to show comments for one object: the user id, the object id and kind, the
 * comments link, and whether the comments view should take focus.
 */
package com.ralnoto.tracker.legacy.model.events;


public class OpenCommentsViewEvent {
    public String userId;
    public String objectID;
    public String objectKind;
    public String commentsHref;
    public boolean focusCommentsView;

    public String getUserId() {
        return userId;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getObjectKind() {
        return objectKind;
    }

    public String getCommentsHref() {
        return commentsHref;
    }

    public boolean getFocusCommentsView() {
        return focusCommentsView;
    }

    /**
     * The first four arguments are all Strings, so swapping userId, objectID, objectKind or
     * commentsHref still compiles; callers must keep this order.
     */
    public OpenCommentsViewEvent(String userId, String objectID, String objectKind, String commentsHref, boolean focusCommentsView) {
        this.userId = userId;
        this.objectID = objectID;
        this.objectKind = objectKind;
        this.commentsHref = commentsHref;
        this.focusCommentsView = focusCommentsView;
    }

    public boolean isFocusCommentsView() {
        return focusCommentsView;
    }
}
