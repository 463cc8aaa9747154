/*
 * Shows a group's header (name, date text, icon and media header image) above a paged list of its
 * followers in the RecyclerView that RecyclerListFragment supplies. onViewCreated reads the group
 * from the arguments and calls bindGroup, which resets the paginator, starts the first follower
 * load and requests the header image. The first load fetches the follower ids, moves the current
 * user's id to the front and loads the first page of profiles. onDismiss loads further pages, and
 * onRetry starts over with a fresh paginator. refreshGroup fetches the group from the server,
 * saves it, then rebinds from the stored copy. Requests go into disposables, which a fresh
 * follower load and onDestroyView both clear.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.ProfileAdapter;
import com.ralnoto.tracker.legacy.adapters.UserProfileAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.databinding.AbstractGroupDetailBinding;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.GroupService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedStringList;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMembersFragment extends RecyclerListFragment implements UserProfileAdapter.UserActionListener {

    private AbstractGroupDetailBinding binding;
    /**
     * Every request this fragment tracks is added here. A fresh follower load clears it, and
     * onDestroyView clears it as well.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the latest refreshGroup request. It is removed from disposables before a new one
     * starts, and CompositeDisposable.remove also disposes it, so only one refresh runs at a time.
     */
    private Disposable membersSubscription;
    private ProfileAdapter memberAdapter;
    private GroupService groupService = new GroupService();
    /**
     * Holds the follower user ids and hands them out page by page. It is reset by bindGroup and
     * replaced by onRetry.
     */
    private PagedStringList paginator = new PagedStringList(3);
    private DividerDecoration dividerDecoration;
    /**
     * The followers link of the last bound group, kept so onRetry can repeat the first load.
     */
    private String followersHref;
    /**
     * Read from the arguments in onCreate; the remove menu item is only made visible when this is
     * above zero.
     */
    private int groupsCount;

    private static final String GROUPS_COUNT_KEY = GroupMembersFragment.class
            .getSimpleName() + "GROUP_MEMBERS_FRAGMENT_GROUPS_COUNT_KEY";

    /**
     * Uses binding, so it needs createAdapter to have run. It returns early when the theme has no
     * groupHeaderStyle, leaving the layout's own colors.
     */
    private void applyThemeColors() {
        FragmentActivity activity = getActivity();
        final int styleId = ThemeManager.getAttrResId(activity, AttrIds.groupHeaderStyle);
        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }

        ContextWrapper wrapper = new ContextWrapper(activity);

        // The background and text colors are read as resource ids from the style and then resolved
        // through the activity.
        TypedArray typedArray = wrapper.getTheme().obtainStyledAttributes(styleId, StyleableIds.GroupHeader);
        if (typedArray == null) {
            return;
        }

        final int statusColor = ContextCompat.getColor(
                activity,
                typedArray.getResourceId(StyleableIds.GroupHeader_backgroundColor, -1)
        );

        final int textColor = ContextCompat.getColor(
                activity,
                typedArray.getResourceId(StyleableIds.GroupHeader_textColor, -1)
        );
        binding.headerLayout.setBackgroundColor(statusColor);
        binding.iconImage.setDefaultImageTint(textColor);
        binding.dateText.setTextColor(textColor);
        binding.dateText.setBackgroundColor(statusColor);
        binding.nameText.setTextColor(textColor);
        binding.aboutText.setTextColor(textColor);
        // Recycled only after both colors have been read; the early returns above come before this
        // array is used.
        typedArray.recycle();
    }


    /**
     * Wraps the default avatar in a badge drawable with white, the theme's primary color and the
     * default avatar padding. It serves as the placeholder and error image in setProfileImage.
     */
    public static Drawable getDefaultProfileDrawable(@NonNull Context context){
        Drawable rawDX = ContextCompat.getDrawable(context, DrawableIds.ic_default_avatar);

        return ViewUtils.createBadgeDrawable(context, rawDX, Color.WHITE, ThemeManager.getPrimaryColor(context), context.getResources().getDimensionPixelSize(DimenIds.default_avatar_padding));
    }

    /**
     * Flattens the follower result into user ids, with null data treated as empty, and moves the
     * current user's id to index 0 so it falls on the first page. The paginator is then filled,
     * and only its first page of profiles is requested.
     */
    private ObservableSource<NullableBox<UserProfilesResult>> loadFollowersPage(FollowerResult set) throws Exception {
        List<String> userIds = new ArrayList<>();
        FollowManager.collectUserIds(StringUtils.emptyIfNull(set.getData()), userIds);

        String currentUserId = LegacyDbUtils.getCurrentFenveriaId();

        paginator.setItems(CollectionUtils.moveTo(userIds, currentUserId, 0));
        return ApiService.getInstance().getProfilesChunked(paginator.nextPage());
    }

    /**
     * Undoes onRetry: it turns off the adapter's loading state and puts back the divider that
     * onRetry removed.
     */
    private void onFollowersRefreshDone() throws Exception {
        memberAdapter.setLoading(false);
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    /**
     * Clears the highlight that onDismiss set while the next page loaded.
     */
    private void onLoadMoreDone() throws Exception {
        memberAdapter.setHighlighted(false);
    }

    private void hideLoading() throws Exception {
        setLoadingVisible(false);
    }

    private void loadProfileImage(DBGroup group) {
        setProfileImage(group.getProfileImageHref());
    }

    /**
     * Asks the group's media link for at most one image of type "header". Errors are swallowed, so
     * a failure leaves rightIcon as it was.
     */
    private void loadMediaHeader(@NonNull DBGroup group) {
        Map<String, String> params = new HashMap<>();
        params.put("types", "header");
        params.put("limit", "1");

        disposables.add(ApiService.getInstance()
                .getImages(group.getMediaHref(), params)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MediumListResult>() {
                    @Override
                    public void onNext(MediumListResult result) {
                        ImageLoader.setHeaderImageRes(
                                result.getData(),
                                binding.rightIcon,
                                DrawableIds.empty_header_normal
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Takes one of two paths. When the paginator is empty and a link is given, it clears
     * disposables, empties the adapter and chains the follower-id fetch into the first profile
     * page. Otherwise it requests the paginator's next page. onDismiss passes null, so it always
     * takes the next-page path.
     */
    private void loadFollowers(@Nullable String followersHref, @NonNull Action afterLoad) {
        Observable<NullableBox<UserProfilesResult>> loader = null;

        if (paginator.isEmpty() && followersHref != null) {
            // Clearing here cancels every tracked request, so bindGroup must start the header load
            // after this call or it would be cancelled too.
            disposables.clear();

            memberAdapter.clearItems();
            memberAdapter.setInfoVisible(false);

            loader = ApiService.getInstance()
                    .getFollowers(
                            followersHref,
                            new HashMap<String, String>()
                    )
                    .flatMap(set -> loadFollowersPage(set));

        } else {

            loader = ApiService.getInstance()
                    .getProfilesChunked(paginator.nextPage());
        }


        // doFinally runs afterLoad after completion, after an error, or on disposal, so the
        // loading indicators are reset in every case.
        Disposable sub = loader
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(afterLoad)
                .subscribeWith(new DisposableObserver<NullableBox<UserProfilesResult>>() {
                    @Override
                    public void onNext(NullableBox<UserProfilesResult> m) {
                        // A missing box value or missing data leaves the adapter untouched for
                        // this page.
                        if (m.value != null && m.value.getData() != null) {
                            List<UserProfileResult> profileList = m.value.getData();

                            UserProfileResult currentUserProfile = CollectionUtils.findFirst(
                                    profileList,
                                    p -> StringUtils.nullToEmpty(p.getId()).equals(LegacyDbUtils.getCurrentFenveriaId())
                            );

                            // the current user is shown first
                            memberAdapter.replaceAll(CollectionUtils.moveTo(
                                    profileList,
                                    currentUserProfile,
                                    0
                            ));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The adapter count is the paginator's total size, and the info row stays
                        // visible while more pages remain.
                        memberAdapter.setCount(paginator.size());
                        memberAdapter.setInfoVisible(paginator.hasMore());
                    }

                    @Override
                    public void onError(Throwable e) {
                        View view = getView();
                        if (view != null) {
                            // Errors are shown only while the view exists, since the snackbar
                            // needs it.
                            ApiErrorUtils.handleGenericError(e, view, null);
                        }
                    }
                });

        disposables.add(sub);
    }

    public static GroupMembersFragment newInstance(int groupsCount) {
        GroupMembersFragment fragment = new GroupMembersFragment();
        Bundle args = new Bundle();
        args.putInt(GROUPS_COUNT_KEY, groupsCount);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Clears the paginator so loadFollowers takes its first-load path with the group's followers
     * link. The media header is requested afterward so the clear inside loadFollowers does not
     * cancel it.
     */
    private void bindGroup(@NonNull DBGroup group, @NonNull Action afterLoadFollowers) {
        followersHref = group.getFollowersHref();

        paginator.clear();
        loadFollowers(followersHref, afterLoadFollowers);
        loadMediaHeader(group);

        binding.setGroup(group);
        binding.dateText.setText(group.getDisplayName());

        loadProfileImage(group);
    }

    /**
     * Does nothing once the view is gone, so late Rx callbacks can call it without a check.
     */
    private void setLoadingVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            StringUtils.tryAcceptView(view.findViewById(ViewIds.loadingView), v -> v.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragment_group_detail;
    }

    /**
     * Inflates the group header binding against the RecyclerView and hands its root to
     * ProfileAdapter to show above the rows. The binding and the divider decoration are created
     * here, before the methods that use them.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        binding = DataBindingUtil.inflate(
                getActivity().getLayoutInflater(),
                ResourceIds3.fragment_group_detail_container,
                getRecyclerView(),
                false
        );

        memberAdapter = new ProfileAdapter(getActivity(), binding.getRoot());
        memberAdapter.setActionListener(this);

        dividerDecoration = new DividerDecoration(getActivity());
        getRecyclerView().addItemDecoration(dividerDecoration);

        return memberAdapter;
    }

    /**
     * Sends a follow request for userId through FollowManager. On success it posts sticky friend
     * and notification-counter refresh events and refreshes that user's row. A USER_BLOCKED
     * failure gets its own snackbar text, and other failures go to the generic handler.
     */
    @Override
    public void onRemoveUser(final String userId) {
        Disposable disposable = FollowManager.getInstance()
                .sendFollowRequest(getContext(), userId, new FollowManager.FollowRequestCallback() {
                    @Override
                    public void onSuccess(FollowerBody body) {
                        EventBus.getDefault().postSticky(new UpdateFriendEvent());
                        EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
                        memberAdapter.refreshItemById(userId);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        View view = getView();
                        if (view != null) {
                            if (ApiErrorUtils.matchesErrorCode(e, ApiErrorUtils.ApiErrorCode.USER_BLOCKED)) {
                                ApiErrorUtils.showSnackbar(
                                        view,
                                        getString(StringIds.user_blocked),
                                        null
                                );
                            } else {
                                ApiErrorUtils.handleGenericError(e, view, null);
                            }
                        }
                    }
                });

        disposables.add(disposable);
    }

    /**
     * A null URL hides the icon, and an empty URL shows only the default avatar. Any other URL
     * shows the avatar first, then Picasso loads the image circle-cropped into leftIcon.
     */
    public void setProfileImage(@Nullable String imageUrl) {
        if (binding.leftIcon == null) {
            return;
        }

        if (imageUrl == null) {
            binding.leftIcon.setVisibility(View.GONE);
            return;
        }

        final Drawable placeHolder = getDefaultProfileDrawable(getActivity());

        binding.leftIcon.setVisibility(View.VISIBLE);
        binding.leftIcon.setImageDrawable(placeHolder);

        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator requestCreator = TrackerApplication.getInstance().getPicasso()
                    .load(imageUrl).noPlaceholder().transform(new CircleTransformation());

            // On a failed fetch, the default avatar is put back and the exception is logged.
            Callback.EmptyCallback errorCallback = new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    binding.leftIcon.setImageDrawable(placeHolder);
                    ErrorReporter.logException(e);
                }
            };

            requestCreator.fetch(errorCallback);

            requestCreator.into(binding.leftIcon);
        }
    }

    /**
     * Marks the list highlighted while the next page loads. Passing a null link forces the
     * next-page path, and onLoadMoreDone clears the highlight when the load ends.
     */
    @Override
    public void onDismiss() {
        memberAdapter.setHighlighted(true);

        loadFollowers(null, this::onLoadMoreDone);
    }

    /**
     * A missing group or empty group id only shows a toast. Otherwise it schedules a full friends
     * sync, fetches the group, saves it in onNext, and in onComplete reads it back from the
     * arguments and rebinds. Loading stays visible until the follower load ends, fails, or the
     * group cannot be found.
     */
    public void refreshGroup() {
        DBGroup group = SocialGroupPagerFragment.findGroup(getArguments());

        if (group == null || TextUtils.isEmpty(group.getGroupId())) {
            ToastUtil.showToastResource(getActivity(), StringIds.group_not_found);
            return;
        }

        TaskManager.schedule(getContext(), TaskFactory.createTask("SYNC_FRIENDS_FULL_TASK"));

        if (membersSubscription != null) {
            disposables.remove(membersSubscription);
        }

        setLoadingVisible(true);

        membersSubscription = groupService
                .getGroup(group.getGroupId())
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver<Group>() {
                            @Override
                            public void onNext(Group result) {
                                DBGroup newDBGroup = DBGroup.from(result);
                                newDBGroup.save();
                            }

                            @Override
                            public void onError(Throwable e) {
                                setLoadingVisible(false);

                                View view = getView();
                                if (view != null) {
                                    ApiErrorUtils.handleGenericError(e, view, null);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Read again rather than reusing the server result, so the bound
                                // group is the stored copy that onNext saved.
                                DBGroup updatedGroup = SocialGroupPagerFragment.findGroup(getArguments());

                                if (updatedGroup != null) {
                                    // Here this::hideLoading refers to the observer's own method
                                    // below, because this is the anonymous observer.
                                    bindGroup(updatedGroup, this::hideLoading);
                                    return;
                                }

                                setLoadingVisible(false);
                                ToastUtil.showToastResource(getActivity(), StringIds.group_not_found);
                            }

                            private void hideLoading() throws Exception {
                                setLoadingVisible(false);
                            }
                        }
                );

        disposables.add(membersSubscription);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Relies on the arguments that newInstance always sets; a missing count becomes 0.
        groupsCount = getArguments().getInt(GROUPS_COUNT_KEY, 0);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so no pending Rx callback reaches the binding after the view is
        // torn down.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * A posted RefreshEvent triggers the same refresh as the refresh menu item.
     */
    public void onEventMainThread(RefreshEvent o) {
        refreshGroup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.refresh) {
            refreshGroup();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(ViewIds.menuRemove);
        // This only ever makes the item visible; it is never hidden here.
        if (item != null && groupsCount > 0) {
            item.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is joined in onResume and left in onStop, so onResume can run again while still
        // registered; the check avoids a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        reload();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyThemeColors();

        memberAdapter.setCurrentUserId(LegacyDbUtils.getCurrentFenveriaId());

        DBGroup group = SocialGroupPagerFragment.findGroup(getArguments());

        // Without a stored group, nothing loads and the loading view stays as it was.
        if (group != null) {

            setLoadingVisible(true);

            bindGroup(group, this::hideLoading);
        }
    }

    /**
     * Shows the adapter's loading state and removes the divider until onFollowersRefreshDone adds
     * it back. It swaps in a new paginator so loadFollowers can take its first-load path with the
     * stored followers link.
     */
    @Override
    public void onRetry() {
        memberAdapter.setLoading(true);
        getRecyclerView().removeItemDecoration(dividerDecoration);

        paginator = new PagedStringList(paginator.size());
        loadFollowers(followersHref, this::onFollowersRefreshDone);
    }

    /**
     * Removes the sticky event so it is not delivered again. It refreshes only the row of the
     * given user, when one is set.
     */
    public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (event.getUserID() != null) {
            memberAdapter.refreshItemById(event.getUserID());
        }
    }
}
