/*
 * Lists social challenges under one sticky header and reports which challenge was clicked. The
 * adapter owns a list that append, add and replace change before notifying the RecyclerView, and
 * getChallenges returns that same list. Each ChallengeViewHolder receives the live list plus the
 * click listener current at its creation. On a click it looks up the challenge at its layout
 * position. Binding fills the name, a status label, the participant count and an icon whose
 * typeface and glyph depend on whether it is a photo challenge.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import java.util.ArrayList;
import java.util.List;

public class SocialChallengeAdapter<T extends SocialChallenge> extends RecyclerView.Adapter<SocialChallengeAdapter.ChallengeViewHolder>
        implements StickyRecyclerHeadersAdapter<BindingHolder> {

    /**
     * Returned as is by getChallenges and shared with every holder. Outside changes to it are seen
     * by clicks but are not announced to the RecyclerView unless the caller notifies.
     */
    private final List<T> challenges = new ArrayList<>();
    private final String headerTitle;
    private final String defaultLabel;
    private final String activeLabel;
    private ChallengeClickListener clickListener;

    private LayoutInflater inflater;

    public SocialChallengeAdapter(@NonNull Context context, @StringRes int headerTitle) {
        // Both labels are resolved once here; onBindViewHolder shows activeLabel for individual
        // challenges and defaultLabel for all others.
        this.defaultLabel = context.getString(StringIds.challengeDefaultLabel);
        this.activeLabel = context.getString(StringIds.challengeActiveLabel);
        this.headerTitle = context.getString(headerTitle);
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    public void appendChallenges(List<? extends T> challenges) {
        this.challenges.addAll(challenges);
        notifyDataSetChanged();
    }

    public void addChallenge(T challenge) {
        this.challenges.add(challenge);
        // The new item is always last, so with four items before, the insert is announced at index
        // 4.
        notifyItemInserted(getItemCount() - 1);
    }

    public List<T> getChallenges() {
        return challenges;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position shares header id 0, so all rows fall under one header, which is bound
        // with headerTitle.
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
        ((TextBannerBinding) holder.getBinding()).textView.setText(headerTitle);
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        SocialChallenge challenge = challenges.get(position);
        holder.nameView.setText(challenge.getName());
        holder.statusView.setText(ChallengeUtils.isIndividualChallenge(challenge) ? activeLabel : defaultLabel);
        holder.participantsView.setText(String.valueOf(challenge.getParticipantCount()));
        Context context = holder.iconView.getContext();
        holder.iconView.setBackgroundColor(ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context)));
        // Both branches set the typeface because holders are recycled. Without that, a row could
        // keep the bold face left over from an earlier photo challenge.
        if (challenge.isPhotoChallenge()) {
            holder.iconView.setTypeface(TrackerApplication.getInstance().getTypefaceBold());
            holder.iconView.setFontIcon(StringIds.photoChallengeIcon);
        } else {
            holder.iconView.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
            // Challenges with an activity condition take their icon from that condition; the rest
            // derive an activity type from the goal field.
            final String icon = ChallengeUtils.hasActivityCondition(challenge)
                    ? ChallengeUtils.getChallengeIcon(context, challenge)
                    : ChallengeUtils.toActivityType(ChallengeUtils.getGoalField(challenge));
            holder.iconView.setIconCode(icon);
        }
    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(LayoutIds.challengeListItem, parent, false);
        // The listener is captured per holder, so setClickListener reaches only holders created
        // after the call.
        return new ChallengeViewHolder(view, clickListener, challenges);
    }

    public void setClickListener(ChallengeClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Clears and then appends, ending in a single full refresh; an empty argument leaves the list
     * empty.
     */
    public void replaceChallenges(List<? extends T> challenges) {
        this.challenges.clear();
        appendChallenges(challenges);
    }

    public static class ChallengeViewHolder extends RecyclerView.ViewHolder {

        protected final ActivityTypeIconView iconView;
        protected final TextView nameView;
        protected final TextView statusView;
        protected final TextView participantsView;

        public ChallengeViewHolder(View itemView, ChallengeClickListener clickListener, List<? extends SocialChallenge> challenges) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Indexes the live adapter list by layout position, so a click reports the
                        // challenge currently shown at that row.
                        clickListener.onChallengeClicked(challenges.get(getLayoutPosition()));
                    }
                }
            });
            iconView = itemView.findViewById(ViewIds.activityTypeIcon);
            nameView = itemView.findViewById(ViewIds.itemText);
            statusView = itemView.findViewById(ViewIds.challengeStatus);
            participantsView = itemView.findViewById(ViewIds.itemDetail);
        }
    }

    public interface ChallengeClickListener {
        void onChallengeClicked(SocialChallenge challenge);
    }
}
