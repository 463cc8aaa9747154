/*
 * Feeds a team leaderboard to a RecyclerView under one sticky header. Unless the challenge is
 * judged by jury for best photo, position 0 is a podium row for up to the top three teams and the
 * following positions list the rest; in jury mode each team gets a plain row. setChallenge must
 * come before setTeams or addTeams, since recalculateRankedCount, view types and item count all
 * read the challenge. Adding teams recomputes rankedCount, the number of teams the podium stands
 * for, which shifts plain rows into the list. Read-only mode drops click handling and arrows.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialChallengeLeaderboardTeamsAdapter<T extends ChallengeTeam> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<BindingHolder> {
    /**
     * Header text is read from resources once, in the constructor.
     */
    private final String headerText;
    private final List<T> teams = new ArrayList<>();
    private TeamClickListener teamClickListener;
    private LayoutInflater inflater;
    private SocialChallenge challenge;
    /**
     * How many top teams the podium row stands for, from 0 to 3; item count and row-to-team
     * mapping both subtract rankedCount - 1 for the podium.
     */
    private int rankedCount = 3;
    private boolean readOnly = false;

    public SocialChallengeLeaderboardTeamsAdapter(@NonNull Context context, boolean readOnly) {
        headerText = context.getString(StringIds.leaderboardHeader);
        this.readOnly = readOnly;
    }

    /**
     * Jury-judged best-photo challenges have no podium, so the count is 0 and rows map straight
     * onto teams.
     */
    private void recalculateRankedCount() {
        if (challenge.isBestPhotoByJury()) {
            rankedCount = 0;
        } else {
            rankedCount = 3;

            // Each of the first three teams lacking a rank, lacking values, or having a null first
            // value lowers the count by one.
            for (int i = 0; i < teams.size() && i < 3; i++) {
                if (teams.get(i).getRank() == null || StringUtils.isNullOrEmpty(teams.get(i).getValues())
                        || (StringUtils.hasItems(teams.get(i).getValues()) && teams.get(i).getValues().get(0) == null)) {
                    rankedCount--;
                }
            }
            // Short lists lower it further: fewer than 3 teams costs one, fewer than 2 another.
            // Traces: 3 complete teams give 3; 1 complete team gives 3 - 1 - 1 = 1; an empty list
            // gives 1, so getItemCount returns 0.
            if (teams.size() < 3) {
                rankedCount--;
                if (teams.size() < 2) {
                    rankedCount--;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the podium row, anything else a plain team row; the inflater is created
        // lazily from the first parent's context and then reused.
        if (viewType != 1) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(LayoutIds.teamLeaderboardItem, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // Read-only rows get a white background, no click listener and an invisible arrow,
            // which still keeps its layout space.
            if (readOnly) {
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(android.R.color.white));
                viewHolder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemView.setBackgroundResource(DrawableIds.itemBackground);
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            }
            return viewHolder;
        } else {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(LayoutIds.teamLeaderboardPodium, parent, false);
            if (readOnly) {
                view.findViewById(ViewIds.podiumFirst).setBackgroundResource(android.R.color.white);

                view.findViewById(ViewIds.podiumSecond).setBackgroundResource(android.R.color.white);
                view.findViewById(ViewIds.podiumThird).setBackgroundResource(android.R.color.white);

            }

            // The podium holder receives the listener held at creation time.
            return new LeaderboardViewHolder(view, teamClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 of a non-jury challenge is the podium.
        if (position == 0 && !challenge.isBestPhotoByJury()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // A plain row skips the teams the podium stands for: position p reads team p +
            // rankedCount - 1. Example: with rankedCount 3, position 1 reads team 3; in jury mode
            // the position is the index.
            final int pos = position + (challenge.isBestPhotoByJury() ? 0 : (rankedCount - 1));
            ChallengeTeam team = teams.get(pos);

            if (!readOnly) {
                // The listener is set on every bind outside read-only mode, so a recycled holder
                // clicks through to its current team.
                viewHolder.itemView.setOnClickListener(v -> onTeamClicked(team, v));
            }

            holder.bindName(team.getName());
            holder.bindRank(team.getValues(), team.getRank());
            holder.bindValue(team.getValues(), challenge);
        } else if (viewHolder instanceof LeaderboardViewHolder) {
            LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;
            holder.setChallenge(challenge);
            // Each podium slot shows its team only if that team exists, has a rank and has a
            // non-null first value; otherwise the slot shows a placeholder.
            if (teams.size() >= 1 && teams.get(0).getRank() != null &&
                    StringUtils.hasItems(teams.get(0).getValues()) && teams.get(0).getValues().get(0) != null) {
                holder.bindTeam1(teams.get(0));
            } else {
                holder.showPlaceholder1();
            }
            if (teams.size() >= 2 && teams.get(1).getRank() != null &&
                    StringUtils.hasItems(teams.get(1).getValues()) && teams.get(1).getValues().get(0) != null) {
                holder.bindTeam2(teams.get(1));
            } else {
                holder.showPlaceholder2();
            }
            if (teams.size() >= 3 && teams.get(2).getRank() != null &&
                    StringUtils.hasItems(teams.get(2).getValues()) && teams.get(2).getValues().get(0) != null) {
                holder.bindTeam3(teams.get(2));
            } else {
                holder.showPlaceholder3();
            }
        }
    }

    @Override
    public int getItemCount() {
        // No rows before a challenge is set.
        if (challenge == null) {
            return 0;
        }
        // The podium row replaces rankedCount teams with one row; for example, 5 teams with
        // rankedCount 3 give 5 - 2 = 3 rows.
        return teams.size() - (challenge.isBestPhotoByJury() ? 0 : (rankedCount - 1));
    }

    @Override
    public long getHeaderId(int position) {
        // Every row shares header id 0, so a single sticky header tops the whole list.
        return 0;
    }

    /**
     * Appends, recomputes rankedCount over the whole list and redraws everything;
     * recalculateRankedCount reads the challenge, so it must be set first.
     */
    public void addTeams(List<? extends T> teams) {
        this.teams.addAll(teams);
        recalculateRankedCount();
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(BindingHolder viewHolder, int pos) {
        ((TextBannerBinding) viewHolder.getBinding()).textView.setText(headerText);
    }

    @Override
    public BindingHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return BindingHolder.create(parent);
    }

    private void onTeamClicked(ChallengeTeam team, View v) {
        if (teamClickListener != null) {
            teamClickListener.onTeamSelected(team);
        }
    }

    public void setTeamClickListener(TeamClickListener teamClickListener) {
        this.teamClickListener = teamClickListener;
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
    }

    /**
     * Replaces the list by clearing it and then going through addTeams.
     */
    public void setTeams(List<? extends T> teams) {
        this.teams.clear();
        addTeams(teams);
    }

    /**
     * Plain team row whose fields are bound in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(4130)
        View arrowView;
        @BindView(5162)
        TextView nameTextView;
        @BindView(5358)
        TextView rankTextView;
        @BindView(6035)
        TextView valueTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindName(String name) {
            nameTextView.setText(name);
        }

        /**
         * Shows a dash when the values are missing or start with null, or when rank is null;
         * otherwise it shows the rank followed by a dot, e.g. 2 becomes "2.".
         */
        public void bindRank(@Nullable List<Double> values, @Nullable Integer rank) {
            if (StringUtils.isNullOrEmpty(values) || values.get(0) == null) {
                rankTextView.setVisibility(View.VISIBLE);
                rankTextView.setText("-");
            } else if (rank == null) {
                rankTextView.setVisibility(View.VISIBLE);
                rankTextView.setText("-");
            } else {
                rankTextView.setVisibility(View.VISIBLE);
                try {
                    rankTextView.setText(rank.toString() + ".");
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    rankTextView.setText("-");
                }
            }
        }

        /**
         * Only the first value is shown, formatted against the challenge's goal; missing data or a
         * formatting failure leaves the text empty, and failures are logged.
         */
        public void bindValue(List<Double> values, SocialChallenge challenge) {
            try {
                if (values == null || values.isEmpty() || values.get(0) == null) {
                    valueTextView.setText("");
                } else {
                    valueTextView.setText(ChallengeUtils.formatGoalAmount(valueTextView.getContext(), values.get(0), challenge));
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
                valueTextView.setText("");
            }
        }
    }
}
