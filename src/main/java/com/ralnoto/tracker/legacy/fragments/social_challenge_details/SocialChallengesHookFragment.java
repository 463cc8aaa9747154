/*
 * Resolves a social challenge from one of three possible ids in the fragment arguments and hands
 * the loaded challenge to the hosting SocialChallengesDetailsActivity, showing a progress bar or
 * an error message with retry meanwhile. onActivityCreated copies the non-empty ids into fields
 * and calls refresh, which fetches directly by challenge id. A participant or medium id is first
 * looked up; its result stores a challenge id and refresh runs again to fetch the challenge
 * itself. The one disposable field holds whichever request is in flight and is disposed before
 * each new request and when the view or fragment is destroyed. Refresh can also come from the
 * options menu, or from a RefreshEvent delivered while the fragment is registered on the EventBus
 * between onResume and onStop.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Loads a social challenge by challenge, participant or medium id and hands it to
 * {@link SocialChallengesDetailsActivity}.
 */
public class SocialChallengesHookFragment extends BaseChallengeFragment implements Refreshable {

    /**
     * Only the challenge id is stored, so refresh fetches the challenge directly without a lookup
     * step.
     */
    public static SocialChallengesHookFragment newInstanceByChallengeId(@NonNull String challengeId) {
        SocialChallengesHookFragment fragment = new SocialChallengesHookFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The participant id has to be resolved to a challenge id by fetchParticipantChallenge before
     * the challenge can be opened.
     */
    public static SocialChallengesHookFragment newInstanceByParticipantId(@NonNull String participantId) {
        SocialChallengesHookFragment fragment = new SocialChallengesHookFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID", participantId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set from the arguments or later from a participant or medium lookup; once non-null, refresh
     * always fetches the challenge by this id.
     */
    private String challengeId;
    private String participantId;
    private String mediumId;
    private Disposable disposable;
    @BindView(ViewIds.progress_bar) ProgressBar mProgressBar;
    @BindView(ViewIds.error_text_view) TextView mErrorTextView;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragment_social_challenge_hook;
    }

    /**
     * Loads on the API scheduler and delivers on the main thread, because openChallengeDetails and
     * the error views touch the UI. On failure a toast appears only for errors that are not
     * network errors, and in every case the load error message with retry is shown.
     */
    public Disposable fetchChallenge(@NonNull String challengeId) {
        return ChallengeService.getInstance().getChallengeById(challengeId, true)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SocialChallenge>() {
                    @Override
                    public void onNext(SocialChallenge challenge) {
                        openChallengeDetails(challenge);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!ApiErrorUtils.isNetworkError(e)) {
                            ToastUtil.showToast(getActivity(), getString(StringIds.challenge_open_error));
                        }
                        ApiErrorUtils.showMessageHideViewsAndRetry(mProgressBar, mProgressBar, mErrorTextView, getString(StringIds.challenge_load_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity type, so a result
     * arriving then is dropped.
     */
    private void openChallengeDetails(@NonNull SocialChallenge challenge) {
        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null && parentActivity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) parentActivity).showChallenge(challenge);
        }
    }

    private Disposable fetchParticipantChallenge(@NonNull String participantId) {
        return ChallengeService.getInstance().fetchParticipantsByIds(participantId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                    @Override
                    public void onNext(ChallengeParticipantResult result) {
                        // Only the first participant entry is used, and the id of its object
                        // becomes the challenge id. An exception while walking that chain is
                        // reported here instead of reaching onError.
                        if (result != null && StringUtils.hasItems(result.getData())) {
                            try {
                                challengeId = result.getData().get(0).getObject().getId();
                                if (challengeId != null) {
                                    // refresh disposes this lookup and, because challengeId is now
                                    // set, starts fetchChallenge.
                                    refresh();
                                }
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ApiErrorUtils.showMessageHideViewsAndRetry(mProgressBar, mProgressBar, mErrorTextView, getString(StringIds.challenge_load_error));

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Disposable fetchMediumChallenge(@NonNull String mediumId) {
        return ChallengeService.getInstance().getMediumById(mediumId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NullableBox<Medium>>() {

                    @Override
                    public void onNext(NullableBox<Medium> result) {
                        // The box itself is dereferenced, so it must be non-null; only a missing
                        // value or a value without an object is skipped.
                        if (result.value != null && result.value.getObject() != null) {
                            try {
                                challengeId = result.value.getObject().getId();
                                if (challengeId != null) {
                                    refresh();
                                }
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ApiErrorUtils.showMessageHideViewsAndRetry(mProgressBar, mProgressBar, mErrorTextView, getString(StringIds.challenge_load_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        showLoading();

        // The previous request is disposed first so a late result from it cannot open a challenge
        // or overwrite challengeId after a new refresh has started.
        if (disposable != null) {
            disposable.dispose();
        }
        if (challengeId != null) {
            disposable = fetchChallenge(challengeId);
            return;
        }
        // participant and medium ids are first resolved to a challenge id, which triggers another refresh
        if (participantId != null) {
            disposable = fetchParticipantChallenge(participantId);
        }
        if (mediumId != null) {
            disposable = fetchMediumChallenge(mediumId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Empty strings count as absent. When no id is present nothing is requested and the load
        // error with retry is shown at once. Running here, after onCreateView, means the bound
        // progress bar and error text already exist for refresh to use.
        if (getArguments() != null && (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID")) || !TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))
                || !TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID")))) {

            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID"))) {
                challengeId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))) {
                participantId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID");
            }
            if (!TextUtils.isEmpty(getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID"))) {
                mediumId = getArguments().getString("ChallengeUtils:KEY_CHALLENGE_MEDIUM_ID");
            }
            refresh();
        } else {
            ApiErrorUtils.showMessageHideViewsAndRetry(mProgressBar, mProgressBar, mErrorTextView, getString(StringIds.challenge_load_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected calls,
        // so the refresh menu item would not reach it.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view inflated by super from getLayoutId. It is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed here as well as in onDestroyView; disposing an already disposed request has no
        // further effect.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing before unbinding stops a pending result from reaching mProgressBar or
        // mErrorTextView after they are cleared.
        if (disposable != null) {
            disposable.dispose();
        }
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    /**
     * Called by EventBus for a RefreshEvent posted while registered, or for a sticky one delivered
     * by registerSticky in onResume.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item restarts loading, but the event is still passed to super, which decides
        // the return value.
        if (item.getItemId() == ViewIds.menu_refresh) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu lacks chase_action, so that item has to be in the
        // inflated menu.
        menu.findItem(ViewIds.chase_action).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering the same subscriber twice, which EventBus rejects;
        // registerSticky also hands over the latest sticky RefreshEvent straight away.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume: events posted while stopped are not delivered
        // here, and a sticky one is picked up on the next resume.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
