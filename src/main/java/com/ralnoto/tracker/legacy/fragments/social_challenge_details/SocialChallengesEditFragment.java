/*
 * Loads one social challenge by id, shows it in an edit form with a header image, and sends the
 * user's changes back through ChallengeService. refresh starts the load, and onChallengeLoaded
 * stores the challenge and its start and end millis, binds the fields and installs a new header
 * child fragment. The end date picker returns its date through onActivityResult, which updates
 * endTime and endDateMillis. On done, the inputs are validated first. If isSameChallenge reports a
 * difference, an update request is sent; if it does not but a header image was picked, only the
 * header is uploaded; otherwise the activity just finishes. One subscription field holds whichever
 * load, update or save is running, and starting a new one disposes the one before.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditTeamsActivity;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.dialogs.LimitedDatePickerDialog;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user edit a social challenge's name, description, end date and header.
 */
public class SocialChallengesEditFragment extends BaseChallengeFragment implements Refreshable {

    @BindView(ViewIds.name_edit_text)
    EditText mNameEditText;
    @BindView(ViewIds.description_edit_text)
    TextView mDescriptionEditText;
    @BindView(ViewIds.end_date_text_view)
    TextView mEndDateTextView;
    @BindView(ViewIds.progress_bar)
    ProgressBar mProgressBar;
    @BindView(ViewIds.root_view)
    View mRootView;
    @BindView(ViewIds.error_text_view)
    TextView mErrorTextView;
    @BindView(ViewIds.edit_team_holder)
    View mEditTeamHolder;

    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * The single slot shared by refresh, startUpdate and startSave, so a new request disposes any
     * request still running; onDestroy disposes it too.
     */
    private Disposable subscription;
    /**
     * Read from the saved state or the arguments in onCreate, and may be null when neither holds
     * the key.
     */
    private String challengeId;
    /**
     * Stays null until onChallengeLoaded runs; buildUpdateRequest, isEndTimeChanged and
     * onEditTeamButtonClicked read it without a check, so they need a completed load.
     */
    private SocialChallenge challenge;

    /**
     * Set only by onHeaderPicked. When it is non-null, done uploads the header even if no text
     * field changed, and it is also passed along with an update request.
     */
    private Uri headerUri;
    /**
     * Replaced by each showHeader call; onRequestPermissionsResult forwards to whichever instance
     * is current.
     */
    private UserHeaderFragment headerFragment;

    /**
     * Millis parsed from the challenge's ISO start time; a picked end date earlier than this is
     * rejected.
     */
    private long startTime;
    /**
     * Starts as the parsed ISO end time and is replaced by the picked date after
     * ChallengeUtils.toLocalMillis; buildUpdateRequest formats it back to ISO.
     */
    private long endTime;
    /**
     * The raw picker millis (or the bound end date), used for the end date text and as the date
     * the pickers open on.
     */
    private long endDateMillis;


    /**
     * Stores the id under the same key that readChallengeId and onSaveInstanceState use.
     */
    public static SocialChallengesEditFragment newInstance(String challengeId) {
        SocialChallengesEditFragment fragment = new SocialChallengesEditFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    // Finish activity
    private void finishActivity(boolean setEditedResult) {
        ToastUtil.showToastResource(getActivity(), StringIds.challenge_updated);
        if (setEditedResult) {
            getActivity().setResult(4);
        }
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_social_challenges_edit;
    }

    // Start update model
    private Disposable createUpdateSubscription(UpdateChallengeRequest model) {
        DialogHelper.getInstance().showProgress(getActivity());
        return ChallengeService.getInstance()
                .updateChallenge(getActivity(), model, headerUri)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> DialogHelper.getInstance().dismissProgress())
                .subscribeWith(new DisposableObserver<SocialChallenge>() {
                    @Override
                    public void onNext(SocialChallenge socialChallenge) {
                        finishActivity(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showLoadError(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void refresh() {
        // This dialog is dismissed by onChallengeLoaded on success or by onChallengeLoadFailed on
        // failure.
        DialogHelper.getInstance().showProgress(getContext());

        // Disposing here also cancels an update or save that is still running, because they share
        // the same field.
        if (subscription != null) {
            subscription.dispose();
        }

        subscription = ChallengeService.getInstance()
                .subscribeChallenge(challengeId,
                        this::onChallengeLoaded,
                        this::onChallengeLoadFailed);
    }

    private void onChallengeLoadFailed(Throwable throwable) {
        ErrorReporter.logException(throwable);
        DialogHelper.getInstance().dismissProgress();
        // The retry action reloads the challenge rather than repeating a save.
        ApiErrorUtils.handleErrorWithRetry(throwable, mRootView, getString(StringIds.retry),
                v -> refresh());
    }

    @OnClick(ViewIds.cancel_button)
    protected void onCancelButtonClicked() {
        getActivity().finish();
    }

    // Start save model
    private Disposable createSaveSubscription(SocialChallenge model) {
        SocialChallengesEditFragment self = this;
        DialogHelper.getInstance().showProgress(getActivity());
        return Observable.<SocialChallenge>create(e -> saveChallenge(model, e))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(
                        socialChallenge -> {
                        },
                        throwable -> self.showLoadError(throwable),
                        () -> self.finishAfterSave()
                );
    }

    // Helper method to bind UI
    private void bindChallengeFields(@Nullable SocialChallenge challenge) {
        // The end-date branch and the team visibility read the field this.challenge, while the
        // texts read the parameter; showChallenge passes the field, so both refer to the same
        // object.
        if (challenge == null) {
            return;
        }

        try {
            // An ended challenge shows its end time passed through DateUtil.middayMillis. Any
            // other challenge shows the parsed end time as is, or 0 millis if parseIsoOrNull
            // returns null.
            if (ChallengeUtils.hasEnded(this.challenge)) {
                endDateMillis = DateUtil.middayMillis(DateUtil.parseIsoCalendar(challenge.getEndTime()).getTime().getTime());
            } else {
                endDateMillis = StringUtils.mapOrDefault(DateUtil.parseIsoOrNull(challenge.getEndTime()),
                        Date::getTime,
                        0L
                );
            }

            mEndDateTextView.setText(DateUtil.formatDayMonthYear(new Date(endDateMillis)));
        } catch (Exception e) {
            ErrorReporter.logException(e);
            mEndDateTextView.setText("-");
        }

        mEditTeamHolder.setVisibility(ChallengeUtils.isIndividualChallenge(this.challenge) ?
                View.GONE : View.VISIBLE);
        mDescriptionEditText.setText(challenge.getDescription());
        mNameEditText.setText(challenge.getName());
    }

    private boolean validateInputs() {
        if (TextUtils.isEmpty(mNameEditText.getText())) {
            ApiErrorUtils.showErrorRes(mRootView, StringIds.error_challenge_name_empty);
            return false;
        }

        // The end time is checked with validateTimeSet only when it differs from the loaded one,
        // so an untouched past end date still passes. A loaded end time that fails to parse counts
        // as unchanged.
        return !isEndTimeChanged(endTime) || ChallengeUtils.validateTimeSet(getActivity(), endTime);
    }

    @Nullable
    private String readChallengeId(Bundle savedInstance) {
        // Saved state takes priority over the arguments; when the arguments are missing or lack
        // the key, the result is null.
        if (savedInstance == null) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                return args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
        } else {
            return savedInstance.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }
        return null;
    }

    @Nullable
    private UserHeaderFragment findHeaderFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.header_container);
        // Returns null both when the container is empty and when it holds some other fragment
        // type.
        if (fragment != null && (fragment instanceof UserHeaderFragment)) {
            return (UserHeaderFragment) fragment;
        }
        return null;
    }

    private void showLoadError(Throwable throwable) {
        // Used for update and save failures; the retry goes through onErrorRetry, which runs the
        // done flow again.
        ApiErrorUtils.handleErrorWithRetry(throwable, mRootView, getString(StringIds.retry),
                this::onErrorRetry);
    }

    private boolean isEndTimeChanged(long millis) {
        try {
            // A ParseException is logged and treated as "not changed", so validation is skipped in
            // that case.
            return millis != DateUtil.parseIsoCalendar(challenge.getEndTime()).getTimeInMillis();
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return false;
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
    }

    private void onErrorRetry(View v) {
        onDoneButtonClicked();
    }

    // Shows the picked header image and keeps its uri for saving
    private void onHeaderPicked(UserHeaderData data, String name, Uri uri) {
        // Updates the header preview at once. The picked image is sent only when done is pressed,
        // through updateChallenge or uploadChallengeHeader.
        data.setHeaderHref(uri.toString());
        headerFragment.setUserHeader(data);
        headerUri = uri;
    }

    // Helper method to show the challenge header
    private void showHeader(@NonNull SocialChallenge c) {
        // Each call builds a new header fragment and replaces whatever was in the container, so a
        // refresh resets the preview. headerUri keeps its value.
        final UserHeaderData headerData = buildHeaderData(c);
        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        headerFragment = UserHeaderFragment.newHeaderInstance(headerData, true);
        headerFragment.setImageUploadListener(this::onHeaderPicked);
        transaction.replace(ViewIds.header_container, headerFragment);
        FragmentTransactions.commitSafely(transaction);
    }

    @OnClick(ViewIds.end_date_picker)
    protected void onEndDatePickerClicked() {
        // Request code 18 must match the case handled in onActivityResult.
        showEndDatePicker(18);
    }

    private void showEndDatePicker(int requestCode) {

        // Thai locale gets its own date picker
        if (LocaleUtils.isThai()) {
            final DatePickerDialog datePicker =
                    LimitedDatePickerDialog.createThaiDatePicker(endDateMillis, -1);
            datePicker.setOnDateSetListener(
                    (view, y, m, d) -> onDatePicked(requestCode, view, y, m, d)
            );

            datePicker.setOnCancelListener(dialog -> onDatePickerDismissed(requestCode, dialog));

            datePicker.show(getActivity().getFragmentManager(), DatePickerDialog.class.getSimpleName());
            return;
        }

        LimitedDatePickerDialog dialog =
                LimitedDatePickerDialog.newInstance(endDateMillis, StringIds.end_date);
        // Setting the target fragment lets the limited dialog deliver its result to this
        // fragment's onActivityResult under requestCode.
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getFragmentManager(), LimitedDatePickerDialog.class.getSimpleName());
    }

    private void updateEditTeamVisibility() {
        // This does nothing before the first load; after the view is created again with a
        // challenge already loaded, it restores the team section's visibility.
        if (challenge != null) {
            if (ChallengeUtils.isIndividualChallenge(challenge)) {
                mEditTeamHolder.setVisibility(View.GONE);
            } else {
                mEditTeamHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    // Helper methods to update UI
    private void showChallenge(SocialChallenge c) {
        showContent();
        bindChallengeFields(c);
    }

    // Handle events
    @OnClick(ViewIds.done_button)
    protected void onDoneButtonClicked() {
        if (!validateInputs()) {
            return;
        }

        // The cached GET_CHALLENGE entry is marked stale before any branch runs, including the
        // branch that only finishes.
        CacheManager.instance.markStale(AnalyticsEvent.GET_CHALLENGE);

        SocialChallenge newChallenge = buildUpdateRequest().toSocialChallenge();

        // Example: if only the description changed, isSameChallenge is false and an update is
        // sent. If nothing changed but a header was picked, only the header upload runs. If
        // neither, the activity closes without a toast or result code.
        if (!ChallengeUtils.isSameChallenge(newChallenge, challenge)) {
            startUpdate(buildUpdateRequest());
        } else {
            if (headerUri != null) {
                startSave(challenge);
            } else {
                getActivity().finish();
            }
        }
    }

    @OnClick(ViewIds.edit_team_button)
    protected void onEditTeamButtonClicked() {
        Intent partnersIntent = SocialChallengeEditTeamsActivity
                .createIntent(getActivity(), challenge.getId());
        // Started from the activity with request code 5, so the result goes to the activity's
        // onActivityResult rather than directly to this fragment.
        getActivity().startActivityForResult(partnersIntent,
                5);
    }

    private void startUpdate(UpdateChallengeRequest model) {
        if (subscription != null) {
            subscription.dispose();
        }

        // Disposing first means a second tap on done cancels the earlier request instead of
        // running two at once.
        subscription = createUpdateSubscription(model);
    }

    private void startSave(SocialChallenge model) {
        if (subscription != null) {
            subscription.dispose();
        }

        subscription = createSaveSubscription(model);
    }


    // Handle subscription
    private void onChallengeLoaded(SocialChallenge c) throws Exception {
        challenge = c;
        // Both times must be parsed before the date picker can validate a new end date against
        // startTime.
        startTime = DateUtil.parseIsoDate(challenge.getStartTime()).getTime();
        endTime = DateUtil.parseIsoDate(challenge.getEndTime()).getTime();

        showChallenge(challenge);

        setToolbarTitle(challenge.getName());
        showHeader(challenge);
        // The progress dialog shown in refresh is dismissed here after a successful load, or by
        // onChallengeLoadFailed when the load fails.
        DialogHelper.getInstance().dismissProgress();
    }

    //region Dialog callbacks
    private void onDatePicked(int requestCode, DatePickerDialog view, int y, int m, int d) {
        // Calendar.getInstance keeps the current time of day, and set replaces only the year, the
        // zero-based month and the day.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);

        onActivityResult(requestCode,
                Activity.RESULT_OK,
                new Intent().putExtra("bundle_key_current_date",
                        calendar.getTimeInMillis()));
    }

    /**
     * The current time is sent only to fill the extra; the RESULT_CANCELED code makes
     * onActivityResult ignore it.
     */
    private void onDatePickerDismissed(int requestCode, DialogInterface dialog) {
        onActivityResult(requestCode,
                Activity.RESULT_CANCELED,
                new Intent().putExtra("bundle_key_current_date",
                        System.currentTimeMillis()));
    }
    //endregion

    // Uploads the picked header image for the challenge
    private void saveChallenge(SocialChallenge model,
                               ObservableEmitter<SocialChallenge> emitter) throws Exception {
        // Runs on ApiManager's scheduler inside Observable.create. Any Throwable, including
        // errors, goes to onError, and a successful upload completes without emitting a value.
        try {
            ChallengeService.getInstance()
                    .uploadChallengeHeader(getActivity(), model, headerUri);
        } catch (Throwable e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }

    private void finishAfterSave() throws Exception {
        finishActivity(true);
    }

    private UserHeaderData buildHeaderData(@NonNull SocialChallenge challenge) {
        String headerHref = null;
        try {
            // When getImageHref fails, the failure is logged and the header falls back to its
            // default image with a null href.
            headerHref = DataSources.getImageHref(challenge.getMedia());
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

        UserHeaderData data = new UserHeaderData();
        data.setHeaderHref(headerHref);

        // A nutrition quiz takes priority over the photo check; any other challenge is flagged to
        // use the generic default header.
        if (ChallengeUtils.isNutritionQuizChallenge(challenge)) {
            data.setDefaultHeaderResId(DrawableIds.nutrition_quiz_header);
        } else if (challenge.isPhotoChallenge()) {
            data.setDefaultHeaderResId(DrawableIds.photo_challenge_header);
        } else {
            data.setIsDefaultChallengeHeader(true);
        }

        return data;
    }

    private UpdateChallengeRequest buildUpdateRequest() {
        // onDoneButtonClicked calls this twice, so both calls read the same field values on the
        // main thread.
        final String name = mNameEditText.getText().toString();
        final String description = mDescriptionEditText.getText().toString();

        return new UpdateChallengeRequest(name,
                TextUtils.isEmpty(description) ? null : description,
                challenge.getLinks(),
                DateUtil.formatIsoDateTime(new Date(endTime))
        );
    }

    // Lifecycle methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The visible header fragment sees every successful result
        // first, so image-pick results reach it through this method.
        if (resultCode == Activity.RESULT_OK) {
            final UserHeaderFragment fragment = findHeaderFragment();
            if (fragment != null && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

            switch (requestCode) {
                case 18:
                    Bundle bundle = data.getExtras();
                    final long date = bundle.getLong("bundle_key_current_date");
                    // This local shadows the field. Example: if startTime is 1000 and the
                    // converted pick is 900, a toast is shown and endTime, endDateMillis and the
                    // text all stay as they were.
                    final long endTime = ChallengeUtils.toLocalMillis(date);
                    if (endTime != this.endTime) {
                        if (endTime < startTime) {
                            ToastUtil.showToastResource(getContext(),
                                    StringIds.error_end_date_before_start);
                            break;
                        }
                        this.endTime = endTime;
                        // endDateMillis keeps the unconverted picker value for display and for
                        // reopening the picker, while this.endTime holds the converted value.
                        this.endDateMillis = date;
                        mEndDateTextView.setText(DateUtil.formatDayMonthYear(new Date(endDateMillis)));
                    }
                    break;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        challengeId = readChallengeId(savedInstance);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Runs the first load here, after onCreateView has bound the views that onChallengeLoaded
        // and the error handlers use.
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View root = super.onCreateView(inflater, container, savedInstance);
        // The returned Unbinder is stored so that onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, root);
        updateEditTeamVisibility();
        return root;
    }

    @Override
    public void onDestroy() {
        // Cancels whichever load, update or save is still pending so that none of them calls back
        // into a destroyed fragment.
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // tryAccept only unbinds when unbinder is present, which covers the case where
        // onCreateView never bound anything.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The header fragment handles the permission requests made for picking an image; it exists
        // only after a successful load.
        headerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID",
                challenge != null ? challenge.getId() : challengeId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.social_challenge_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The shared challenge details menu is reused, and its edit, share and leave actions are
        // hidden while editing.
        menu.findItem(ViewIds.action_edit_challenge).setVisible(false);
        menu.findItem(ViewIds.action_share_challenge).setVisible(false);
        menu.findItem(ViewIds.action_leave_challenge).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sticky registration delivers a RefreshEvent posted before this point. The check stops
        // a second registration when onResume runs again without onStop.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events are received only between onResume and onStop.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent, which reloads the challenge
     * and replaces the header.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

}
