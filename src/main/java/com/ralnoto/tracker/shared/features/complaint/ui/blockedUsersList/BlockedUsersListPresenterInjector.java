/*
 * Supplies a BlockedUsersListViewModel with its block, list and unblock use cases by assigning
 * three of its fields directly. Each method writes one field and returns, so the calls can come in
 * any order, and a null argument is stored as is.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList;

import com.ralnoto.tracker.shared.features.block.BlockUserUseCase;
import com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase;
import com.ralnoto.tracker.shared.features.block.UnblockUserUseCase;

public final class BlockedUsersListPresenterInjector {
    public static void setFirstPresenter(BlockedUsersListViewModel instance, BlockUserUseCase presenter) {
        instance.blockUserUseCase = presenter;
    }

    /**
     * The GetBlockedUsersUseCase passed here is what the view model later holds as
     * listBlockedUsersUseCase.
     */
    public static void setAnalytics(BlockedUsersListViewModel instance,
        GetBlockedUsersUseCase listBlockedUsersUseCase) {
        instance.listBlockedUsersUseCase = listBlockedUsersUseCase;
    }

    public static void setSecondPresenter(BlockedUsersListViewModel instance, UnblockUserUseCase presenter) {
        instance.unblockUserUseCase = presenter;
    }
}
