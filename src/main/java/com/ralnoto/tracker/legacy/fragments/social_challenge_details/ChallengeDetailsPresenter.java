/*
 * Drives the challenge details screen: it loads a social challenge, decides whether the current
 * user may edit it, switches between progress, message and content views, and handles the delete
 * and edit actions. A challenge is first fetched by id through loadById, then refreshed by reload;
 * both pick a path from whether the challenge's subject is the user, a group share, or neither.
 * For group shares a permission request runs first, and if it grants no edit right, a second
 * group-permission lookup decides the joined flag. The joined flag feeds invalidateOptionsMenu,
 * canJoin and isJoined. Three Disposable fields hold the load, action and permission requests, and
 * release disposes all of them.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

class ChallengeDetailsPresenter {

    private final AppCompatActivity activity;
    private final View contentView;
    private final View progressView;
    private final TextView messageView;
    private final SocialChallengesGeneralView generalView;
    /**
     * Holds the current load request; reload disposes it before replacing it, and release disposes
     * it.
     */
    private Disposable loadSubscription;
    /**
     * Holds the pending delete request; requestDelete disposes any earlier one before starting
     * another.
     */
    private Disposable actionSubscription;
    /**
     * Holds the permission check or group-permission lookup; it is replaced whenever a new check
     * starts.
     */
    private Disposable refreshSubscription;

    /**
     * Null until loadById succeeds; reload does nothing while it is null.
     */
    private SocialChallenge challenge;
    /**
     * True when the current user may edit the challenge; read by canJoin and isJoined, and reset
     * to false on load errors and at the start of loadWithPermission.
     */
    private boolean joined = false;
    private final ChallengeUpdateListener listener;

    /**
     * Optional callback told about each challenge that loadById delivers.
     */
    public interface ChallengeUpdateListener {
        void onChallengeUpdated(SocialChallenge challenge);
    }

    ChallengeDetailsPresenter(@NonNull AppCompatActivity activity, @NonNull View contentView, @NonNull View progressView,
                              @NonNull TextView messageView, @NonNull SocialChallengesGeneralView generalView) {
        // Delegates with a null listener, so onChallengeLoaded skips the callback.
        this(activity, contentView, progressView, messageView, generalView, null);
    }

    ChallengeDetailsPresenter(@NonNull AppCompatActivity activity, @NonNull View contentView, @NonNull View progressView,
                              @NonNull TextView messageView, @NonNull SocialChallengesGeneralView generalView, ChallengeUpdateListener listener) {
        this.activity = activity;
        this.contentView = contentView;
        this.progressView = progressView;
        this.messageView = messageView;
        this.generalView = generalView;
        this.listener = listener;
    }

    /**
     * Stores the fetched challenge and runs applyChallenge, which either shows it or starts a
     * permission check, then notifies the listener; throws Exception so it fits the RxJava
     * consumer used by loadById.
     */
    private void onChallengeLoaded(SocialChallenge socialChallenge) throws Exception {
        challenge = socialChallenge;
        applyChallenge(challenge);
        
        if (listener != null) {
            listener.onChallengeUpdated(challenge);
        }
    }

    /**
     * Acts only when hosted by SocialChallengesDetailsActivity: it marks that activity to return a
     * result on back and sets result code 4.
     */
    private void setResultUpdated() {
        if (activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setReturnResultOnBack(true);
            activity.setResult(4);
        }
    }

    /**
     * showContent and showLoading each leave exactly one of the content, message and progress
     * views visible.
     */
    private void showContent() {
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Common last step of every load path: it binds the challenge, sets the action bar title when
     * an action bar exists, and records canEdit as joined. showFromServer is true only for results
     * from loadFromServer.
     */
    private void showChallenge(SocialChallenge challenge, boolean canEdit, boolean showFromServer) {
        showContent();
        generalView.bindChallenge(challenge, showFromServer);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(challenge.getName());
        }
        setJoined(canEdit);
    }

    /**
     * The options menu is invalidated so it is rebuilt after the flag changes.
     */
    private void setJoined(boolean canEdit) {
        joined = canEdit;
        activity.invalidateOptionsMenu();
    }

    /**
     * User-subject challenges take joined from ownership, group shares need a server permission
     * check when a current user id is known, and every other challenge is shown without edit
     * rights.
     */
    private void applyChallenge(SocialChallenge challenge) {
        if (ChallengeUtils.isUserSubject(challenge)) {
            joined = ChallengeUtils.isOwnedByCurrentUser(challenge);
            showChallenge(challenge, joined, false);
        } else if (ChallengeUtils.isSharedWithGroup(challenge)) {
            String currentUserId = DataSources.getCurrentFenveriaId();
            // No permission can be requested without a current user id, so the challenge is shown
            // read-only.
            if (TextUtils.isEmpty(currentUserId)) {
                showChallenge(challenge, false, false);
            } else {
                startPermissionCheck(challenge, currentUserId);
            }
        } else {
            showChallenge(challenge, false, false);
        }
    }

    /**
     * Second step for group shares, after checkPermission or loadWithPermission found no edit
     * right: it looks up the group permission and sets joined from whether that permission belongs
     * to the current user. On failure the held challenge is still shown, read-only, with an error
     * message.
     */
    private Disposable requestJoin(final SocialChallenge challenge, final String currentUserId) {
        return ChallengeService.getInstance().findGroupPermission(challenge, currentUserId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Permission>() {
                    @Override
                    public void onNext(Permission permission) {
                        joined = ChallengeUtils.isPermissionForCurrentUser(permission, ChallengeDetailsPresenter.this.challenge);
                        showChallenge(ChallengeDetailsPresenter.this.challenge, ChallengeDetailsPresenter.this.joined, false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showChallenge(ChallengeDetailsPresenter.this.challenge, false, false);
                        ApiErrorUtils.handleErrorWithRetry(throwable, contentView, activity.getString(StringIds.challenge_permission_error), null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes the challenge on the server. On success it dismisses the progress dialog that
     * requestDelete showed, shows a toast, sets the activity result and finishes the activity.
     */
    private Disposable requestLeave(final SocialChallenge challenge) {
        return ChallengeService.getInstance().deleteChallenge(challenge)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override
                    public void onNext(Response v) {
                        DialogHelper.getInstance().dismissProgress();
                        ToastUtil.showToast(activity, activity.getString(StringIds.challenge_deleted));
                        setResultUpdated();
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.getInstance().dismissProgress();
                        // The retry action runs requestDelete again, which shows the progress
                        // dialog again and replaces actionSubscription.
                        ApiErrorUtils.handleGenericError(throwable, contentView, v -> onRetryClicked(v));
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onRetryClicked(View v) {
                        requestDelete(ChallengeDetailsPresenter.this.challenge);
                    }
                });
    }

    // Emits the challenge (with its non-deleted media for photo challenges), then again once its media has been loaded
    private Disposable loadFromServer() {
        Observable<NullableBox<SocialChallenge>> request = ChallengeService.getInstance().refreshChallengeByIdString(challenge.getId())
                .flatMap(challenge -> {
                    // A null challenge becomes an empty box; onNext reports a box with a null
                    // value as a load error.
                    if (challenge == null) {
                        return Observable.just(new NullableBox<SocialChallenge>());
                    } else {
                        if (challenge.isPhotoChallenge()) {
                            // The media request sends deleted=true. The challenge's media is
                            // replaced only when the response holds data.
                            String url = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#media");
                            Map<String, String> parms = new HashMap<>();
                            parms.put("deleted", String.valueOf(true));
                            BaseResult<Medium> res = ApiManager.getInstance().getDefaultUserService().getChallengeMediaSync(url, parms);
                            if (res != null && !StringUtils.isNullOrEmpty(res.getData())) {
                                challenge.setMedia(res.getData());
                            }
                        }
                        // Each value is wrapped in NullableBox, so both emissions share one type
                        // with the null case.
                        return Observable.just(challenge)
                                .map(NullableBox::new)
                                .concatWith(ChallengeService.getInstance().loadChallengeMediaIntoChallenge(challenge).map(NullableBox::new));
                    }
                });
        // Clears the cached entry for the challenge's self link when loadFromServer is called,
        // before the request is subscribed.
        ApiManager.getInstance().removeCachedUrl(LinkUrl.findRelativeUrl(challenge.getLinks(), "self"));

        return request.subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NullableBox<SocialChallenge>>() {
                    @Override
                    public void onNext(NullableBox<SocialChallenge> box) {
                        if (box.value == null) {
                            ChallengeDetailsPresenter.this.showLoadError(null);
                            return;
                        }
                        challenge = box.value;
                        EventBus.getDefault().post(new RefreshChallengeEvent(challenge));
                        // Keeps the joined value decided earlier. Each emitted version is posted
                        // as a RefreshChallengeEvent so other EventBus subscribers see it too.
                        showChallenge(challenge, joined, true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ChallengeDetailsPresenter.this.showLoadError(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * First step for group shares: fetches the challenge permission. An edit permission shows the
     * challenge as editable; otherwise requestJoin runs and its disposable replaces
     * refreshSubscription.
     */
    private Disposable checkPermission(final SocialChallenge challenge, final String currentUserId) {
        return ChallengeService.getInstance().getChallengePermission(challenge, currentUserId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Permission>() {
                    @Override
                    public void onNext(Permission permission) {
                        joined = ChallengeUtils.hasChallengeEditPermission(currentUserId, permission);
                        if (joined) {
                            showChallenge(ChallengeDetailsPresenter.this.challenge, joined, false);
                        } else {
                            refreshSubscription = requestJoin(challenge, currentUserId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showChallenge(ChallengeDetailsPresenter.this.challenge, false, false);
                        ApiErrorUtils.handleErrorWithRetry(throwable, contentView, activity.getString(StringIds.challenge_permission_error), null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Pairs the refreshed challenge with its permission so zipWith can deliver both in one onNext.
     */
    private static class ChallengeWithPermission {
        private SocialChallenge challenge;
        private Permission permission;

        ChallengeWithPermission(SocialChallenge challenge, Permission permission) {
            this.challenge = challenge;
            this.permission = permission;
        }

        public SocialChallenge getChallenge() {
            return challenge;
        }

        public Permission getPermission() {
            return permission;
        }
    }

    /**
     * Uses the same branching as applyChallenge. Only group shares with a known current user fetch
     * the permission alongside the challenge; the others go through loadFromServer, which keeps
     * the current joined flag.
     */
    private Disposable loadChallenge() {
        Disposable disposable;
        if (ChallengeUtils.isUserSubject(challenge)) {
            disposable = loadFromServer();
        } else if (ChallengeUtils.isSharedWithGroup(challenge)) {
            String currentUserid = DataSources.getCurrentFenveriaId();
            if (TextUtils.isEmpty(currentUserid)) {
                disposable = loadFromServer();
            } else {
                disposable = loadWithPermission(challenge, currentUserid);
            }
        } else {
            disposable = loadFromServer();
        }
        return disposable;
    }

    /**
     * Refreshes the challenge and its permission together, and zipWith emits only once both have
     * answered. Joined is cleared first, so the menu shows no edit right while loading.
     */
    private Disposable loadWithPermission(@NonNull SocialChallenge challenge, @NonNull String currentUserid) {
        setJoined(false);
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        ApiManager.getInstance().removeCachedUrl(LinkUrl.findRelativeUrl(challenge.getLinks(), "self"));
        Disposable disposable = ChallengeService.getInstance().refreshChallenge(challenge)
                .zipWith(ChallengeService.getInstance().getChallengePermission(challenge, currentUserid), ChallengeWithPermission::new)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeWithPermission>() {
                    @Override
                    public void onNext(ChallengeWithPermission v) {
                        joined = ChallengeUtils.hasChallengeEditPermission(currentUserid, v.getPermission());
                        // The refreshed challenge is stored and shown only with edit permission;
                        // otherwise the previously held challenge stays and requestJoin decides
                        // the flag.
                        if (joined) {
                            ChallengeDetailsPresenter.this.challenge = v.getChallenge();
                            showChallenge(ChallengeDetailsPresenter.this.challenge, joined, false);
                            EventBus.getDefault().post(new RefreshChallengeEvent(ChallengeDetailsPresenter.this.challenge));
                        } else {
                            if (refreshSubscription != null) {
                                refreshSubscription.dispose();
                            }
                            refreshSubscription = requestJoin(ChallengeDetailsPresenter.this.challenge, currentUserid);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ChallengeDetailsPresenter.this.showLoadError(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return disposable;
    }

    /**
     * Shows the progress dialog, which requestLeave dismisses on success or error, and cancels any
     * earlier pending delete before starting a new one.
     */
    private void requestDelete(SocialChallenge challenge) {
        DialogHelper.getInstance().showProgress(activity);
        if (actionSubscription != null) {
            actionSubscription.dispose();
        }
        actionSubscription = requestLeave(challenge);
    }

    /**
     * The progress view stays until checkPermission or requestJoin calls showChallenge.
     */
    private void startPermissionCheck(@NonNull SocialChallenge challenge, @NonNull String currentUserId) {
        showLoading();
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        refreshSubscription = checkPermission(challenge, currentUserId);
    }

    /**
     * Shows the same load error message for any failure and clears joined, so no edit right
     * remains after an error.
     */
    private void showLoadError(Throwable throwable) {
        ApiErrorUtils.showMessageHideViewsAndRetry(contentView, progressView, messageView, activity.getString(StringIds.challenge_load_error));
        setJoined(false);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
            requestDelete(challenge);
    }

    /**
     * Deletion starts only after the user confirms in the alert dialog.
     */
    void confirmDelete() {
        DialogHelper.getInstance().showAlertDialog(activity, activity.getString(StringIds.delete_title),
                activity.getString(StringIds.delete_challenge_message), (dialog, which) ->
                        onDeleteConfirmed(dialog, which));
    }

    /**
     * Disposing stops any further callbacks, so none of them touches the views or the activity
     * afterwards.
     */
    public void release() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (actionSubscription != null) {
            actionSubscription.dispose();
        }
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        generalView.release();
    }

    /**
     * Uses the held challenge, so it belongs after a load has set it.
     */
    void openEdit() {
        Intent intent = SocialChallengeEditActivity.createIntent(activity, challenge);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Does nothing until a challenge is held, because the reload paths read the held challenge's
     * id and links.
     */
    public void reload() {
        if (challenge == null) {
            return;
        }
        showLoading();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        loadSubscription = loadChallenge();
    }

    /**
     * Errors go to Logger and show the load error.
     */
    public void loadById(String id) {
        showLoading();
        // Success goes through onChallengeLoaded, which sets the held challenge that reload and
        // openEdit rely on.
        loadSubscription = ChallengeService.getInstance().refreshChallengeByIdString(id)
                .compose(PagedRequests.ioToMain())
                .subscribe(this::onChallengeLoaded, throwable -> {
                    ErrorReporter.logException(throwable);
                    showLoadError(throwable);
                });
    }

    /**
     * Rebinds with showFromServer false and leaves the title and joined state unchanged.
     */
    void updateGeneralView(SocialChallenge challenge) {
        generalView.bindChallenge(challenge, false);
    }

    /**
     * Join is offered only when the user is not joined and, if the challenge has sharing, it is
     * neither public nor shared with a group or tenant as its first subject. Example: joined
     * false, not public, first subject of kind GROUP sets belongsToGroup to true, so the result is
     * false. With no challenge or no sharing the result is just the negation of joined.
     */
    boolean canJoin() {
        boolean canJoin = !joined;
        if (challenge != null) {
            Sharing sharing = challenge.getSharing();
            if (sharing != null) {
                boolean belongsToGroup = false;
                List<Subject> subjects = sharing.getSubjects();
                if (StringUtils.hasItems(subjects)) {
                    // Only the first subject is examined.
                    Subject subject = subjects.get(0);
                    if (subject != null) {
                        if (Subject.Kind.GROUP.getKind().equals(subject.getKind()) || Subject.Kind.TENANT.getKind().equals(subject.getKind())) {
                            belongsToGroup = true;
                        }
                    }
                }
                canJoin = !joined && !sharing.getThePublic() && !belongsToGroup;
            }
        }
        return canJoin;
    }

    boolean isJoined() {
        return joined;
    }

    public SocialChallenge getChallenge() {
        return challenge;
    }
}
