/*
 * Fills five use-case fields of a DashboardItemsController by direct assignment, one static setter
 * per field. The ordinal in each setter's name, First to Fifth, is not a required call order:
 * every setter writes one distinct field and depends on no other, so any order works. A null
 * argument is stored without complaint, and a second call to the same setter replaces the earlier
 * object.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui;

import com.ralnoto.tracker.shared.features.dashboard.usecase.HideDashboardItemUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.LoadMoreDashboardItemsUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.RemoveDashboardItemUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.ReorderDashboardItemsUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.ResetDashboardUseCase;

public final class DetailsInjector {
    public static void setFirstAnalytics(DashboardItemsController instance, HideDashboardItemUseCase analytics) {
        instance.addDashboardItemUseCase = analytics;
    }

    public static void setSecondAnalytics(DashboardItemsController instance, RemoveDashboardItemUseCase analytics) {
        instance.deleteDashboardItemUseCase = analytics;
    }

    public static void setThirdAnalytics(DashboardItemsController instance, LoadMoreDashboardItemsUseCase analytics) {
        instance.getAvailableDashboardItemsUseCase = analytics;
    }

    public static void setFourthAnalytics(DashboardItemsController instance, ReorderDashboardItemsUseCase analytics) {
        instance.orderDashboardItemUseCase = analytics;
    }

    public static void setFifthAnalytics(DashboardItemsController instance, ResetDashboardUseCase analytics) {
        instance.updateDashboardUseCase = analytics;
    }
}
