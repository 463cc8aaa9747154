/*
 * Lets callers look up the item held at a pager position.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

public interface ItemProvider {
    public Object getItem(int position);
}
