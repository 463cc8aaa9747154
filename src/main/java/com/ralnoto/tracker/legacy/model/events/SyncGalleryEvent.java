/*
 * Pairs a Bundle with a boxed, possibly null media id in final fields; only data has a getter.
 */
package com.ralnoto.tracker.legacy.model.events;

import android.os.Bundle;

public class SyncGalleryEvent {
    public final Bundle data;
    public final Long mediaId;

    public SyncGalleryEvent(Bundle data, Long mediaId) {
        this.data = data;
        this.mediaId = mediaId;
    }

    public Bundle getData() {
        return data;
    }
}
