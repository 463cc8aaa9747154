/*
 * Shows the general tab of one social challenge and handles the user's photo entry for it. The
 * challenge id comes from the arguments or saved state, and the bound views go to a
 * ChallengeDetailsPresenter that loads the challenge; a SocialChallengesDetailsFragment child
 * fills the details container. A camera (request 7) or gallery (request 15) result becomes a file
 * URI, is confirmed in a dialog, is rotated by its EXIF orientation if needed and is uploaded,
 * after the user's current valid medium is deleted silently. Uploads, deletions and EventBus
 * events change the presenter's challenge in place, then push it to visible detail children and
 * the general view and post a leaderboard refresh. EventBus registration starts in onResume and
 * ends in onDetach, while Rx work lives in a CompositeDisposable that is cleared in onDestroyView.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.DeleteMediaEvent;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountChallengeGeneralEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * A {@link BaseChallengeFragment} subclass.
 * Use the {@link SocialChallengesGeneralFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SocialChallengesGeneralFragment extends BaseChallengeFragment implements Refreshable {

    /**
     * Holds the ButterKnife bindings made in onCreateView; they are released in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(ViewIds.root_view)
    View mRootView;

    @BindView(ViewIds.progress_bar)
    ProgressBar mProgressBar;

    @BindView(ViewIds.error_text_view)
    TextView mErrorTextView;

    @BindView(ViewIds.social_challenge_general_view)
    SocialChallengesGeneralView mSocialChallengeGeneralView;

    /**
     * Holds every network subscription so that clearing it in onDestroyView stops callbacks that
     * would touch unbound views; after clear() it can still take new subscriptions if the view is
     * recreated.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The latest upload; a newer one removes it from disposables, which also disposes it, so only
     * the newest confirmed upload keeps running.
     */
    private Disposable uploadDisposable;
    /**
     * The latest media delete, replaced the same way as uploadDisposable, so a new delete cancels
     * one still in flight.
     */
    private Disposable mediaDeleteDisposable;

    /**
     * Created in onCreateView; most handlers and menu callbacks dereference it, so they assume the
     * view has been created.
     */
    private ChallengeDetailsPresenter presenter;
    private String challengeId;
    /**
     * The camera's target URI, delivered as a sticky Uri event and kept in the saved state, so it
     * survives recreation while the camera app is open.
     */
    private Uri imageUri;

    public SocialChallengesGeneralFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param challengeId id of the challenge to display
     * @return A new instance of fragment SocialChallengesGeneralFragment.
     */
    public static SocialChallengesGeneralFragment newInstance(String challengeId) {
        SocialChallengesGeneralFragment fragment = new SocialChallengesGeneralFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateView and written in onSaveInstanceState.
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_social_challenges_general;
    }

    public void onEventMainThread(RefreshParticipantsCountChallengeGeneralEvent event) {
        refresh();
    }

    /**
     * The sticky event is removed after handling; otherwise re-registering would deliver it again
     * and delete another medium.
     */
    public void onEventMainThread(DeleteMediaEvent event) {
        deleteLatestUserMedia(event.getSocialChallenge());
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Deletes the medium through its "self" link. Silent mode shows no progress and skips the
     * refresh, so the medium is only marked invalid; non-silent mode shows progress and, on
     * success, refreshes every view that shows the challenge.
     */
    private Disposable deleteMedia(SocialChallenge challenge, @NonNull Medium medium, boolean silent) {
        return ApiService.getInstance().deleteItemByUrl(LinkUrl.findRelativeUrl(medium.getLinks(), "self"))
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(disposable -> showProgressIfNeeded(silent, disposable))
                .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {
                        // On a non-success HTTP status the medium stays valid and only the
                        // progress dialog is closed.
                        if (!bodyResponse.isSuccessful()) {
                            DialogHelper.getInstance().dismissProgress();
                            return;
                        }
                        medium.setValid(false);
                        // In silent mode this request showed no dialog of its own, so nothing is
                        // dismissed or refreshed here.
                        if (!silent) {
                            refreshAfterChange(challenge);
                            DialogHelper.getInstance().dismissProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handles a deletion made elsewhere without calling the network. A missing challenge, empty id
     * or empty media list still triggers the refresh, so dependent views stay in step.
     */
    public void onEventMainThread(MediaDeletedEvent event) {
        String mediumId = event.getMediaId();
        SocialChallenge socialChallenge = presenter.getChallenge();
        if (socialChallenge == null || TextUtils.isEmpty(mediumId)) {
            refreshAfterChange(socialChallenge);
            return;
        }
        List<Medium> mediumList = socialChallenge.getMedia();
        if (StringUtils.isNullOrEmpty(mediumList)) {
            refreshAfterChange(socialChallenge);
            return;
        }
        // invalidate the first still valid medium with the deleted id
        for (Medium medium : mediumList) {
            if (TextUtils.equals(medium.getId(), mediumId) && medium.getValid()) {
                medium.setValid(false);
                break;
            }

        }
        refreshAfterChange(socialChallenge);
    }

    /**
     * Pushes the changed challenge into the visible detail children and the general view. It then
     * asks the activity to report a result on back and asks the leaderboard to reload.
     */
    private void refreshAfterChange(SocialChallenge socialChallenge) {
        refreshDetailsFragments(socialChallenge);
        presenter.updateGeneralView(socialChallenge);
        updateActivityResult(true);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    }

    /**
     * Called before an upload so the new photo replaces the user's current entry; it uses the
     * presenter's challenge.
     */
    public void deleteMediaSilently(Medium medium) {
        if (mediaDeleteDisposable != null) {
            disposables.remove(mediaDeleteDisposable);
        }
        mediaDeleteDisposable = deleteMedia(presenter.getChallenge(), medium, true);
        disposables.add(mediaDeleteDisposable);
    }

    /**
     * Does nothing when the user has no medium in this challenge.
     */
    public void deleteLatestUserMedia(SocialChallenge socialChallenge) {
        Medium medium = PhotoChallengeUtils.findLatestUserMedium(socialChallenge);
        if (medium == null) {
            return;
        }

        if (mediaDeleteDisposable != null) {
            disposables.remove(mediaDeleteDisposable);
        }
        mediaDeleteDisposable = deleteMedia(socialChallenge, medium, false);
        disposables.add(mediaDeleteDisposable);
    }

    /**
     * Any Uri posted on the bus lands here and becomes the camera target; it is removed as sticky
     * so it is not redelivered.
     */
    public void onEventMainThread(Uri uri) {
        imageUri = uri;
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(uri);
    }

    /**
     * Normal or undefined orientation uploads the URI as is; any other orientation first makes a
     * rotated copy inside fromCallable, so rotation runs only when subscribed. For example
     * ORIENTATION_ROTATE_90 yields a new URI, which differs from the original and sets the last
     * upload flag to true.
     */
    public Disposable uploadImage(@NonNull Uri uri, @NonNull String mediaUrl, int orientation) {
        final Observable<Uri> originalUriObservable;
        if (orientation == ExifInterface.ORIENTATION_NORMAL
                || orientation == ExifInterface.ORIENTATION_UNDEFINED) {
            originalUriObservable = Observable.just(uri);
        } else {
            originalUriObservable = Observable.fromCallable(() -> ImageUriScaler.rotateImage(uri, orientation));
        }
        return originalUriObservable.flatMap(rotatedUri -> uploadMedia(mediaUrl, uri, rotatedUri))
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showProgressOnSubscribe)
                .subscribe(this::onMediaUploaded, error -> {
                    // On failure the challenge is left unchanged; the error is logged and the
                    // progress dialog closed.
                    ErrorReporter.logException(error);
                    DialogHelper.getInstance().dismissProgress();
                });
    }

    @Override
    public void refresh() {
        presenter.reload();
    }

    /**
     * Only RESULT_OK results are handled; any other request code is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7:
                // picture taken with the camera, stored at imageUri
                final Uri uri = imageUri;
                // The camera image at the stored URI is scaled first, and its result reaches
                // storeAndHandleUri.
                ImageUriScaler.scale(getContext(), uri)
                        .compose(PagedRequests.ioToMain())
                        .subscribe(this::storeAndHandleUri, ErrorReporter::logException);
                break;
            case 15:
                // picture picked from the gallery
                Uri selectedImageUri = data.getData();
                selectedImageUri = MediaFileUtils.toFileUri(getSafeContext(), selectedImageUri);
                processPickedImage(selectedImageUri);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the converted URI in the field, so it is also written to the saved state.
     */
    private void storeAndHandleUri(Uri uri) throws Exception {
        imageUri = MediaFileUtils.toFileUri(getSafeContext(), uri);
        processPickedImage(imageUri);
    }

    /**
     * The parameter hides the field of the same name. A null URI is dropped. The EXIF orientation
     * is read before the upload, and an upload needs the challenge's media link; without it a
     * toast tells the user.
     */
    private void processPickedImage(Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        int orientation = ImageUriScaler.getOrientation(getSafeContext(), imageUri);
        String mediaUrl = LinkUrl.findRelativeUrl(presenter.getChallenge().getLinks(), "http://fenveria.com/rels#media");
        if (!TextUtils.isEmpty(mediaUrl)) {
            confirmUpload(imageUri, mediaUrl, orientation);
        } else {
            ToastUtil.showToast(getSafeContext(), getString(StringIds.media_upload_not_available));
        }
    }

    /**
     * The upload starts only from the listener handed to the dialog, not directly.
     */
    public void confirmUpload(@NonNull Uri scaledUri, @NonNull String mediaUrl, int orientation) {
        DialogHelper.getInstance().showErrorDialog(getActivity(), getString(StringIds.confirm_photo_upload),
                (dialog, which) -> onUploadConfirmed(scaledUri, mediaUrl, orientation, dialog, which));
    }

    private void onUploadConfirmed(Uri scaledUri, String mediaUrl, int orientation, DialogInterface dialog, int which) {
        // Removing the earlier upload from disposables disposes it before the new one starts.
        if (uploadDisposable != null) {
            disposables.remove(uploadDisposable);
        }

        uploadDisposable = uploadImage(scaledUri, mediaUrl, orientation);
        disposables.add(uploadDisposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks below are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_social_challenge_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Bundle icicle = savedInstanceState;
        if (icicle != null) {
            // Restores the camera target saved by onSaveInstanceState.
            imageUri = icicle.getParcelable("IMAGE_URI_BUNDLE_KEY");
        }
        final View root = view;
        unbinder = ButterKnife.bind(this, root);
        Bundle bundle = getArguments();
        // The arguments win over saved state for the challenge id.
        if (bundle != null && bundle.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            challengeId = bundle.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        } else if (icicle != null) {
            challengeId = icicle.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }
        // The presenter takes the bound views, so ButterKnife.bind must run first.
        presenter = new ChallengeDetailsPresenter((AppCompatActivity) getActivity(), mRootView, mProgressBar, mErrorTextView, mSocialChallengeGeneralView);
        // Loading starts here, before onViewCreated adds the details child.
        presenter.loadById(challengeId);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
        // Disposes pending uploads and deletes with the view, so their callbacks cannot reach
        // views that are now unbound.
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registration in onResume, so events still arrive while the fragment is
        // paused.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_edit) {
            presenter.openEdit();
            return true;
        } else if (item.getItemId() == ViewIds.action_refresh) {
            // CacheManager is queried with a predicate that matches only this fragment's challenge
            // id. Then the presenter and every visible Refreshable child reload.
            if (!TextUtils.isEmpty(challengeId)) {
                CacheManager.instance.contains(AnalyticsEvent.GET_CHALLENGES,
                        (SocialChallenge socialChallenge) -> isCurrentChallenge(socialChallenge));
            }
            presenter.reload();
            refreshChildren();
            return true;
        } else if (item.getItemId() == ViewIds.action_delete) {
            presenter.confirmDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hidden and refresh are always hidden. Edit shows only for a joined challenge that has
        // not ended, delete for any joined challenge, and join when the presenter allows it.
        menu.findItem(ViewIds.action_hidden).setVisible(false);
        menu.findItem(ViewIds.action_refresh).setVisible(false);
        menu
                .findItem(ViewIds.action_edit)
                .setVisible(
                        presenter.isJoined()
                                && !ChallengeUtils.isEnded(presenter.getChallenge()));
        menu
                .findItem(ViewIds.action_delete)
                .setVisible(presenter.isJoined());
        menu
                .findItem(ViewIds.action_join)
                .setVisible(presenter.canJoin());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results go to every visible child fragment as well as to the base class.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times but unregistering happens only in onDetach, so this check
        // prevents a second registration.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes both keys that onCreateView reads back.
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        outState.putParcelable("IMAGE_URI_BUNDLE_KEY", imageUri);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace() swaps out any existing details child instead of stacking a new one each time
        // the view is created.
        loadDetails(challengeId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A screen event is tracked each time the tab becomes visible to the user.
        if (isVisibleToUser) {
            TrackerApplication.getInstance()
                    .getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(SocialChallengesGeneralFragment.class, SocialChallengesGeneralFragment.class));
        }
    }

    private void loadDetails(@NonNull String challengeId) {
        SocialChallengesDetailsFragment detailsFragment = SocialChallengesDetailsFragment.newInstance(challengeId, true);
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.details_container, detailsFragment)
                .commit();
    }

    /**
     * Falls back from the activity to the fragment's context and then to the application instance,
     * so callers still get a context after detachment.
     */
    private Context getSafeContext() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            return activity;
        }

        final Context context = getContext();
        if (context != null) {
            return context;
        }

        return TrackerApplication.getInstance();
    }

    /**
     * Only visible SocialChallengesDetailsFragment children receive the changed challenge.
     */
    private void refreshDetailsFragments(SocialChallenge socialChallenge) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (!fragment.isVisible() || !(fragment instanceof SocialChallengesDetailsFragment)) {
                continue;
            }
            SocialChallengesDetailsFragment detailsFragment = (SocialChallengesDetailsFragment) fragment;
            detailsFragment.setChallenge(socialChallenge);
        }
    }

    /**
     * Only visible children that implement Refreshable are reloaded.
     */
    private void refreshChildren() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (!fragment.isVisible() || !(fragment instanceof Refreshable)) {
                continue;
            }
            Refreshable refreshable = (Refreshable) fragment;
            refreshable.refresh();
        }
    }

    /**
     * This has an effect only when the host is a SocialChallengesDetailsActivity.
     */
    private void updateActivityResult(boolean ok) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SocialChallengesDetailsActivity) {
            SocialChallengesDetailsActivity detailsActivity = (SocialChallengesDetailsActivity) activity;
            detailsActivity.setReturnResultOnBack(ok);
        }
    }

    /**
     * The signature matches doOnSubscribe's consumer; progress shows only for non-silent deletes.
     */
    private void showProgressIfNeeded(boolean silent, Disposable disposable) throws Exception {
        if (!silent) {
            DialogHelper.getInstance().showProgress(getActivity());
        }
    }

    /**
     * The user's current valid medium is deleted silently and separately, so the upload does not
     * wait for it. The upload sends the current UTC time, plus a flag that is true when rotation
     * produced a new URI.
     */
    private ObservableSource<Medium> uploadMedia(String mediaUrl, Uri originalUri, Uri scaledUri) throws Exception {
        final Medium medium = PhotoChallengeUtils.findOwnValidMedium(presenter.getChallenge());
        if (medium != null) {
            deleteMediaSilently(medium);
        }
        return ApiService.getInstance().uploadContestImage(TrackerApplication.getInstance(), mediaUrl, DateUtil.formatNowUtc(), scaledUri, !scaledUri.equals(originalUri));
    }

    private void showProgressOnSubscribe(Disposable disposable) throws Exception {
        DialogHelper.getInstance().showProgress(getContext());
    }

    /**
     * A null medium, challenge or media list ends here. The medium is appended before the blocked
     * check, so a blocked medium stays in the local list; that case shows a message and skips the
     * refresh.
     */
    private void onMediaUploaded(Medium medium) throws Exception {
        if (medium == null) {
            return;
        }
        SocialChallenge challenge = presenter.getChallenge();
        if (challenge == null) {
            return;
        }
        List<Medium> mediaList = challenge.getMedia();
        if (mediaList == null) {
            return;
        }
        mediaList.add(medium);
        if (PhotoChallengeUtils.isBlockedMedium(medium)) {
            DialogHelper.getInstance().showMessageDialog(getActivity(), "", getString(StringIds.medium_blocked_message));
            DialogHelper.getInstance().dismissProgress();
            return;
        }
        // These are the same steps as refreshAfterChange, and the discussion is also asked to
        // reload.
        refreshDetailsFragments(challenge);
        presenter.updateGeneralView(challenge);
        updateActivityResult(true);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
        DialogHelper.getInstance().dismissProgress();
    }

    private boolean isCurrentChallenge(SocialChallenge socialChallenge) {
        // TextUtils.equals also treats two null ids as equal.
        return TextUtils.equals(socialChallenge.getId(), this.challengeId);
    }
}
