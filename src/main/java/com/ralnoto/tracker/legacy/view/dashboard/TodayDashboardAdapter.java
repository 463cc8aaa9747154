/*
 * Drives the editable Today dashboard list, a RecyclerView adapter whose rows are the chosen cards
 * followed by placeholder rows: the add tile and, when there are no cards, the empty tile. The
 * card order is read from app settings at construction, changed by the add dialog, the card delete
 * callback and drag moves, and written back through openDetail. setCollapsed switches edit mode,
 * snapshots the list so clearData can restore it, and recomputes the placeholders. Partial rebinds
 * carry a Boolean payload that each card receives through activate. Sleep, workout and weight
 * update events trigger rebinds of the cards they affect.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.ListSelectionDialog;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.BmiCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.DistanceCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.DurationCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.ElevationCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.EnergyCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.SleepCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.StepsCardView;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.WeightTile;
import com.ralnoto.tracker.legacy.view.dashboard.tiles.WorkoutsTile;
import com.ralnoto.tracker.legacy.view.swipe.HolderCallback;
import com.ralnoto.tracker.legacy.view.viewpager.ViewCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the editable dashboard items.
 */
public class TodayDashboardAdapter extends DashboardAdapter {
    /**
     * Read once, when the class loads, from an integer resource of the application instance;
     * isFull compares the card count against it.
     */
    private static final int maxDashboardItems = TrackerApplication.getInstance().getResources().getInteger(DimenIds2.maxDashboardItems);
    private final DashboardView host;
    private final RecyclerView recyclerView;
    /**
     * Set on every row's child view, so the bind methods can find the card inside its row
     * container.
     */
    private final String itemTag = "DASHBOARD_ITEM_TAG";
    private final View rootView;
    private final HolderCallback callbacks;
    private final ViewCallback pagerListener;
    /**
     * Single views inflated once and shared by every add-tile row; onCreateViewHolder detaches the
     * view from any earlier parent before reusing it.
     */
    private final ViewGroup addTile;
    /**
     * Shared the same way as addTile, for every row past the add tile.
     */
    private final ViewGroup emptyTile;
    private Context context;
    /**
     * The add dialog offers only types not already in this list, and a move reorders it in place.
     */
    private List<DashboardItemType> items = new ArrayList<>();
    private boolean editing = false;
    /**
     * Snapshot copied when edit mode starts; clearData installs this same list object as items.
     */
    private List<DashboardItemType> savedItems = new ArrayList<>();
    /**
     * Starts at 0 and changes only in updatePlaceholders, which the constructor does not call, so
     * no placeholder rows exist until setCollapsed, addItem or dismissItem runs.
     */
    private int placeholderCount;
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        private void onItemChosen(ListSelectionDialog dialog, DialogInterface dialogInterface, int which) {
            // An id that no type has yields null and adds nothing, but the pager listener is told
            // about the host either way.
            DashboardItemType opt = DashboardItemType.fromId(dialog.getSelectedItemId());
            if (opt != null) {
                addItem(opt);
            }

            pagerListener.onView(host);
        }

        @Override
        public void onClick(View v) {
            // removeAll drops every type already shown, and the titles and ids are built from this
            // same list so the dialog's indexes line up.
            List<DashboardItemType> choices = new ArrayList<>(Arrays.asList(DashboardItemType.values()));
            choices.removeAll(items);
            ListSelectionDialog dialog = ListSelectionDialog.newInstance(
                    v.getContext().getString(StringIds.dashboardAddItemTitle),
                    ResourceIds3.dialogListSelection,
                    DashboardItemType.toTitles(v.getContext(), choices),
                    DashboardItemType.toIds(choices)
            );

            dialog.setPositiveListener((dialogInterface, which) -> onItemChosen(dialog, dialogInterface, which));

            host.showDialog(dialog);
        }
    };

    /**
     * Each card receives this callback when it is created; the type it reports is removed through
     * removeItem.
     */
    private OnCardCallback deleteListener = item -> removeItem(item);

    /**
     * Default Constructor.
     *
     * @param host          host view
     * @param recyclerView  recycler view
     * @param rootView      root view of host
     * @param pagerListener listener notified after an item was added
     */
    TodayDashboardAdapter(@NonNull DashboardView host, @NonNull RecyclerView recyclerView, @NonNull View rootView, @NonNull ViewCallback pagerListener) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.rootView = rootView;
        this.callbacks = host;
        // Replaces the field's initial empty list with the saved order before any tile is set up.
        items = loadSavedItems();
        this.pagerListener = pagerListener;

        // Inflated without attaching to the recycler view, so the views can later be added to a
        // row container.
        addTile = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds3.dashboardAddTile, recyclerView, false);
        emptyTile = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds3.dashboardEmptyTile, recyclerView, false);
        TextView textView = emptyTile.findViewById(ViewIds.emptyText);
        styleText(textView);

        // display the view
        rootView.setVisibility(View.VISIBLE);
        setupAddTile();

        // With stable ids off, RecyclerView tells rows apart only by position and view type.
        setHasStableIds(false);
    }

    private void removeItem(DashboardItemType type) {
        // indexOf finds the first match; a type that is not present is only logged.
        int index = items.indexOf(type);

        if (index != -1) {
            dismissItem(index);
        } else {
            ErrorReporter.logDebug("onDeleteItem from dashboard: item not found!");
        }
    }

    /**
     * In edit mode, an ACTION_DOWN on a card hands its holder to the host through bindHolder;
     * returning false leaves the event to the card's own handling.
     */
    private boolean onItemTouch(DashboardAdapter.ViewHolder holder, View v, MotionEvent event) {
        if (editing && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            callbacks.bindHolder(holder);
        }
        return false;
    }

    private void notifyAllChanged() {
        notifyItemsChanged(true);
    }

    private void updatePlaceholders() {
        // An empty list gets 2 rows (add tile and empty tile), otherwise 1 (add tile), and 0 once
        // full. For example, if the limit were 6, six cards would leave no add tile and five would
        // bring it back.
        placeholderCount = items.isEmpty() ? 2 : 1;
        if (isFull()) {
            placeholderCount = 0;
        }
    }

    private void notifyItemsChanged(boolean payload) {
        // Only card rows are rebound, never placeholders, and nothing is notified with no cards;
        // the boolean becomes the payload that reaches each card's activate.
        if (!items.isEmpty()) {
            notifyItemRangeChanged(0, items.size(), payload);
        }
    }

    private void styleAddTile(View addTile) {
        Context context = addTile.getContext();
        int styleId = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);
        // Without a dashboard style in the theme, the tile stays unstyled.
        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        ContextWrapper contextWrapper = new ContextWrapper(context);
        TypedArray typedArray = contextWrapper.getTheme().obtainStyledAttributes(styleId, StyleableIds.MeDashboard);

        if (typedArray == null) {
            return;
        }
        // Every value is read before recycle(), after which the TypedArray must not be used.
        int addButtonColor = typedArray.getColor(StyleableIds.MeDashboard_addButtonColor, -1);
        int addTextColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.MeDashboard_addTextColor, -1));
        int addTint = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.MeDashboard_addTint, -1));
        int iconBackgroundTint = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.MeDashboard_iconBackgroundTint, -1));
        typedArray.recycle();

        ActivityTypeIconView iconContainer = addTile.findViewById(ViewIds.activityTypeIcon);
        iconContainer.setFontIconColor(context.getResources().getColor(ColorIds.addTileIconColor));

        ImageView plus = addTile.findViewById(ViewIds.addIcon);
        Drawable plusDrawable = ViewUtils.tintDrawableWithContext(context, ContextCompat.getDrawable(context, ResourceIds2.icAdd), addButtonColor);
        plus.setImageDrawable(plusDrawable);
        plus.setVisibility(View.VISIBLE);

        // These lookups use the field addTile, not the parameter; setupAddTile passes the field,
        // so both are the same view.
        TextView titleText = this.addTile.findViewById(ViewIds.titleText);
        TextView statValueText = this.addTile.findViewById(ViewIds.statValueText);

        if (Settings2.useThemeColors()) {
            FenveriaImageView imageView = this.addTile.findViewById(ViewIds.compositionImage);
            Drawable compositionDrawable = ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(ResourceIds2.addTileImage), addTint);
            imageView.setImageDrawable(compositionDrawable);

            Drawable bg = context.getResources().getDrawable(ResourceIds2.iconBackground);
            iconContainer.setBackground(ViewUtils.tintDrawableWithContext(context, bg, iconBackgroundTint));
            statValueText.setTextColor(addTextColor);
            titleText.setTextColor(addTint);
        } else {
            Drawable bg = context.getResources().getDrawable(ResourceIds2.iconBackground);
            // Alpha 127 out of 255 makes the icon background about half transparent when theme
            // colors are off; the title is dimmed the same way and the value text copies that
            // dimmed color.
            int color = Color.argb(127, Color.red(iconBackgroundTint), Color.green(iconBackgroundTint), Color.blue(iconBackgroundTint));
            iconContainer.setBackground(ViewUtils.tintDrawableWithContext(context, bg, color));

            int textColor = titleText.getCurrentTextColor();
            titleText.setTextColor(Color.argb(127, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));

            statValueText.setTextColor(titleText.getCurrentTextColor());
        }
    }

    private void styleItemTile(View item) {
        Context context = item.getContext();
        ActivityTypeIconView iconContainer = item.findViewById(ViewIds.activityTypeIcon);
        // Uses the same theme lookup as styleAddTile, but for card tiles it sets only the icon
        // background tint and the icon color.
        int styleId = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);
        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        ContextWrapper contextWrapper = new ContextWrapper(context);
        TypedArray typedArray = contextWrapper.getTheme().obtainStyledAttributes(styleId, StyleableIds.MeDashboard);
        if (typedArray == null) {
            return;
        }

        int iconBackgroundTint = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.MeDashboard_itemIconBackgroundTint, -1));
        int iconContainerColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.MeDashboard_itemIconColor, -1));
        typedArray.recycle();

        Drawable background = context.getResources().getDrawable(ResourceIds2.iconBackground);
        iconContainer.setBackground(ViewUtils.tintDrawableWithContext(context, background, iconBackgroundTint));
        iconContainer.setFontIconColor(iconContainerColor);
    }

    private void setupAddTile() {
        addTile.setOnClickListener(addClickListener);
        TextView titleText = addTile.findViewById(ViewIds.titleText);
        TextView statValueText = addTile.findViewById(ViewIds.statValueText);

        ImageView plus = addTile.findViewById(ViewIds.addIcon);
        plus.setVisibility(View.VISIBLE);

        statValueText.setText(addTile.getContext().getResources().getString(StringIds.dashboardAddTileText));
        titleText.setText(StringIds.dashboardAddTileTitle);

        View progress = addTile.findViewById(ViewIds.progress);
        // INVISIBLE rather than GONE keeps the layout space of the progress view and the divider.
        progress.setVisibility(View.INVISIBLE);

        View divider = addTile.findViewById(ViewIds.divider);
        divider.setVisibility(View.INVISIBLE);

        // Styling runs last, after the texts and visibilities above are set.
        styleAddTile(addTile);
    }

    private List<DashboardItemType> defaultItems() {
        // Returns a new mutable list on each call, because items is later changed in place.
        return new ArrayList<>(Arrays.asList(
                DashboardItemType.SLEEP,
                DashboardItemType.STEPS,
                DashboardItemType.ENERGY_WORKOUTS,
                DashboardItemType.DISTANCE
        ));
    }

    private List<DashboardItemType> loadSavedItems() {
        AppPreferences mSettings = TrackerApplication.getInstance().getSettings();
        List<Integer> dashboardItems = mSettings.getDashboardItemsOrder();
        List<DashboardItemType> opts = new ArrayList<>();
        for (Integer i : dashboardItems) {
            // An id of no type, e.g. of a card an update removed, is left out.
            DashboardItemType opt = DashboardItemType.fromId(i);
            if (opt != null) {
                opts.add(opt);
            }
        }

        // Defaults apply only when no valid id was saved and the dashboard was never modified, so
        // a user who removed every card keeps an empty dashboard.
        if (opts.isEmpty() && !mSettings.isDashboardModified()) {
            opts = defaultItems();
        }

        return opts;
    }

    public boolean isFull() {
        // Once this is true, updatePlaceholders drops the add tile.
        return items.size() >= maxDashboardItems;
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardAdapter.ViewHolder holder, int position) {
        // On a full bind, a card takes its expanded state from the editing flag; a placeholder row
        // is disabled and loses any touch listener.
        if (position < items.size()) {
            LifestyleCardView item = holder.getItemView().findViewWithTag(itemTag);
            if (item != null) {
                item.applyExpanded(editing);
            }
        } else {
            holder.setEnabledState(false);
            holder.getItemView().setOnTouchListener(null);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull DashboardAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads go to the superclass. Otherwise only the first payload is read, and only
        // a Boolean is passed to the card's activate; placeholder rows ignore payloads.
        if (StringUtils.isNullOrEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (position < items.size()) {
            LifestyleCardView item = holder.getItemView().findViewWithTag(itemTag);
            if (item != null) {
                Object obj = payloads.get(0);
                if (obj instanceof Boolean) {
                    item.activate((Boolean) obj);
                }
            }
        }

    }

    @NonNull
    @Override
    public DashboardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup newGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.dashboardItemContainer, parent, false);

        ViewGroup newChild = null;
        // View types follow getItemViewType: 0 to 8 are card kinds, 9 is the add tile, and
        // anything else is the empty tile.
        switch (viewType) {
            case 0:
                newChild = new SleepCardView(context, deleteListener, StringIds.sleepCardTitle);
                break;
            case 1:
                newChild = new EnergyCardView(context, deleteListener, StringIds.energyCardTitle);
                break;
            case 2:
                newChild = new StepsCardView(context, deleteListener, StringIds.stepsCardTitle);
                break;
            case 3:
                newChild = new DistanceCardView(context, deleteListener, StringIds.distanceCardTitle);
                break;
            case 4:
                newChild = new DurationCardView(context, deleteListener, StringIds.durationCardTitle);
                break;
            case 5:
                newChild = new WorkoutsTile(context, deleteListener, StringIds.workoutsCardTitle);
                break;
            case 6:
                newChild = new ElevationCardView(context, deleteListener, StringIds.elevationCardTitle);
                break;
            case 7:
                newChild = new WeightTile(context, deleteListener, StringIds.weightCardTitle);
                break;
            case 8:
                newChild = new BmiCardView(context, deleteListener, StringIds.bmiCardTitle);
                break;
            case 9:
                newChild = addTile;
                break;
            default:
                newChild = emptyTile;
                break;
        }

        // The add tile was already styled by setupAddTile; the empty tile still goes through both
        // card-styling calls.
        if (viewType != 9) {
            styleCard(newChild);
            styleItemTile(newChild);
        }

        newChild.setTag(itemTag);
        // addTile and emptyTile are shared views, so an earlier row container that still holds one
        // must release it before it can join the new row.
        ViewParent oldParent = newChild.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(newChild);
        }
        newGroup.addView(newChild);

        ViewHolder holder = new ViewHolder(newGroup, callbacks);
        holder.setEnabledState(true);
        if (!DataSources.containsValue(viewType, 9, 10)) {
            newChild.setOnTouchListener((v, event) -> onItemTouch(holder, v, event));
        }
        return holder;
    }

    @Override
    public boolean canMoveItem(RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Drags happen only between card rows; a placeholder row of type 9 or 10 can be neither
        // moved nor a drop target.
        return (target.getItemViewType() != 9)
                && (target.getItemViewType() != 10)
                && (source.getItemViewType() != 9)
                && (source.getItemViewType() != 10);
    }

    @Override
    public void dismissItem(int index) {
        // The item is removed before updatePlaceholders(), so the placeholder count reflects the
        // new size. Placeholder rows it adds (the add tile once the dashboard is no longer full,
        // the empty tile after the last item) are notified as inserted after the remaining ones.
        int oldPlaceholderCount = placeholderCount;
        items.remove(index);
        updatePlaceholders();
        notifyItemRemoved(index);
        // Example: with one card and a count of 1, removing the card raises the count to 2, so one
        // row (the empty tile) is inserted at position 0 + 1 = 1. With three cards, the count
        // stays 1 and zero rows are inserted.
        notifyItemRangeInserted(items.size() + oldPlaceholderCount, placeholderCount - oldPlaceholderCount);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // A drop at or past the first placeholder is refused; the list is updated before the
        // notification, so the positions RecyclerView sees match the data.
        if (toPosition < items.size()) {
            moveInList(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Example: editing with 2 cards gives 2 + 1 = 3 rows. Outside edit mode the cards alone
        // show, but with no cards the placeholder rows still show.
        int count = 0;
        if (editing) {
            count = items.size() + placeholderCount;
        } else if (items.isEmpty()) {
            count = placeholderCount;
        } else {
            count = items.size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            switch (items.get(position)) {
                case SLEEP:
                    return 0;
                case ENERGY_WORKOUTS:
                    return 1;
                case STEPS:
                    return 2;
                case DISTANCE:
                    return 3;
                case DURATION:
                    return 4;
                case NUMBER_OF_WORKOUTS:
                    return 5;
                case ELEVATION:
                    return 6;
                case WEIGHT:
                    return 7;
                case BMI:
                    return 8;
            }
        } else {
            // The first row after the cards is the add tile (9); each later row, such as the empty
            // tile at index 1 in an empty list, falls through to 10.
            switch (position - items.size()) {
                case 0:
                    return 9;
            }
        }

        return 10;
    }

    @Override
    public int getTitleRes() {
        // Returns the number of cards.
        return items.size();
    }

    @Override
    public boolean isVisible() {
        return editing;
    }

    @Override
    public void refresh() {
        // In edit mode no rebind happens; otherwise every card is rebound with payload true.
        if (!editing) {
            notifyItemsChanged(true);
        }
    }

    @Override
    public void setEditing(boolean isEditing) {
        // Acts only while not editing: it expires the workout-dashboard cache entry and the
        // repository caches, then rebinds the cards with the argument as payload. The editing flag
        // itself is changed only by setCollapsed.
        if (!editing) {
            CacheManager.instance.expire(AnalyticsEvent.GET_WORKOUT_DASHBOARD);
            HealthDataRepository.INSTANCE.clearCaches();
            notifyItemsChanged(isEditing);
        }
    }

    @Override
    public void clearData() {
        // Restores the snapshot taken by setCollapsed(true); placeholderCount keeps its current
        // value.
        items = savedItems;
        notifyDataSetChanged();
    }

    @Override
    public void openDetail() {
        // Saves the current order as type ids, the form that loadSavedItems reads back.
        TrackerApplication.getInstance().getSettings().saveItemsOrder(CollectionUtils.mapNonNull(items, DashboardItemType::getId));
    }

    @Override
    public void setCollapsed(boolean showPlaceholders) {
        // Placeholders are recomputed before the full refresh below. Entering edit mode copies
        // items for clearData, and leaving it clears the host's selection.
        updatePlaceholders();

        if (showPlaceholders) {
            savedItems = new ArrayList<>(items);
        } else {
            callbacks.clearSelection();
        }

        this.editing = showPlaceholders;
        notifyDataSetChanged();
    }

    public void addItem(@NonNull DashboardItemType item) {
        // Appends at the end, then saves the new order at once through openDetail.
        items.add(item);
        updatePlaceholders();
        notifyDataSetChanged();
        recyclerView.requestFocus();
        openDetail();
    }

    @Override
    public void onEvent(UpdateSleepEvent event) {
        // Only the sleep card is rebound, with payload true; without a sleep card nothing happens.
        int index = items.indexOf(DashboardItemType.SLEEP);
        if (index != -1) {
            notifyItemChanged(index, true);
        }
    }

    @Override
    public void onEvent(UpdateWorkoutsEvent event) {
        HealthDataRepository.INSTANCE.clearCaches();
        // Clears the caches, then rebinds every card with payload true three seconds later on the
        // calling thread's looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler(Looper.myLooper()).postDelayed(() -> this.notifyAllChanged(), 3000);
    }

    @Override
    public void onEvent(UpdateWeightsEvent event) {
        // A weight update rebinds both the weight card and the BMI card, each only if it is
        // present.
        int index = items.indexOf(DashboardItemType.WEIGHT);
        if (index != -1) {
            notifyItemChanged(index, true);
        }

        index = items.indexOf(DashboardItemType.BMI);
        if (index != -1) {
            notifyItemChanged(index, true);
        }
    }

    private static <T> void moveInList(List<T> list, int fromPosition, int toPosition) {
        // remove returns the element, which is then inserted at toPosition in the shortened list.
        // Example: moving index 0 to 2 in [A, B, C] gives [B, C, A].
        list.add(toPosition, list.remove(fromPosition));
    }
}
