/*
 * Shows challenge templates as cards in a RecyclerView and opens a template's details screen when
 * its card is tapped. setTemplates supplies the list, onCreateViewHolder inflates a card whose
 * views TemplateViewHolder caches, and onBindViewHolder fills them from one template, picking
 * placeholder art, icon typeface and text by challenge type. A tap goes from the card's listener
 * through onItemClick to openDetails, which needs the card's context to be a FragmentActivity.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import java.util.ArrayList;
import java.util.List;

public class ChallengeTemplateAdapter extends RecyclerView.Adapter<ChallengeTemplateAdapter.TemplateViewHolder> {
    /**
     * Starts empty, so the list shows no cards until setTemplates is called.
     */
    private List<ChallengeTemplate> templates = new ArrayList<>();

    /**
     * Swaps the fragment container for a details fragment built from the template id and shares
     * the card photo for the transition. The change goes on the back stack under the fragment's
     * class name, so Back returns here; the result of commitSafely is returned.
     */
    private int openDetails(@NonNull TemplateViewHolder holder, ChallengeTemplate challengeTemplate, FragmentActivity activity) {
        return FragmentTransactions.commitSafely(activity.getSupportFragmentManager().beginTransaction()
                .addSharedElement(holder.photoView, activity.getString(StringIds.sharedPhotoTransition))
                .replace(ViewIds.fragmentContainer,
                        CreateChallengeTemplateDetailsFragment.newInstance(challengeTemplate.templateId),
                        CreateChallengeTemplateDetailsFragment.class.getSimpleName())
                .addToBackStack(CreateChallengeTemplateDetailsFragment.class.getSimpleName()));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        final ChallengeTemplate challengeTemplate = templates.get(position);
        final Context context = holder.cardView.getContext();
        if (context instanceof FragmentActivity) {
            // The listener is attached only for a FragmentActivity context, since opening the
            // details screen needs its fragment manager.
            holder.cardView.setOnClickListener((view -> onItemClick(holder, challengeTemplate, context, view)));
        }

        // Names are unique per position, for example "template photo 3", so the shared transition
        // picks out the tapped card's photo.
        ViewCompat.setTransitionName(holder.photoView, "template photo " + position);

        Drawable defaultDrawable;
        // Photo contest and quiz templates have their own placeholder; any other type, including
        // null, gets the generic background.
        if (ChallengeType.BEST_PHOTO_BY_LIKES == challengeTemplate.criteria) {
            defaultDrawable = ContextCompat.getDrawable(context, DrawableIds.photoContestPlaceholder);
        } else if (ChallengeType.NUTRITION_QUIZ == challengeTemplate.criteria) {
            defaultDrawable = ContextCompat.getDrawable(context, DrawableIds.nutritionQuizPlaceholder);
        } else {
            defaultDrawable = ViewUtils.getDefaultBackgroundDrawable(context);
        }

        // The description field supplies the image source. When it is empty the placeholder is
        // shown directly; otherwise ImageLoader falls back to the placeholder.
        if (TextUtils.isEmpty(challengeTemplate.description)) {
            holder.photoView.setImageDrawable(defaultDrawable);
        } else {
            ImageLoader.loadImageOrDefault(challengeTemplate.description, holder.photoView, defaultDrawable);
        }
        holder.titleView.setText(challengeTemplate.title);
        if (ChallengeType.BEST_PHOTO_BY_LIKES == challengeTemplate.criteria) {
            holder.iconView.setTypeface(TrackerApplication.getInstance().getTypefaceBold());
            holder.iconView.setFontIcon(challengeTemplate.imageUrl);
        } else {
            holder.iconView.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
            holder.iconView.setIconCode(challengeTemplate.imageUrl);
        }

        // Shows "<target label>: <buildTitle result>". The line is cleared when there is no type,
        // so a recycled card keeps no stale text.
        if (challengeTemplate.criteria != null) {
            String detailText = context.getString(StringIds.targetLabel) + ": "
                    + ChallengeTemplateHelper.buildTitle(challengeTemplate.criteria, challengeTemplate.category);
            holder.detailView.setText(detailText);
        } else {
            holder.detailView.setText("");
        }

        // For other types, an empty labels list shows the category's distance name, so
        // "swimdistance" gives the swim string. Otherwise the values label is followed by the
        // labels joined with ", ".
        if (ChallengeType.BEST_PHOTO_BY_LIKES == challengeTemplate.criteria || ChallengeType.NUTRITION_QUIZ == challengeTemplate.criteria) {
            holder.criteriaView.setText("");
        } else {
            String criteria;
            if (challengeTemplate.labels.isEmpty()) {
                criteria = ChallengeTemplateHelper.getDistanceName(challengeTemplate.category);
            } else {
                criteria = context.getString(StringIds.valuesLabel) + ": " + ChallengeTemplateHelper.joinValues(challengeTemplate.labels);
            }
            holder.criteriaView.setText(criteria);
        }
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.challengeTemplateItem, parent, false);
        return new TemplateViewHolder(view);
    }

    /**
     * Keeps a reference to the given list and redraws every card; later edits to that list need
     * another notify call to appear.
     */
    public void setTemplates(List<ChallengeTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        final CardView cardView;
        private ImageView photoView;
        final TextView titleView;
        final TextView criteriaView;
        final TextView detailView;
        final ActivityTypeIconView iconView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(ViewIds.templateCard);
            photoView = itemView.findViewById(ViewIds.templatePhoto);
            titleView = itemView.findViewById(ViewIds.templateTitle);
            criteriaView = itemView.findViewById(ViewIds.templateCriteria);
            detailView = itemView.findViewById(ViewIds.templateDetail);
            iconView = itemView.findViewById(ViewIds.templateIcon);
        }
    }

    /**
     * The cast holds because onBindViewHolder sets this listener only for a FragmentActivity
     * context.
     */
    private void onItemClick(TemplateViewHolder holder, ChallengeTemplate challengeTemplate, Context context, View v) {
        openDetails(holder, challengeTemplate, (FragmentActivity) context);
    }
}
