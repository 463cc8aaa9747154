/*
 * Sets up and toggles the swipe-to-refresh layout found under the swiperefresh id.
 */
package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class SwipeRefreshHelper {

    @Nullable
    public static SwipeRefreshLayout setupSwipeRefresh(final View parent, final SwipeRefreshLayout.OnRefreshListener listener) {
        // The cast throws ClassCastException if a view with this id exists but is not a
        // SwipeRefreshLayout; setSwipeRefreshEnabled avoids this with instanceof.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(ViewIds.swiperefresh);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout
                    .setOnRefreshListener(listener);
            // The spinner cycles through four theme colours: tertiary, primary, secondary, then
            // primary again.
            swipeRefreshLayout
                    .setColorSchemeResources(
                            ThemeManager.getTertiaryColorRes(parent.getContext()),
                            ThemeManager.getPrimaryColorRes(parent.getContext()),
                            ThemeManager.getSecondaryColorRes(parent.getContext()),
                            ThemeManager.getPrimaryColorRes(parent.getContext()));
        } else {
            // The method returns null in this case, so callers must check the result before using
            // it.
            ErrorReporter.logDebug("R.id.swiperefresh is absent in " + parent.getId());
        }
        return swipeRefreshLayout;
    }

    public static void setSwipeRefreshEnabled(@NonNull final View fragmentView, final boolean enabled) {
        // Searches from the root of the view tree, not only within fragmentView, so a matching
        // layout anywhere under the root is toggled. A missing view, or one of a different type,
        // is ignored.
        View rootView = fragmentView.getRootView();
        if (rootView != null) {
            View view = rootView.findViewById(ViewIds.swiperefresh);
            if (view instanceof SwipeRefreshLayout) {
                view.setEnabled(enabled);
            }
        }
    }
}
