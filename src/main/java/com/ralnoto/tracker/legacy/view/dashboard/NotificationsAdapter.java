/*
 * Shows the user's goals that are not yet completed as dashboard cards in a RecyclerView, followed
 * by up to two footer rows: a placeholder goal that opens the goals screen and a goal-limit
 * message. Goals are fetched from CoachMessageRepository, given their catalog message titles where
 * a lookup succeeds, sorted into the saved dashboard order, and then rebound. setCollapsed
 * switches edit mode. In edit mode cards show delete buttons, touching a card hands its holder to
 * the host to start a drag, openDetail persists the current order, and clearData reverts to the
 * snapshot taken when edit mode began. Deletions are confirmed in a dialog, sent over the network,
 * and tracked in pendingRemovals until the call finishes.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.GoalsListActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.ImageLoaderUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.GoalUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.swipe.HolderCallback;
import com.ralnoto.tracker.legacy.view.viewpager.ViewCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class NotificationsAdapter extends DashboardAdapter {

    /**
     * Read once when the class is initialised, from the integer resource DimenIds.maxGoals, so the
     * application instance must already exist by then.
     */
    private static final int itemLimit = TrackerApplication.getInstance().getResources().getInteger(DimenIds.maxGoals);
    /**
     * The host plays two roles: it owns the bottom bar and edit mode, and it is also the drag
     * callback kept in dragStarter.
     */
    private final DashboardView host;
    private final HolderCallback dragStarter;

    private View placeholderView;
    private final ViewCallback pagerListener;
    /**
     * Number of footer rows after the goals, from 0 to 2, as set by updateFooterState.
     */
    private int footerCount;

    private boolean editMode;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Disposable loadDisposable;
    /**
     * Replaced wholesale by each successful load and reordered in place by moveItem; indexes here
     * match adapter positions.
     */
    private List<NotificationDatum> notifications = new ArrayList<>();
    /**
     * Copy of notifications taken on entering edit mode, which clearData swaps back in.
     */
    private List<NotificationDatum> savedNotifications = new ArrayList<>();
    /**
     * A single worker thread, shared by all instances, serialises subscriptions to the adapters' network calls.
     */
    private static final Scheduler ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Goals whose delete call is still running; a second delete of the same goal is ignored while
     * it is here. Membership relies on NotificationDatum's equals and hashCode.
     */
    private Set<NotificationDatum> pendingRemovals = new HashSet<>();

    /**
     * Opens the unified goals view or the plain goals list, depending on a settings flag checked
     * at click time.
     */
    private View.OnClickListener goalsClickListener = view -> {
        if (Settings.isUnifiedGoalsViewEnabled())
            CoachGoalsUnifiedViewActivity.startWithTitle(view.getContext(), StringIds.goalsTitle);
        else
            GoalsListActivity.startFromDashboard(view.getContext());
    };

    public NotificationsAdapter(DashboardView host, RecyclerView recyclerView, View placeholder, ViewCallback listener) {
        this.host = host;
        dragStarter = host;
        placeholderView = placeholder;
        placeholderView.setVisibility(View.VISIBLE);
        pagerListener = listener;
        // Stable ids are off, so RecyclerView matches rows by position after each
        // notifyDataSetChanged.
        setHasStableIds(false);
    }

    /**
     * Colours a placeholder card from the theme's meDashboardStyle attribute. If the theme does
     * not resolve it, the card is left as inflated and a debug line is logged.
     */
    private void applyStyle(ViewGroup root, View rootView) {
        final Context context = rootView.getContext();
        final int attrs = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);


        if (attrs > 0) {
            final TypedArray array = new ContextWrapper(context).getTheme().obtainStyledAttributes(attrs, StyleableIds.MeDashboard);

            if (array == null)
                return;

            // The icon colour falls back to white; the other three colours are read through
            // resource ids stored in the style.
            final int
                    arrowColor   = array.getColor(StyleableIds.MeDashboard_iconColor, Color.WHITE),
                    objColor     = ContextCompat.getColor(context, array.getResourceId(StyleableIds.MeDashboard_objectiveColor, -1)),
                    textColor    = ContextCompat.getColor(context, array.getResourceId(StyleableIds.MeDashboard_textColor, -1)),
                    bgColor      = ContextCompat.getColor(context, array.getResourceId(StyleableIds.MeDashboard_backgroundColor, -1));

            // Every value needed has already been copied into ints, so the TypedArray can be
            // recycled before the views are touched.
            array.recycle();

            ImageView imageView = rootView.findViewById(ViewIds.icon);
            imageView.setImageDrawable(ViewUtils.tintDrawableWithContext(context, ContextCompat.getDrawable(context, DrawableIds.placeholderIcon), arrowColor));
            imageView.setVisibility(View.VISIBLE);
            TextView title = rootView.findViewById(ViewIds.title);
            TextView value = rootView.findViewById(ViewIds.progress);


            // Themed mode tints the icon background, the arrow and both texts with the style's
            // colours.
            if (Settings.useThemedDashboardColors()) {
                FenveriaImageView arrow = rootView.findViewById(ViewIds.arrow);
                imageView.setBackground(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(DrawableIds.iconBackground), bgColor));
                value.setTextColor(objColor);
                title.setTextColor(textColor);
                arrow.setImageDrawable(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(DrawableIds.arrowIcon), textColor));
            } else {
                // Otherwise only the thumbnail background gets the background colour, at alpha 127
                // (about half). For example, 0xFF336699 becomes 0x7F336699.
                ImageView arrow = rootView.findViewById(ViewIds.thumbnail);
                arrow.setBackground(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(DrawableIds.iconBackground),
                        Color.argb(127, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))));
                // The title keeps its current colour at half alpha, and the progress text then
                // copies that faded colour.
                int local = title.getCurrentTextColor();
                title.setTextColor(Color.argb(127, Color.red(local), Color.green(local), Color.blue(local)));
                value.setTextColor(title.getCurrentTextColor());
            }

        } else {
            ErrorReporter.logDebug("Cannot find me dashboard style");
        }
    }

    /**
     * Binds a real goal card. The progress text is the sum of objective values over the sum of
     * their targets, separated by thin spaces. For example, values 3 and 2 against targets 5 and 5
     * give "5 / 10".
     */
    private void bindItem(final ViewHolder holder, NotificationDatum datum) {
        holder.setEnabledState(true);
        View root = holder.getItemView();
        TextView title = root.findViewById(ViewIds.title),
                 indicator = root.findViewById(ViewIds.progress);
        title.setText(datum.getTitle());
        final int max = GoalUtils.sumTargetValues(datum.getObjectives());
        int total = GoalUtils.sumValues(datum.getObjectives());
        indicator.setText(String.valueOf(total) + "\u2006/\u2006" + max);
        bindActions(holder, root, datum);

        // The touch listener returns false, so the click listener still fires; openDetails ignores
        // the click in edit mode.
        root.setOnTouchListener((view, event) -> onItemTouch(holder, view, event));
        root.setOnClickListener((view) -> openDetails(holder, datum, view));
    }

    /**
     * Called once when a type-1 row is created, since its content never depends on position. The
     * "—/—" text stands in for a progress value.
     */
    private void bindPlaceholder(ViewGroup parent, ViewGroup item) {
        item.setOnClickListener(goalsClickListener);
        TextView title = item.findViewById(ViewIds.title),
                indicator = item.findViewById(ViewIds.progress);
        item.findViewById(ViewIds.icon).setVisibility(View.VISIBLE);
        indicator.setText("\u2014/\u2014");
        title.setText(StringIds.placeholderGoalTitle);
        applyStyle(parent, item);
    }

    /**
     * In edit mode an ACTION_DOWN hands the holder to the drag callback. The event is never
     * consumed, so scrolling and clicks keep working.
     */
    private boolean onItemTouch(final ViewHolder holder, View view, MotionEvent event) {
        if (editMode && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            dragStarter.bindHolder(holder);
        }
        return false;
    }

    /**
     * Opens the goal's detail screen using the relative URL of its "self" link, but only outside
     * edit mode.
     */
    private void openDetails(final ViewHolder holder, NotificationDatum datum, View view) {
        if (!editMode) {
            CoachGoalDetailsActivity.startGoalDetailsWithUrl(holder.getItemView().getContext(),
                    Category.getGoalsCategory(datum.getCategory()),
                    LinkUrl.findRelativeUrl(datum.getLinks(), "self"),
                    datum.getMessage(),
                    datum.getCompleted(),
                    false);
        }
    }

    private void onDeleteClicked(final NotificationDatum datum, View view) {
        confirmDelete(datum);
    }

    /**
     * Loads the first image found in the goal's lead markdown as a circular thumbnail; if the lead
     * has no image, the view is not touched.
     */
    private void loadThumbnail(ImageView thumb, NotificationDatum datum) {
        ImageMarkdown.ImageMarkdownHolder markdown = ImageMarkdown.parseMarkdown(datum.getLead());
        if (StringUtils.hasItems(markdown.getImageMarkdowns())) {
            ImageLoaderUtils.loadCatalogImage(thumb, markdown.getImageMarkdowns().get(0).getLink(), null, new CircleTransformation(), "thumbnail");
        }
    }

    // Sorts the goals by the saved order; goals not in the saved order are appended
    private void restoreOrder() {
        // Worked example: saved order [b, x, a] and current ids [a, b, c]. retainAll leaves [b,
        // a], removeAll leaves ids as [c], and addAll gives [b, a, c]. Then each id is mapped back
        // to its goal with findFirst.
        List<String> order = TrackerApplication.getInstance().getSettings().getDashboardGoalsOrder(), ids = new ArrayList<>();
        for (NotificationDatum datum : notifications)
            ids.add(datum.getId());

        order.retainAll(ids);
        ids.removeAll(order);
        order.addAll(ids);
        List<NotificationDatum> ordered = new ArrayList<>(notifications.size());
        for (String id : order) {
            ordered.add(CollectionUtils.findFirst(notifications, v -> v.getId().equals(id)));
        }
        notifications = ordered;
    }

    /**
     * Nothing happens if the goal is already being deleted or is no longer listed. Otherwise the
     * goal is marked pending, the bottom bar is shown, and a delete is sent to the goal's "self"
     * URL.
     */
    private void removeNotification(final NotificationDatum datum) {
        if (pendingRemovals.contains(datum) || notifications.indexOf(datum) == -1)
            return;
        String link = LinkUrl.findRelativeUrl(datum.getLinks(), "self");
        pendingRemovals.add(datum);
        host.setBottomBarVisible(true, true);
        disposables.add(ApiService.getInstance()
                .deleteItemByUrl(link)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // The index is looked up again when the response arrives, because a reload
                        // may have replaced or reordered the list during the call; -1 skips the
                        // removal.
                        int idx = notifications.indexOf(datum);
                        if (idx != -1) {
                            notifications.remove(datum);
                            // Besides the row itself, the goal is dropped from the cached user
                            // goals, the catalog message cache is expired, and goal update events
                            // are posted.
                            GoalUtils.removeById(datum, AnalyticsEvent.GET_USER_GOALS);
                            CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
                            GoalUtils.postGoalUpdateEvents();
                            notifyItemRemoved(idx);
                        }
                    }

                    @Override
                    public void onComplete() {
                        pendingRemovals.remove(datum);
                        // The bottom bar is hidden only when the last in-flight delete finishes,
                        // so overlapping deletes keep it shown.
                        if (pendingRemovals.isEmpty())
                            host.setBottomBarVisible(false, true);
                        pagerListener.onView(host);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        SnackbarHelper.show(host, host.getContext().getString(StringIds.errorMessage));
                        // After a failed delete the list is reloaded from the server, so it shows
                        // the server's current state.
                        loadNotifications(false);
                        pendingRemovals.remove(datum);
                        if (pendingRemovals.isEmpty())
                            host.setBottomBarVisible(false, true);
                    }
                }));
    }

    /**
     * Only one load runs at a time; calls made while a load is in flight are dropped, forced or
     * not. A finished load disposes its own observer, which reopens this guard.
     */
    private void loadNotifications(boolean force) {
        if (loadDisposable == null || loadDisposable.isDisposed()) {
            // On the very first load with nothing to show, the footer rows are computed at once
            // and the bar is shown with false as its second argument. Later non-forced loads pass
            // true instead, and forced loads leave the bar alone.
            if (notifications.isEmpty() && loadDisposable == null) {
                updateFooterState();
                host.setBottomBarVisible(true, false);
            }
            else if (!force)
                host.setBottomBarVisible(true, true);

            // The fetch asks for goals that are not completed. Catalog titles are merged in by
            // resolveIfNeeded before results reach the main thread.
            loadDisposable = CoachMessageRepository.getInstance()
                    .fetchGoalsByCompletion(false)
                    .subscribeOn(ioScheduler)
                    .flatMap(this::resolveIfNeeded)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
                        @Override
                        public void onNext(@Nullable CoachMessagesResponse response) {
                            if (response != null && response.getData() != null) {
                                // An empty or null response keeps the current list.
                                notifications = response.getData();
                                restoreOrder();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Disposing here marks loadDisposable as disposed, which is the
                            // condition the guard above checks before starting the next load.
                            dispose();
                            updateFooterState();
                            notifyDataSetChanged();
                            pagerListener.onView(host);
                            host.setBottomBarVisible(false, true);
                            hideEditModeIfEmpty();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the old list stays and no rebind happens; the bar is hidden
                            // and edit mode may still be closed.
                            dispose();
                            ErrorReporter.logException(e);
                            host.setBottomBarVisible(false, true);
                            hideEditModeIfEmpty();
                        }
                    });
            disposables.add(loadDisposable);
        }
    }

    private void hideEditModeIfEmpty() {
        // getTitleRes returns the goal count, so edit mode is closed when no goals remain.
        if (getTitleRes() == 0)
            host.setEditMode(false);
    }

    public boolean isAtLimit() {
        return notifications.size() >= itemLimit;
    }

    private void confirmDelete(final NotificationDatum datum) {
        // This local shadows the host field, so the field is reached through this.host. Without an
        // activity in the context chain, no dialog is shown.
        AppCompatActivity host = DataSources.findActivity(this.host.getContext());
        if (host != null) {
            // Offline, an error dialog is shown instead of sending a delete.
            if (NetworkUtils.isConnected())
                DialogHelper.getInstance().showAlertDialogWithButtons(host,
                        host.getString(StringIds.deleteGoalTitle),
                        host.getString(StringIds.deleteGoalMessage),
                        (dialog, id) -> onDeleteConfirmed(datum, dialog, id),
                        StringIds.confirmButton,
                        StringIds.cancelButton);
            else
                DialogHelper.getInstance().showMessageDialog(host,
                        host.getString(StringIds.errorTitle),
                        host.getString(StringIds.errorMessage));
        }
    }

    private void onDeleteConfirmed(NotificationDatum datum, DialogInterface dialogInterface, int i) {
        removeNotification(datum);
    }

    /**
     * delete is shown only in edit mode. holder.isSelected records which mode the holder was last
     * bound in, so the fade animations run only when a recycled or rebound holder changes mode.
     */
    private void bindActions(final ViewHolder holder, View root, final NotificationDatum datum) {
        final ImageView thumb = root.findViewById(ViewIds.thumbnail), delete = root.findViewById(ViewIds.delete);

        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (holder.isSelected() != editMode) {
            Drawable d = delete.getDrawable();
            ViewUtils.animateDrawableAlpha(d, !editMode);
            // INVISIBLE rather than GONE keeps the thumbnail's space, so the card layout does not
            // shift when edit mode toggles.
            thumb.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            ImageView arrow = root.findViewById(ViewIds.arrow);
            Drawable arrowDrawable = arrow.getDrawable();
            ViewUtils.animateDrawableAlpha(arrowDrawable, editMode);
            arrow.setImageDrawable(arrowDrawable);
            holder.setSelected(editMode);
        }

        delete.setOnClickListener(view -> onDeleteClicked(datum, view));
        // Thumbnails are loaded only outside edit mode, where they are visible.
        if (!editMode)
            loadThumbnail(thumb, datum);
    }

    private void updateFooterState() {
        // Example: with no goals there are two footer rows (placeholder and limit message); with
        // goals there is one (placeholder); at itemLimit or above there are none.
        footerCount = notifications.isEmpty() ? 2 : 1;
        if (isAtLimit())
            footerCount = 0;
    }

    /**
     * A response without data is passed through unchanged, without any catalog lookup.
     */
    private ObservableSource<CoachMessagesResponse> resolveIfNeeded(CoachMessagesResponse response) throws Exception {
        if (response != null && response.getData() != null)
            return resolveMessages(response);
        else return Observable.just(response);
    }

    // Replaces the goal titles with the ones of their catalog messages
    private Observable<CoachMessagesResponse> resolveMessages(@NonNull CoachMessagesResponse response) {
        // Starts empty and gains one catalog query per goal that has a message; the queries are
        // merged, so they may finish in any order.
        Observable<NullableBox> queryTree = Observable.empty();

        Collection<NotificationDatum> span = StringUtils.emptyIfNull(response.getData());
        for (NotificationDatum datum : span) {
            if (datum.getMessage() != null) {
                Map<String, String> keyParams = CatalogService.getInstance().buildKeyParams(-1, datum.getMessage(), SubCategory.GOAL);
                queryTree = queryTree.mergeWith(CatalogService.getInstance().getMessagesForKey(keyParams, datum.getId()));
            }
        }

        // All lookup results are gathered into one list before titles are changed. If any lookup
        // fails, the response is returned with its titles as they stood then.
        return queryTree.toList()
                .toObservable().flatMap(list -> applyMessageUpdates(span, response, list))
                .defaultIfEmpty(response)
                .onErrorReturn(e -> fallbackOnError(response, e));
    }

    /**
     * Logs the failure and returns the response it was given, so a catalog error never fails the
     * goal load.
     */
    static CoachMessagesResponse fallbackOnError(CoachMessagesResponse response, Throwable e) throws Exception {
        ErrorReporter.logException(e);
        return response;
    }

    /**
     * Each box may hold null, which is skipped along with holders that have no title. The titles
     * are changed in place on the response's own goal objects, which is why the same response is
     * emitted.
     */
    private ObservableSource<CoachMessagesResponse> applyMessageUpdates(Collection<NotificationDatum> data, CoachMessagesResponse response, List<NullableBox> list) throws Exception {
        if (StringUtils.hasItems(list)) {
            for (NullableBox box : list) {
                MessageDataHolder messageDataHolder = (MessageDataHolder) box.value;
                if (messageDataHolder != null && messageDataHolder.getTitle() != null)
                    updateTitles(data, messageDataHolder.getKey(), messageDataHolder.getTitle());
            }
        }
        return Observable.just(response);
    }

    /**
     * A goal is matched when its message equals the holder's key. Goals with a null message or
     * title are never changed, and a title is only set when it differs.
     */
    private void updateTitles(Collection<NotificationDatum> data, String key, String title) {
        for (NotificationDatum datum : data) {
            if (datum.getMessage() != null
                    && datum.getTitle() != null
                    && datum.getMessage().equals(key)
                    && !datum.getTitle().equals(title)) {
                datum.setTitle(title);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the goals are footer rows. Disabling them and removing the touch listener
        // keeps them from taking part in drags.
        if (position < notifications.size())
            bindItem(holder, notifications.get(position));
        else {
            holder.setEnabledState(false);
            holder.getItemView().setOnTouchListener(null);
        }
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Type 0 is a plain goal card; bindItem fills it on each bind.
            case 0: {
                ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.goalItem, parent, false);
                styleCard(view);
                return new ViewHolder(view, dragStarter);
            }

            // Type 1 uses the same card layout but is bound as the placeholder at creation time.
            case 1: {
                ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.goalItem, parent, false);
                bindPlaceholder(parent, view);
                styleCard(view);
                return new ViewHolder(view, dragStarter);
            }

            // Every other type, which getItemViewType only ever returns as 2, gets the goal-limit
            // layout with its fixed message.
            default: {
                ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.goalLimitItem, parent, false);
                TextView message = view.findViewById(ViewIds.message);
                styleText(message);
                message.setText(StringIds.goalLimitMessage);
                return new ViewHolder(view, dragStarter);
            }
        }
    }

    @Override
    public boolean canMoveItem(@NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
        // A goal can only be dropped onto another goal (type 0), never onto a footer row.
        return target.getItemViewType() != 1
                && target.getItemViewType() != 2;
    }

    @Override
    public boolean moveItem(int from, int to) {
        // A move is refused if the target position is past the last goal.
        if (to < notifications.size()) {
            moveItem(notifications, from, to);
            notifyItemMoved(from, to);
            return true;
        }
        return false;
    }

    @Override
    public void dismissItem(int position) {

    }

    @Override
    public int getItemCount() {
        // Footer rows are shown in edit mode, or when there are no goals; a list with goals
        // outside edit mode has none. Example: three goals in edit mode below the limit gives 3 +
        // 1 = 4 rows.
        if (editMode)
            return notifications.size() + footerCount;
        if (notifications.isEmpty())
            return footerCount;
        else
            return notifications.size();
    }

    // Footer rows after the goals: type 1 is the placeholder goal, type 2 the limit message
    @Override
    public int getItemViewType(int position) {

        // Example: with 3 goals and footerCount 2, position 3 is type 1 and position 4 is type 2.
        // A position beyond the footers, or any goal position, is type 0.
        if (position >= notifications.size()) {
            int local = position - notifications.size();
            if (local >= 0 && local < footerCount) {
                if (local == 0)
                    return 1;
                if (local == 1)
                    return 2;
            }
        }

        return 0;
    }

    @Override
    public int getTitleRes() {
        // Returns the number of goals, not a resource id; hideEditModeIfEmpty relies on this.
        return notifications.size();
    }

    @Override
    public boolean isVisible() {
        return editMode;
    }

    @Override
    public void refresh() {
        // A forced load does not show the bottom bar, but it is still dropped if another load is
        // running.
        loadNotifications(true);
    }

    @Override
    public void setEditing(boolean editing) {
        // The user-goals cache is expired first, so the reload fetches fresh data.
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_GOALS);
        loadNotifications(editing);
    }

    @Override
    public void clearData() {
        // Reverts to the snapshot taken in setCollapsed(true), undoing any reordering made since.
        notifications = savedNotifications;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Allows up to 12 spare goal-card views (type 0) in the recycled pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear disposes every running load and delete but leaves the container usable. The
        // disposed loadDisposable then lets the next loadNotifications start.
        disposables.clear();
        pendingRemovals.clear();
    }

    @Override
    public void openDetail() {
        // Persists the current goal order. restoreOrder reads it back after each load.
        TrackerApplication.getInstance().getSettings().saveGoalsOrder(notifications);
    }

    @Override
    public void setCollapsed(boolean collapsed) {
        // The collapsed flag drives edit mode directly. The footer count is recomputed before the
        // full rebind, because getItemCount depends on both.
        editMode = collapsed;
        updateFooterState();
        if (collapsed)
            savedNotifications = new ArrayList<>(notifications);
        else
            dragStarter.clearSelection();

        notifyDataSetChanged();
    }

    @Override
    public void onEvent(GoalsListUpdatedEvent event) {
        // The cache is marked stale, not expired, before a forced reload.
        CacheManager.instance.markStale(AnalyticsEvent.GET_USER_GOALS);
        loadNotifications(true);
    }
}
