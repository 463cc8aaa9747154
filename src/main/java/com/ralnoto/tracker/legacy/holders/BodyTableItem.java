/*
 * Common state for rows of the body table: a title resource, a numeric type, a display date and an
 * ISO date, all fixed at construction. A mutable next link lets items be chained into a singly
 * linked list. Deletion is allowed by default, and each subclass supplies its own self link.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;

public abstract class BodyTableItem implements ItemMyBodyTableList {

    private final String formattedDate;
    private final String isoDate;
    private final int title, type;
    /**
     * Null marks the end of the chain, which is exactly what hasNext tests.
     */
    private BodyTableItem next;

    BodyTableItem(int title, int type, String formattedDate, String isoDate) {
        this.title = title;
        this.type = type;
        this.formattedDate = formattedDate;
        this.isoDate = isoDate;
    }

    public boolean hasNext() {
        return next != null;
    }

    public BodyTableItem getNext() {
        return next;
    }

    public void setNext(BodyTableItem next) {
        this.next = next;
    }

    @Nullable
    @Override
    public String getFormattedDate() {
        return formattedDate;
    }

    @Nullable
    @Override
    public String getIsoDate() {
        return isoDate;
    }

    @Override
    public int getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isAllowsDelete() {
        return true;
    }

    public abstract String getSelfLink();
}
