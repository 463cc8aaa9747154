/*
 * Shows a navigation row whose value is the number of groups the current user follows. It stays
 * hidden until that number is known. onRecycle starts a chain of three requests, each made from
 * the previous one's onNext: fetch the current user, then fetch accepted relations where that user
 * follows group leaders, then fetch those groups by leader id. Every subscription in the chain
 * goes into one CompositeDisposable. UI updates are posted as runnables kept in pendingUpdate.
 * This shared state lets reset cancel whichever step is pending and any update not yet run.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.GroupService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsNavigationItem extends NavigationItemWithValue {

    /**
     * Shared by all three chained requests, so a single clear() in reset stops the chain at
     * whatever step it has reached.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    private Runnable pendingUpdate;

    public GroupsNavigationItem(Context context) {
        this(context, null);
    }

    public GroupsNavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupsNavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden from the start; only a successful groups result with items makes it visible.
        setVisibility(GONE);
    }

    /**
     * Final step of the chain. The value background comes from the theme when the attribute
     * resolves to something other than -1. Visibility changes at once, but the value change is
     * posted.
     */
    private void loadGroupsCount(List<String> ids) {
        disposables.add(new GroupService().getGroups(ids)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<GroupsResult>() {
                    @Override
                    public void onNext(GroupsResult groupsResult) {
                        int background = ThemeManager.getAttrResId(getContext(), ResourceIds.groupsValueBackground);

                        if (background != -1) {
                            setValueBackgroundResource(background);
                        }

                        // A null result or an empty data list hides the row and clears the value.
                        // Otherwise the row shows the number of returned groups, so three groups
                        // in the result shows 3.
                        if (groupsResult != null && StringUtils.hasItems(groupsResult.getData())) {
                            pendingUpdate = () -> showGroupCount(groupsResult);
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                            pendingUpdate = () -> clearValue();
                        }

                        post(pendingUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed groups request is logged and the value hidden. The row's
                        // visibility is left unchanged.
                        ErrorReporter.logException(e);
                        pendingUpdate = () -> hideValue();
                        post(pendingUpdate);
                    }

                    private void showGroupCount(GroupsResult groupsResult) {
                        setSafeValueIfNotZero(groupsResult.getData().size());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void clearValue() {
                        setSafeValueIfNotZero(null);
                    }

                    private void hideValue() {
                        hideProgressAndValue();
                    }
                }));
    }

    /**
     * Second step: turns the user's relations into the list of leader ids for the groups request.
     */
    private void loadRelations(Map<String, String> queryMap) {
        disposables.add(ApiService.getInstance().getRelations(queryMap)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResult<RelationResult>>() {
                    @Override
                    public void onNext(BaseResult<RelationResult> relationResultBaseResult) {
                        final List<String> ids = new ArrayList<>();
                        // With no relations the chain stops here and the value is not updated, so
                        // a row that was never shown stays GONE.
                        if (StringUtils.hasItems(relationResultBaseResult.getData())) {
                            for (RelationResult relation : relationResultBaseResult.getData()) {
                                // Each relation contributes its leader's id, one id per relation,
                                // in response order.
                                ids.add(relation.getLeader().getId());
                            }
                        } else {
                            return;
                        }

                        loadGroupsCount(ids);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other two steps, a relations failure only hides the value and
                        // is not logged.
                        pendingUpdate = () -> hideValue();
                        post(pendingUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void hideValue() {
                        hideProgressAndValue();
                    }
                }));
    }

    @Override
    public void reset() {
        // Hides the value before cancelling, the same order CountNavigationItem uses, so the row
        // never shows a value from an earlier binding.
        hideProgressAndValue();
        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void onRecycle() {
        // Clears the previous chain before starting a new one from the user profile step.
        reset();
        disposables.add(loadUserProfile());
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.groupsNavigationItem;
    }

    /**
     * First step of the chain. The returned disposable is added by onRecycle; the later steps add
     * their own subscriptions to the same container.
     */
    protected Disposable loadUserProfile() {
        return ApiService.getInstance().fetchCurrentUser()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult userProfileResult) {

                        // The query asks for at most 250 accepted relations whose leaders are
                        // groups and whose follower is the current user. That limit also caps the
                        // number of ids sent to the groups request.
                        final Map<String, String> map = new HashMap<>();
                        map.put("limit", Integer.toString(250));
                        map.put("statuses", "accepted");
                        map.put("leaderKinds", "group");
                        map.put("followerIds", userProfileResult.getId());


                        loadRelations(map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        pendingUpdate = () -> hideValue();
                        post(pendingUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void hideValue() {
                        hideProgressAndValue();
                    }
                });
    }
}
