/*
 * Shows a screen for inviting people to a social challenge, and sends those invites. On start it
 * chains network loads in a fixed order: group followers and the user's edit permission (fetched
 * only when the challenge is shared with a group), then existing participants, then the user's
 * accepted followers, their profiles and the challenge's invite tags, and only then the list is
 * filled. Each step fills one of the id sets that isInvitable checks, so later steps rely on
 * earlier ones having finished. Invites go out through InviteFriendsAction, and their ids stay in
 * selectedIds until an InviteFriendsCompleteEvent arrives on the EventBus and removes them. The
 * adapter puts an invite-all row and a header before the profile rows.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.HomeUpActivity;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.LinkType;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.InviteFriendsCompleteEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.sync.InviteFriendsAction;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcels;

public class InviteFriendToChallengeActivity extends HomeUpActivity {
    private ViewGroup container;
    private Drawable placeholderIcon;

    private CompositeDisposable disposables;
    /**
     * Each of the three request handles is kept so that rerunning its load can remove, and so
     * dispose, the previous request before starting another.
     */
    private Disposable profilesSubscription;
    private SocialChallenge challenge;
    /**
     * Last profile list shown; starts empty, and showProfiles may set it to null when a result has
     * no data.
     */
    private List<UserProfileResult> profiles = new ArrayList<>();
    private InviteAdapter adapter;
    /**
     * Ids with an invite sent but not yet confirmed by an InviteFriendsCompleteEvent; such users
     * are shown checked and are not invitable.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * Subject ids of current participants, filled by loadParticipants.
     */
    private Set<String> participantIds = new HashSet<>();
    /**
     * Subject ids of followers of the groups the challenge is shared with; filled only when
     * followersRequired is true.
     */
    private Set<String> followerIds = new HashSet<>();
    private Disposable followersSubscription;
    private Disposable tagSubscription;
    /**
     * Whether the user may edit challenges in every shared group; set during loadFollowerIds and
     * false before the first check.
     */
    private boolean permissionGranted;
    /**
     * True when the challenge is shared with a group; invitees must then also be group followers.
     */
    private boolean followersRequired;
    /**
     * Set by a bulk invite from the dialog so the invite-all row stays checked until selectedIds
     * empties.
     */
    private boolean selectionRefreshPending;

    /**
     * Wraps the challenge with Parceler under the same extra key that onCreate unwraps, so the two
     * keys must stay identical.
     */
    public static void start(Context context, @NonNull SocialChallenge challenge) {
        Intent intent = new Intent(context, InviteFriendToChallengeActivity.class);
        intent.putExtra("CHALLENGE_BUNDLE_KEY", Parcels.wrap(challenge));
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return StringIds.inviteFriends;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            // The challenge is read only when an intent exists, yet later code calls
            // challenge.getId() without a null check, so the screen must be opened through start.
            challenge = (SocialChallenge) Parcels.unwrap(intent.getParcelableExtra("CHALLENGE_BUNDLE_KEY"));
        }

        final int colorAccent = ThemeManager.getColorResId(this, AttrIds.colorAccent);
        // One tinted icon instance is made here and shared by every row's invited icon; it must
        // exist before any holder is built.
        placeholderIcon = ViewUtils.wrapAndTintDrawable(this, DrawableIds.invitedIcon, colorAccent);

        container = (ViewGroup) findViewById(ViewIds.contentContainer);
        // The list layout is inflated into the content container, which is also the view passed to
        // error handling for invite and participant failures.
        getLayoutInflater().inflate(LayoutIds.inviteFriendsList, container, true);

        RecyclerView recycler = (RecyclerView) findViewById(ViewIds.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Created once per activity; onStop only clears it, which disposes current requests but
        // keeps it usable for the next onStart.
        disposables = new CompositeDisposable();
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.INVITE_FRIEND_TO_CHALLENGE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    /**
     * Called by EventBus on the main thread when an invite batch finishes; events for other
     * challenges are ignored. The ids leave selectedIds whether or not the batch failed, so they
     * become invitable again and the error's retry resends the same list.
     */
    public void onEventMainThread(InviteFriendsCompleteEvent event) {
        if (challenge.getId().equals(event.getChallengeId())) {
            List<String> userIds = event.getUserIds();
            selectedIds.removeAll(userIds);
            if (event.getE() != null) {
                ApiErrorUtils.handleGenericError(event.getE(), container, view -> retryInvite(userIds, view));
            }
            // Rebinding every row also lets the invite-all row clear its pending checked state
            // once selectedIds is empty.
            adapter.notifyDataSetChanged();
        }
    }

    private void retryInvite(List<String> userIds, View ignored) {
        sendInvites(userIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration also delivers a completion event that was posted while the screen
        // was stopped; the check avoids registering twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
        // A fresh adapter with the loading footer is made on each start, because onStop cancelled
        // any loads in progress and the whole chain below reruns from the beginning.
        adapter = new InviteAdapter();
        RecyclerView recycler = (RecyclerView) findViewById(ViewIds.recyclerView);
        recycler.setAdapter(adapter);
        adapter.showFooter();
        loadFollowerIds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * The empty view is shown only when the last profile result had no data list; an empty but
     * non-null list hides it.
     */
    private void updateEmptyView(View view) throws Exception {
        view.setVisibility(profiles == null ? View.VISIBLE : View.GONE);
    }

    private void loadAcceptedFollowers() {
        // Removing from the CompositeDisposable also disposes the earlier request, so only the
        // latest follower load can reach the adapter.
        if (followersSubscription != null) {
            disposables.remove(followersSubscription);
        }

        Map<String, String> params = new HashMap<>();
        params.put("statuses", "accepted");
        // Asks for at most 250 accepted followers per request.
        params.put("limit", String.valueOf(250));
        // Shared across onNext calls, so if the service emits more than one result the ids
        // accumulate and each loadProfiles call gets the full list so far; onComplete reads it to
        // detect the no-followers case.
        final List<String> ids = new ArrayList<>();
        followersSubscription = ApiService.getInstance()
                .getFollowersOfUser(params)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FollowerResult>() {
                    @Override
                    public void onNext(FollowerResult followerResult) {
                        if (followerResult != null && StringUtils.hasItems(followerResult.getData())) {
                            FollowManager.collectUserIds(followerResult.getData(), ids);
                            if (StringUtils.hasItems(ids)) {
                                loadProfiles(ids);
                            } else {
                                // Followers came back but none yielded a user id, so no profile
                                // load follows and the footer is hidden here.
                                adapter.hideFooter();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // With no ids the list is emptied explicitly, since loadProfiles never
                        // runs and showProfiles would otherwise never replace the items.
                        if (StringUtils.isNullOrEmpty(ids)) {
                            final List<UserProfileResult> profiles = new ArrayList<>();
                            adapter.replaceAll(profiles);
                            adapter.hideFooter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        adapter.hideFooter();
                        final View view = findViewById(ViewIds.contentContainer);
                        if (view != null) {
                            ApiErrorUtils.handleGenericError(e, view, retryView -> {
                                adapter.showFooter();
                                loadAcceptedFollowers();
                            });
                        }
                    }
                });

        disposables.add(followersSubscription);
    }

    private void loadFollowerIds() {
        // Recomputed on each start; it decides both whether group followers are fetched and
        // whether isInvitable demands membership in followerIds.
        followersRequired = ChallengeUtils.isSharedWithGroup(challenge);
        // Stays empty when the challenge is not shared with a group, so the observer gets no
        // onNext and goes straight to loadParticipants through onComplete.
        Observable observable = Observable.empty();

        if (followersRequired) {
            observable = ChallengeService.getInstance().getSharedGroups(challenge)
                    .flatMap(InviteFriendToChallengeActivity.this::checkPermissionsIfNeeded)
                    .flatMap(groupsResult -> {
                        // Each shared group contributes the followers found at its followers link;
                        // the requests are merged so they run together and their results
                        // interleave.
                        List<Observable<FollowerResult>> observables = new ArrayList<>();
                        for (Group group : StringUtils.emptyIfNull(((GroupsResult) groupsResult).getData())) {
                            observables.add(ApiService.getInstance().getFollowersByUrl(
                                    LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#followers"), new HashMap<String, String>()));
                        }
                        return Observable.merge(observables);
                    }).flatMap(followerResult -> {
                        // Each follower result is flattened into single FollowerBody items,
                        // skipping results with no data, and toList then gathers them into one
                        // list emitted once after every group request ends.
                        if (((FollowerResult) followerResult).getData() != null) {
                            return Observable.fromIterable(((FollowerResult) followerResult).getData());
                        }
                        return Observable.empty();
                    }).toList().toObservable();
        }

        // The raw Observable is cast to a list of FollowerBody; the empty branch emits nothing, so
        // the cast never meets another element type.
        disposables.add((Disposable) ((Observable<List<FollowerBody>>) observable).compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<List<FollowerBody>>() {
                    @Override
                    public void onNext(List<FollowerBody> followerBodies) {
                        if (followerBodies != null && !StringUtils.isNullOrEmpty(followerBodies)) {
                            // Ids go into a set, so a user following several shared groups is
                            // stored once; bodies without a subject or id are skipped.
                            for (FollowerBody followerBody : followerBodies) {
                                final Subject subject = followerBody.getSubject();
                                if (subject != null) {
                                    final String id = subject.getId();
                                    if (id != null) {
                                        followerIds.add(id);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Participants are loaded only after follower ids are known, so rows bound
                        // later already see the final followerIds.
                        loadParticipants();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        // On failure the error is only logged and the chain still continues,
                        // leaving followerIds and permissionGranted as they were.
                        loadParticipants();
                    }
                }));
    }

    /**
     * With a signed-in user the groups pass on only after the edit permission has been checked and
     * stored; without one they pass on at once and permissionGranted keeps its earlier value,
     * false on a first load.
     */
    private ObservableSource checkPermissionsIfNeeded(GroupsResult groupsResult) throws Exception {
        final String userId = DataSources.getCurrentFenveriaId();
        if (userId != null) {
            return checkGroupPermissions(groupsResult, userId).flatMap(granted -> storePermission(groupsResult, granted));
        } else {
            return Observable.just(groupsResult);
        }
    }

    /**
     * A side step inside the stream: records the permission result in the field read by
     * hasInvitableFollower and the invite-all click, then emits the same groups unchanged.
     */
    private ObservableSource storePermission(GroupsResult groupsResult, Boolean permissionGranted) throws Exception {
        InviteFriendToChallengeActivity.this.permissionGranted = permissionGranted;
        return Observable.just(groupsResult);
    }

    private Observable<Boolean> checkGroupPermissions(GroupsResult groups, final String userId) {
        List<Observable<Permission>> o = new ArrayList<>();
        for (Group group : StringUtils.emptyIfNull(groups.getData())) {
            o.add(ChallengeService.getInstance().getUserPermissionForGroup(userId, group));
        }
        // Permissions for all groups are requested in parallel; all() emits true only when every
        // permission allows editing challenges, and a challenge with no groups yields true because
        // all() on an empty stream emits true.
        return Observable.merge(o).all(permission -> ChallengeUtils.hasChallengeEditPermission(userId, permission)).toObservable();
    }

    private void loadParticipants() {
        // Fetches the challenge's participants with no filters, so people who already take part
        // are shown as such and excluded from invites.
        disposables.add(ChallengeService.getInstance().fetchChallengeParticipantsFiltered(challenge, new HashMap<String, String>())
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                    @Override
                    public void onNext(ChallengeParticipantResult challengeParticipantResult) {
                        final List<ChallengeParticipant> data = challengeParticipantResult.getData();
                        if (!StringUtils.isNullOrEmpty(data)) {
                            for (ChallengeParticipant participant : data) {
                                final Subject subject = participant.getSubject();
                                if (subject != null) {
                                    // Only the subject id is kept; a participant without a subject
                                    // is skipped.
                                    participantIds.add(subject.getId());
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The user's own followers are requested last, so participant and
                        // group-follower ids are ready before profiles are displayed.
                        loadAcceptedFollowers();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        adapter.hideFooter();
                        // The retry reruns only this step, which then continues into the follower,
                        // profile and tag loads.
                        ApiErrorUtils.handleGenericError(e, container, view -> loadParticipants());
                    }
                }));
    }

    private boolean hasInvitableFollower() {
        // Followers count only when group followers are required and the user may edit the
        // challenge; otherwise the invite-all row depends on the listed profiles alone.
        if (followersRequired && permissionGranted) {
            for (String followerId : followerIds) {
                if (isInvitable(followerId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasInvitableProfile(@NonNull List<UserProfileResult> profiles) {
        for (UserProfileResult profile : profiles) {
            if (isInvitable(profile.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A user is invitable only if no invite is pending in selectedIds, none is recorded for this
     * challenge, they are not a participant, and, for a group-shared challenge, they follow that
     * group. Example: with followersRequired true, a profile absent from followerIds is never
     * invitable even if the other three checks pass.
     */
    private boolean isInvitable(String profileId) {
        return DataSources.allTrue(
                !selectedIds.contains(profileId),
                !isInvited(profileId),
                !participantIds.contains(profileId),
                !followersRequired || followerIds.contains(profileId));
    }

    private void showProfiles(UserProfilesResult profilesResult) {
        // The field may become null here, which is what updateEmptyView tests; the adapter is
        // cleared in that case instead.
        profiles = profilesResult.getData();
        if (profiles != null) {
            adapter.replaceAll(profiles);
        } else {
            adapter.clearItems();
        }
        // updateEmptyView declares Exception, so it is passed to tryAcceptView instead of being
        // called directly; the empty view is looked up each time.
        StringUtils.tryAcceptView(findViewById(ViewIds.emptyView), view -> updateEmptyView(view));
        // The footer is hidden only after the rows are in place, which ends the loading state
        // begun in onStart.
        adapter.hideFooter();
    }

    private void loadTags(final UserProfilesResult profilesResult) {
        if (tagSubscription != null) {
            disposables.remove(tagSubscription);
        }

        // Fetches the invite tags recorded on this challenge; each tag value is treated as the id
        // of a user already invited.
        tagSubscription = TagsService.getInstance().getTagsByRadiosets(Tag.INVITE, challenge.getId(), ObjectKind.CHALLENGE.getKind())
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TagResult>() {
                    @Override
                    public void onNext(TagResult tagResult) {
                        if (tagResult != null && !StringUtils.isNullOrEmpty(tagResult.getData())) {
                            List<String> invitedIds = new ArrayList<>();
                            for (Tag tag : tagResult.getData()) {
                                invitedIds.add(tag.getValue());
                            }
                            // Recording them in InviteFriendsAction makes isInvited true for those
                            // users on every later bind.
                            InviteFriendsAction.addInvitedUsers(challenge.getId(), invitedIds);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Profiles are shown whether the tag request succeeds or fails; on failure
                        // the rows just lack the invited marks the tags would have added.
                        showProfiles(profilesResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        showProfiles(profilesResult);
                    }
                });
        disposables.add(tagSubscription);
    }

    private boolean isInvited(String profileId) {
        // The invited set is kept per challenge id by InviteFriendsAction and may be null before
        // anything is recorded, which counts as not invited.
        Set<String> invitedUsersFor = InviteFriendsAction.getInvitedUsers(challenge.getId());
        return invitedUsersFor != null && invitedUsersFor.contains(profileId);
    }

    private void loadProfiles(@NonNull final List<String> userIds) {
        // Replacing the subscription drops any pending profile load, so only the latest id list
        // reaches loadTags.
        if (profilesSubscription != null) {
            disposables.remove(profilesSubscription);
        }

        final Map<String, String> params = new HashMap<>();
        params.put("deleted", "true");
        profilesSubscription = ApiService.getInstance()
                .getProfilesByIds(userIds, params)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfilesResult>() {
                    @Override
                    public void onNext(UserProfilesResult userProfilesResult) {
                        // Profiles are not shown yet; loadTags shows them once the invite tags are
                        // known, so rows bind with the invited state already recorded.
                        loadTags(userProfilesResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        adapter.hideFooter();
                        final View view = findViewById(ViewIds.contentContainer);
                        if (view != null) {
                            ApiErrorUtils.handleGenericError(e, view, retryView -> {
                                adapter.showFooter();
                                loadProfiles(userIds);
                            });
                        }
                    }

                    // Nothing happens on completion, because display is driven from loadTags.
                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(profilesSubscription);
    }

    private void sendInvites(@NonNull List<String> userIds) {

        String challengeId = challenge.getId();
        // The action tag is "For ch " plus at most the first 32 characters of the challenge id: a
        // 40-character id is cut to 32, while a 10-character id is kept whole.
        final String tag = String.format("For ch %1$s", challengeId.substring(0,
                Math.min(32, challengeId.length())));
        final String challengeLink = MarkdownHelper.buildLink(challenge.getName(), LinkType.RESOURCES_CHALLENGES, challenge.getId());
        // The invite message embeds a markdown link to the challenge, built from its name and id.
        final String message = StringUtils.getFormattedString(this, StringIds.challengeInviteMessage, challengeLink);
        // The id list is copied, so later changes to the caller's list do not reach the action.
        final InviteFriendsAction action = new InviteFriendsAction(tag, new ArrayList<>(userIds), message, challenge.getId());

        // Results are ignored here and errors only logged; completion and failure reach the screen
        // through InviteFriendsCompleteEvent.
        Disposable inviteAction = action.observe().compose(PagedRequests.ioToMain()).subscribe(result -> {
        }, ErrorReporter::logException);
        disposables.add(inviteAction);
        // Marking the ids selected right away makes them non-invitable and shows them checked
        // until the completion event removes them.
        selectedIds.addAll(userIds);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects every listed profile that passes isInvitable and sends them as one batch; nothing
     * is sent when none qualify.
     */
    private void inviteVisibleProfiles() {
        List<String> userIds = new ArrayList<>();
        for (UserProfileResult profile : profiles) {
            final String id = profile.getId();
            if (isInvitable(id)) {
                userIds.add(id);
            }
        }

        if (!StringUtils.isNullOrEmpty(userIds)) {
            sendInvites(userIds);
        }
    }

    /**
     * Works like inviteVisibleProfiles but over the group followers gathered in loadFollowerIds,
     * which may include users not in the list.
     */
    private void inviteAllFollowers() {
        List<String> userIds = new ArrayList<>();
        for (String userId : followerIds) {
            if (isInvitable(userId)) {
                userIds.add(userId);
            }
        }

        if (!StringUtils.isNullOrEmpty(userIds)) {
            sendInvites(userIds);
        }
    }

    @Override
    protected int getDrawerPosition() {
        return 3;
    }

    /**
     * Wraps the paging adapter with two fixed leading rows, so adapter positions are offset by two
     * from item indexes.
     */
    private class InviteAdapter extends FooterPagingAdapter<UserProfileResult, RecyclerView.ViewHolder> {
        private final int inviteAllViewType = 100;
        private final int headerViewType = 101;
        // leading rows shown before the profiles: the invite-all row, then the header
        List<Integer> viewTypes = Arrays.asList(inviteAllViewType, headerViewType);
        private LayoutInflater inflater;

        private InviteAdapter() {
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + viewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 map to the invite-all and header types; later positions go to the
            // base adapter, whose profile type is bound below as -1.
            if (position < viewTypes.size()) {
                return viewTypes.get(position);
            } else {
                return super.getItemViewType(position);
            }
        }

        final InviteFriendToChallengeActivity getActivity() {
            return InviteFriendToChallengeActivity.this;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case headerViewType: {
                    // Example: with 12 profiles the header reads the invite-friends title, then
                    // (12), a dash and the subtitle; AppLocale sets the locale used to format the
                    // count.
                    String heading = String.format(AppLocale.getLocale(), "%1$s (%2$d) - %3$s",
                            getString(StringIds.inviteFriends),
                            getItems().size(),
                            getString(StringIds.friendsHeaderSubtitle));
                    ((TextBannerBinding) ((BindingViewHolder.BindingHolder) holder).getBinding()).textView.setText(heading);
                }
                break;

                case inviteAllViewType: {
                    ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                    // The invite-all button is enabled when any listed profile can still be
                    // invited or, with group permission, any group follower can.
                    boolean inviteEnabled = hasInvitableProfile(getItems()) || hasInvitableFollower();
                    profileHolder.setInviteEnabled(inviteEnabled);
                    // After a bulk invite from the dialog the row stays checked while selectedIds
                    // holds pending ids; the first bind after completion events empty the set
                    // unchecks the row and ends the pending state.
                    if (selectionRefreshPending) {
                        if (selectedIds.isEmpty()) {
                            profileHolder.setChecked(false);
                            selectionRefreshPending = false;
                        } else {
                            if (!profileHolder.isChecked()) {
                                profileHolder.setChecked(true);
                            }
                        }
                    }
                }
                break;

                case -1: {
                    ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                    // Subtracts the two leading rows to reach the item index: position 2 is the
                    // first profile.
                    UserProfileResult item = getItem(position - viewTypes.size());
                    final String id = item.getId();
                    profileHolder.setName(item.getDisplayName());
                    profileHolder.bindId(id);
                    profileHolder.setMedia(item.getMedia());
                    // A missing valid flag counts as true. Checks run in priority order: invalid,
                    // participant, not a group follower, already invited; only a profile passing
                    // all of them shows the invite button or the checked mark.
                    Boolean valid = StringUtils.booleanOr(item.getValid(), Boolean.TRUE);
                    if (!valid) {
                        // An invalid profile shows an empty status, which hides every action in
                        // the row.
                        profileHolder.showStatus("");
                    } else if (participantIds.contains(id)) {
                        profileHolder.showStatus(getString(StringIds.alreadyParticipant));
                    } else if (followersRequired && !followerIds.contains(id)) {
                        profileHolder.showStatus(getString(StringIds.notGroupFollower));
                    } else if (isInvited(id)) {
                        profileHolder.showInvited();
                    } else {
                        // Checked only when the id is non-null and an invite for it is pending.
                        profileHolder.setChecked(!(id == null || !selectedIds.contains(id)));
                    }
                }
                break;

                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for every
            // later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }

            switch (viewType) {
                case headerViewType: {
                    return BindingViewHolder.BindingHolder.create(parent);
                }
                case inviteAllViewType: {
                    // The invite-all row reuses the profile holder with isInviteAll true, which
                    // routes its button to the bulk-invite dialogs.
                    return new ProfileViewHolder(inflater.inflate(LayoutIds.inviteAllItem, parent, false), true);
                }
                // footer progress row
                case Integer.MIN_VALUE:
                    return new ProgressViewHolder(inflater.inflate(LayoutIds.progressFooter, parent, false));
                // Any other type, including the -1 profile type, gets a single profile row.
                default: {
                    return new ProfileViewHolder(inflater.inflate(LayoutIds.inviteFriendItem, parent, false), false);
                }
            }
        }

        /**
         * One holder serves both profile rows and the invite-all row; each state method sets all
         * four indicators, so a recycled row keeps no leftover state.
         */
        class ProfileViewHolder extends RecyclerView.ViewHolder {
            private final View checkedView;
            private final View inviteButton;
            private final TextView nameView;
            private final ImageView avatarView;
            private final ImageView invitedIcon;
            private final TextView statusView;
            @Nullable
            private String selectedId;

            ProfileViewHolder(View itemView, final boolean isInviteAll) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(ViewIds.avatar);
                nameView = (TextView) itemView.findViewById(ViewIds.nameText);
                checkedView = itemView.findViewById(ViewIds.checkMark);
                inviteButton = itemView.findViewById(ViewIds.inviteButton);
                invitedIcon = (ImageView) itemView.findViewById(ViewIds.invitedIcon);
                statusView = (TextView) itemView.findViewById(ViewIds.statusText);

                invitedIcon.setImageDrawable(placeholderIcon);

                // Of the status parts only the invite button starts visible, until a bind picks a
                // state.
                checkedView.setVisibility(View.INVISIBLE);
                invitedIcon.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);

                // The row kind is captured at construction, so a click always takes the path
                // chosen by the view type.
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInviteClicked(isInviteAll, v);
                    }
                });
            }

            /**
             * Both dialog paths set the pending flag before sending, so the next invite-all bind
             * shows the row checked, then rebind every row to show the new selections.
             */
            private void inviteVisibleFromDialog() {
                selectionRefreshPending = true;
                inviteVisibleProfiles();
                InviteAdapter.this.notifyDataSetChanged();
            }

            private void inviteFollowersFromDialog() {
                selectionRefreshPending = true;
                inviteAllFollowers();
                InviteAdapter.this.notifyDataSetChanged();
            }

            private void onInviteClicked(boolean isInviteAll, View view) {
                if (isInviteAll) {
                    // Group followers are offered only to users with edit permission on a
                    // group-shared challenge: the first button invites the followers, the second
                    // the listed friends, and the third does nothing. Otherwise a single
                    // confirmation invites the listed profiles.
                    if (followersRequired && permissionGranted) {
                        DialogHelper.getInstance().showThreeButtonDialog(InviteFriendToChallengeActivity.this, getString(StringIds.inviteAllGroupQuestion),
                                StringIds.inviteGroupFollowers,
                                StringIds.inviteFriends,
                                StringIds.cancel,
                                this::onConfirmFollowers,
                                this::onConfirmVisible,
                                (di, which) -> {
                                });
                    } else {

                        DialogHelper.getInstance().showErrorDialog(InviteFriendToChallengeActivity.this, getString(StringIds.inviteAllQuestion),
                                this::onConfirmInvite
                        );
                    }
                } else {
                    // A single row is checked at once and sends an invite for the id stored by
                    // bindId.
                    setChecked(true);
                    sendInvites(Collections.singletonList(selectedId));
                }
            }

            private void onConfirmFollowers(DialogInterface di, int which) {
                inviteFollowersFromDialog();
            }

            private void onConfirmVisible(DialogInterface di, int which) {
                // The listed-friends choice checks first and shows a toast instead of sending when
                // nobody listed can be invited.
                if (getActivity().hasInvitableProfile(getItems())) {
                    inviteVisibleFromDialog();
                } else {
                    ToastUtil.showToastResource(InviteFriendToChallengeActivity.this, StringIds.noFriendsToInvite);
                }
            }

            private void onConfirmInvite(DialogInterface di, int which) {
                inviteVisibleFromDialog();
            }

            public void setInviteEnabled(boolean inviteEnabled) {
                inviteButton.setEnabled(inviteEnabled);
            }

            /**
             * The checked state is read back from the check mark's visibility rather than stored
             * separately.
             */
            boolean isChecked() {
                return checkedView.getVisibility() == View.VISIBLE;
            }

            void setMedia(@Nullable List<Medium> media) {
                if (media != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    ImageLoader.setProfileImage(media, avatarView);
                } else {
                    // Without media the avatar is hidden but keeps its space in the row.
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }

            void showInvited() {
                statusView.setVisibility(View.INVISIBLE);
                inviteButton.setVisibility(View.INVISIBLE);
                checkedView.setVisibility(View.INVISIBLE);
                invitedIcon.setVisibility(View.VISIBLE);
            }

            /**
             * Unchecked uses GONE for the mark and shows the invite button, so a row is either
             * checked or offers an invite, never both.
             */
            void setChecked(boolean selected) {
                statusView.setVisibility(View.INVISIBLE);
                checkedView.setVisibility(selected ? View.VISIBLE : View.GONE);
                inviteButton.setVisibility(selected ? View.GONE : View.VISIBLE);
                invitedIcon.setVisibility(View.INVISIBLE);
            }

            void setName(String name) {
                nameView.setText(name);
            }

            public void showStatus(String message) {
                checkedView.setVisibility(View.INVISIBLE);
                invitedIcon.setVisibility(View.INVISIBLE);
                inviteButton.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(message);
            }

            /**
             * Stores the id used by single-row clicks; an id already invited switches the row to
             * the invited state, which onBindViewHolder may then override with a status.
             */
            void bindId(@Nullable String id) {
                selectedId = id;
                if (isInvited(id)) {
                    showInvited();
                }
            }
        }
    }
}
