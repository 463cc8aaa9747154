/*
 * Carries the id of one media item, set at construction but publicly writable.
 */
package com.ralnoto.tracker.legacy.model.events;


public class MediaDeletedEvent {
    public String mediaId;

    public String getMediaId() {
        return mediaId;
    }

    public MediaDeletedEvent(String mediaId) {
        this.mediaId = mediaId;
    }
}
