/*
 * Catalog asset holding only a list of media behind a plain getter and setter.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogAssetDatum {
    public List<Medium> media;

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }
}
