/*
 * The coach settings screen. It is one list whose fixed header rows (a help row, category links
 * and an optional financial link) come before the interest rows from CoachSettingsAdapter. Network
 * calls go through subscribeAndDispatch, and results are routed by their class using the map built
 * in initEventMap. UserProfileResult goes to profileCallback, which fills the interests, and
 * LinkedTreeMap goes to saveCallback, which confirms a save. The list is built lazily on the first
 * onPrepareOptionsMenu, because the adapter's change listener needs the save menu item to enable
 * it. Before each request onShareFailed is called, and each callback calls onShareDone when its
 * result arrives.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.adapters.CoachSettingsAdapter;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.databinding.ListBinding;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.CoachMessageDialog;
import com.ralnoto.tracker.legacy.dialogs.MessageDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.request.SaveCoachSettingsRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;

import java.util.Map;


public class CoachSettings extends BindingActivity<ListBinding> implements View.OnClickListener {

    /**
     * Null until populateNavigation runs. The callbacks and onPrepareOptionsMenu test it for null.
     */
    private CoachSettingsAdapter interestsAdapter;
    /**
     * Enables the save menu item whenever the adapter reports a change to the interests.
     */
    private CoachSettingsAdapter.SettingsChangeListener interestsListener;

    /**
     * Receives the response to saveCoachSettings, since initEventMap maps LinkedTreeMap to it. It
     * shows a toast and records the save action.
     */
    private ResultCallback<LinkedTreeMap> saveCallback = new ResultCallback<LinkedTreeMap>() {
        @Override
        public void onResult(LinkedTreeMap object) {
            onShareDone();
            showToastResId(StringIds.coach_settings_saved);
            TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.SAVE_COACH_SETTINGS_CLICKED, null);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives the fetchCurrentUser result and passes the user's message interests to the adapter,
     * if one has been created.
     */
    private ResultCallback<UserProfileResult> profileCallback = new ResultCallback<UserProfileResult>() {
        @Override
        public void onResult(UserProfileResult object) {
            onShareDone();
            if (interestsAdapter != null)
                interestsAdapter.setInterests(object.getMessageInterests());
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_coach_settings;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CoachSettings.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(getString(StringIds.coach_settings_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onClick(View widget) {
        int id = widget.getId();
        // Each branch matches a row built in populateNavigation with the same constant and this
        // class as its listener. An unknown id does nothing.
        if (id == StringIds.coach_settings_help) {
            showHelpDialog();
        } else if (id == StringIds.coach_category_indulgences) {
            // Each category row opens the chat limited to that category. Its tracking state is
            // named after that category's screen string.
            CoachChatActivity.startWithTracking(this, Category.INDULGENCES, TrackingState.ofRootActivityName(getString(StringIds.coach_indulgences_screen)));
        } else if (id == StringIds.coach_category_activity) {
            CoachChatActivity.startWithTracking(this, Category.ACTIVITY, TrackingState.ofRootActivityName(getString(StringIds.coach_activity_screen)));
        } else if (id == StringIds.coach_category_nutrition) {
            CoachChatActivity.startWithTracking(this, Category.NUTRITION, TrackingState.ofRootActivityName(getString(StringIds.coach_nutrition_screen)));
        } else if (id == StringIds.coach_category_sleep) {
            CoachChatActivity.startWithTracking(this, Category.SLEEP, TrackingState.ofRootActivityName(getString(StringIds.coach_sleep_screen)));
        } else if (id == StringIds.coach_category_mindfulness) {
            CoachChatActivity.startWithTracking(this, Category.MINDFULNESS, TrackingState.ofRootActivityName(getString(StringIds.coach_mindfulness_screen)));
        } else if (id == StringIds.coach_category_financial) {
            CoachChatActivity.startWithTracking(this, Category.FINANCIAL, TrackingState.ofRootActivityName(getString(StringIds.coach_financial_screen)));
        }
    }

    private void showHelpDialog() {
        BaseDialogFragment.newInstanceWithButtons(CoachMessageDialog.class, getString(StringIds.coach_settings_help_message), 0, 0, 0, LayoutIds.dialog_coach_message)
                .show(getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * Rows appear in the order their header views are added. All of them are added before
     * setAdapter, so they come ahead of the interest rows.
     */
    private void populateNavigation(MenuItem saveItem) {
        // The save item may start disabled; any interest change made through the adapter enables
        // it.
        interestsListener = () -> saveItem.setEnabled(true);
        interestsAdapter = new CoachSettingsAdapter(this, interestsListener);

        // Section titles are built without a listener, while the clickable rows get this class,
        // which routes taps to onClick.
        NavigationSectionDataItem item = new NavigationSectionDataItem(StringIds.coach_settings_header_general, false, true);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_settings_help, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_settings_header_categories, false, true);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_category_indulgences, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_category_activity, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_category_nutrition, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_category_sleep, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        item = new NavigationSectionDataItem(StringIds.coach_category_mindfulness, false, false, this);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));

        // The financial row is built in every case but is added only when the config flag enables
        // the financial coach.
        item = new NavigationSectionDataItem(StringIds.coach_category_financial, false, false, this);
        if (AppConfig.isFinancialCoachEnabled()) {
            binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));
        }

        item = new NavigationSectionDataItem(StringIds.coach_settings_header_interests, false, true);
        binding.list.addHeaderView(item.inflateView(LayoutInflater.from(this), null));
        binding.list.setAdapter(interestsAdapter);

        // The profile result is sent to profileCallback, which fills the adapter attached just
        // above.
        subscribeAndDispatch(ApiService.getInstance().fetchCurrentUser(), UserProfileResult.class);
        onShareFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state's root name and screen title are both set to the settings screen string.
        TrackingState trackingState = new TrackingState();
        trackingState.setRootActivityName(getString(StringIds.coach_settings_screen));
        trackingState.setScreenTitle(getString(StringIds.coach_settings_screen));
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LOGIN_SCREEN_CREATED, trackingState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.COACH_SETTINGS_SCREEN_CREATED, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.coach_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The method does not return here, so the id is still checked against save and then passed
        // to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == ViewIds.action_save) {
            // Collects the current interest settings from the adapter. interestsAdapter exists by
            // now, because onPrepareOptionsMenu builds it before the menu can be shown. The reply
            // is handled by saveCallback.
            onShareFailed();
            SaveCoachSettingsRequest request = interestsAdapter.getSettings();
            subscribeAndDispatch(ApiService.getInstance().saveCoachSettings(request), LinkedTreeMap.class);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The null adapter acts as a one-time flag, so the header rows are added only once even
        // though this method runs on every menu preparation.
        if (interestsAdapter == null)
            populateNavigation(menu.findItem(ViewIds.action_save));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initEventMap(Map<Class<?>, ResultCallback> callbacks) {
        // Callbacks are keyed by result class, so the two requests must return different classes
        // to reach the right handler.
        callbacks.put(UserProfileResult.class, profileCallback);
        callbacks.put(LinkedTreeMap.class, saveCallback);
    }
}
