/*
 * Static setters wire two repositories into a BlockReportDialogFactory by assigning its fields
 * directly. Each call writes one field and reads none, so the order of the two calls does not
 * matter, and repeating a call replaces the earlier object.
 */
package com.ralnoto.tracker.shared.features.block.dialog;

import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository;

public final class AnalyticsInjector {
    public static void setAnalyticsTracker(BlockReportDialogFactory instance,
        BlockedUsersRepository blockedUsers) {
        instance.blockUserRepository = blockedUsers;
    }

    public static void setTracker(BlockReportDialogFactory instance, ComplaintRepository tracker) {
        instance.complaintRepository = tracker;
    }
}
