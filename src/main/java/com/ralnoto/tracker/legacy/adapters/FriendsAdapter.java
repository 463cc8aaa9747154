/*
 * Shows a friends list below two fixed rows: position 0 is a header filled with the given
 * navigation section views, and position 1 is a banner showing the total friend count. Friend rows
 * come from FooterPagingAdapter's item list, shifted by two, and the base class can also report a
 * progress row as Integer.MIN_VALUE. The hasFooter flag adds an empty-state footer row when no
 * items exist, and hideFooter switches that flag as well as the base class's footerVisible flag.
 * Each friend row opens that friend's profile when tapped, or shows a toast if the profile is
 * marked invalid.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.databinding.ImageTextBinding;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

public class FriendsAdapter extends FooterPagingAdapter<UserProfileResult, RecyclerView.ViewHolder> {
    /**
     * Stays -1 until the banner row is bound, so setTotalFriends only refreshes the banner after
     * it has been shown.
     */
    private int selectedPosition = -1;
    private int totalFriends;
    private final List<NavigationSectionDataItem> sectionItems;
    private boolean hasFooter;
    private LayoutInflater inflater;

    public FriendsAdapter(final List<NavigationSectionDataItem> items) {
        sectionItems = items;
    }

    /**
     * Adds the section header and banner rows to the base count, plus one more when the
     * empty-state footer is on.
     */
    @Override
    public int getItemCount() {
        // +2 for header and title item.
        return super.getItemCount() + 2 + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The base class's progress type takes priority over the fixed row layout at any position.
        final int itemType = super.getItemViewType(position);
        if (itemType == Integer.MIN_VALUE) { // progress view
            return itemType;
        }

        if (position == 0) {
            return 1; // section view
        } else if (position == 1) {
            return 2; // banner view
        } else if (hasFooter) {
            return 4; // footer view
        }
        return 3; // friend view
    }

    @Override
    public void hideFooter() {
        // Drops the empty-state footer once items exist. The footer position is read before the
        // flag is cleared, while the count still includes that row.
        if (hasFooter && getItems().size() > 0) {
            final int footerPos = getItemCount() - 1;
            hasFooter = false;
            notifyItemRemoved(footerPos);
        } else if (!hasFooter && getItems().isEmpty()) {
            hasFooter = true;
            notifyItemInserted(getItemCount() - 1);
        }
        // Separately hides the base class's footer, again reading the last position before
        // clearing the flag.
        if (footerVisible) {
            final int footerPos = getItemCount() - 1;
            footerVisible = false;
            notifyItemRemoved(footerPos);
        }
    }

    @Override
    public void showFooter() {
        if (!footerVisible) {
            footerVisible = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row type and item are worked out from the holder's adapter position, not from the
        // position argument.
        final int index = holder.getAdapterPosition();
        final int viewType = getItemViewType(index);
        if (viewType == 3) { // Friend view
            FriendViewHolder friendHolder = (FriendViewHolder) holder;
            ImageTextBinding itemBinding = friendHolder.getBinding();
            final UserProfileResult item = getItem(index);
            itemBinding.setTitle(item.getDisplayName());
            friendHolder.setUserId(item.getId());
            friendHolder.setValid(item.getValid());
            // The avatar is shown and loaded only when media exists; otherwise it is hidden but
            // still takes up its space.
            if (item.getMedia() != null) {
                itemBinding.icon.setVisibility(View.VISIBLE);
                ImageLoader.setProfileImage(item.getMedia(), itemBinding.icon);
            } else {
                itemBinding.icon.setVisibility(View.INVISIBLE);
            }
        } else if (viewType == 2) { // Banner view
            // Remembers the banner's position so setTotalFriends can refresh only this row.
            selectedPosition = index;
            BindingHolder bannerHolder = (BindingHolder)holder;
            TextBannerBinding bindings = (TextBannerBinding)bannerHolder.getBinding();

            bindings.textView.setText(StringUtils.getFormattedString(bannerHolder.itemView.getContext(), StringIds.friends_count_format, totalFriends));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (viewType == 1) { // Section items view
            SectionHeaderViewHolder sectionHeader = new SectionHeaderViewHolder(inflater.inflate(LayoutIds.friends_header, parent, false));

            LinearLayout sectionContainer = sectionHeader.sectionContainer;
            // The section views are added only when the header holder is created, so binding never
            // adds them again.
            for (NavigationSectionDataItem sec : sectionItems) {
                View view = sec.inflateView(inflater, null);
                sectionContainer.addView(view);
            }

            return sectionHeader;
        } else if (viewType == 2) { // Banner view
            return BindingHolder.create(parent);
        } else if (viewType == Integer.MIN_VALUE) { // progress view
            return new ProgressViewHolder(this.inflater.inflate(LayoutIds.progress_item, parent, false));
        } else if (viewType == 4) {
            View footer = inflater.inflate(LayoutIds.friends_empty_footer, parent, false);
            footer.setVisibility(View.VISIBLE);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Friend view
        return new FriendViewHolder(this, DataBindingUtil.inflate(inflater, LayoutIds.image_text, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Hides the avatar on recycled friend rows; binding shows it again only when media is
        // present.
        if (holder instanceof FriendViewHolder) {
            ImageTextBinding ib = (ImageTextBinding)((FriendViewHolder) holder).getBinding();
            ib.icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public UserProfileResult getItem(int position) {
        // Shifts adapter positions into the base list: position 5 reads base item 3, and positions
        // 0 and 1 return null.
        final int index = position - 2; // remove header and title.
        return index < 0 ? null // Header, and title items.
                : super.getItem(index);
    }

    public void setTotalFriends(final int total) {
        totalFriends = total;

        // The check skips the refresh while selectedPosition is still -1 or no longer inside the
        // row count.
        if (selectedPosition > 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void removeById(final String id) {
        final List<UserProfileResult> friends = getItems();
        int index = -1;
        // Skips null entries and entries without an id, and stops at the first matching id.
        for (int i = 0; i < getItems().size(); i++) {
            if (friends.get(i) != null && friends.get(i).getId() != null && friends.get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Adds 2 to turn the list index into an adapter position; for example, the friend at
            // index 0 is row 2. The item is then removed from the list returned by getItems.
            notifyItemRemoved(2 + index);
            friends.remove(index);
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout sectionContainer;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            sectionContainer = itemView.findViewById(ViewIds.section_container);
        }
    }

    class FriendViewHolder extends BindingViewHolder<ImageTextBinding> implements View.OnClickListener {

        private String userId;
        private boolean valid;
        private RecyclerView.Adapter adapter;

        public void setUserId(@Nullable final String userId) {
            this.userId = userId;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        /**
         * Records this adapter's class as the referrer. Rows without a user id do nothing; valid
         * users open FriendActivity, and invalid ones show a profile-unavailable toast.
         */
        @Override
        public void onClick(View v) {
            final TrackingState analyticsState = new TrackingState();
            analyticsState.setRefer(adapter.getClass());
            if (userId != null) {
                if (valid) {
                    FriendActivity.start(v.getContext(), userId, analyticsState);
                } else {
                    ToastUtil.showToastResource(v.getContext(), StringIds.friend_profile_unavailable);
                }
            }
        }

        private FriendViewHolder(RecyclerView.Adapter adapter, ImageTextBinding vb) {
            super(vb);
            // The whole row is the click target, and this holder is its listener.
            vb.getRoot().setOnClickListener(this);
            this.adapter = adapter;
        }
    }
}
