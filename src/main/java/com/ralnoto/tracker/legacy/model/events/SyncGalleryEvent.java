package com.ralnoto.tracker.legacy.model.events;

import android.content.Intent;

public class SyncGalleryEvent {
    public final Intent data;
    public final Long mediaId;

    public SyncGalleryEvent(Intent data, Long mediaId) {
        this.data = data;
        this.mediaId = mediaId;
    }

    public Intent getData() {
        return data;
    }
}
