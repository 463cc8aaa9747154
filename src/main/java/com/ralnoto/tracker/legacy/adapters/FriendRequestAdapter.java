/*
 * Lists incoming friend requests and lets the user accept or reject each one. The adapter keeps
 * its own FriendEntry list and overrides getItems, getItem and getItemCount to use it, so no
 * footer row is counted. Accept and reject go through FollowManager; its callbacks pass the row's
 * bound position to requestCallback or removeCallback. Those callbacks mark or drop the entry,
 * lower pendingCount, report it to countListener and post a sticky
 * UpdatePendingFriendsRequestsEvent. loadingListener.onInviteClicked is called when a request
 * starts, and onShareClicked when it ends.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.FriendRequestsFragment.AdapterListener;
import com.ralnoto.tracker.legacy.fragments.FriendRequestsFragment.InviteListener;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Friend request pane adapter
 */
public class FriendRequestAdapter extends FooterPagingAdapter<FriendRequestAdapter.FriendEntry, FriendRequestAdapter.FriendViewHolder> {
    private LayoutInflater inflater;
    private Fragment fragment;
    /**
     * Every read and write in this adapter uses this list, which the overrides below return; the
     * base class keeps its own private list, which is separate.
     */
    private List<FriendEntry> items = new ArrayList<>();
    RemoveCallback removeCallback;
    RequestCallback requestCallback;
    private FollowManager friendsManager = FollowManager.getInstance();
    private InviteListener loadingListener;
    private AdapterListener countListener;
    /**
     * Set to the number of entries by setItems and lowered by one on each accepted or removed
     * request.
     */
    private int pendingCount;

    public FriendRequestAdapter(Fragment fragment, AdapterListener countListener, InviteListener loadingListener) {
        this.fragment = fragment;
        this.loadingListener = loadingListener;
        this.countListener = countListener;

        // The bound position can be past the end if the list shrank while the request was running.
        // In that case nothing is removed and the count stays as it is.
        this.removeCallback = new RemoveCallback() {
            @Override
            public void onSuccess(int position) {
                // Each callback outcome first calls onShareClicked, closing the loading state that
                // onInviteClicked opened.
                loadingListener.onShareClicked();
                if (position < items.size()) {
                    items.remove(position);
                    notifyItemRemoved(position);
                    updatePendingCount();
                    EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
                    FriendRequestAdapter.this.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable t) {
                loadingListener.onShareClicked();
                ToastUtil.showToast(fragment.getContext(), fragment.getContext().getString(StringIds.errorGeneric));
                // Only an HTTP 404 triggers countListener.onReload; any other error just shows the
                // generic toast.
                if (ApiErrorUtils.hasHttpStatus(t, HttpURLConnection.HTTP_NOT_FOUND)) {
                    countListener.onReload();
                }
            }
        };

        this.requestCallback = new RequestCallback() {
            @Override
            public void onError(Throwable t) {
                loadingListener.onShareClicked();
                ToastUtil.showToast(fragment.getContext(), fragment.getContext().getString(StringIds.errorGeneric));
                if (ApiErrorUtils.hasHttpStatus(t, HttpURLConnection.HTTP_NOT_FOUND)) {
                    countListener.onReload();
                }
            }

            @Override
            public void onSuccess(int position) {
                loadingListener.onShareClicked();
                if (position < items.size()) {
                    // An accepted request keeps its row but is marked, so the next bind shows the
                    // friend label and hides the action view.
                    items.get(position).setMarked(true);
                    notifyItemChanged(position);
                    updatePendingCount();
                    EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
                    FriendRequestAdapter.this.notifyDataSetChanged();

                }
            }
        };

    }

    private void updatePendingCount() {
        if (countListener != null) {
            // The count is pre-decremented, so the listener gets the new value: with 3 pending,
            // one accept reports 2.
            countListener.onCountChanged(--pendingCount);
        }
    }

    public void removeItem(int position) {
        // Here getItemCount equals items.size(), so this range check covers exactly the list
        // indexes.
        if (position >= 0 && position < getItemCount()) {
            items.remove(position);
            notifyItemRemoved(position);
            updatePendingCount();
            EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
            FriendRequestAdapter.this.notifyDataSetChanged();

        }
    }

    public void setItems(List<UserProfileResult> users, List<String> requests) {
        // getItems returns this adapter's own list, so this clears the entries that are shown.
        getItems().clear();
        // For null or empty users the list is cleared, pendingCount is reset and the view is
        // notified before the method returns.
        if (StringUtils.isNullOrEmpty(users)) {
            pendingCount = 0;
            notifyDataSetChanged();
            return;
        }

        // users and requests are paired by index, so requests must be at least as long as users. A
        // null user is skipped but still uses up its index. For example, users [A, null, B] with
        // requests [r0, r1, r2] give the entries A/r0 and B/r2.
        for (int i = 0; i < users.size(); i++) {
            UserProfileResult user = users.get(i);
            if (user != null) {
                String displayName = StringUtils.nullToEmpty(user.getDisplayName());

                FriendEntry entry = new FriendEntry(user.getId(), displayName
                        , requests.get(i)
                        , user.getMedia());
                items.add(entry);
            }
        }

        // The pending count equals the number of non-null users that were added.
        pendingCount = items.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<FriendEntry> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        FriendEntry event = getItem(position);
        holder.bind(event, position, removeCallback, requestCallback);
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // The inflater is created from the parent's context the first time a row is needed,
            // then reused.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(ResourceIds3.friendRequestItem, parent, false);
        // The holder keeps the adapter so it can report the adapter's class as the referrer when
        // it opens a profile.
        return new FriendViewHolder(this, view);
    }

    public void release() {
        // Cancels FollowManager's outstanding calls and drops the fragment. The remove dialog
        // needs the fragment, so it must not be opened after this.
        friendsManager.cancelPendingRequests();
        fragment = null;
    }

    @Override
    public FriendEntry getItem(int position) {
        // Only negative positions return null; any other position indexes the list directly.
        return position < 0 ? null : items.get(position);
    }

    @Override
    public void onViewRecycled(FriendViewHolder holder) {
    }

    class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarView;
        private TextView nameView;
        private ImageView actionView;
        private RecyclerView.Adapter adapter;
        private UiIconView iconView;

        private ImageView moreView;
        private FriendEntry friend;
        private boolean isValidated;
        /**
         * Captured at bind time and handed to the callbacks once a FollowManager call finishes.
         */
        private int position;
        private RemoveCallback removeCallbackRef;
        private RequestCallback requestCallbackRef;

        private FriendViewHolder(RecyclerView.Adapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            avatarView = (ImageView) itemView.findViewById(ViewIds.avatarView);
            nameView = (TextView) itemView.findViewById(ViewIds.nameView);
            actionView = (ImageView) itemView.findViewById(ViewIds.actionView);
            iconView = (UiIconView) itemView.findViewById(ViewIds.iconView);
            moreView = (ImageView) itemView.findViewById(ViewIds.moreView);

        }

        public void bind(FriendEntry friend, int position, RemoveCallback removeCallback, RequestCallback requestCallback) {
            this.friend = friend;
            this.position = position;
            this.removeCallbackRef = removeCallback;
            this.requestCallbackRef = requestCallback;

            isValidated = friend.isMarked();

            // Each of these views gets this holder as its click listener through the helper.
            StringUtils.tryAcceptView(avatarView, FriendViewHolder.this::bindAvatarClick);
            StringUtils.tryAcceptView(nameView, FriendViewHolder.this::bindNameClick);
            StringUtils.tryAcceptView(moreView, FriendViewHolder.this::bindMoreClick);

            // The icon and the action view accept taps only while the request is unmarked. A
            // marked entry shows the friend label and an invisible action view.
            iconView.setOnClickListener(isValidated ? null : FriendViewHolder.this);
            iconView.setText(isValidated ? StringIds.friendLabel : StringIds.addFriendLabel);

            actionView.setOnClickListener(!isValidated ? FriendViewHolder.this : null);
            actionView.setVisibility(isValidated ? View.INVISIBLE : View.VISIBLE);
            ImageLoader.setProfileImage(friend.getMedia(), avatarView);
            nameView.setText(friend.getName());
        }

        private void bindMoreClick(ImageView view) throws Exception {
            view.setOnClickListener(this);
        }

        private void bindNameClick(TextView view) throws Exception {
            view.setOnClickListener(this);
        }

        private void bindAvatarClick(ImageView view) throws Exception {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tapped view's id picks the action: reject, accept, or open the profile.
            int id = v.getId();
            if (id == ViewIds.actionView) {
                if (friendsManager != null) {
                    showRemoveDialog(v);
                }
            } else if (id == ViewIds.iconView) {
                if (friendsManager != null) {
                    // The icon stops taking taps while the accept call runs, so a second tap
                    // cannot send it again. On failure the listener is put back; on success the
                    // entry is marked and the next bind leaves it off.
                    iconView.setOnClickListener(null);
                    loadingListener.onInviteClicked();
                    friendsManager.acceptFollower(v.getContext(), friend.getStatus(), new FollowManager.AcceptCallback() {

                        @Override
                        public void onSuccess(RelationResult relationResult) {
                            requestCallbackRef.onSuccess(position);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            iconView.setOnClickListener(FriendViewHolder.this);
                            requestCallbackRef.onError(throwable);
                        }
                    });
                }
            } else if (id == ViewIds.moreView || id == ViewIds.nameView || id == ViewIds.avatarView) {
                // The profile opens only when the entry has an id, and it carries this adapter's
                // class as the referrer.
                if (friend.getId() != null) {
                    TrackingState trackingState = new TrackingState();
                    trackingState.setRefer(adapter.getClass());
                    FriendActivity.start(v.getContext(),
                            friend.getId(), trackingState);
                }
            }
        }

        private void showRemoveDialog(View v) {
            // Confirming runs onConfirmRemove, while the negative button just cancels the dialog.
            // The dialog is shown on the fragment's activity.
            DialogHelper.getInstance().showCustomAlertDialog(fragment.getActivity(),
                    v.getContext().getString(StringIds.removeFriendTitle),
                    v.getContext().getString(StringIds.removeFriendMessage),
                    (dialog, which) -> onConfirmRemove(v, dialog, which),
                    (dialog, which) -> dialog.cancel(), android.R.string.ok, android.R.string.no, true);
        }

        private void onConfirmRemove(View v, DialogInterface dialog, int which) {
            removeFriend(v);
        }

        private void removeFriend(View v) {

            loadingListener.onInviteClicked();

            // friend.getStatus() holds the request string paired with this user in setItems. It is
            // what FollowManager receives for both reject and accept.
            friendsManager.rejectFollower(v.getContext(), friend.getStatus(), new FollowManager.RejectCallback() {
                @Override
                public void onSuccess(RelationResult relationResult) {
                    removeCallbackRef.onSuccess(position);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    removeCallbackRef.onError(throwable);
                }
            });
        }
    }

    interface RemoveCallback {
        void onSuccess(int index);

        void onError(Throwable throwable);
    }

    interface RequestCallback {
        void onSuccess(int index);

        void onError(Throwable throwable);
    }


    /**
     * Holds one request row: the user's id, name and media, the request string as status, and
     * whether the request was accepted.
     */
    class FriendEntry {
        private String id;
        private String name;
        private String status;
        private boolean selected;
        private List<Medium> media;

        FriendEntry(String id, String name, String status, List<Medium> media) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.media = media;
        }

        public String getId() {
            return id;
        }

        public List<Medium> getMedia() {
            return media;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public boolean isMarked() {
            return selected;
        }

        public void setMarked(boolean marked) {
            this.selected = marked;
        }
    }

}
