/*
 * Receives the dashboard item type of a card whose toggle was tapped.
 */
package com.ralnoto.tracker.legacy.view.lifestyle;

import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;

public interface OnCardCallback {
    void onTypeSelected(DashboardItemType type);
}
