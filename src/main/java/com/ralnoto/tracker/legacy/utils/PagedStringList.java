/*
 * Holds a list of strings and hands it out in consecutive pages of pageSize items. A cursor
 * advances on each nextPage call and goes back to the start when setItems replaces the list.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedStringList {

    List<String> items;
    int pageSize;
    int position;

    public PagedStringList(int pageSize) {

        this.items = new ArrayList<>();
        this.pageSize = pageSize;

    }

    public boolean hasMore() {

        return this.position < this.items.size();
    }

    @NonNull
    public List<String> nextPage() {

        if (!hasMore()) return Collections.emptyList();

        int from = this.position;
        // The last page may be short: with 7 items and pageSize 3, the pages cover 0–3, 3–6 and
        // 6–7.
        int to = Math.min(this.position + this.pageSize, this.items.size());

        this.position = to;

        // subList returns a view backed by items, not a copy.
        return items.subList(from, to);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public void clear() {
        this.items.clear();
    }

    public void setItems(List<String> strings) {
        this.items = strings;
        this.position = 0;
    }

    public int size() {
        return this.items.size();
    }
}
