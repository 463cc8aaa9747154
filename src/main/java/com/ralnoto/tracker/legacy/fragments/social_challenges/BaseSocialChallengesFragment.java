/*
 * Shared base for the social challenge list tabs. It owns the recycler adapter, the progress and
 * error views and one load subscription. Each subclass supplies fetchChallenges, which returns a
 * Disposable and reports back through onChallengesLoaded or onLoadError. refresh shows the
 * progress bar, disposes the previous subscription and starts a new fetch; it runs from
 * onActivityCreated, from the refresh menu item and from RefreshEvent posts while registered on
 * the EventBus. Tapping a row opens the details screen with tracking parameters, and the create
 * item opens a creation screen or, without local catalog activities, schedules catalog sync tasks
 * and notifies the user.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.Ids;
import com.ralnoto.tracker.legacy.Layouts;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.Strings;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeAdapter;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateActivity;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseSocialChallengesFragment extends RecyclerListFragment implements
        SocialChallengeAdapter.ChallengeClickListener, Refreshable {

    /**
     * Key under which onChallengeClicked stores the tapped challenge's name in the tracking
     * parameters; the simple class name is prepended to the fixed suffix.
     */
    public static String CHALLENGE_NAME_KEY = BaseSocialChallengesFragment.class.getSimpleName() +
            "TRACKING_STATE_CHALLENGE_NAME_KEY";

    /**
     * Subscription of the latest fetch; refresh disposes it before starting another, and onDestroy
     * disposes it.
     */
    private Disposable disposable;
    /**
     * Created in createAdapter and handed to subclasses through getAdapter; null until the list
     * base asks for an adapter.
     */
    private SocialChallengeAdapter<SocialChallenge> adapter;

    /**
     * Kept from onCreateView so onDestroyView can clear the bound views.
     */
    private Unbinder unbinder;

    private ChallengeService challengeService;
    private TrackingState trackingState;

    /**
     * Both views are assigned during onCreateView binding and nulled on unbind, so they are usable
     * only while the view exists.
     */
    @BindView(5318)
    ProgressBar mProgressBar;
    @BindView(4695)
    TextView mErrorTextView;

    @Override
    protected int getLayoutId() {
        return Layouts.j1;
    }

    private void showErrorMessage(final String title) {
        // Hands the list, progress bar, error view and message to ApiErrorUtils, which decides
        // what each view shows.
        ApiErrorUtils.showMessageHideViewsAndRetry(getRecyclerView(), mProgressBar, mErrorTextView,
                title);
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets the subclass's title resource. Each call adds both decorations to the
        // recycler view again; the sticky header decoration reads its headers from this same
        // adapter.
        adapter = new SocialChallengeAdapter<>(getActivity(), getTitleRes());
        adapter.setClickListener(this);
        getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    protected SocialChallengeAdapter<SocialChallenge> getAdapter() {
        return adapter;
    }

    protected void showContent() {
        mProgressBar.setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void onCreateChallengeClicked() {
        // Creation needs catalog activities stored locally; when they exist, the settings flag
        // picks the template flow or the plain creation screen.
        if (LegacyDbUtils.hasCatalogActivities()) {
            if(Settings2.isChallengeTemplatesEnabled()){
                CreateChallengeTemplateActivity.start(getContext());
            } else {
                CreateChallengeActivity.start(getActivity());
            }
        } else {
            // the catalog is missing: sync it first
            TaskManager.scheduleAll(getActivity(),
                    TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"),
                    TaskFactory.createTask("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK"));

            // A snackbar needs an attached view, so without one the same message is shown as a
            // toast on the application context.
            if (getView() != null) {
                SnackbarHelper.show(getView(),
                        getString(Strings.pb));
            } else {
                ToastUtil.showToast(TrackerApplication.getInstance(),
                        getString(Strings.pb));
            }
        }
    }

    protected void onLoadError(Throwable error) {
        // The error is logged first, then the load-failure string replaces the list in the error
        // view.
        ErrorReporter.logException(error);
        showErrorMessage(getString(Strings.uj));
    }

    protected void onRefreshClicked() {
        refresh();
    }

    protected abstract @StringRes int getTitleRes();

    public abstract String getTitle();

    protected abstract Disposable fetchChallenges(ChallengeService challengeService);

    protected void onChallengesLoaded(@Nullable List<SocialChallenge> challenges) {
        // showContent runs first so the progress bar is hidden in both cases; a null or empty list
        // then switches to the error view with getTitle() as the empty-state text, otherwise the
        // adapter contents are replaced.
        showContent();
        if (StringUtils.isNullOrEmpty(challenges)) {
            showErrorMessage(getTitle());
        } else {
            setChallenges(challenges);
        }
    }

    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void setChallenges(@NonNull final List<? extends SocialChallenge> challenges) {
        adapter.replaceChallenges(challenges);
    }

    @Override
    public void refresh() {
        // Order matters: loading state first, then the old subscription is disposed so its
        // callbacks stop, then the new one is stored. challengeService is only set in
        // onActivityCreated, so a refresh before that passes null to fetchChallenges.
        showLoading();

        if (disposable != null) {
            disposable.dispose();
        }

        disposable = fetchChallenges(challengeService);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before the first refresh below.
        challengeService = new ChallengeService();
        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.f, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the view built by the list base, so the bound views must be in that
        // layout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the outstanding load so its callbacks no longer reach this fragment after
        // destruction.
        disposable.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create and refresh items are consumed here and return true; any other item goes to
        // the superclass.
        if (item.getItemId() == Ids.Cb) {
            onCreateChallengeClicked();
            return true;
        } else if (item.getItemId() == Ids.Se) {
            onRefreshClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is looked up because the inflated menu may not contain it; if present it is
        // hidden.
        final MenuItem item = menu.findItem(Ids.h5);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard avoids a second registration when onResume runs again without onStop having
        // unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChallengeClicked(SocialChallenge challenge) {
        // A fresh TrackingState per click refers to the concrete subclass and carries the
        // challenge name. The details screen is started from the hosting activity with request
        // code 2, so the result is delivered to the activity, not to this fragment.
        trackingState = new TrackingState();
        trackingState.setRefer(getClass());
        trackingState.getParams().putString(CHALLENGE_NAME_KEY, challenge.getName());
        getActivity().startActivityForResult(
                SocialChallengesDetailsActivity.newIntentWithTracking(getActivity(), challenge.getId(), trackingState),
                2);
    }
}
