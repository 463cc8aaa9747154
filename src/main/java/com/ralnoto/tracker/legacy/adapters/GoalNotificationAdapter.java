/*
 * Lists goal notifications under an optional category title header and lets the user add a goal
 * from the row's action icon. The header is present unless the category is the all-goals category,
 * and getItem, getItemCount and the view types all shift by headerCount. When items are appended,
 * up to two with importance of at least 0.7 are remembered as highlighted; they get a visible
 * subtitle and a flag in their row click listener. Tapping the action icon runs GoalViewHolder's
 * add flow, which may check the catalog first and then posts the goal to the server. On success
 * the adapter position goes into the shared selectedPositions set, so later binds show the row as
 * added.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.NotificationHeaderHolder;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.ImageLoaderUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.GoalUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.share.ShareCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GoalNotificationAdapter extends FooterPagingAdapter<NotificationDatum, RecyclerView.ViewHolder> {
    private String category;
    /**
     * 1 for the category title row at position 0; the constructor sets it to 0 for the all-goals
     * category.
     */
    private int headerCount = 1;
    private LayoutInflater inflater;
    private ShareCallback actionListener;
    private UserCompanyData companyData;
    /**
     * Adapter positions of goals added here; the same set object is passed to every bind, so
     * holder callbacks add to it directly.
     */
    private Set<Integer> selectedPositions;
    /**
     * Item indexes, not adapter positions, of at most two highlighted goals, chosen in addAll.
     */
    private List<Integer> highlightedPositions = new ArrayList<>(2);

    public GoalNotificationAdapter(Context context, ShareCallback actionListener, String category) {
        this.footerVisible = false;
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        this.actionListener = actionListener;
        this.selectedPositions = new TreeSet<>();
        // The comparison is made on the category string, so a null category keeps the header.
        if (Category.ALL_GOALS_CATEGORIES.getCategoryString().equals(this.category)) {
            this.headerCount = 0;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + this.headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The base type is checked first so that Integer.MIN_VALUE passes through unchanged.
        int viewType = super.getItemViewType(position);
        if (viewType == Integer.MIN_VALUE) {
            return viewType;
        }
        // With a header, position 0 is type 0 and every item is type 1; without one, every item is
        // type 0. For example, headerCount 1 and position 3 give 1.
        if (position < this.headerCount) {
            return position;
        }
        return this.headerCount;
    }

    @Override
    public void addAll(Collection<NotificationDatum> items) {
        // offset is the item count before the append, so highlights are stored as item indexes:
        // with 10 items loaded and entries 1 and 3 of the new list at importance 0.8, indexes 11
        // and 13 are recorded.
        int offset = getItems().size();
        super.addAll(items);
        // Only List inputs are scanned, a null importance never qualifies, and once two highlights
        // exist no later page adds more.
        if (items instanceof List) {
            List<NotificationDatum> actualList = (List) items;
            for (int i = 0; i < items.size() && this.highlightedPositions.size() < 2; i++) {
                NotificationDatum nextItem = actualList.get(i);
                if (nextItem.getImportance() != null && nextItem.getImportance().floatValue() >= 0.7d) {
                    this.highlightedPositions.add(offset + i);
                    if (this.highlightedPositions.size() >= 2) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Cleared along with the items so the next load can pick new highlights against its own
        // indexes.
        this.highlightedPositions.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItem removes headerCount itself, while the highlight check subtracts it explicitly;
        // the position passed to bind stays the adapter position, which is what selectedPositions
        // stores.
        if (holder instanceof GoalViewHolder) {
            ((GoalViewHolder) holder).applyDefaults().bind(getItem(position), position, this.actionListener, this.selectedPositions, this.companyData, this.highlightedPositions.contains(Integer.valueOf(position - this.headerCount)));
        } else if (holder instanceof NotificationHeaderHolder) {
            TextView headerView = ((NotificationHeaderHolder) holder).getTitleView();
            if (headerView != null) {
                MessageHelper.setCategoryTitle(headerView, this.category);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 with a header present builds the header; every other type, Integer.MIN_VALUE
        // included, builds a goal row, and without a header type 0 is a goal row too.
        if (viewType != 0 || this.headerCount <= 0) {
            return new GoalViewHolder(this.inflater.inflate(LayoutIds.goalItem, parent, false), "goal_IMAGE_LOAD");
        }
        return new NotificationHeaderHolder(this.inflater.inflate(LayoutIds.goalHeader, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof GoalViewHolder) {
            GoalViewHolder goalHolder = (GoalViewHolder) holder;
            // Clears the old image and cancels Picasso requests under the holder's key, which
            // equals the tag bind passed to loadImage, so a reused row does not receive the
            // previous item's image.
            goalHolder.iconView.setImageBitmap(null);
            goalHolder.iconView.setImageDrawable(null);
            TrackerApplication.getInstance().getPicasso().cancelTag(goalHolder.getImageKey());
        }
        super.onViewRecycled(holder);
    }

    public void clearSelection() {
        // Only empties the set; rows already on screen keep their added look until they are
        // rebound.
        this.selectedPositions.clear();
    }

    @Override
    public NotificationDatum getItem(int index) {
        // Positions before the header offset, that is the header row, return null.
        int itemIndex = index - this.headerCount;
        if (itemIndex < 0) {
            return null;
        }
        return super.getItem(itemIndex);
    }

    public void replaceItem(NotificationDatum item) {
        // Replaces the first item with the same id; when none matches, the list is unchanged but
        // every row is still redrawn.
        for (int i = 0; i < getItems().size(); i++) {
            if (((NotificationDatum) getItems().get(i)).getId().equals(item.getId())) {
                getItems().set(i, item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setCompanyData(@Nullable UserCompanyData companyData) {
        this.companyData = companyData;
    }

    /**
     * One goal row, holding the row views and the click listener built in bind. It runs the add
     * flow, whose callbacks update the shared selection set and this row's action icon.
     */
    public static class GoalViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView leadView;
        private TextView subtitleView;
        private ImageView iconView;
        private View.OnClickListener rowClickListener;
        private FenveriaImageView badgeIcon;
        private FenveriaImageView actionIcon;
        private FenveriaImageView checkIcon;
        private String imageKey;
        private View rootView;
        private LinearLayout rowLayout;
        /**
         * Adapter position from the last bind; appended to imageKey to form the image tag.
         */
        private int position = 0;

        public GoalViewHolder(View itemView, String imageKey) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = (TextView) itemView.findViewById(ViewIds.goalTitle);
            this.iconView = (ImageView) itemView.findViewById(ViewIds.goalImage);
            this.leadView = (TextView) itemView.findViewById(ViewIds.goalLead);
            this.rowLayout = (LinearLayout) itemView.findViewById(ViewIds.goalRow);
            this.actionIcon = (FenveriaImageView) itemView.findViewById(ViewIds.goalAction);
            this.checkIcon = (FenveriaImageView) itemView.findViewById(ViewIds.goalCheck);
            this.subtitleView = (TextView) itemView.findViewById(ViewIds.goalSubtitle);
            this.badgeIcon = (FenveriaImageView) itemView.findViewById(ViewIds.goalBadge);
            this.badgeIcon.setElevation(ViewUtils.dpToPx(itemView.getContext(), 5));
            this.checkIcon.setImageTint(ColorIds.checkTint);
            this.actionIcon.setImageTint(ThemeManager.getColorResId(this.actionIcon.getContext(), ResourceIds.iconTint));
            this.imageKey = imageKey;
        }

        /**
         * Reached only for nutrition and financial goals: a null response or empty data ends the
         * flow with onShareDone and a category toast instead of adding.
         */
        private void handleResponse(ShareCallback actionListener, String category, NotificationDatum data, int itemPosition, Set<Integer> selectedPositions, CoachMessagesResponse response) throws Exception {
            if (response == null || StringUtils.isNullOrEmpty(response.getData())) {
                actionListener.onShareDone();
                GoalUtils.showCategoryToast(category);
                return;
            }
            addGoal(data, itemPosition, actionListener, selectedPositions);
        }

        private void onRowTapped(ShareCallback actionListener, NotificationDatum data, int itemPosition, Set<Integer> selectedPositions, View v) {
            // The listener receives onShareFailed before the add flow starts, and onShareDone when
            // that flow ends.
            actionListener.onShareFailed();
            handleClick(data, itemPosition, actionListener, selectedPositions);
        }

        @SuppressLint({"RxLeakedSubscription"})
        private void addGoal(@NonNull final NotificationDatum data, final int itemPosition, final ShareCallback actionListener, final Set<Integer> selectedPositions) {
            // Posts a new datum whose message is the goal key and which is marked seen; the
            // request runs on ApiManager's scheduler and results arrive on the main thread.
            CoachMessageRepository.getInstance().postNotificationToSelf(new com.ralnoto.tracker.legacy.model.beans.NotificationDatum.Builder().message(data.getKey()).seen(Boolean.valueOf(true)).build()).subscribeOn(ApiManager.getScheduler()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<NotificationDatum>() {
                @Override
                public void onComplete() {
                    actionListener.onShareDone();
                }

                @Override
                public void onNext(NotificationDatum data) {
                    // This data is the server's returned datum, and that is what gets marked seen;
                    // trackGoalAdded reads the tapped item's data, because this parameter is out
                    // of its scope.
                    if (data.getValid()) {
                        GoalViewHolder.this.resetActionIcon();
                        // Recording the position makes later binds of this row call
                        // resetActionIcon instead of offering the add action again.
                        selectedPositions.add(Integer.valueOf(itemPosition));
                        trackGoalAdded();
                        GoalUtils.markGoalSeen(data);
                        GoalUtils.postGoalUpdateEvents();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ErrorReporter.logException(throwable);
                    try {
                        // A conflict reloads the goal by key and lets onMessageDataLoaded choose
                        // the response; any other error goes to the generic handler.
                        if (AppInfo.isConflictError(throwable)) {
                            GoalUtils.loadGoals(data.getKey()).compose(PagedRequests.ioToMain()).subscribe(box -> onMessageDataLoaded(throwable, selectedPositions, itemPosition, data, box), loadError -> onLoadGoalsError(throwable, loadError));
                        } else {
                            ApiErrorUtils.handleGenericError(throwable, GoalViewHolder.this.rootView, null);
                        }
                    } catch (Throwable t) {
                        ErrorReporter.logException(t);
                    }
                    // Runs as soon as the conflict reload has been started, so onShareDone fires
                    // before that reload's result arrives.
                    actionListener.onShareDone();
                }

                private void trackGoalAdded() {
                    TrackingState trackingState = new TrackingState();
                    trackingState.setRefer(GoalViewHolder.this.actionIcon.getContext().getClass());
                    trackingState.getParams().putString("goalName", data.getTitle());
                    trackingState.getParams().putString("goalCategory", data.getCategory());
                    TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.GOAL_ADDED, trackingState);
                }

                private void onGoalFound(MessageDataHolder dataHolder, NotificationDatum goal, Throwable throwable, NullableBox box) throws Exception {
                    // The box value can be null; handleError then shows the category toast instead
                    // of the generic error.
                    NotificationDatum foundGoal = (NotificationDatum) box.value;
                    GoalUtils.showKeyToast(foundGoal, dataHolder.getKey());
                    GoalViewHolder.this.handleError(foundGoal, goal.getCategory(), throwable);
                }

                private void onFindGoalError(Throwable throwable, Throwable findError) throws Exception {
                    ApiErrorUtils.handleGenericError(throwable, GoalViewHolder.this.rootView, null);
                }

                // Decides how to recover from the failed add based on the goal's current availability
                private void onMessageDataLoaded(Throwable throwable, Set<Integer> positions, int goalPosition, NotificationDatum goal, NullableBox box) throws Exception {
                    // An active goal still gets switched to added, with its position recorded,
                    // after the error shows; an available goal only shows the error; any other
                    // state is looked up with findGoal and handled in onGoalFound.
                    MessageDataHolder dataHolder = (MessageDataHolder) box.value;
                    if (dataHolder.getAvailability().equals("active")) {
                        ApiErrorUtils.handleGenericError(throwable, GoalViewHolder.this.rootView, null);
                        GoalViewHolder.this.resetActionIcon();
                        positions.add(Integer.valueOf(goalPosition));
                    } else if (dataHolder.getAvailability().equals("available")) {
                        ApiErrorUtils.handleGenericError(throwable, GoalViewHolder.this.rootView, null);
                    } else {
                        GoalUtils.findGoal(dataHolder.getKey(), null, goal.getCategory(), true, dataHolder.getCompleted()).compose(PagedRequests.ioToMain()).subscribe(found -> onGoalFound(dataHolder, goal, throwable, found), findError -> onFindGoalError(throwable, findError));
                    }
                }

                private void onLoadGoalsError(Throwable throwable, Throwable loadError) throws Exception {
                    ApiErrorUtils.handleGenericError(throwable, GoalViewHolder.this.rootView, null);
                }
            });
        }

        @SuppressLint({"RxLeakedSubscription"})
        private void handleClick(@NonNull final NotificationDatum data, final int itemPosition, final ShareCallback actionListener, final Set<Integer> selectedPositions) {
            CacheManager cacheManager = CacheManager.instance;
            // Three cached catalog request entries are expired before every add attempt, whatever
            // the goal's category.
            cacheManager.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
            cacheManager.expire(AnalyticsEvent.GET_CATALOG_MESSAGES);
            cacheManager.expire(AnalyticsEvent.GET_DASHBOARD_GOALS_CATALOG_MESSAGES);
            String category = data.getCategory();
            // Errors from this catalog fetch are logged and end the flow with onShareDone.
            if (Category.NUTRITION.getCategoryString().equals(category) || Category.FINANCIAL.getCategoryString().equals(category)) {
                // Nutrition and financial goals first fetch their goals category and are added
                // only if handleResponse finds data; other categories are posted straight away.
                CatalogService.getInstance().getCoachMessages(Category.getGoalsCategory(category)).compose(PagedRequests.ioToMain()).subscribe(response -> handleResponse(actionListener, category, data, itemPosition, selectedPositions, response), error -> {
                    ErrorReporter.logException(error);
                    actionListener.onShareDone();
                });
                return;
            }
            addGoal(data, itemPosition, actionListener, selectedPositions);
        }

        private void resetActionIcon() {
            Context context = this.actionIcon.getContext();
            // Switches the icon to the added look; once bind has built a row listener, the icon
            // opens the goal like the row does instead of starting another add.
            this.actionIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.goalAdded));
            this.actionIcon.setImageTint(ThemeManager.getPrimaryColorRes(context));
            if (this.rowClickListener != null) {
                this.actionIcon.setOnClickListener(this.rowClickListener);
            }
        }

        private void handleError(@Nullable NotificationDatum data, @NonNull String category, @NonNull Throwable throwable) {
            // A null goal, as when findGoal finds nothing, gets the category toast; otherwise the
            // original error is shown.
            if (data == null) {
                GoalUtils.showCategoryToast(category);
            } else {
                ApiErrorUtils.handleGenericError(throwable, this.rootView, null);
            }
        }

        /**
         * Called before every bind to undo any added or done look that a recycled holder still
         * shows from an earlier item.
         */
        public GoalViewHolder applyDefaults() {
            if (!(this.actionIcon == null || this.rootView == null)) {
                this.actionIcon.setImageDrawable(ContextCompat.getDrawable(this.rootView.getContext(), DrawableIds.goalAdd));
                this.actionIcon.setImageTint(ThemeManager.getColorResId(this.actionIcon.getContext(), ResourceIds.iconTint));
            }
            return this;
        }

        public String getImageKey() {
            // Matches the tag bind passes to loadImage, since both use the position from the last
            // bind.
            return this.imageKey + this.position;
        }

        public View getRootView() {
            return this.rootView;
        }

        public void clearClickListener() {
            this.rowLayout.setOnClickListener(null);
        }

        /**
         * itemPosition is the adapter position; it is kept for the image tag and checked against
         * selectedPositions.
         */
        public void bind(@NonNull NotificationDatum data, int itemPosition, ShareCallback actionListener, Set<Integer> selectedPositions, @Nullable UserCompanyData companyData, boolean isHighlighted) {
            int actionVisibility;
            int subtitleVisibility = View.GONE;
            // The check and action icons show only for valid goals.
            ViewUtils.setVisibilityAll(data.getValid().booleanValue() ? View.VISIBLE : View.GONE, this.checkIcon);
            FenveriaImageView fenveriaImageView = this.actionIcon;
            if (data.getValid().booleanValue()) {
                actionVisibility = View.VISIBLE;
            } else {
                actionVisibility = View.GONE;
            }
            ViewUtils.setVisibilityAll(actionVisibility, fenveriaImageView);
            // Completed goals show the done icon over the defaults, and their icon gets no click
            // handler further down.
            if (data.getCompleted()) {
                this.actionIcon.setImageDrawable(ContextCompat.getDrawable(this.actionIcon.getContext(), DrawableIds.goalDone));
                this.actionIcon.setImageTint(ThemeManager.getPrimaryColorRes(this.rootView.getContext()));
            }
            this.position = itemPosition;
            ImageMarkdown.ImageMarkdownHolder leadMarkdown = ImageMarkdown.parseMarkdown(data.getLead());
            String imageTag = this.imageKey + itemPosition;
            this.rowClickListener = new GoalUtils.GoalClickListener(data.getCategory(), data.getKey(), LinkUrl.findRelativeUrl(data.getLinks(), "self"), data.getMessage(), data.getCompleted(), isHighlighted);
            // Only the first image link in the lead markdown is loaded; with none, no load starts
            // and the icon keeps whatever it currently holds.
            if (StringUtils.hasItems(leadMarkdown.getImageMarkdowns())) {
                ImageLoaderUtils.loadImage(this.iconView, ((ImageMarkdown) leadMarkdown.getImageMarkdowns().get(0)).getLink(), imageTag, null);
            }
            TextView textView = this.subtitleView;
            // The subtitle shows only for the highlighted goals, of which there are at most two.
            if (isHighlighted) {
                subtitleVisibility = View.VISIBLE;
            }
            textView.setVisibility(subtitleVisibility);
            MarkdownHelper.setMarkdownText(this.leadView, data.getLead());
            MarkdownHelper.setMarkdownText(this.titleView, data.getTitle());
            this.rowLayout.setOnClickListener(this.rowClickListener);
            // Completed goals get no icon click, goals already added show the added look, and all
            // others start the add flow when the icon is tapped.
            if (!data.getCompleted()) {
                if (!selectedPositions.contains(Integer.valueOf(itemPosition))) {
                    this.actionIcon.setOnClickListener(view -> onRowTapped(actionListener, data, itemPosition, selectedPositions, view));
                } else {
                    resetActionIcon();
                }
            } else {
                this.actionIcon.setOnClickListener(null);
            }
            // The badge is hidden for every goal.
            this.badgeIcon.setVisibility(View.GONE);
        }
    }
}
