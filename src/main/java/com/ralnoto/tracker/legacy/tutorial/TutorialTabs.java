/*
 * Builds the tour's control bar: a tab strip with one dot per step, a next/finish button and a
 * close button. setup fills the tabs and connects the buttons to the tour listener, whose onNext
 * and onClose drive TutorialOverlay. advance moves the selection one tab at a time and closes
 * after the last tab. setPlacement pins the bar either to the top, below the status bar, or to the
 * bottom.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class TutorialTabs {
    private final LinearLayout root;
    private final TabLayout tabs;
    /**
     * System status bar height in pixels, used in the top margin when the bar is placed at the
     * top.
     */
    private final int statusBarHeight;

    public TutorialTabs(ViewGroup container) {
        root = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(ResourceIds3.tutorialTabs, container, false);
        tabs = root.findViewById(ViewIds.tutorialTabs);
        statusBarHeight = container.getResources().getDimensionPixelSize(container.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        container.addView(root);
    }

    private void disableTabTouch() {
        // The first child of a TabLayout is its tab strip; every tab view consumes all touches, so
        // the user cannot jump between steps by tapping.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setOnTouchListener((v, event) -> true);
        }
    }

    private void advance(TutorialLauncher.Listener callback, TextView nextButton, View view) {
        // On the last tab, next ends the tour; with 3 tabs, position 2 plus 1 equals 3, so onClose
        // is called.
        if (tabs.getSelectedTabPosition() + 1 == tabs.getTabCount()) {
            callback.onClose();
        } else {
            int newTabPosition = tabs.getSelectedTabPosition() + 1;
            // The label becomes finish when moving onto the last tab; with 3 tabs, moving to
            // position 2 shows the finish label.
            nextButton.setText(newTabPosition == tabs.getTabCount() - 1
                    ? StringIds.tutorialFinishLabel
                    : StringIds.tutorialNextLabel);
            // The tab is selected before onNext, so the icons are swapped before the overlay shows
            // the matching step.
            tabs.getTabAt(newTabPosition).select();
            callback.onNext();
        }
    }

    public void clearTabs() {
        tabs.removeAllTabs();
    }

    public LinearLayout getRoot() {
        return root;
    }

    public void setup(int steps, TutorialLauncher.Listener callback) {
        // Tabs are appended, so clearTabs must run between tours for the count to match the new
        // steps.
        for (int i = 0; i < steps; i++) {
            tabs.addTab(tabs.newTab().setIcon(ResourceIds2.tabIndicator));
        }
        disableTabTouch();
        TextView next = root.findViewById(ViewIds.tutorialNext);
        // Set back to the next label, because an earlier tour may have left the finish label on
        // the button.
        next.setText(StringIds.tutorialNextLabel);
        next.requestLayout();
        next.setOnClickListener(view -> advance(callback, next, view));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected and unselected tabs get different dot icons; the icon set on creation
                // is replaced once the selection changes.
                tab.setIcon(ResourceIds2.tabIndicatorSelected);
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(ResourceIds2.tabIndicatorUnselected);
            }

            public void onTabReselected(TabLayout.Tab tab) {}
        });
        root.findViewById(ViewIds.tutorialClose)
            .setOnClickListener(view -> callback.onClose());
        // Measured up front so the overlay can read getMeasuredHeight when it chooses where the
        // bar goes.
        root.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setPlacement(boolean top) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!top) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // At the top, the bar clears the status bar and adds 20dp more.
            params.topMargin = statusBarHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, root.getResources().getDisplayMetrics());
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.setLayoutParams(params);
    }

}
