/*
 * Screen that shows comments and reactions for one of three targets, chosen in onCreate by which
 * intent extras are present: a medium id, a post link, or an object id and kind. A medium is
 * loaded together with its social reactions, a post is fetched first so its object and comments
 * link can be read, and a plain object loads only its reactions; each path ends by handing the
 * data to the CommentsView in the layout. Each stream is composed with PagedRequests.ioToMain, and
 * every subscription goes into one CompositeDisposable that onDestroy disposes. While resumed the
 * activity listens on EventBus for tag uploads, and a result with request code 4245 deletes the
 * shown medium.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.HomeUpActivity;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CommentsActivity extends HomeUpActivity {

    /**
     * Extra keys are prefixed with the class's simple name so they cannot clash with extras other
     * screens put into the same intent.
     */
    public static final String KEY_USER_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_USER_ID";
    public static final String KEY_MEDIUM_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_MEDIUM_ID";
    public static final String KEY_OBJECT_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_ID";
    public static final String KEY_OBJECT_KIND = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_KIND";
    public static final String KEY_OBJECT_COMMENTS_HREF = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_COMMENTS_HREF";
    public static final String KEY_FOCUS_COMMENTS_INPUT = CommentsActivity.class.getSimpleName() + "INTENT_KEY_FOCUS_COMMENTS_INPUT_FLAG";
    public static final String KEY_SHOW_DETAILS = CommentsActivity.class.getSimpleName() + "INTENT_SHOW_DETAILS";
    public static final String KEY_POST_HREF = CommentsActivity.class.getSimpleName() + "INTENT_KEY_POST_HREF";
    public static final String KEY_ACTIVITY_TITLE = CommentsActivity.class.getSimpleName() + "INTENT_KEY_ACTIVITY_TITLE";
    /**
     * Holds the current medium load so that a repeated load can cancel the previous one and only
     * the latest result reaches the view.
     */
    private Disposable reactionsSubscription;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Deletion takes two requests: the medium is fetched to find its self link, and then that URL
     * is deleted. A null medium becomes an error, so no delete is sent. The caller shows the
     * progress dialog before subscribing.
     */
    private Disposable deleteMedium(String mediumId) {
        return ChallengeService.getInstance().getMediumById(mediumId)
                .flatMap(box -> {
                    if (box.value == null) {
                        return Observable.error(new IllegalArgumentException("Medium cannot be null"));
                    }
                    String url = LinkUrl.findRelativeUrl(box.value.getLinks(), "self");
                    return ApiService.getInstance().deleteItemByUrl(url);
                })
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // Posting sticky keeps the event, with the deleted id, on the bus after
                        // delivery; the activity then closes.
                        de.greenrobot.event.EventBus.getDefault().postSticky(new MediaDeletedEvent(mediumId));
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the screen stays open and the error is reported against the
                        // comments view.
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(t, findViewById(ViewIds.commentsView), null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });
    }

    /**
     * onCreate reaches its object branch with this intent only because it carries neither a medium
     * id nor a post link, which are checked first.
     */
    public static Intent newObjectIntent(@NonNull Context context, String objectId, String objectKind, @Nullable String commentsHref, String userId, boolean focusInput) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        intent.putExtra(KEY_OBJECT_KIND, objectKind);
        intent.putExtra(KEY_OBJECT_COMMENTS_HREF, commentsHref);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT, focusInput);
        return intent;
    }

    /**
     * The medium branch is chosen by the presence of KEY_MEDIUM_ID, and a null activityTitle makes
     * loadFromIntent show the default medium comments title.
     */
    public static Intent newMediumIntent(@NonNull Context context, @Nullable  String activityTitle, String mediumId, boolean showDetails, boolean focusInput) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_ACTIVITY_TITLE, activityTitle);
        intent.putExtra(KEY_MEDIUM_ID, mediumId);
        intent.putExtra(KEY_SHOW_DETAILS, showDetails);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT, focusInput);
        return intent;
    }

    /**
     * The post branch fetches hRef as a user post before any reactions are loaded.
     */
    public static Intent newPostIntent(@NonNull Context context, String hRef, String userId, boolean focusInput) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_POST_HREF, hRef);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT, focusInput);
        return intent;
    }

    /**
     * The subscription joins subscriptions, so onDestroy cancels a request that is still pending.
     */
    private void fetchPost(View view, String hRef, Consumer<UserPost> consumer) {
        subscriptions.add(ApiService.getInstance().getUserPost(this, hRef, new HashMap<>()).compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<UserPost>() {
                    @Override
                    public void onNext(UserPost t) {
                        // Exceptions thrown by the consumer are logged and swallowed here, so they
                        // never reach onError or end the stream.
                        try {
                            consumer.accept(t);
                        } catch (Exception error) {
                            ErrorReporter.logException(error);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(t, view, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                }));
    }

    private void showPostComments(View rootView, Intent intent, CommentsView commentsView, UserPost uPost) throws Exception {

        // The post's links are searched for the comments relation, and reactions are loaded for
        // the post's inner object id and kind rather than for the post itself.
        String commentsHref = LinkUtils.findHref(uPost.getLinks(), "http://fenveria.com/rels#comments");
        loadReactions(rootView, intent, commentsView, uPost.getObject().getId(), uPost.getObject().getKind(), commentsHref);
    }

    /**
     * Called after a tag upload; the new likes are pushed only when the comments view exists and
     * is visible, otherwise they are dropped.
     */
    private void applyReaction(LikeEntry likes) throws Exception {
        CommentsView innerLayout = (CommentsView) findViewById(ViewIds.commentsView);
        if (innerLayout != null) {
            if (innerLayout.getVisibility() == View.VISIBLE) {
                innerLayout.refreshLikes(likes);
            }
        }
    }

    private void handleReactionError(Throwable error, Throwable theError) throws Exception {
        View activityLayout = findViewById(ViewIds.commentsView);
        ApiErrorUtils.handleGenericError(theError, activityLayout, null);
    }

    /**
     * Shows the progress dialog, then zips the medium request with its SOCIAL-tag reactions; zip
     * emits one combined value only once both have arrived, and an error from either goes to
     * onError.
     */
    private void loadMedium(View rootView, CommentsView commentsView, String mediumId, boolean showDetails, boolean focusInput) {
        DialogHelper.getInstance().showProgress(this);
        Observable<MediumWithReactions> observable =
                Observable.zip(LikesHelper.loadEntryForEntity(mediumId, ObjectKind.MEDIUM.getKind(), Tag.SOCIAL),
                        ChallengeService.getInstance().getMediumById(mediumId),
                        (reactions, box) -> {
                            MediumWithReactions entry = new MediumWithReactions();
                            // box.value is stored as is, so the view can receive a null medium
                            // here.
                            entry.setMedium(box.value);
                            entry.setReactions(reactions);
                            return entry;
                        });

        // Disposing the earlier load keeps an older, slower response from overwriting a newer one
        // when the medium is reloaded.
        if (reactionsSubscription != null) {
            reactionsSubscription.dispose();
        }
        reactionsSubscription = observable
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<MediumWithReactions>() {
                    @Override
                    public void onNext(MediumWithReactions value) {
                        commentsView.loadMedium(getSupportFragmentManager(), value.getMedium(), value.getReactions(), showDetails, focusInput);
                    }

                    @Override
                    public void onError(Throwable t) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(t, rootView, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });
        subscriptions.add(reactionsSubscription);
    }

    /**
     * Loads REACTION-tag likes for an object and passes them to the view; unlike the medium path,
     * focus on the comment input defaults to true when the extra is missing.
     */
    private void loadReactions(View rootView, Intent intent, CommentsView commentsView, String objectId, String objectKind, @Nullable  String commentsHref) {
        DialogHelper.getInstance().showProgress(this);
        subscriptions.add(LikesHelper.loadEntryForEntity(objectId, objectKind, Tag.REACTION)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<LikeEntry>() {
                    @Override
                    public void onNext(LikeEntry reactions) {
                        commentsView.loadByKind(getSupportFragmentManager(), intent.getStringExtra(KEY_USER_ID), objectId, objectKind, reactions, commentsHref, intent.getBooleanExtra(KEY_FOCUS_COMMENTS_INPUT, true));
                    }

                    @Override
                    public void onError(Throwable t) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(t, rootView, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                }));
    }

    /**
     * Inflates the comments layout again and reloads the medium with the intent's flags, which is
     * how the screen refreshes after request code 4848.
     */
    private void loadFromIntent() {
        View rootView = inflateIntoContainer(ResourceIds3.commentsLayout);

        Intent intent = getIntent();
        if (intent != null) {
            CommentsView commentsView = (CommentsView) findViewById(ViewIds.commentsView);
            if (commentsView != null) {
                String mediumId = intent.getStringExtra(KEY_MEDIUM_ID);
                boolean showDetails = intent.getBooleanExtra(KEY_SHOW_DETAILS, false);
                boolean isFocusInput = intent.getBooleanExtra(KEY_FOCUS_COMMENTS_INPUT, false);
                String title = intent.getStringExtra(KEY_ACTIVITY_TITLE);
                // A title supplied by the caller wins; otherwise the generic medium comments title
                // is shown.
                if (title != null) {
                    setTitleText(title);
                } else {
                    setTitleText(getString(StringIds.mediumCommentsTitle));
                }
                loadMedium(rootView, commentsView, mediumId, showDetails, isFocusInput);
            }
        }
    }

    @Override
    protected int getDrawerPosition() {
        return 3;
    }

    @Override
    protected int getTitleId() {

        return StringIds.commentsTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4245 with RESULT_OK deletes the medium named by the launch intent, and an
        // empty or missing id does nothing. Request code 4848 reloads whatever the result code.
        if (requestCode == 4245) {
            if (resultCode == RESULT_OK) {
                String mediumId = getIntent().getStringExtra(KEY_MEDIUM_ID);
                if (!TextUtils.isEmpty(mediumId)) {
                    DialogHelper.getInstance().showProgress(this);
                    subscriptions.add(deleteMedium(mediumId));
                }
            }
        } else if (requestCode == 4848) {
            loadFromIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflateIntoContainer(ResourceIds3.commentsLayout);

        Intent intent = getIntent();
        if (intent != null) {
            // Every load path needs the CommentsView, so without it nothing is loaded.
            CommentsView commentsView = (CommentsView) findViewById(ViewIds.commentsView);
            if (commentsView != null) {
                // A medium id takes precedence over a post link, and the object id and kind are
                // used only when neither is present.
                if (intent.hasExtra(KEY_MEDIUM_ID)) {
                    loadFromIntent();
                } else if (intent.hasExtra(KEY_POST_HREF)) {
                    String postHref = intent.getStringExtra(KEY_POST_HREF);
                    fetchPost(rootView, postHref, uPost -> showPostComments(rootView, intent, commentsView, uPost));
                } else {
                    loadReactions(rootView, intent, commentsView, intent.getStringExtra(KEY_OBJECT_ID), intent.getStringExtra(KEY_OBJECT_KIND), null);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the composite cancels every request still in flight, the current medium load
        // included, so their callbacks do not run after destruction.
        StringUtils.tryAccept(subscriptions, CompositeDisposable::dispose);
    }

    /**
     * Reloads the reactions of the tagged entity once a tag upload has finished.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        Throwable error = event.getError();
        // On success the GET_TAGS cache entry is marked stale before the entity's likes are
        // reloaded under the tag's group, or under REACTION when the group is empty.
        if (error == null) {

            CacheManager.instance.markStale(AnalyticsEvent.GET_TAGS);
            subscriptions.add(LikesHelper
                    .loadEntryForTag(this, tag.getEntityId(), tag.getEntityKind(),
                            StringUtils.isEmptyText(tag.getGroup()) ? Tag.REACTION : tag.getGroup()).compose(PagedRequests.ioToMain())
                    .subscribe(this::applyReaction, t -> handleReactionError(error, t)));
        } else {
            // A failed upload is reported against the comments view and nothing is reloaded.
            View activityLayout = findViewById(ViewIds.commentsView);
            ApiErrorUtils.handleGenericError(error, activityLayout, null);
        }
        // The sticky copy is removed in both branches, so the bus no longer holds this upload
        // result.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are received only between onResume and onPause.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register for events unless already registered
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs a medium with its reactions so the zip in loadMedium can emit them as one value.
     */
    private static class MediumWithReactions {
        Medium medium;
        LikeEntry reactions;

        public LikeEntry getReactions() {

            return reactions;
        }

        public Medium getMedium() {

            return medium;
        }

        public void setReactions(LikeEntry reactions) {

            this.reactions = reactions;
        }

        public void setMedium(Medium medium) {

            this.medium = medium;
        }
    }
}
