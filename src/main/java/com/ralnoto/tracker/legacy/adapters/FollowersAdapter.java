/*
 * Shows a paged list of user profiles, each with a follow button whose label and color show the
 * current user's relation to that profile. updateFollowers stores the relation wrappers, and
 * submitProfiles links each profile to the wrapper whose subject id matches it in
 * wrapperByProfile. bindRow reads that map to pick one of four relation states, then gives the row
 * holder the state and the wrapper's first link href. A tap on the button sends a follow request,
 * accepts a pending request, or hands off to FollowerActionListener. Successful requests replace
 * the map entry through updateWrapper and report to FollowerStateListener.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowersAdapter extends FooterPagingAdapter<UserProfileResult, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared with each profile id in bindRow; until setCurrentUserId is called it is null,
     * equals never matches, and no row is treated as the user's own.
     */
    private String currentUserId;
    /**
     * Set only by updateFollowers, and submitProfiles iterates it, so updateFollowers must run
     * before submitProfiles is called on its own.
     */
    private List<FollowerBodyMappingWrapper> wrappers;
    /**
     * Keyed by the profile object, so lookups depend on UserProfileResult's equals and hashCode; a
     * profile with no matching wrapper has no entry and binds as RELATION_OTHER.
     */
    private Map<UserProfileResult, FollowerBodyMappingWrapper> wrapperByProfile = new HashMap<>();

    private FollowerStateListener listener;
    private FollowerActionListener actionListener;

    /**
     * Both listeners are called later without null checks: actionListener from onClick, and
     * listener from the request callbacks.
     */
    public FollowersAdapter(Context context, @NonNull FollowerStateListener listener, @NonNull FollowerActionListener actionListener) {
        this.context = context;
        this.listener = listener;
        this.actionListener = actionListener;
        this.footerVisible = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type Integer.MIN_VALUE marks the progress row, which onCreateViewHolder builds
        // as a ProgressViewHolder and which needs no binding.
        if (getItemViewType(position) != Integer.MIN_VALUE) {
            if (holder instanceof FollowerViewHolder) {
                bindRow((FollowerViewHolder) holder, getItem(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType != Integer.MIN_VALUE) {
            return new FollowerViewHolder(this, inflater.inflate(ResourceIds3.followerItem, parent, false));
        }
        return new ProgressViewHolder(inflater.inflate(ResourceIds3.progressItem, parent, false));
    }

    /**
     * Relation is chosen from the wrapper: status ACCEPTED gives FOLLOWING; PENDING gives
     * REQUEST_RECEIVED for relationType 0, REQUEST_SENT for 1 and OTHER for any other type; any
     * other status, or no wrapper, stays OTHER.
     */
    protected void bindRow(FollowerViewHolder holder, UserProfileResult item) {
        // The user's own row hides the button and drops the row click, so it offers no action on
        // itself.
        holder.setSelfState(item.getId().equals(currentUserId));
        ImageLoader.setProfileImage(item.getMedia(), holder.getAvatarView());
        holder.setName(item.getDisplayName());

        FollowerBodyMappingWrapper wrapper = wrapperByProfile.get(item);
        int relation = FollowerViewHolder.RELATION_OTHER;
        if (wrapper != null) {
            if (wrapper.getInnerObject().getStatus().equals(FollowerBody.Status.ACCEPTED.getStatus())) {
                relation = FollowerViewHolder.RELATION_FOLLOWING;
            } else if (wrapper.getInnerObject().getStatus().equals(FollowerBody.Status.PENDING.getStatus())) {
                relation = wrapper.getRelationType() == 0 ? FollowerViewHolder.RELATION_REQUEST_RECEIVED :
                        (wrapper.getRelationType() == 1 ? FollowerViewHolder.RELATION_REQUEST_SENT : FollowerViewHolder.RELATION_OTHER);
            }
            // The href of the wrapper's first link becomes the holder's action URL, which onClick
            // later uses to accept a received request; the wrapper needs at least one link here.
            holder.setRelation(item.getId(), wrapper.getInnerObject().getLinks().get(0).getHref(), relation);
        } else {
            holder.setRelation(item.getId(), null, FollowerViewHolder.RELATION_OTHER);
        }
        // OTHER shows the follow label in the primary action color, REQUEST_SENT the following
        // label in primary, REQUEST_RECEIVED the follow label in secondary, and FOLLOWING the
        // following label in secondary.
        switch (relation) {
            case FollowerViewHolder.RELATION_OTHER:
                holder.setButtonText(context.getResources().getString(StringIds.followLabel));
                holder.setButtonColor(ThemeManager.getAttrColor(context, ResourceIds.actionColorPrimary));
                break;
            case FollowerViewHolder.RELATION_REQUEST_SENT:
                holder.setButtonText(context.getResources().getString(StringIds.followingLabel));
                holder.setButtonColor(ThemeManager.getAttrColor(context, ResourceIds.actionColorPrimary));
                break;
            case FollowerViewHolder.RELATION_REQUEST_RECEIVED:
                holder.setButtonText(context.getResources().getString(StringIds.followLabel));
                holder.setButtonColor(ThemeManager.getAttrColor(context, ResourceIds.actionColorSecondary));
                break;
            case FollowerViewHolder.RELATION_FOLLOWING:
                holder.setButtonText(context.getResources().getString(StringIds.followingLabel));
                holder.setButtonColor(ThemeManager.getAttrColor(context, ResourceIds.actionColorSecondary));
                break;
        }
    }

    /**
     * Linear scan of the current items; returns the wrapper of the first profile with this id, or
     * null when no item matches or the match has no wrapper.
     */
    FollowerBodyMappingWrapper findWrapperById(String id) {
        final List<UserProfileResult> items = getItems();
        for (UserProfileResult item : items) {
            if (item.getId().equals(id)) {
                return wrapperByProfile.get(item);
            }
        }
        return null;
    }

    /**
     * Each incoming profile is checked against every wrapper; when several wrappers share the
     * profile's id, the last one in wrappers wins because put overwrites. The profiles are then
     * appended to the items already held.
     */
    public void submitProfiles(List<UserProfileResult> profiles) {
        for (UserProfileResult item : profiles) {
            for (FollowerBodyMappingWrapper wrapper : wrappers) {
                // The nested checks keep a wrapper with no subject, or a subject with no id, from
                // causing a null dereference during matching.
                final String itemId = (wrapper.getInnerObject().getSubject() != null) ? (wrapper.getInnerObject().getSubject().getId() != null) ? wrapper.getInnerObject().getSubject().getId() : "" : "";
                if (item.getId().equals(itemId)) {
                    wrapperByProfile.put(item, wrapper);
                }
            }
        }
        addAll(profiles);
        // A full refresh is used because any row's relation may have changed, not only the
        // appended ones.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole list: the old items plus the new results are re-matched against the new
     * wrappers. For example, with 20 rows shown and 10 new results, the adapter ends with 30 rows,
     * all matched again.
     */
    public void updateFollowers(List<UserProfileResult> results, List<FollowerBodyMappingWrapper> wrappers) {
        this.wrappers = wrappers;
        final List<UserProfileResult> combined = new ArrayList<>();
        combined.addAll(getItems());
        clearItems();
        // Old pairings are dropped so that no profile keeps a wrapper that is absent from the new
        // list.
        wrapperByProfile.clear();
        combined.addAll(results);
        submitProfiles(combined);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Unlike findWrapperById, this replaces the wrapper for every item with this id, not only the
     * first.
     */
    void updateWrapper(String id, FollowerBodyMappingWrapper wrapper) {
        final List<UserProfileResult> items = getItems();
        for (UserProfileResult item : items) {
            if (item.getId().equals(id)) {
                wrapperByProfile.put(item, wrapper);
            }
        }
    }

    /**
     * An inner class, so its callbacks can reach the adapter's listeners and findWrapperById.
     */
    public class FollowerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * bindRow maps wrapper data to these states, and onClick branches on them to decide what a
         * button tap does.
         */
        static final int RELATION_REQUEST_SENT = 1;
        static final int RELATION_REQUEST_RECEIVED = 2;
        static final int RELATION_FOLLOWING = 3;
        static final int RELATION_OTHER = 0;

        private TextView nameView;
        private UiIconView actionView;
        private ImageView avatarView;
        private FooterPagingAdapter adapter;
        private View rowView;
        /**
         * relationState, profileId and actionUrl are set on each bind by setRelation and are
         * overwritten by the request callbacks after a success.
         */
        private int relationState;
        private String profileId;
        private String actionUrl;
        private FollowManager actionHelper;

        /**
         * The holder listens to both the button and the whole row; onClick tells them apart by
         * view id.
         */
        public FollowerViewHolder(FooterPagingAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.rowView = itemView;
            nameView = (TextView) itemView.findViewById(ViewIds.followerName);
            actionView = (UiIconView) itemView.findViewById(ViewIds.followerActionButton);
            avatarView = (ImageView) itemView.findViewById(ViewIds.followerAvatar);
            actionView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            actionHelper = FollowManager.getInstance();
        }

        ImageView getAvatarView() {
            return avatarView;
        }

        void setRelation(String id, String actionUrl, int state) {
            profileId = id;
            this.actionUrl = actionUrl;
            this.relationState = state;
        }

        /**
         * INVISIBLE, unlike GONE, keeps the button's space so the user's own row lines up with the
         * others.
         */
        void setSelfState(boolean isSelf) {
            if (isSelf) {
                actionView.setVisibility(View.INVISIBLE);
                rowView.setOnClickListener(null);
            } else {
                actionView.setVisibility(View.VISIBLE);
                rowView.setOnClickListener(this);
            }
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setButtonText(String s) {
            actionView.setText(s);
        }

        /**
         * setTextColor treats the value as a color, not a resource id, so callers pass an already
         * resolved color.
         */
        void setButtonColor(int colorId) {
            actionView.setTextColor(colorId);
        }

        @Override
        public void onClick(final View view) {
            if (view.getId() == ViewIds.followerActionButton) {
                switch (relationState) {
                    case RELATION_OTHER:
                        // The button's listener is removed while the request is in flight so a
                        // second tap cannot send a duplicate; both callbacks restore it.
                        actionView.setOnClickListener(null);
                        // The id is captured because the holder may be rebound to another profile
                        // before the response arrives.
                        final String requestedId = profileId;
                        actionHelper.sendFollowRequest(view.getContext(), requestedId, new FollowManager.FollowRequestCallback() {
                            @Override
                            public void onSuccess(FollowerBody body) {
                                actionView.setOnClickListener(FollowerViewHolder.this);
                                de.greenrobot.event.EventBus.getDefault().postSticky(new ReloadUserFriendsListEvent());
                                de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
                                adapter.notifyItemChanged(getAdapterPosition());
                                // The row is updated only if it still shows the requested profile;
                                // otherwise the rebinding has already drawn a different user.
                                if (requestedId.equals(profileId)) {
                                    actionView.setText(view.getContext().getResources().getString(StringIds.followingLabel));
                                    actionView.setTextColor(ContextCompat.getColor(view.getContext(), ColorIds.requestSentText));
                                    actionUrl = body.getLinks().get(0).getHref();
                                    relationState = RELATION_REQUEST_SENT;
                                }
                                if (adapter instanceof FollowersAdapter) {
                                    // Marking the body PENDING with relationType 1 makes bindRow
                                    // show REQUEST_SENT for this profile on later binds.
                                    body.setStatus(FollowerBody.Status.PENDING.getStatus());
                                    final FollowerBodyMappingWrapper wrapper = new FollowerBodyMappingWrapper(1, body);
                                    ((FollowersAdapter) adapter).updateWrapper(requestedId, wrapper);
                                    ((FollowersAdapter) adapter).listener.onRelationChanged(wrapper);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                actionView.setOnClickListener(FollowerViewHolder.this);
                                ErrorReporter.logException(error);
                                // A blocked user gets its own message; any other failure shows the
                                // generic error.
                                if (ApiErrorUtils.matchesErrorCode(error, ApiErrorUtils.ApiErrorCode.USER_BLOCKED)) {
                                    ToastUtil.showToast(view.getContext(), view.getContext().getString(StringIds.userBlockedError));
                                } else {
                                    ToastUtil.showToast(view.getContext(), view.getContext().getString(StringIds.genericError));
                                }
                            }
                        });
                        break;
                    // For a sent request or an existing follow, the tap is handed to
                    // actionListener with the profile id, its position and its wrapper.
                    case RELATION_REQUEST_SENT:
                    case RELATION_FOLLOWING:
                        actionListener.onFollowerAction(((UserProfileResult) adapter.getItem(getAdapterPosition())).getId(), getAdapterPosition(),
                                findWrapperById(((UserProfileResult) adapter.getItem(getAdapterPosition())).getId()));
                        break;
                    case RELATION_REQUEST_RECEIVED:
                        // Accepting uses the action URL taken from the wrapper's first link during
                        // binding.
                        actionView.setOnClickListener(null);
                        actionHelper.acceptFollower(view.getContext(), actionUrl, new FollowManager.AcceptCallback() {
                            @Override
                            public void onSuccess(RelationResult result) {
                                actionView.setOnClickListener(FollowerViewHolder.this);
                                de.greenrobot.event.EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
                                actionView.setText(view.getContext().getResources().getString(StringIds.followingLabel));
                                actionView.setTextColor(ThemeManager.getAccentColor(view.getContext()));
                                actionUrl = result.getLinks().get(0).getHref();
                                relationState = RELATION_FOLLOWING;
                                if (adapter instanceof FollowersAdapter) {
                                    final FollowerBodyMappingWrapper wrapper = ((FollowersAdapter) adapter).findWrapperById(profileId);
                                    ((FollowersAdapter) adapter).listener.onRelationChanging(wrapper);
                                    // The wrapper is changed in place and then stored again under
                                    // this profile id.
                                    wrapper.getInnerObject().setStatus(result.getStatus());
                                    ((FollowersAdapter) adapter).updateWrapper(profileId, wrapper);
                                    ((FollowersAdapter) adapter).listener.onRelationChanged(wrapper);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                actionView.setOnClickListener(FollowerViewHolder.this);
                                ErrorReporter.logException(error);
                                ToastUtil.showToast(view.getContext(), view.getContext().getString(StringIds.genericError));
                            }
                        });
                        break;
                }
            } else {
                // A tap anywhere else on the row goes to actionListener in the same way as a tap
                // on a followed profile.
                actionListener.onFollowerAction(((UserProfileResult) adapter.getItem(getAdapterPosition())).getId(), getAdapterPosition(),
                        findWrapperById(((UserProfileResult) adapter.getItem(getAdapterPosition())).getId()));
            }
        }

    }

    /**
     * For an accepted request both methods fire in order, changing then changed; a new follow
     * request fires only onRelationChanged.
     */
    public interface FollowerStateListener {
        void onRelationChanged(FollowerBodyMappingWrapper input);
        void onRelationChanging(FollowerBodyMappingWrapper input);
    }

    public interface FollowerActionListener {
        void onFollowerAction(String userId, int position, FollowerBodyMappingWrapper wrapper);
    }

}
