/*
 * Holds a move, a sharing-type string and a media id in final fields, set once by a constructor
 * that accepts nulls.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.UserMove;

public class StartSharingEvent {
    public final UserMove move;
    public final String sharingType;
    public final String mediaId;

    public StartSharingEvent(UserMove move, String sharingType, String mediaId) {
        this.move = move;
        this.sharingType = sharingType;
        this.mediaId = mediaId;
    }
}
