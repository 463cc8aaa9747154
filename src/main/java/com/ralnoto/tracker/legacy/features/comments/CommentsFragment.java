/*
 * Shows the comment thread of one workout object and lets the user add, edit and delete comments.
 * Remote objects go through WorkoutService; when the arguments carry a local object id,
 * CommentActions and DbComment rows are used instead. The argument Bundle from newInstance or
 * newLocalInstance controls loading, focus and the overflow menu. loadComments fetches the first
 * page, runs decodeTexts on the worker scheduler and fills the adapter, while ScrollPaginator
 * calls onLoadMore to prepend further pages. Writes update commentsCount and report it through
 * CommentCountListener, and each subscription goes into disposables, which onDestroy clears.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.CommentListAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.di.factory.Session;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Response;

/**
 * Implements Refreshable so refresh reloads the list with the progress bar shown, and
 * PaginatorCallbacks so the attached ScrollPaginator can request further pages through onLoadMore.
 */
public class CommentsFragment extends Fragment implements Refreshable, ScrollPaginator.PaginatorCallbacks {

    /**
     * Filled in onAttach through the application's Session storage, or directly by
     * CommentsFragmentInjector, and handed to CommentListAdapter in onCreateView, so it must be
     * set before the view is created.
     */
    @Inject
    DialogFactory adapterFactory;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private View errorView;
    private RecyclerView commentsList;
    private EditText inputField;
    private View sendButton;
    private View rootView;
    private CommentListAdapter commentsAdapter;
    /**
     * The current list load. loadComments removes it from disposables before starting a new one,
     * and CompositeDisposable.remove also disposes it, so an older load cannot overwrite the
     * results of a newer one.
     */
    private Disposable commentsSubscription;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ScrollPaginator pager;
    /**
     * Boxed so that onCreate can tell an unset value (null) from one given by setCommentsCount.
     * Integer.MIN_VALUE marks a count that loadCommentCountIfNeeded must recompute after the next
     * load.
     */
    private Integer commentsCount;
    @Nullable
    private CommentCountListener countListener;
    /**
     * Set by setInputEnabled(false). While it is set, finishLoading leaves the input disabled
     * instead of enabling it again after each load.
     */
    private boolean inputLocked;
    private View inputContainer;
    /**
     * Kept as a single instance so resetInput can restore the send action after onContextAction
     * has replaced it with an edit listener.
     */
    private View.OnClickListener sendClickListener = this::onSendClick;

    /**
     * Snapshot taken by restoreScroll(false). A value of -1 means nothing has been saved, and
     * restoreScroll(true) then does nothing.
     */
    private int savedFirstVisiblePosition = -1;
    private int savedItemCount = -1;

    public CommentsFragment() {
        // required
    }

    /**
     * Runs after a delete succeeds. It drops the item from the adapter, marks the workouts cache
     * stale and, if a listener is set, lowers the count by one before passing it on.
     */
    private void removeComment(Comment item) {
        commentsAdapter.removeComment(item);
        CacheManager.instance.markStale(AnalyticsEvent.GET_WORKOUTS);
        if (countListener != null) {
            countListener.onCountChanged((--commentsCount));
        }
        clearInput();
    }

    /**
     * Puts the normal send listener back after an edit, because onContextAction binds the button
     * to onEditClick for the chosen comment.
     */
    private void resetInput() {
        clearInput();
        sendButton.setOnClickListener(sendClickListener);
    }

    /**
     * Does nothing when the trimmed text is empty or there is no "path" argument. The request is
     * stamped with the current UTC time. With no local object id it is posted to the path made
     * relative by LinkUrl; otherwise CommentActions saves it against the local id and the table
     * class.
     */
    private void sendComment() {
        String text = inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(text) && getArguments() != null && getArguments().containsKey("path")) {
            DialogHelper.getInstance().showProgress(getActivity());
            final PostCommentRequest request = new PostCommentRequest.PostCommentRequestBuilder()
                    .time(DateUtil.formatNowUtc())
                    .text(text).build();
            final String path = getArguments().getString("path");
            final String objectId = getArguments().getString("key_object_id");
            final String localObjectId = getArguments().getString("key_local_object_id");
            Observable<CommentHolder> commentSource = TextUtils.isEmpty(localObjectId) ?
                    WorkoutService.getInstance().postComment(request, LinkUrl.toRelativeUrl(path)) :
                    CommentActions.saveWorkoutComment(request, localObjectId,
                            getArguments().getSerializable("key_local_object_table_class"));
            // Because of subscribeOn, decodeNewHolder runs on the ApiManager scheduler, so the
            // text filtering happens off the main thread; results are delivered on the main
            // thread.
            Disposable disposable = commentSource.flatMap(this::decodeNewHolder)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<CommentHolder>() {

                        // The view argument is not used. A retry reads the input field again, and
                        // the field still holds the text because clearInput only runs on success.
                        private void retrySend(View view) {
                            sendComment();
                        }

                        @Override
                        public void onNext(CommentHolder newItem) {
                            // Uses the tracking state passed in the host activity's intent, or
                            // builds one from the activity class. It adds the activity name, which
                            // falls back to "error", before logging the comment event.
                            TrackingState state = Parcels.unwrap(getActivity()
                                    .getIntent().getParcelableExtra("tracking state"));
                            if (state == null) {
                                state = TrackingState.ofRefer(getActivity().getClass());
                            }
                            state.getParams().putString("activityName",
                                    getArguments().getString("key_activity_name", "error"));
                            TrackerApplication.getInstance().getAnalytics()
                                    .trackAction(UserAction.COMMENT_ADDED_TO_ACTIVITY, state);
                            // Pre-increment, so the listener sees the new total; for example, 4
                            // becomes 5.
                            if (countListener != null) {
                                countListener.onCountChanged(++commentsCount);
                            }
                            // Both events carry the remote object id, so subscribers can refresh
                            // that workout and its comments.
                            EventBus.getDefault().post(new UpdateWorkoutsEvent(objectId));
                            EventBus.getDefault().post(new UpdateCommentsEvent(objectId));
                            commentsAdapter.addComment(newItem);
                            CacheManager.instance.markStale(AnalyticsEvent.GET_WORKOUTS);
                            showContent();
                            scrollToBottom();
                            clearInput();
                        }

                        @Override
                        public void onComplete() {
                            // enableInput(true) sets commentsCount to Integer.MIN_VALUE and
                            // reloads silently, so the count reported in onNext is then recomputed
                            // from the loaded data.
                            enableInput(true);
                            DialogHelper.getInstance().dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            enableInput(true);
                            ApiErrorUtils.handleGenericError(e, getView(), this::retrySend);
                        }
                    });
            disposables.add(disposable);
        }
    }

    /**
     * Clearing focus and then requesting it again moves focus back onto the input. The list then
     * jumps to the last adapter position, and only when the adapter has at least one item.
     */
    private void scrollToBottom() {
        if (inputField != null) {
            inputField.clearFocus();
            inputField.requestFocus();
        }
        if (commentsList != null && commentsAdapter != null && commentsAdapter.getItemCount() > 0) {
            commentsList.scrollToPosition(commentsAdapter.getItemCount() - 1);
        }
    }

    /**
     * Acts only when the count was reset to Integer.MIN_VALUE and a listener is set. With no next
     * URL the loaded list is complete, so its size is the count (7 items give 7). Otherwise the
     * first page is requested from getComments(path), and updateCountFromResult counts its data.
     */
    private void loadCommentCountIfNeeded() {
        if (commentsCount == Integer.MIN_VALUE && countListener != null) {
            if (TextUtils.isEmpty(pager.getNextUrl())) {
                commentsCount = StringUtils.mapOrDefault(commentsAdapter, CommentListAdapter::getItemCount, 0);
                if (countListener != null) {
                    countListener.onCountChanged(commentsCount);
                }
                EventBus.getDefault().post(new UpdateCommentsEvent(
                        getArguments() != null ? getArguments().getString("key_object_id") : null));
            } else if (getArguments() != null && getArguments().containsKey("path")) {
                disposables.add(WorkoutService.getInstance().getComments(getArguments().getString("path"))
                        .compose(PagedRequests.ioToMain()).subscribe(this::updateCountFromResult, ErrorReporter::logException));
            }
        }
    }

    /**
     * Hides both the list and the input, leaving only the error view, which calls refresh when
     * tapped.
     */
    private void showError() {
        commentsList.setVisibility(View.GONE);
        inputContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The focus flag is used once. The first showContent scrolls to the bottom and clears the
     * flag, so later reloads keep the user's position unless setFocusOnOpen sets it again.
     */
    private void showContent() {
        errorView.setVisibility(View.GONE);
        commentsList.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        if (getArguments().getBoolean("key_focus_input_flag", true)) {
            scrollToBottom();
            getArguments().putBoolean("key_focus_input_flag", false);
        }
    }

    /**
     * Shared end step of send, edit and delete, on both success and failure: it enables the
     * controls again and reloads the list silently. Passing true also forces the count to be
     * recomputed after that reload.
     */
    private void enableInput(boolean isSend) {
        DialogHelper.getInstance().dismissProgress();
        sendButton.setClickable(true);
        inputField.setEnabled(true);
        if (isSend) {
            commentsCount = Integer.MIN_VALUE;
        }
        loadComments(true);
    }

    /**
     * Replaces each comment's text in place with the result of ProfanityFilter's censor and skips
     * holders with no comment. Every caller runs it inside a flatMap that comes before
     * observeOn(mainThread), so it runs on the worker thread.
     */
    @WorkerThread
    private void decodeTexts(@NonNull List<CommentHolder> holders) {
        for (CommentHolder holder : holders) {
            Comment comment = holder.getComment();
            if (comment != null) {
                comment.updateText(ProfanityFilter.getInstance().censor(comment.getText()));
            }
        }
    }

    /**
     * Returns early until the view and context exist. The icon tint and input background are read
     * from the commentInput style, with the theme's primary color as the default background. When
     * enabled, the send button is shown with the add hint; when disabled, the button is hidden,
     * the disabled hint is shown and the container background is tinted.
     */
    private void applyInputStyle(boolean isSend) {
        if (rootView == null || getContext() == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(StyleIds.commentInput, StyleableIds.commentInput);
        final ColorStateList inputIconTint = a.getColorStateList(StyleableIds.commentInputIconTint);
        final int actionBackColorTint = a.getColor(StyleableIds.commentInputActionBackground,
                ThemeManager.getPrimaryColor(getContext()));
        a.recycle();
        if (isSend) {
            sendButton.setVisibility(View.VISIBLE);
            inputField.setHint(getString(StringIds.addCommentHint));
            ((ImageView) rootView.findViewById(ViewIds.sendButton)).setImageTintList(inputIconTint);
        } else {
            sendButton.setVisibility(View.GONE);
            inputField.setHint(getString(StringIds.commentsDisabledHint));
            rootView.findViewById(ViewIds.inputContainer).setBackgroundColor(actionBackColorTint);
        }
    }

    /**
     * Empties the field and hides the soft keyboard.
     */
    private void clearInput() {
        inputField.getText().clear();
        ViewUtils.hideKeyboard(inputField);
    }

    /**
     * A remote comment is deleted through its "self" link and leaves the adapter only once a
     * response arrives. A local comment is looked up by id in DbComment and removed at once; if no
     * row matches, nothing happens.
     */
    private void deleteComment(final Comment comment) {
        final String localObjectId = getArguments().getString("key_local_object_id");
        if (TextUtils.isEmpty(localObjectId)) {
            final String objectId = getArguments().getString("key_object_id");
            DialogHelper.getInstance().showProgress(getActivity());
            Disposable disposable = WorkoutService.getInstance().deleteComment(
                    LinkUrl.findRelativeUrl(comment.getLinks(), "self"))
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                        private void retryDelete(Comment item, View view) {
                            deleteComment(item);
                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            removeComment(comment);
                            EventBus.getDefault().post(new UpdateCommentsEvent(objectId));
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The list and count are reloaded even when the delete fails, so the
                            // screen is rebuilt from the source data.
                            enableInput(true);
                            DialogHelper.getInstance().dismissProgress();
                            ApiErrorUtils.handleGenericError(e, getView(), view -> retryDelete(comment, view));
                        }
                    });
            disposables.add(disposable);
        } else {
            DbComment dbComment = new Select().from(DbComment.class).where("_id = ?",
                    comment.getId()).executeSingle();
            if (dbComment != null) {
                dbComment.delete();
                removeComment(comment);
                enableInput(true);
            }
        }
    }

    /**
     * Uses the same remote/local split as deleteComment. On remote success, the returned text,
     * after decodeComment, is copied into the existing Comment object and the whole adapter is
     * redrawn. Locally, the row text is saved and the list reloaded.
     */
    private void editComment(final Comment comment, String text) {
        final String localObjectId = getArguments().getString("key_local_object_id");
        if (TextUtils.isEmpty(localObjectId)) {
            DialogHelper.getInstance().showProgress(getActivity());
            UpdateCommentRequest.UpdateCommentRequestBuilder requestBuilder =
                    new UpdateCommentRequest.UpdateCommentRequestBuilder();
            requestBuilder.text(text);
            final UpdateCommentRequest req = requestBuilder.build();
            Disposable disposable = WorkoutService.getInstance().updateComment(req,
                    LinkUrl.findRelativeUrl(comment.getLinks(), "self"))
                    .flatMap(this::decodeComment)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                            new DisposableObserver<Comment>() {

                                private void retryEdit(Comment item, String text, View view) {
                                    editComment(item, text);
                                }

                                @Override
                                public void onNext(Comment updated) {
                                    comment.updateText(updated.getText());
                                    commentsAdapter.notifyDataSetChanged();
                                    resetInput();
                                }

                                @Override
                                public void onComplete() {
                                    // Passes false because an edit does not change the number of
                                    // comments, so the count is not recomputed.
                                    enableInput(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    enableInput(false);
                                    DialogHelper.getInstance().dismissProgress();
                                    ApiErrorUtils.handleGenericError(e, getView(),
                                            view -> retryEdit(comment, text, view));
                                }
                            });
            disposables.add(disposable);
        } else {
            DbComment dbComment = new Select().from(DbComment.class).where("_id = ?",
                    comment.getId()).executeSingle();
            if (dbComment != null) {
                dbComment.setText(text).save();
                resetInput();
                enableInput(false);
            }
        }
    }

    /**
     * Wraps the edited comment in a holder whose second argument is null, so decodeTexts can
     * filter it the same way as list results.
     */
    private ObservableSource<Comment> decodeComment(Comment updated) throws Exception {
        decodeTexts(Collections.singletonList(new CommentHolder(updated, null)));
        return Observable.just(updated);
    }

    private void onSendClick(View view) {
        sendComment();
    }

    /**
     * Disables the controls while the edit starts. Empty text only shows a toast and keeps the
     * edit listener, so the user can type again. The controls are enabled again right away because
     * editComment returns before its request completes.
     */
    private void onEditClick(Comment comment, View view) {
        sendButton.setClickable(false);
        inputField.setEnabled(false);
        String text = inputField.getText().toString();
        if (!TextUtils.isEmpty(text) && !text.equals("")) {
            editComment(comment, text);
        } else {
            ToastUtil.showToast(getActivity(), getActivity().getString(StringIds.emptyCommentError));
        }
        sendButton.setClickable(true);
        inputField.setEnabled(true);
    }

    private void onDeleteConfirmed(Comment comment, DialogInterface dialog, int which) {
        deleteComment(comment);
    }

    private void onErrorRetryClick(View view) {
        refresh();
    }

    /**
     * flatMap step for onLoadMore: it filters the page text off the main thread and emits the same
     * holder.
     */
    private ObservableSource<CommentsDataHolder> decodeRefreshHolder(CommentsDataHolder holder) throws Exception {
        decodeTexts(holder.getComments());
        return Observable.just(holder);
    }

    private ObservableSource<CommentHolder> decodeNewHolder(CommentHolder holder) throws Exception {
        decodeTexts(Collections.singletonList(holder));
        return Observable.just(holder);
    }

    private ObservableSource<CommentsDataHolder> decodeLoadedHolder(CommentsDataHolder holder) throws Exception {
        decodeTexts(holder.getComments());
        return Observable.just(holder);
    }

    /**
     * Counts only the items in this one result. A null result leaves the count and the listener
     * untouched. Failures of this request are logged by ErrorReporter in loadCommentCountIfNeeded.
     */
    private void updateCountFromResult(CommentsResult data) throws Exception {
        if (data != null) {
            commentsCount = StringUtils.emptyIfNull(data.getData()).size();
            if (countListener != null) {
                countListener.onCountChanged(commentsCount);
            }
            EventBus.getDefault().post(new UpdateCommentsEvent(
                    getArguments() != null ? getArguments().getString("key_object_id") : null));
        }
    }

    /**
     * Builds a fragment for a local object. Focus is always requested on open, and userMe sets the
     * overflow-menu flag. objectId is also stored as the local id, which moves loading, sending,
     * editing and deleting to the local store.
     */
    public static CommentsFragment newLocalInstance(String path, String userId, String userPicHref,
            String objectId, int commentsCount, Class<?> tableClass, boolean userMe) {
        final CommentsFragment result = newInstance(path, userId, userPicHref, objectId, commentsCount, true, userMe);
        result.getArguments().putString("key_local_object_id", objectId);
        result.getArguments().putSerializable("key_local_object_table_class", tableClass);
        return result;
    }

    /**
     * "path" is stored only when it is not empty. Without it, loadComments shows an empty list
     * with the input disabled, and sendComment does nothing.
     */
    public static CommentsFragment newInstance(String path, String userId, String userPicHref,
            String objectId, int commentsTotal, boolean withFocus, boolean menuEnabled) {
        final CommentsFragment fragment = new CommentsFragment();
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(path)) {
            args.putString("path", path);
        }
        args.putString("key_user_id", userId);
        args.putString("avatar_href", userPicHref);
        args.putString("key_object_id", objectId);
        args.putInt("key_comments_count", commentsTotal);
        args.putBoolean("key_focus_input_flag", withFocus);
        args.putBoolean("KEY_MENU_3_DOTS_ENABLED", menuEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Call with false to save the first fully visible position and the item count, and with true
     * to return there. If the item count has changed, the position shifts by that change: saved
     * position 3 of 10 items, now 35 items, gives 3 + 25 = 28.
     */
    public void restoreScroll(boolean toRestore) {
        if (toRestore) {
            if (savedFirstVisiblePosition != -1) {
                if (commentsAdapter.getItemCount() != savedItemCount) {
                    savedFirstVisiblePosition += commentsAdapter.getItemCount() - savedItemCount;
                    savedItemCount = commentsAdapter.getItemCount();
                }
                layoutManager.scrollToPosition(savedFirstVisiblePosition);
            }
        } else {
            savedFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            savedItemCount = commentsAdapter.getItemCount();
        }
    }

    /**
     * When silent is true the progress bar stays hidden, which is how the write paths reload. When
     * false, the spinner is shown and the input hidden. Nothing is fetched if
     * setShowComments(false) was called or there is no "path" argument.
     */
    public void loadComments(final boolean silent) {
        if (commentsSubscription != null) {
            disposables.remove(commentsSubscription);
        }
        if (getArguments() != null && getArguments().containsKey("path") &&
                getArguments().getBoolean("key_challenge_show_comments", true)) {
            if (!silent) {
                progressBar.setVisibility(View.VISIBLE);
                inputContainer.setVisibility(View.GONE);
            }
            final String path = getArguments().getString("path");
            final String localObjectId = getArguments().getString("key_local_object_id");
            Observable<CommentsDataHolder> commentsSource = TextUtils.isEmpty(localObjectId) ?
                    WorkoutService.getInstance().getCommentsWithProfiles(path) :
                    CommentActions.loadWorkoutComments(localObjectId,
                            getArguments().getSerializable("key_local_object_table_class"));
            // observeOn with delayError set to true lets an already received page reach onNext
            // before an error is delivered.
            commentsSubscription = commentsSource.flatMap(this::decodeLoadedHolder).subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribeWith(new DisposableObserver<CommentsDataHolder>() {

                        // Runs on both completion and error, so the spinner is hidden and the
                        // count check runs either way. The input stays disabled while inputLocked
                        // is set.
                        private void finishLoading() {
                            loadCommentCountIfNeeded();
                            progressBar.setVisibility(View.GONE);
                            inputContainer.setVisibility(View.VISIBLE);
                            if (inputLocked) {
                                return;
                            }
                            sendButton.setClickable(true);
                            inputField.setEnabled(true);
                        }

                        private void retryLoad(View view) {
                            refresh();
                        }

                        private void handleLoadError(Throwable e, View view) throws Exception {
                            ApiErrorUtils.handleGenericError(e, view, this::retryLoad);
                        }

                        @Override
                        public void onNext(CommentsDataHolder holder) {
                            progressBar.setVisibility(View.GONE);
                            inputContainer.setVisibility(View.VISIBLE);
                            pager.setNextUrl(holder.getNext());
                            // The page is reversed before display, so scrollToBottom reaches what
                            // was the first element of the received list.
                            Collections.reverse(holder.getComments());
                            commentsAdapter.setComments(holder.getComments());
                            // Scrolls only when getUserVisibleHint reports the fragment as
                            // visible.
                            if (getUserVisibleHint()) {
                                scrollToBottom();
                            }
                        }

                        @Override
                        public void onComplete() {
                            showContent();
                            finishLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The order matters: finishLoading makes the input container visible,
                            // and showError then hides it together with the list.
                            finishLoading();
                            showError();
                            StringUtils.tryAccept(getView(), view -> handleLoadError(e, view));
                        }
                    });
            disposables.add(commentsSubscription);
        } else {
            // Without a path, or with comments hidden, the list is emptied and the input locked,
            // which also switches to the disabled style.
            progressBar.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
            commentsAdapter.setComments(new ArrayList<>());
            setInputEnabled(false);
        }
    }

    public void setCountListener(CommentCountListener countListener) {
        this.countListener = countListener;
    }

    public void setInputEnabled(boolean isEnabled) {
        // Stored so that later loads keep this state. The container stays visible either way and
        // is restyled.
        inputLocked = !isEnabled;
        inputField.setEnabled(isEnabled);
        sendButton.setClickable(isEnabled);
        inputContainer.setVisibility(View.VISIBLE);
        applyInputStyle(isEnabled);
    }

    public void setFocusOnOpen(boolean focusOnOpen) {
        getArguments().putBoolean("key_focus_input_flag", focusOnOpen);
    }

    public void setShowComments(boolean visible) {
        getArguments().putBoolean("key_challenge_show_comments", visible);
    }

    /**
     * When called before onCreate, this value takes precedence over the "key_comments_count"
     * argument.
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public void refresh() {
        loadComments(false);
    }

    /**
     * Injects adapterFactory through the application's Session storage. The cast throws
     * ClassCastException if the application context does not implement Session.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((Session) context.getApplicationContext()).storage().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (commentsCount == null) {
            commentsCount = getArguments().getInt("key_comments_count");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentComments, container, false);
        setHasOptionsMenu(false);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar);
        errorView = rootView.findViewById(ViewIds.errorView);
        commentsList = (RecyclerView) rootView.findViewById(ViewIds.commentsList);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        commentsList.setLayoutManager(layoutManager);
        sendButton = rootView.findViewById(ViewIds.sendButton);
        sendButton.setOnClickListener(sendClickListener);
        inputContainer = rootView.findViewById(ViewIds.inputContainer);
        // The paginator is attached with a page size of 25 and a preload threshold of 10, and it
        // calls onLoadMore with the next URL.
        pager = ScrollPaginator.attach(commentsList, this, 0, false);
        pager.setPageSize(25);
        pager.setPreloadThreshold(10);
        final EditText etInput = (EditText) rootView.findViewById(ViewIds.commentInput);
        inputField = etInput;
        etInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                ViewUtils.hideKeyboard(view);
            }
        });
        etInput.setOnClickListener(view -> ViewUtils.showKeyboard(view, 1));
        getArguments().getString("key_user_id", "");
        final boolean is3DotsEnabled = getArguments().getBoolean("KEY_MENU_3_DOTS_ENABLED", false);
        commentsAdapter = new CommentListAdapter(this, is3DotsEnabled, adapterFactory);
        commentsList.setAdapter(commentsAdapter);
        errorView.setOnClickListener(this::onErrorRetryClick);
        final ImageView ivCurrentUser = (ImageView) rootView.findViewById(ViewIds.avatar);
        if (getArguments().containsKey("avatar_href")) {
            ImageLoader.loadProfileImage(getArguments().getString("avatar_href"), ivCurrentUser);
        }
        // The first load starts as soon as the views exist, with the progress bar visible.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing disposables cancels every pending request, so no callback touches the views
        // after destruction; the current load subscription is also disposed directly.
        disposables.clear();
        StringUtils.tryAccept(commentsSubscription, Disposable::dispose);
        ProfanityFilter.getInstance().clear();
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent, while the fragment is
     * registered between onResume and onStop.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration when onResume follows onPause without an onStop
        // in between.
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
    public void onLoadMore(final String postId, final int currentItemCount) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        Disposable disposable = WorkoutService.getInstance()
                .getCommentsWithProfiles(postId)
                .flatMap(this::decodeRefreshHolder)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentsDataHolder>() {

                    private void retryLoadMore(String postId, int currentItemCount, View view) {
                        onLoadMore(postId, currentItemCount);
                    }

                    @Override
                    public void onNext(CommentsDataHolder result) {
                        pager.setNextUrl(result.getNext());
                        commentsAdapter.prependComments(result.getComments());
                        pager.finishLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        pager.finishLoading();
                        ApiErrorUtils.handleGenericError(e, getView(),
                                view -> retryLoadMore(postId, currentItemCount, view));
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Acts on the comment currently selected in the adapter. One group id asks for confirmation
     * before deleteComment runs. The other copies the comment's text into the input, binds the
     * send button to onEditClick for that comment and puts the cursor at the end. Other ids do
     * nothing.
     */
    public void onContextAction(int groupId) {
        final CommentHolder holder = commentsAdapter.getComment(commentsAdapter.getSelectedPosition());
        final Comment comment = holder.getComment();
        if (groupId == 44036) {
            DialogHelper.getInstance().showCustomAlertDialog(getActivity(),
                    getString(StringIds.deleteCommentTitle),
                    getString(StringIds.deleteCommentMessage),
                    (dialog, which) -> onDeleteConfirmed(comment, dialog, which),
                    (dialog, which) -> dialog.cancel(),
                    StringIds.deleteButton, StringIds.cancelButton,
                    false);
        } else if (groupId == 65281) {
            inputField.setText(comment.getText());
            sendButton.setOnClickListener(view -> onEditClick(comment, view));
            inputField.setSelection(inputField.getText().length());
            inputField.requestFocus();
        }
    }

    /**
     * Receives the new total after loads, sends and deletes. If no listener is set, the count is
     * never recomputed.
     */
    public interface CommentCountListener {
        void onCountChanged(int count);
    }
}
