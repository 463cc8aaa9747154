// Stand-in for timehop sticky-headers-recyclerview (the served build is on the old support library), written against androidx RecyclerView.
package com.timehop.stickyheadersrecyclerview.caching;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface HeaderProvider {
    /** The laid-out header view for the item at position. */
    View getHeader(RecyclerView parent, int position);
}
