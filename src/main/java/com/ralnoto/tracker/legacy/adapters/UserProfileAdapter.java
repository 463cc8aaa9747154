/*
 * Abstract base for lists of user profiles, with the footer row off by default. bindProfile shows
 * a row's name and avatar, and sets the follow icon's state and color from the status
 * FollowManager holds for that user. It also tells the holder whether the row is the current user.
 * UserProfileViewHolder handles taps. A tap on the icon asks actionListener to remove that user
 * and posts a sticky ReloadUserFriendsListEvent. Any other tap opens settings for the user's own
 * row, or the friend screen for anyone else.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.core.settings.SettingsRouter;
import com.ralnoto.tracker.legacy.databinding.IconToggleBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;

public abstract class UserProfileAdapter<VH extends RecyclerView.ViewHolder> extends FooterPagingAdapter<UserProfileResult, VH> {
    protected UserActionListener actionListener;
    private String currentUserId;

    public UserProfileAdapter() {
        // With the footer off from the start, the item count equals the number of profiles until
        // showFooter is called.
        footerVisible = false;
    }

    protected void bindProfile(UserProfileViewHolder holder, UserProfileResult profile) {
        IconToggleBinding binding = holder.getBinding();
        FollowManager manager = FollowManager.getInstance();
        // The status is looked up by profile id; null means FollowManager has no relation stored
        // for this user.
        String followStatus = manager.getFollowStatus(profile.getId());
        // The toggle is selected for an accepted or pending status. A pending user, for example,
        // shows as selected and gets the pending color below.
        binding.setSelected(followStatus != null && (
                followStatus.equals(FollowerBody.Status.ACCEPTED.getStatus())
                        || followStatus.equals(FollowerBody.Status.PENDING.getStatus())));
        // profile.getId() must be non-null, because equals is called on it. A match marks the row
        // as the current user's own.
        holder.setButtonVisible(profile.getId().equals(currentUserId));
        binding.setLabel(profile.getDisplayName());
        // Three colors: accepted, pending, and a default for any other status, including null.
        if (followStatus != null && followStatus.equals(FollowerBody.Status.ACCEPTED.getStatus())) {
            TextView icon = binding.icon;
            icon.setTextColor(ThemeManager.getAttrColor(icon.getContext(), ResourceIds.acceptedColor));
        } else if (followStatus != null && followStatus.equals(FollowerBody.Status.PENDING.getStatus())) {
            TextView icon = binding.icon;
            icon.setTextColor(ThemeManager.getAttrColor(icon.getContext(), ResourceIds.pendingColor));
        } else {
            TextView icon = binding.icon;
            icon.setTextColor(ThemeManager.getAttrColor(icon.getContext(), ResourceIds.defaultColor));
        }
        ImageLoader.setProfileImage(profile.getMedia(), binding.image);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class UserProfileViewHolder extends BindingViewHolder<IconToggleBinding> implements View.OnClickListener {
        /**
         * Set by setButtonVisible during bind and read by onClick to choose between the settings
         * screen and the friend screen.
         */
        private boolean selfProfile;

        private UserProfileAdapter adapter;

        public UserProfileViewHolder(UserProfileAdapter adapter, IconToggleBinding binding) {
            super(binding);
            this.adapter = adapter;
            // The root and the icon share this listener; onClick tells them apart by view id.
            binding.getRoot().setOnClickListener(this);
            binding.icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.iconView) {
                if (adapter.actionListener != null) {
                    // The position is read when the tap happens, so it follows rows that moved
                    // after binding. The cast is needed because the adapter field is a raw type.
                    UserProfileResult user = (UserProfileResult) adapter.getItem(getAdapterPosition());
                    adapter.actionListener.onRemoveUser(user.getId());
                    EventBus.getDefault().postSticky(
                            new ReloadUserFriendsListEvent()
                    );
                }
            } else {
                TrackingState trackingState = new TrackingState();
                trackingState.setRefer(adapter.getClass());
                // The user's own row opens the activity class that SettingsRouter supplies.
                if (selfProfile) {
                    NavigationDrawerActivity.launchActivityWithState(
                            getBinding().getRoot().getContext()
                            , SettingsRouter.getInstance().getActivityClass()
                            , trackingState
                    );
                } else {
                    UserProfileResult user = (UserProfileResult) adapter.getItem(getAdapterPosition());
                    ChallengeUtils.openFriendScreen(getBinding().getRoot().getContext()
                            , user.getId()
                            , StringUtils.booleanOr(user.getValid(), Boolean.FALSE)
                            , trackingState);
                }
            }
        }

        public void setButtonVisible(boolean visible) {
            IconToggleBinding binding = getBinding();
            selfProfile = visible;
            // Both branches set the same root listener. On the user's own row the icon is made
            // invisible, so it keeps its space but cannot be tapped.
            if (visible) {
                binding.icon.setVisibility(View.INVISIBLE);
                binding.getRoot().setOnClickListener(this);
            } else {
                binding.icon.setVisibility(View.VISIBLE);
                binding.getRoot().setOnClickListener(this);
            }
        }
    }

    public interface UserActionListener {
        void onRemoveUser(String userId);

        void onRetry();

        void onDismiss();
    }
}
