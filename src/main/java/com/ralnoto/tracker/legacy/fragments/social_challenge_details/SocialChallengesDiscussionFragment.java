/*
 * Shows the discussion tab for one social challenge. The challenge id arrives through the fragment
 * arguments, and refresh loads the challenge off the main thread. Each successful load installs a
 * fresh comments child fragment and decides whether the user may post. pendingRequest holds the
 * current load, and starting another load or destroying the fragment disposes it. Refreshes come
 * from view creation, the refresh menu action and two EventBus events received while resumed, and
 * the comment count reported by the child drives the empty-state view.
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
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.mitefen.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SocialChallengesDiscussionFragment extends BaseChallengeFragment implements Refreshable {
    @BindView(R.id.hide_discussion_explanation_text)
    TextView hideDiscussionExplanationText;
    /**
     * The latest load subscription. It is replaced on every refresh and disposed on destroy.
     */
    private Disposable pendingRequest;
    private String challengeId;
    /**
     * Null until the first successful load. While it stays null, updateCommentsEnabled triggers a
     * reload.
     */
    private SocialChallenge challenge;

    /**
     * Recreated on every load and null before the first one, which is why callers check it.
     */
    private CommentsFragment commentsFragment;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.empty_comments_view)
    View emptyCommentsView;

    @BindView(R.id.error_text_view)
    TextView errorTextView;

    @BindView(R.id.root_view)
    View rootView;

    public static SocialChallengesDiscussionFragment newInstance(String challengeId) {
        SocialChallengesDiscussionFragment fragment = new SocialChallengesDiscussionFragment();

        Bundle arguments = new Bundle();
        // onCreateView reads the id back under this same key. If the two keys differ, challengeId
        // stays null and refresh does nothing.
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Callback from the comments child. It rechecks posting rights first, then sets the
     * empty-state view by size: 0 shows it and 3 hides it.
     */
    private void onCommentsCountChanged(int size) {
        updateCommentsEnabled();

        if (size <= 0) {
            emptyCommentsView.setVisibility(View.VISIBLE);
        } else {
            emptyCommentsView.setVisibility(View.GONE);
        }
    }

    private void showCommentsFragment() {
        boolean creator = ChallengeUtils.isCurrentUserSubject(challenge);
        boolean participant = challenge.isUserParticipant();

        // discussion is shown only to the creator and participants
        if (creator != true && participant != true) {
            // The empty-state view is hidden so an outsider sees only the explanation, which says
            // whether the challenge has ended or the user has not joined.
            emptyCommentsView.setVisibility(View.GONE);
            hideDiscussionExplanationText.setVisibility(View.VISIBLE);
            if (ChallengeUtils.isEnded(challenge)) {
                hideDiscussionExplanationText.setText(getString(StringIds.discussion_hidden_challenge_ended));
            } else {
                hideDiscussionExplanationText.setText(getString(StringIds.discussion_hidden_not_participant));
            }
        } else {
            hideDiscussionExplanationText.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getChildFragmentManager();

        String collectionPath = LinkUtils.findHref(challenge.getLinks(), "http://fenveria.com/rels#comments");
        String userId = DataSources.getCurrentFenveriaId();
        DBUserProfile currentProfile = LegacyDbUtils.getCurrentUserProfile();
        // Without a stored profile the avatar falls back to an empty string.
        String mediaUrl = currentProfile != null ? currentProfile.getMediaAvatarHref() : "";
        String entityId = challenge.getId();
        commentsFragment = CommentsFragment.newInstance(collectionPath, userId, mediaUrl, entityId, Integer.MIN_VALUE, true, true);
        commentsFragment.setFocusOnOpen(false);
        commentsFragment.setCountListener(this::onCommentsCountChanged);
        // Outsiders still get the child fragment but with comments hidden. Posting rights are set
        // separately in updateCommentsEnabled.
        commentsFragment.setShowComments(creator || participant);

        // replace swaps out the comments fragment from an earlier load, so repeated refreshes do
        // not stack children in the container.
        fragmentManager
            .beginTransaction()
            .replace(ViewIds.container_comments, commentsFragment)
            .commit();
    }

    private void updateCommentsEnabled() {
        // Without a loaded challenge, this triggers a reload instead, and without its status it
        // does nothing. refresh does nothing when challengeId is empty.
        if (challenge == null) {
            refresh();
            return;
        }
        if (challenge.getStatus() == null) {
            return;
        }
        // Input is toggled only while the child is attached. The commit above is asynchronous, so
        // the call right after showCommentsFragment may find the child detached, and later calls
        // from the count listener check again.
        if (commentsFragment != null && commentsFragment.getHost() != null) {
            boolean creator = ChallengeUtils.isCurrentUserSubject(challenge);
            boolean participant = challenge.isUserParticipant();
            if (creator || participant) {
                commentsFragment.setInputEnabled(true);
            } else {
                commentsFragment.setInputEnabled(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_social_challenge_groups_details;
    }

    public Disposable loadChallenge(@NonNull String challengeId) {
        // The load subscribes on the API scheduler and delivers on the main thread, so both
        // handlers may touch views. The caller owns the returned Disposable.
        return ChallengeService
            .getInstance()
            .refreshChallengeByIdString(challengeId)
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(socialChallenge -> onChallengeLoaded(socialChallenge), throwable -> showLoadError(throwable));
    }

    @Override
    public void refresh() {
        if (TextUtils.isEmpty(challengeId)) return;
        if (pendingRequest != null) {
            // Disposing the old subscription stops an older response from arriving after a newer
            // one and overwriting challenge.
            pendingRequest.dispose();
        }
        pendingRequest = loadChallenge(challengeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before refresh, because the load's result or error handler writes to
        // them.
        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = arguments.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
        }

        refresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The load is disposed before super.onDestroy so no result reaches a destroyed fragment.
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        super.onDestroy();
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == ViewIds.action_refresh) {// refresh requested

            refresh();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the fragment receives no refresh events. If an event was posted sticky,
        // the registration in onResume delivers the latest one.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(ViewIds.action_submit_data).setVisible(false);
        menu.findItem(ViewIds.action_open_in_browser).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first. Sticky registration immediately delivers the most recent sticky event of each
        // type this fragment handles.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    private void showLoadError(@NonNull Throwable throwable) {
        ErrorReporter.logException(throwable);
        // getString needs an attached fragment, so the message is shown only while hosted. The
        // exception is logged either way.
        if (getHost() != null) {
            ApiErrorUtils.showMessageHideViewsAndRetry(rootView, progressBar, errorTextView, getString(StringIds.error_occurred));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (commentsFragment != null) {
            // Visibility changes go to the child so it can restore its scroll position. Before the
            // first load there is no child and this step is skipped.
            commentsFragment.restoreScroll(isVisibleToUser);
        }
        if (isVisibleToUser) {
            TrackerApplication.getInstance()
                    .getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(SocialChallengesDiscussionFragment.class, SocialChallengesDiscussionFragment.class));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void onChallengeLoaded(SocialChallenge socialChallenge) throws Exception {
        // The challenge is stored before the child is built because showCommentsFragment and
        // updateCommentsEnabled both read it.
        challenge = socialChallenge;

        showCommentsFragment();

        updateCommentsEnabled();
    }

    public void onEventMainThread(RefreshChallengeDiscussionEvent event) {
        refresh();
    }
}
