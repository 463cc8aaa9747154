/*
 * A generic page holder: items of type T plus Link values, both in public fields.
 */
package com.ralnoto.tracker.legacy.model.beans.base;

import com.ralnoto.tracker.legacy.model.beans.Link;
import java.util.ArrayList;
import java.util.List;

public class BaseResult<T> {
    public List<T> data;
    public List<Link> links;

    public BaseResult() {
    }

    public BaseResult(List<T> data, List<Link> links) {
        this.data = data;
        this.links = links;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    /**
     * Creates the list on first use, then appends items in order; a null items argument adds
     * nothing but still leaves data non-null, so right after any call getData returns a list.
     */
    public void addData(List<T> items) {
        if (data == null) {
            data = new java.util.ArrayList<>();
        }
        if (items != null) {
            data.addAll(items);
        }
    }
}
