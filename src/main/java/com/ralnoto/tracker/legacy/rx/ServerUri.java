package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.Nullable;

/**
 * Paths on the API server as the Retrofit services take them.
 */
public final class ServerUri {
    private ServerUri() {
    }

    /** The href of a link as a path on the server; a missing href stays null. */
    @Nullable
    public static String getEstablishedPath(@Nullable String href) {
        return LinkUrl.getEstablishedPath(href);
    }

    /** The path of one item of a collection: the collection path and the item id. */
    public static String buildServerPath(String collectionPath, String id) {
        return LinkUrl.join(collectionPath, id);
    }
}
