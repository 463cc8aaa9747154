/*
 * Shows a paged list of workout cards below a fixed first row. When hasHeader is true, that row is
 * the caller's header view placed in a wrapper; otherwise it is a LifestyleHeaderHolder bound to
 * headerData. Position 0 is kept for that row, so getItemCount adds one and getItem shifts
 * positions down by one. Card holders can be built ahead with prefetchHolders and are handed out
 * before new ones are inflated. Each card binds a like row, a share button for the user's own
 * workouts and, when comments are enabled, a link to the workout details.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.fragments.WorkoutHistoryFragment;
import com.ralnoto.tracker.legacy.holders.LifestyleHeaderHolder;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardHolder;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class LifestyleAdapter extends FooterPagingAdapter<MoveItem, RecyclerView.ViewHolder> {

    /**
     * Holds the wrapper for the caller's header view; onBindViewHolder makes its header view open
     * the activities list.
     */
    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(ViewIds.activitiesHeader);
        }
    }

    private final LayoutInflater inflater;
    /**
     * Filled by prefetchHolders and drained front first by onCreateViewHolder before any new card
     * is inflated.
     */
    private List<WorkoutCardHolder> recycledHolders = new ArrayList<>();
    private Context context;
    /**
     * The most recently bound header holder, kept so releaseHeader can reset it.
     */
    private LifestyleHeaderHolder headerHolder;
    private LifestyleHeaderData headerData;
    private boolean hasHeader;
    /**
     * Used only when hasHeader is true, and moved into each newly created header wrapper.
     */
    @Nullable
    private View headerView;

    public LifestyleAdapter(Context context, boolean hasHeader, @Nullable View headerView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.footerVisible = false;
        this.hasHeader = hasHeader;
        this.headerView = headerView;
    }

    /**
     * The TrackingState names WorkoutHistoryFragment as the referrer and travels as a
     * Parcels-wrapped extra under the key "tracking state".
     */
    private void openActivities(View v) {
        final Intent i = new Intent(context, LifestyleActivitiesActivity.class);
        TrackingState state = new TrackingState();
        state.setRefer(WorkoutHistoryFragment.class);
        i.putExtra("tracking state", Parcels.wrap(state));
        context.startActivity(i);
    }

    /**
     * A new LikeEntry is given as the fallback when the item has no like, so the like views always
     * bind to an entry. Tapping the text opens the reactions screen, and tapping the row toggles a
     * reaction.
     */
    private void bindActivity(WorkoutCardHolder holder, final MoveItem item) {
        LikeEntry likeEntry = StringUtils.firstNonNull(item.getLike(), new LikeEntry());
        final UserMove move = item.getMove();
        LikesHelper.bindLikeView(holder.extraRow, holder.extraText, likeEntry, LikesHelper.findUnsyncedTag(move.getId(), move.getKind()));
        holder.extraText.setOnClickListener((View view) -> {
            TrackingState state = TrackingState.ofRefer(WorkoutHistoryFragment.class);
            state.getParams().putString("activityName", item.getMove().getActivity());
            LikesActivity.launchReactionsTracked(view.getContext(), move.getId(), move.getKind(), state);
        });
        holder.extraRow.setOnClickListener((View v) -> {
            LikesHelper.toggleReaction(move.getId(), move.getKind(), item.isExpanded(), likeEntry, holder.extraRow, holder.extraText);
        });
    }

    /**
     * One extra row for the header at position 0.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The Integer.MIN_VALUE progress type from the base class is passed through unchanged.
        int viewType = super.getItemViewType(position);
        if (viewType == Integer.MIN_VALUE) {
            return viewType;
        }
        // Position 0 returns type 0, the header; every later position is a card of type 1.
        if (position < 1) {
            return position;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LifestyleHeaderHolder) {
            headerHolder = (LifestyleHeaderHolder) holder;
            headerHolder.bind(headerData, context.getResources());
        } else if (holder instanceof WorkoutCardHolder) {
            final MoveItem item = getItem(position);
            boolean isOwn;
            // Expanded items count as the user's own; otherwise the move's subject id is compared
            // with the current user. A missing move or subject throws, which is logged and treated
            // as not own, hiding the share button.
            try {
                isOwn = item.isExpanded() || DataSources.isCurrentUser(item.getMove().getSubject().getId());
            } catch (NullPointerException e) {
                ErrorReporter.logException(e);
                isOwn = false;
            }
            final WorkoutCardHolder itemView = (WorkoutCardHolder) holder;
            itemView.bind(context, item, position, true);
            itemView.setBadgeVisible(true);
            itemView.setShareVisible(isOwn);

            if (Settings2.isCommentsEnabled()) {
                itemView.commentsLayout.setOnClickListener((View v) -> {
                    final UserMove move = item.getMove();
                    // Expanded items open the local details with the current user's id; other
                    // items need a subject, and without one the tap does nothing.
                    if (item.isExpanded()) {
                        WorkoutDetailsActivity.startLocalWithFocus(itemView.isDetailMode(), v.getContext(), move.getId(), TrackerApplication.getInstance().getSettings().getUserId(), true);
                    } else if (move.getSubject() != null) {
                        WorkoutDetailsActivity.startWithFlag(itemView.isDetailMode(), v.getContext(), move.getId(), move.getSubject().getId(), true);
                    }
                });
            } else {
                itemView.commentsLayout.setVisibility(View.GONE);
            }
            itemView.extraRow.setVisibility(View.VISIBLE);
            bindActivity(itemView, item);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hh = (HeaderViewHolder) holder;
            hh.header.setOnClickListener(this::openActivities);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the header row, Integer.MIN_VALUE the progress row, and any other type a
        // workout card.
        if (viewType != Integer.MIN_VALUE) {
            if (viewType == 0) {
                if (hasHeader) {
                    LinearLayout headerWrapper = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.headerContainer, parent, false);
                    // headerView is added to a newly inflated wrapper. It is first removed from any
                    // earlier parent, because a View can belong to only one parent.
                    if (headerView != null) {
                        if (headerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) headerView.getParent()).removeView(headerView);
                        }
                        headerWrapper.addView(headerView);
                    }
                    return new HeaderViewHolder(headerWrapper);
                } else {
                    return new LifestyleHeaderHolder(inflater.inflate(ResourceIds3.lifestyleHeader, parent, false));
                }
            } else {
                // A pooled holder is returned only when one exists; remove(0) takes the oldest one
                // first.
                if (recycledHolders.isEmpty()) {
                    return new WorkoutCardHolder(inflater.inflate(ResourceIds3.workoutCardItem, parent, false), hasHeader);
                } else {
                    return recycledHolders.remove(0);
                }
            }
        } else {
            return new ProgressViewHolder(inflater.inflate(ResourceIds3.progressItem, parent, false));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The card's map is paused when it leaves the window.
        if (holder instanceof WorkoutCardHolder) {
            ((WorkoutCardHolder) holder).pauseMap();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MoveItem getItem(int position) {
        // Position 0 is the header row
        final int offsetPos = position - 1;
        if (offsetPos < 0) {
            return null;
        }
        return super.getItem(offsetPos);
    }

    public void releaseHeader() {
        // Does nothing if no LifestyleHeaderHolder has been bound yet.
        if (headerHolder != null) {
            headerHolder.showPlaceholders();
        }
    }

    public boolean isListEmpty() {
        // Reads only the list items, so the header row does not count.
        return getItems().isEmpty();
    }

    public void prefetchHolders(RecyclerView parent, int count) {
        // The pool is filled only when it is smaller than count, and then count more holders are
        // added; with 2 pooled and count 5 it grows to 7.
        if (recycledHolders.size() < count) {
            for (int i = 0; i < count; i++) {
                recycledHolders.add(new WorkoutCardHolder(inflater.inflate(ResourceIds3.workoutCardItem, parent, false)));
            }
        }
    }

    public void setHeaderData(LifestyleHeaderData headerData) {
        this.headerData = headerData;
        // A full refresh rebinds the header holder with the new data.
        notifyDataSetChanged();
    }
}
