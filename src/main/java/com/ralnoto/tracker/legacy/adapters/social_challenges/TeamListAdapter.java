/*
 * Lists challenge teams under one sticky header and reports which team was tapped. Teams live in
 * an adapter-owned list that append, add and replace change before notifying. Each TeamViewHolder
 * receives that live list plus the listener current at its creation. On a click a holder reads its
 * adapter position, ignores rows that have no position, and passes the team at that index to
 * onTeamSelected.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter<T extends ChallengeTeam> extends RecyclerView.Adapter<TeamListAdapter.TeamViewHolder> implements StickyRecyclerHeadersAdapter<BindingHolder> {

    private final List<T> teams = new ArrayList<>();
    /**
     * Resolved once from the resource given to the constructor and bound into the single sticky
     * header that every position shares.
     */
    private final String emptyText;
    private TeamClickListener listener;

    private LayoutInflater inflater;

    public TeamListAdapter(@NonNull Context context, @StringRes int emptyText) {
        this.emptyText = context.getString(emptyText);
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public void appendTeams(List<? extends T> teams) {
        this.teams.addAll(teams);
        notifyDataSetChanged();
    }

    public void addTeam(T challenge) {
        this.teams.add(challenge);
        // The new team is always last, so with two teams before, the insert is announced at index
        // 2.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public long getHeaderId(int position) {
        // Every position shares header id 0, so all teams sit under one header.
        return 0;
    }

    @Override
    public BindingHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return BindingHolder.create(parent);
    }

    /**
     * The cast requires BindingHolder.create to have produced a TextBannerBinding; any other
     * binding throws ClassCastException.
     */
    @Override
    public void onBindHeaderViewHolder(BindingHolder holder, int position) {
        ((TextBannerBinding) holder.getBinding()).textView.setText(emptyText);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        holder.nameView.setText(teams.get(position).getName());
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created from the first parent's context and reused for every later holder.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(LayoutIds.teamListItem, parent, false);
        // The listener is captured here, so setListener reaches only holders created after it is
        // called.
        return new TeamViewHolder(view, listener, teams);
    }

    public void setListener(TeamClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and then appends, ending in a single full refresh.
     */
    public void replaceTeams(List<? extends T> teams) {
        this.teams.clear();
        appendTeams(teams);
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        protected final TextView nameView;

        public TeamViewHolder(View itemView, TeamClickListener listener, List<? extends ChallengeTeam> teams) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) while the row is being removed
                    // or adapter updates are pending. Skipping that value avoids calling get with
                    // -1.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        // The adapter position indexes directly into the shared list.
                        listener.onTeamSelected(teams.get(position));
                    }
                }
            });
            nameView = itemView.findViewById(ViewIds.itemText);
        }
    }
}
