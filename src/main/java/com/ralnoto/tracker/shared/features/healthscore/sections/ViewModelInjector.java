/*
 * Five generic static setters assign collaborators into a SubcategoryBaseActivity whose view-model
 * type VM is bounded by HealthscoreSectionsViewModel. The class-level VM parameter goes unused by
 * these static methods, since each declares its own, so calls need no instance of this class.
 * Every setter writes a single field, so calls can come in any order.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections;

import app.theme.ThemeManager;
import app.avatar.ImageLoader;

import com.ralnoto.tracker.legacy.IntentResolver;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class ViewModelInjector<VM extends HealthscoreSectionsViewModel> {
    /**
     * The VM type argument is inferred from the activity passed in, so one method serves every
     * view-model subtype.
     */
    public static <VM extends HealthscoreSectionsViewModel> void setState(
        SubcategoryBaseActivity<VM> instance, ItemAdapter state) {
        instance.adapter = state;
    }

    public static <VM extends HealthscoreSectionsViewModel> void setAnalytics(
        SubcategoryBaseActivity<VM> instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static <VM extends HealthscoreSectionsViewModel> void setDialogs(
        SubcategoryBaseActivity<VM> instance, ThemeManager dialogs) {
        instance.brandManager = dialogs;
    }

    public static <VM extends HealthscoreSectionsViewModel> void setRouter(
        SubcategoryBaseActivity<VM> instance, IntentResolver router) {
        instance.featureFlags = router;
    }

    public static <VM extends HealthscoreSectionsViewModel> void setPresenter(
        SubcategoryBaseActivity<VM> instance, ImageLoader presenter) {
        instance.navigator = presenter;
    }
}
