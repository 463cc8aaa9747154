/*
 * Shows one challenge team's name in an editable field, lets the user save a new name or leave the
 * team, and closes the hosting activity when either request succeeds. On first creation the team
 * and challenge id come from the arguments; afterwards they come from the saved state. onCreate
 * restores them and subscribes to the challenge, whose only use here is deciding whether the leave
 * menu item is shown. Saving sends the typed name plus the old team's links as an update, while
 * leaving sends a delete for the stored team. Each request is kept in its own Disposable, which is
 * replaced before a repeat and disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import org.parceler.Parcels;

import retrofit2.Response;

public class SocialChallengeTeamDetailsFragment extends BaseChallengeFragment implements Refreshable {
    /**
     * Key for the team in the saved state. It differs from the argument key
     * "ChallengeUtils:KEY_TEAM", so restoreTeam must read a different key depending on whether
     * saved state exists.
     */
    private static final String KEY_TEAM = "SocialChallengeTeamDetailsFragment:KEY_TEAM";
    @BindView(R.id.tfName)
    EditText mNameEditText;
    @BindView(R.id.pbUpdating)
    ProgressBar mProgressBar;
    @BindView(R.id.tvErrorMessage)
    TextView mErrorTextView;
    @BindView(R.id.srcRoot)
    View mRootView;

    /**
     * Challenge subscription started in onCreate; each emitted challenge updates challenge and
     * re-prepares the options menu.
     */
    private Disposable fetchSubscription;
    /**
     * Leave (delete) request, disposed and replaced on each confirm or retry.
     */
    private Disposable saveSubscription;
    /**
     * Rename (update) request, disposed and replaced on each Done press.
     */
    private Disposable teamSubscription;
    private Unbinder unbinder;
    /**
     * Stays null until the first challenge arrives; while it is null, isChallengeClosed returns
     * false and the leave item stays visible.
     */
    private SocialChallenge challenge;
    /**
     * Team being edited. Its links are copied into the rename request, so it must be non-null
     * before Done is pressed.
     */
    private ChallengeTeam team;
    private String challengeId;

    /**
     * These argument keys are the ones onCreate and restoreTeam read when there is no saved state;
     * the team is wrapped with Parceler so it fits in the Bundle.
     */
    public static SocialChallengeTeamDetailsFragment newInstance(ChallengeTeam team, String challengeId) {
        SocialChallengeTeamDetailsFragment fragment = new SocialChallengeTeamDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_sc_details;
    }

    @OnClick(R.id.btnBottomLeft)
    protected void onCancelButtonClicked() {
        // Cancel closes the whole activity without setting a result.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already restored team and onCreateView has bound the views, so the name can
        // be filled here; with no team passed, the layout is left as inflated.
        if (team != null) {
            showTeam(team);
            setToolbarTitle(team.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        team = restoreTeam(savedInstanceState);

        Bundle args = getArguments();
        // Arguments win over saved state: the id is read from the saved bundle only when there are
        // no arguments or they lack the key.
        if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        } else if (savedInstanceState != null) {
            challengeId = savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }

        // With a null or empty id no challenge is fetched, so challenge stays null and the leave
        // item is never hidden.
        if (!TextUtils.isEmpty(challengeId)) {
            fetchSubscription = ChallengeService.getInstance().subscribeChallenge(challengeId,
                    this::onChallengeLoaded,
                    ErrorReporter::logException);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_challenge_team_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All requests are disposed here so their callbacks stop once the fragment is destroyed.
        if (teamSubscription != null) {
            teamSubscription.dispose();
        }
        if (fetchSubscription != null) {
            fetchSubscription.dispose();
        }
        if (saveSubscription != null) {
            saveSubscription.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings so the fragment's view fields are cleared once its view is
        // gone.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    @OnClick(R.id.btnBottomRight)
    protected void onDoneButtonClicked() {
        // An empty name shows an error and sends nothing.
        if (validateName()) {
            saveNewTeam(buildTeamFromInput());
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread while the fragment is registered, between
     * onResume and onStop.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leave only opens a confirmation; the request starts after the user confirms. The super
        // result is returned rather than true.
        if (item.getItemId() == R.id.menuLeave) {
            showLeaveConfirmation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_message).setVisible(false);
        menu.findItem(R.id.menuRefresh).setVisible(false);
        // The leave item is hidden once the challenge's start has passed. invalidateOptionsMenu in
        // onChallengeLoaded makes this run again when the challenge arrives.
        if (isChallengeClosed(challenge)) {
            menu.findItem(R.id.menuLeave).setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the last sticky RefreshEvent at once. The isRegistered
        // check matters because EventBus rejects registering the same subscriber twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under KEY_TEAM rather than the argument key, which is why restoreTeam switches
        // keys when saved state exists.
        outState.putParcelable(KEY_TEAM, Parcels.wrap(team));
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {

    }

    /**
     * Only emptiness is checked, so a name made only of spaces passes.
     */
    private boolean validateName() {
        if (TextUtils.isEmpty(mNameEditText.getText())) {
            ApiErrorUtils.showErrorRes(mRootView, R.string.no_team_name);
            return false;
        }
        return true;
    }

    /**
     * Only name and links are set. The links come from the loaded team, so team must be non-null
     * here or this throws NullPointerException.
     */
    private ChallengeTeam buildTeamFromInput() {
        return new ChallengeTeam.Builder()
                .name(mNameEditText.getText().toString())
                .links(team.getLinks())
                .build();
    }

    private void showSaveError(Throwable throwable) {
        // Retry calls onErrorRetryClicked, which repeats the whole Done path, including validation
        // of the current text.
        ApiErrorUtils.handleErrorWithRetry(throwable, mRootView, getString(R.string.sc_save_failed), this::onErrorRetryClicked);
    }

    @Nullable
    private ChallengeTeam restoreTeam(Bundle savedInstanceState) {
        // Without saved state (first creation) the team comes from the arguments under the
        // argument key; with saved state it comes from KEY_TEAM.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            return arguments == null ? null : (ChallengeTeam) Parcels.unwrap(arguments.getParcelable("ChallengeUtils:KEY_TEAM"));
        } else {
            return (ChallengeTeam) Parcels.unwrap(savedInstanceState.getParcelable(KEY_TEAM));
        }
    }

    private void saveNewTeam(ChallengeTeam team) {
        // The progress dialog shown here is dismissed in both onNext and onError of the request.
        DialogHelper.getInstance().showProgress(getActivity());
        // Disposing the previous request means only the latest save can finish the activity or
        // show an error.
        if (teamSubscription != null) {
            teamSubscription.dispose();
        }
        teamSubscription = createTeamRequest(team);
    }

    private Disposable createTeamRequest(ChallengeTeam team) {
        // The update runs on the API scheduler, and its callbacks run on the main thread so they
        // can touch views and the activity. The first emitted team finishes the screen with result
        // code 4; the returned team itself is not read.
        return ChallengeService.getInstance().updateChallengeTeam(team)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeTeam>() {
                    @Override
                    public void onNext(ChallengeTeam result) {
                        DialogHelper.getInstance().dismissProgress();
                        finishWithResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        showSaveError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showTeam(ChallengeTeam team) {
        // Hides the progress and error views and shows the root before filling the name.
        showContent();
        fillTeamName(team);
    }

    private void fillTeamName(@Nullable ChallengeTeam team) {
        if (team == null) {
            return;
        }

        mNameEditText.setText(team.getName());
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Both callers pass true, so a successful save or leave always sets result code 4 before
     * finishing; the teamUpdated toast is shown in both cases.
     */
    private void finishWithResult(boolean changeExists) {
        ToastUtil.showToastResource(getActivity(), R.string.teamUpdated);
        if (changeExists) {
            getActivity().setResult(4);
        }
        getActivity().finish();
    }

    private void onErrorRetryClicked(View view) {
        onDoneButtonClicked();
    }

    /**
     * Runs for each challenge the subscription emits; invalidating the menu re-runs
     * onPrepareOptionsMenu so the leave item follows the challenge state.
     */
    private void onChallengeLoaded(SocialChallenge challenge) throws Exception {
        this.challenge = challenge;
        getActivity().invalidateOptionsMenu();

    }

    private boolean isChallengeClosed(@Nullable SocialChallenge challenge) {
        if (challenge == null) {
            return false;
        }
        // Any exception from the start check is logged and treated as not closed, which keeps the
        // leave item visible.
        try {
            return ChallengeUtils.isStartPassed(challenge);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return false;
        }
    }

    protected void showLeaveConfirmation() {
        DialogHelper.getInstance().showAlertDialog(getActivity(),
                getString(R.string.leave_confirmation_title),
                getString(R.string.conf_leave_team_msg),
                this::onDiscardConfirmed);
    }

    /**
     * Confirming sends the delete for the stored team; dialog and which are ignored.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        updateExistingTeam(team);
    }

    private void updateExistingTeam(ChallengeTeam team) {
        DialogHelper.getInstance().showProgress(getActivity());
        // The previous leave request is disposed, so only the latest one can finish the screen.
        if (saveSubscription != null) {
            saveSubscription.dispose();
        }
        saveSubscription = updateTeamRequest(ChallengeService.getInstance(), team);
    }

    private Disposable updateTeamRequest(ChallengeService service, ChallengeTeam team) {
        // On success the leave toast is shown and the screen finishes with result 4. On failure
        // the generic handler offers retryUpdate, which reads the fragment's current team field
        // rather than this method's parameter.
        return service.deleteChallengeTeam(team)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        DialogHelper.getInstance().dismissProgress();
                        ToastUtil.showToast(getActivity(), getString(R.string.conf_leave_team_msg2));
                        finishWithResult(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(throwable, mRootView, this::retryUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void retryUpdate(View view) {
                        updateExistingTeam(SocialChallengeTeamDetailsFragment.this.team);
                    }
                });
    }
}
