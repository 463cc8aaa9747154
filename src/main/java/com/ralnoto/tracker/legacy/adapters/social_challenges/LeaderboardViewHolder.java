/*
 * Fills a three-row leaderboard card in which each row has rank, name, value and avatar views.
 * Rows hold either challenge teams or individual users, and every row starts out showing a
 * placeholder. Callers set the challenge first, because value formatting and rank visibility read
 * it at bind time. Rows are then bound through the numbered methods, which pass that row's views
 * to the shared bindTeam or bindUser. Clicks go to the one stored listener, cast by row kind, and
 * clearImages stops pending avatar loads before the card is reused.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView rank1;
    private TextView name1;
    private TextView value1;
    private ImageView avatar1;
    private TextView rank2;
    private TextView name2;
    private TextView value2;
    private ImageView avatar2;
    private TextView rank3;
    private TextView name3;
    private TextView value3;
    private ImageView avatar3;
    private ViewGroup row1;
    private ViewGroup row2;
    private ViewGroup row3;
    /**
     * Stored as the marker type and cast in the click handlers. Team rows therefore need a
     * TeamClickListener and user rows a LeaderboardUserListener, or the cast throws
     * ClassCastException.
     */
    private LeaderboardListener listener;
    /**
     * Read when values and ranks are bound, not when it is set, so it must be set before the bind
     * calls for them to use it.
     */
    private SocialChallenge challenge;
    private ViewGroup background1;
    private ViewGroup background2;
    private ViewGroup background3;

    public LeaderboardViewHolder(View view, LeaderboardListener listener) {
        super(view);

        this.context = view.getContext();
        this.listener = listener;

        avatar1 = view.findViewById(ViewIds.leaderboardFirstAvatar);
        rank1 = view.findViewById(ViewIds.leaderboardFirstRank);
        name1 = view.findViewById(ViewIds.leaderboardFirstName);
        value1 = view.findViewById(ViewIds.leaderboardFirstValue);

        avatar2 = view.findViewById(ViewIds.leaderboardSecondAvatar);
        rank2 = view.findViewById(ViewIds.leaderboardSecondRank);
        name2 = view.findViewById(ViewIds.leaderboardSecondName);
        value2 = view.findViewById(ViewIds.leaderboardSecondValue);

        avatar3 = view.findViewById(ViewIds.leaderboardThirdAvatar);
        rank3 = view.findViewById(ViewIds.leaderboardThirdRank);
        name3 = view.findViewById(ViewIds.leaderboardThirdName);
        value3 = view.findViewById(ViewIds.leaderboardThirdValue);

        row1 = view.findViewById(ViewIds.leaderboardFirstRow);
        row2 = view.findViewById(ViewIds.leaderboardSecondRow);
        row3 = view.findViewById(ViewIds.leaderboardThirdRow);

        background1 = view.findViewById(ViewIds.leaderboardFirstBackground);
        background2 = view.findViewById(ViewIds.leaderboardSecondBackground);
        background3 = view.findViewById(ViewIds.leaderboardThirdBackground);

        // Each avatar gets a profile load with no URL and then the placeholder image. Each
        // background gets the leaderboard drawable tinted with the theme's primary colour.
        ImageLoader.loadProfileImage(null, avatar1);
        ImageLoader.loadProfileImage(null, avatar2);
        ImageLoader.loadProfileImage(null, avatar3);
        background1.setBackground(ViewUtils.tintNullableDrawable(context,
                ThemeManager.getPrimaryColor(context),
                this.context.getResources().getDrawable(DrawableIds.leaderboardBackground)));
        background2.setBackground(ViewUtils.tintNullableDrawable(context,
                ThemeManager.getPrimaryColor(context),
                this.context.getResources().getDrawable(DrawableIds.leaderboardBackground)));
        background3.setBackground(ViewUtils.tintNullableDrawable(context,
                ThemeManager.getPrimaryColor(context),
                this.context.getResources().getDrawable(DrawableIds.leaderboardBackground)));

        ImageLoader.setPlaceholderImage(avatar1);
        ImageLoader.setPlaceholderImage(avatar2);
        ImageLoader.setPlaceholderImage(avatar3);
    }

    private void notifyTeamClick(ChallengeTeam challengeTeam, View view) {
        if (listener != null) {
            ((TeamClickListener) listener).onTeamSelected(challengeTeam);
        }
    }

    private void notifyUserClick(ChallengeLeaderboardUser user, View vew) {
        if (listener != null) {
            ((LeaderboardUserListener) listener).onUserSelected(user);
        }
    }

    /**
     * The value shows only when the challenge shows participant ranks. A null amount gives empty
     * text, and a formatting failure is logged and also leaves empty text instead of propagating.
     */
    private void setValueText(@Nullable Double amount, TextView view) {
        if (ChallengeUtils.showParticipantRanks(challenge)) {
            view.setVisibility(View.VISIBLE);
            try {
                if (amount == null) {
                    view.setText("");
                } else {
                    view.setText(ChallengeUtils.formatGoalAmount(view.getContext(), amount, challenge));
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
                view.setText("");
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Resets row one to rank "1" with a placeholder name, value and avatar; rows two and three do
     * the same with their own rank. Click listeners and visibility set by an earlier bind are left
     * as they were.
     */
    public void showPlaceholder1() {
        rank1.setText("1");
        name1.setText(StringIds.leaderboardPlaceholder);
        value1.setText(StringIds.leaderboardPlaceholder);
        ImageLoader.setPlaceholderImage(avatar1);
    }


    public void showPlaceholder2() {
        rank2.setText("2");
        name2.setText(StringIds.leaderboardPlaceholder);
        value2.setText(StringIds.leaderboardPlaceholder);
        ImageLoader.setPlaceholderImage(avatar2);
    }

    public void showPlaceholder3() {
        rank3.setText("3");
        name3.setText(StringIds.leaderboardPlaceholder);
        value3.setText(StringIds.leaderboardPlaceholder);
        ImageLoader.setPlaceholderImage(avatar3);

    }

    /**
     * Team rows never touch the avatar, so it keeps whatever image it held before.
     */
    public void bindTeam1(ChallengeTeam challengeTeam) {
        bindTeam(challengeTeam, name1, value1, row1, rank1);
    }

    public void bindUser1(ChallengeLeaderboardUser leaderboardUser) {
        bindUser(leaderboardUser, name1, value1, row1, avatar1, rank1);
    }

    public void bindTeam2(ChallengeTeam challengeTeam) {
        bindTeam(challengeTeam, name2, value2, row2, rank2);
    }

    public void bindUser2(ChallengeLeaderboardUser leaderboardUser) {
        bindUser(leaderboardUser, name2, value2, row2, avatar2, rank2);
    }

    public void bindTeam3(ChallengeTeam challengeTeam) {
        bindTeam(challengeTeam, name3, value3, row3, rank3);
    }

    public void bindUser3(ChallengeLeaderboardUser leaderboardUser) {
        bindUser(leaderboardUser, name3, value3, row3, avatar3, rank3);
    }

    public void bindTeam(ChallengeTeam challengeTeam, TextView nameView, TextView valueView, View view, TextView rankView) {
        nameView.setText(challengeTeam.getName());
        // Only the first value is used, for both the value text and the rank. With no values, the
        // value and rank views keep their earlier text.
        if (StringUtils.hasItems(challengeTeam.getValues())) {
            setTeamValueText(challengeTeam.getValues(), valueView);
            // isUser is false, so team ranks stay visible even when the challenge hides
            // participant ranks. A null rank reference becomes the text "null" through
            // String.valueOf, which setRankText shows as "-".
            setRankText(String.valueOf(challengeTeam.getRank()), challengeTeam.getValues().get(0), rankView, false);
        }
        view.setOnClickListener(v -> notifyTeamClick(challengeTeam, v));
    }

    public void bindUser(ChallengeLeaderboardUser leaderboardUser, TextView nameView, TextView valueView, View view, ImageView imageView, TextView rankVew) {
        nameView.setText(leaderboardUser.getDisplayName());
        // When a challenge is set, the user's value and rank both follow showParticipantRanks, so
        // hiding ranks hides both views.
        setValueText(leaderboardUser.getValue(), valueView);
        setRankText(leaderboardUser.getRank(), leaderboardUser.getValue(), rankVew, true);
        ImageLoader.loadProfileImage(leaderboardUser.getAvatarUrl(), imageView);
        view.setOnClickListener(v -> notifyUserClick(leaderboardUser, v));
    }

    /**
     * Empties the three avatars and asks the Picasso instance from TrackerApplication to cancel
     * requests tagged with each avatar and requests targeting it. This keeps a late download from
     * landing on a reused card.
     */
    public void clearImages() {
        avatar1.setImageDrawable(null);
        avatar2.setImageDrawable(null);
        avatar3.setImageDrawable(null);

        TrackerApplication.getInstance().getPicasso().cancelTag(avatar1);
        TrackerApplication.getInstance().getPicasso().cancelTag(avatar2);
        TrackerApplication.getInstance().getPicasso().cancelTag(avatar3);
        TrackerApplication.getInstance().getPicasso().cancelRequest(avatar1);
        TrackerApplication.getInstance().getPicasso().cancelRequest(avatar2);
        TrackerApplication.getInstance().getPicasso().cancelRequest(avatar3);
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
    }

    void setRankText(String rank, Double score, TextView tv, boolean isUser) {
        // Hiding applies only to user rows and only when a challenge is set; with no challenge the
        // rank stays visible.
        if (isUser && challenge != null && !ChallengeUtils.showParticipantRanks(challenge)) {
            tv.setVisibility(View.GONE);
            return;
        }

        tv.setVisibility(View.VISIBLE);
        // Shows "-" for an empty rank, the text "null" or a missing score. For example, rank "2"
        // with score 15.0 shows "2", while rank "2" with a null score shows "-".
        if (TextUtils.isEmpty(rank) || rank.equals("null") || score == null) {
            tv.setText("-");
        } else {
            tv.setText(rank);
        }
    }

    /**
     * Works like setValueText but with no visibility rule. A null or empty list, or a null first
     * score, gives empty text, and a formatting exception is logged and also gives empty text.
     */
    public void setTeamValueText(List<Double> scores, TextView teamValue) {
        try {
            if (scores == null || scores.isEmpty() || scores.get(0) == null) {
                teamValue.setText("");
            } else {
                teamValue.setText(ChallengeUtils.formatGoalAmount(teamValue.getContext(), scores.get(0), challenge));
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            teamValue.setText("");
        }
    }
}
