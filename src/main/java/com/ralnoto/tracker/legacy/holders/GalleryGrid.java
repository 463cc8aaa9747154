/*
 * Wraps a list of gallery item holders for a grid and stores the given list as is.
 */
package com.ralnoto.tracker.legacy.holders;

import java.util.List;

public class GalleryGrid
{
    private List<GalleryItemHolder> items;

    public GalleryGrid(List<GalleryItemHolder> items)
    {
        this.items = items;
    }

    public List<GalleryItemHolder> getItems()
    {
        return items;
    }
}
