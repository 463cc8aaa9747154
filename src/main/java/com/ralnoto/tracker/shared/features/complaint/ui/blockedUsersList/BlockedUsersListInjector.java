/*
 * Populates three collaborators of a BlockedUsersListActivity by direct field assignment: an
 * AnalyticsTracker, a ThemeManager held as brandManager, and an ImageLoader held as
 * imageDownloadService. Each setter touches one field only, so they can run in any order, and none
 * validates its argument.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList;

import app.theme.ThemeManager;
import app.avatar.ImageLoader;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class BlockedUsersListInjector {
    public static void setAnalytics(BlockedUsersListActivity instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setListener(BlockedUsersListActivity instance, ThemeManager proxy) {
        instance.brandManager = proxy;
    }

    public static void setPresenter(BlockedUsersListActivity instance, ImageLoader presenter) {
        instance.imageDownloadService = presenter;
    }
}
