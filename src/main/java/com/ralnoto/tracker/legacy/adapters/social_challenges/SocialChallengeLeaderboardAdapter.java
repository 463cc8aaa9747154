/*
 * Maps a list of leaderboard entries onto adapter positions around three optional extra rows: a
 * podium at position 0, a previous-page row after it, and a next-page row at the end. The entry
 * list, topCount and the hasPrevious, hasNext and loading flags are the shared state. Every
 * position calculation goes through showsPodium, podiumCount and firstListPosition, so
 * getItemCount, getItemViewType, findRankPosition and onBindViewHolder stay consistent. Each
 * mutator calls notifyDataSetChanged, and the list stays empty until setChallenge supplies a
 * challenge.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The user leaderboard of a challenge. The first entries (the top block the pager keeps, at most
 * the podium size) share a podium row, except in jury-judged photo challenges. Below it come a
 * "load previous" row while earlier entries remain, the other entries in rank order, and a loading
 * row while later entries remain; binding that row asks the listener for more.
 */
public class SocialChallengeLeaderboardAdapter<T extends ChallengeLeaderboardUser> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PODIUM = 1;
    private static final int TYPE_USER = 2;
    private static final int TYPE_PREVIOUS = 3;
    private static final int TYPE_NEXT = 4;

    private final Context context;
    private final String currentUserId;
    private final List<T> users = new ArrayList<>();
    /**
     * Number of leading entries that form the top block. It is capped at the list size so that
     * index reads on the podium stay in range.
     */
    private int topCount;
    private SocialChallenge challenge;
    private LeaderboardUserListener userListener;
    private boolean hasPrevious;
    private boolean hasNext;
    /**
     * These flags record whether a page request is in flight. The loading rows read them on bind,
     * and they block a second load-more request.
     */
    private boolean loadingPrevious;
    private boolean loadingNext;

    public SocialChallengeLeaderboardAdapter(@NonNull Context context, String currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        notifyDataSetChanged();
    }

    public void setUserListener(LeaderboardUserListener userListener) {
        this.userListener = userListener;
    }

    public boolean hasItems() {
        return !users.isEmpty();
    }

    /** Replaces all entries; the first precedingCount of them are the top block. */
    public void replaceItems(List<? extends T> items, int precedingCount) {
        users.clear();
        users.addAll(items);
        // Capping at the list size means that, for example, precedingCount 3 with only 2 entries
        // gives topCount 2.
        topCount = Math.min(precedingCount, users.size());
        notifyDataSetChanged();
    }

    /** Inserts earlier entries right below the top block (at most podiumSize entries). */
    public void insertPage(int podiumSize, List<? extends T> page, int precedingCount) {
        // topCount is recomputed before the insert, so the page lands right after the top block.
        // With podiumSize 3, precedingCount 5 and 8 loaded entries, topCount becomes 3 and the
        // page is inserted at index 3.
        topCount = Math.min(Math.min(podiumSize, precedingCount), users.size());
        users.addAll(topCount, page);
        notifyDataSetChanged();
    }

    public void appendPage(List<? extends T> page) {
        users.addAll(page);
        notifyDataSetChanged();
    }

    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
        notifyDataSetChanged();
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        notifyDataSetChanged();
    }

    public boolean isLoadingPrevious() {
        return loadingPrevious;
    }

    public boolean isLoadingNext() {
        return loadingNext;
    }

    /** Takes the pager's loading state of an earlier page: true when it starts, false when done. */
    public void finishPreviousLoad(Boolean loading) {
        loadingPrevious = loading;
        notifyDataSetChanged();
    }

    public void finishNextLoad(Boolean loading) {
        loadingNext = loading;
        notifyDataSetChanged();
    }

    /** The list position of the current user's entry, or -1 when it is not loaded. */
    public int findRankPosition() {
        for (int i = 0; i < users.size(); i++) {
            if (Objects.equals(users.get(i).getId(), currentUserId)) {
                // Entries inside the podium all map to position 0. Any other entry maps to
                // firstListPosition plus its index minus the podium entries. With the podium, a
                // previous row and topCount 3, index 5 maps to 2 + 5 - 3 = 4.
                return i < podiumCount() ? 0 : firstListPosition() + i - podiumCount();
            }
        }
        return -1;
    }

    private boolean showsPodium() {
        // A null challenge counts as not jury-judged, so the podium shows whenever there is a top
        // block.
        return topCount > 0 && (challenge == null || !challenge.isBestPhotoByJury());
    }

    private int podiumCount() {
        return showsPodium() ? topCount : 0;
    }

    private int firstListPosition() {
        // User rows begin after the podium row and the previous row, whichever of them are
        // present, so this is 0, 1 or 2.
        return (showsPodium() ? 1 : 0) + (hasPrevious ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        if (challenge == null) {
            return 0;
        }
        // With the podium, a previous row, a next row, topCount 3 and 10 entries, the count is 2 +
        // 10 - 3 + 1 = 10. Position 0 is the podium, 1 is the previous row, 2 to 8 hold entries 3
        // to 9, and 9 is the next row.
        return firstListPosition() + users.size() - podiumCount() + (hasNext ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && showsPodium()) {
            return TYPE_PODIUM;
        }
        // The previous row sits at 0 when there is no podium and at 1 below it. This check runs
        // before the next check, so a single row satisfying both is typed as previous.
        if (hasPrevious && position == (showsPodium() ? 1 : 0)) {
            return TYPE_PREVIOUS;
        }
        if (hasNext && position == getItemCount() - 1) {
            return TYPE_NEXT;
        }
        return TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_PODIUM:
                return new LeaderboardViewHolder(inflater.inflate(LayoutIds.teamLeaderboardPodium, parent, false), userListener);
            case TYPE_PREVIOUS:
            case TYPE_NEXT:
                // Both paging rows share one holder built in code, without a layout. The bind step
                // decides between spinner and retry.
                return new LoadingViewHolder(parent.getContext());
            default:
                return new ViewHolder(inflater.inflate(LayoutIds.challengeLeaderboardItem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LeaderboardViewHolder) {
            LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;
            holder.setChallenge(challenge);
            // Podium slots beyond topCount show placeholders, so a top block of one entry still
            // fills all three slots.
            if (topCount >= 1) holder.bindUser1(users.get(0)); else holder.showPlaceholder1();
            if (topCount >= 2) holder.bindUser2(users.get(1)); else holder.showPlaceholder2();
            if (topCount >= 3) holder.bindUser3(users.get(2)); else holder.showPlaceholder3();
        } else if (viewHolder instanceof SocialChallengeLeaderboardAdapter<?>.LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            if (getItemViewType(position) == TYPE_PREVIOUS) {
                // The previous row shows the spinner while that load runs, and otherwise the retry
                // text.
                holder.bind(loadingPrevious, true);
            } else {
                holder.bind(true, false);
                // Binding the next row is what triggers paging. Scrolling it into view asks for
                // more unless a load is already running, and this row never offers retry.
                if (!loadingNext && userListener != null) {
                    userListener.onLoadMore();
                }
            }
        } else {
            ((ViewHolder) viewHolder).bind(users.get(position - firstListPosition() + podiumCount()));
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView retryView;

        LoadingViewHolder(Context context) {
            super(new FrameLayout(context));
            FrameLayout frame = (FrameLayout) itemView;
            // The frame has no parent layout to supply params, so it sets its own: full width,
            // height wrapped to its content.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context);
            retryView = new TextView(context);
            retryView.setText(StringIds.retry);
            retryView.setGravity(Gravity.CENTER);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.addView(retryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The listener field is read at click time, so a listener set after this holder was
            // created still receives retries.
            retryView.setOnClickListener(v -> {
                if (userListener != null) {
                    userListener.onRetry();
                }
            });
        }

        void bind(boolean loading, boolean retryable) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            // Retry shows only when not loading on a retryable row. On the next row, which is
            // bound with loading true, it stays hidden.
            retryView.setVisibility(!loading && retryable ? View.VISIBLE : View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView rankTextView;
        TextView valueTextView;
        ImageView avatarImageView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /** Ranks are hidden when the challenge hides them; a missing rank or value shows "-". */
        void bind(ChallengeLeaderboardUser user) {
            nameTextView.setText(user.getDisplayName());
            if (ChallengeUtils.showParticipantRanks(challenge)) {
                rankTextView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.VISIBLE);
                // A missing rank or a missing value shows "-". Otherwise the rank gets a trailing
                // dot, so rank 4 reads "4.".
                rankTextView.setText(user.getRank() == null || user.getValue() == null ? "-" : user.getRank() + ".");
                try {
                    // A formatting failure is logged and blanks the value, so one bad amount does
                    // not abort binding the row.
                    valueTextView.setText(user.getValue() == null ? "" : ChallengeUtils.formatGoalAmount(context, user.getValue(), challenge));
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    valueTextView.setText("");
                }
            } else {
                rankTextView.setVisibility(View.GONE);
                valueTextView.setVisibility(View.GONE);
            }
            ImageLoader.loadProfileImage(user.getAvatarUrl(), avatarImageView);
            // Marks the current user's row as selected, matching by id against the id given to the
            // constructor.
            rootView.setSelected(Objects.equals(user.getId(), currentUserId));
            // The listener is read on click, so a listener set after binding still gets the
            // selection.
            rootView.setOnClickListener(v -> {
                if (userListener != null) {
                    userListener.onUserSelected(user);
                }
            });
        }
    }
}
