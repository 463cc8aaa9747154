/*
 * A themed card holding a grid RecyclerView whose adapter is chosen by setAdapterType, plus edit
 * and done icons that toggle an edit mode in which items can be dragged to reorder. setAdapterType
 * must run before setEditMode, the event handlers or any other path that uses the adapter, since
 * it creates both the adapter and the ItemTouchHelper. Once an adapter is set, the view registers
 * with the greenrobot EventBus and forwards the update events it receives to the adapter. It
 * unregisters when detached from the window. Drags report through an optional Consumer so an
 * enclosing pager can stop scrolling while a drag is in progress.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.ui.ColorDividerDecoration;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.AnimationUtils;
import com.ralnoto.tracker.legacy.view.swipe.ReorderSwipeCallback;
import com.ralnoto.tracker.legacy.view.swipe.HolderCallback;
import com.ralnoto.tracker.legacy.view.swipe.DraggableViewHolder;
import com.ralnoto.tracker.legacy.view.viewpager.ViewCallback;

import io.reactivex.functions.Consumer;

/**
 * Me Composite View.
 * Holds a recycler view.
 */
public class DashboardView extends FrameLayout implements HolderCallback {

	/**
	 * Null until setAdapterType runs; it is created there along with itemTouchHelper.
	 */
	private DashboardAdapter adapter;
	private RecyclerView recyclerView;
	private ImageView editIcon;
	private ImageView doneIcon;
	/**
	 * Holds the value last passed to setEditMode, which toggleEditMode flips.
	 */
	private boolean editMode;
	/**
	 * Told when the card may change height: on edit toggles with this view, and on adapter clicks
	 * with the clicked view.
	 */
	private ViewCallback heightChangeListener;
	/**
	 * Attached to recyclerView only while in edit mode or during a drag started by bindHolder, and
	 * detached otherwise so items cannot be dragged.
	 */
	private ItemTouchHelper itemTouchHelper;
	private View backgroundView;
	private View bottomBar;

	public enum AdapterType {TODAY, GOALS, CHALLENGES}

	/**
	 * Receives true when a drag starts in bindHolder and false from clearSelection.
	 */
	private Consumer<Boolean> disableViewPagerScrollCallback;
	private Context context;

	public DashboardView(@NonNull Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * Reads colors and the background drawable from the style named by the theme's meDashboard
	 * attribute and skips styling entirely when no style is found.
	 */
	private void applyStyle() {
		final int styleId = ThemeManager.getAttrResId(context, R.attr.meDashboardStyle);

		if (styleId <= 0) {
			ErrorReporter.logDebug("Cannot find me dashboard style");
			return;
		}

		final ContextWrapper contextWrapper = new ContextWrapper(context);

		final TypedArray ta = contextWrapper.getTheme().obtainStyledAttributes(styleId, R.styleable.MeDashboard);
		if (ta == null) {
			return;
		}

		final int backgroundColor = ContextCompat.getColor(context, ta.getResourceId(R.styleable.MeDashboard_backgroundColor, -1));
		final int iconBackgroundColor = ContextCompat.getColor(context, ta.getResourceId(R.styleable.MeDashboard_tintColor, -1));
		final Drawable backgroundDrawable = ContextCompat.getDrawable(context, ta.getResourceId(R.styleable.MeDashboard_backgroundDrawable, R.drawable.rounded_corners_right));
		final int iconColor = ContextCompat.getColor(context, ta.getResourceId(R.styleable.MeDashboard_iconColor, -1));
		final int badgeStrokeColor = ContextCompat.getColor(context, ta.getResourceId(R.styleable.MeDashboard_iconStrokeColor, -1));

		// All values are resolved before recycle, because a recycled TypedArray must not be read
		// again.
		ta.recycle();

		backgroundView.setBackgroundColor(backgroundColor);

		// A resolved color of 0 (fully transparent) means no tint, so the drawable is used as it
		// is.
		if (iconBackgroundColor == 0) {
			recyclerView.setBackground(backgroundDrawable);
			bottomBar.setBackground(backgroundDrawable);
		} else {
			recyclerView.setBackground(ViewUtils.tintDrawableWithContext(context, backgroundDrawable, iconBackgroundColor));
			bottomBar.setBackground(ViewUtils.tintDrawableWithContext(context, backgroundDrawable, iconBackgroundColor));
		}

		editIcon.setBackground(ViewUtils.createBadgeDrawable(context, ContextCompat.getDrawable(context, R.drawable.circle_with_stroke), iconColor, badgeStrokeColor, 0));
		doneIcon.setBackground(ViewUtils.createBadgeDrawable(context, ContextCompat.getDrawable(context, R.drawable.circle_with_stroke), iconColor, badgeStrokeColor, 0));
		editIcon.setImageDrawable(ViewUtils.tintDrawableWithContext(context, ContextCompat.getDrawable(context, R.drawable.wrench_white), iconColor));
		doneIcon.setImageDrawable(ViewUtils.tintDrawableWithContext(context, ContextCompat.getDrawable(context, R.drawable.checkmark_white), iconColor));
	}

	/**
	 * The views must be looked up first, because applyStyle runs last and writes to
	 * backgroundView, recyclerView, bottomBar and both icons.
	 */
	private void init(Context context) {
		// Allows vector drawables to load from resources on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		inflate(context, R.layout.card_me_button_composite, this);
		backgroundView = findViewById(R.id.card_background);

		recyclerView = findViewById(R.id.card_me_button_recyclerView);
		recyclerView.setOnKeyListener((v, keyCode, event) -> DashboardView.this.onKey(v, keyCode, event));
		recyclerView.setNestedScrollingEnabled(false);
		// The grid's column count comes from an integer resource, so it can vary by configuration.
		int spans = getResources().getInteger(R.integer.goals2_grid_span);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spans));
		editIcon = findViewById(R.id.me_edit_button);
		doneIcon = findViewById(R.id.me_edit_done);
		bindClickListeners();
		ViewUtils.addItemSpacing(recyclerView, R.dimen._4dp);
		bottomBar = findViewById(R.id.card_bottom_bar);

		applyStyle();
	}

	/**
	 * Returns true to consume Back only while an adapter exists and reports itself visible, and
	 * lets every other key pass through.
	 */
	private boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null && adapter.isVisible()) {
			handleBack();
			return true;
		}

		return false;
	}

	/**
	 * On leaving edit mode, the touch helper is detached and the adapter is expanded and opened
	 * before setEditMode(false) runs, which then repeats the detach and uncollapse. In both
	 * directions the height listener receives this view afterward.
	 */
	private void toggleEditMode(View view) {
		recyclerView.requestFocus();
		if (editMode) {
			itemTouchHelper.attachToRecyclerView(null);
			adapter.setCollapsed(false);
			adapter.openDetail();
			recyclerView.clearFocus();
		}
		setEditMode(!editMode);
		if (heightChangeListener != null) {
			heightChangeListener.onView(this);
		}
	}

	private void notifyTodayClick(View view) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(view);
		}
	}

	private void notifyGoalsClick(View view) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(view);
		}
	}

	private void notifyChallengesClick(View view) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(view);
		}
	}

	private void bindClickListeners() {
		OnClickListener listener = view -> toggleEditMode(view);
		editIcon.setOnClickListener(listener);
		doneIcon.setOnClickListener(listener);
	}

	/**
	 * Clears the adapter's data, then enters edit mode only when the adapter's title resource is 0
	 * and leaves it otherwise. The icons are set to match that outcome.
	 */
	private void handleBack() {
		adapter.clearData();
		setEditMode(adapter.getTitleRes() == 0);
		recyclerView.clearFocus();
		editIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		doneIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void clearSelection() {
		if (disableViewPagerScrollCallback != null) {
			try {
				disableViewPagerScrollCallback.accept(false);
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
		}
	}

	@Override
	public void bindHolder(@NonNull DraggableViewHolder holder) {
		// Drags are ignored when no adapter is set or it is not visible, which also keeps
		// itemTouchHelper non-null below.
		if (adapter == null || !adapter.isVisible()) {
			return;
		}

		// Attach the touch helper so the holder can be dragged
		itemTouchHelper.attachToRecyclerView(recyclerView);

		// Notify swipe helper to start dragging
		itemTouchHelper.startDrag(holder);

		// Disable view pagers possibly scrolling
		if (disableViewPagerScrollCallback != null) {
			try {
				disableViewPagerScrollCallback.accept(true);
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Balances the registration made in setAdapterType, so events stop reaching a detached
		// view.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	// region Event handlers

	@SuppressWarnings("unused")
	public void onEventMainThread(ChallengeJoinEvent event) {
		// Registration happens only in setAdapterType, so an adapter always exists by the time any
		// event handler runs.
		adapter.onEvent(event);
	}

	// endregion

	// region Public

	public void refresh() {
		StringUtils.tryAccept(adapter, DashboardAdapter::refresh);
	}

	public void setItemsEditing(boolean isEditing) {
		StringUtils.tryAccept(adapter, adapter -> adapter.setEditing(isEditing));
	}

	/**
	 * Each call builds a new adapter and touch helper, resets edit mode to off and adds a divider
	 * decoration. Each adapter gets a click callback that forwards to the height listener.
	 */
	public void setAdapterType(@NonNull AdapterType adapterType) {
		switch (adapterType) {
			case TODAY:
				adapter = new TodayDashboardAdapter(this, recyclerView, editIcon, view -> notifyTodayClick(view));
				break;
			case GOALS:
				adapter = new NotificationsAdapter(this, recyclerView, editIcon, view -> notifyGoalsClick(view));
				break;
			case CHALLENGES:
				adapter = new ServiceKeys(this, recyclerView, editIcon, view -> notifyChallengesClick(view));
				break;
		}

		itemTouchHelper = new ItemTouchHelper(new ReorderSwipeCallback(adapter));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ColorDividerDecoration(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen._4dp)));
		setEditMode(false);

		// The check avoids registering twice, which greenrobot EventBus rejects with an exception
		// when setAdapterType is called again.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	public void setDisableViewPagerScrollCallback(Consumer<Boolean> callback) {
		disableViewPagerScrollCallback = callback;
	}

	/**
	 * Requires setAdapterType to have run, because both itemTouchHelper and adapter are
	 * dereferenced without null checks.
	 */
	public void setEditMode(boolean editMode) {
		itemTouchHelper.attachToRecyclerView((editMode) ? recyclerView : null);
		adapter.setCollapsed(editMode);

		if (editMode) {
			editIcon.setVisibility(GONE);
			doneIcon.setVisibility(VISIBLE);
		} else {
			editIcon.setVisibility(VISIBLE);
			doneIcon.setVisibility(GONE);
		}

		this.editMode = editMode;
	}

	public void setOnHeightChangeListener(ViewCallback listener) {
		heightChangeListener = listener;
	}

	/**
	 * Does nothing when no FragmentActivity can be found from the context. The dialog's simple
	 * class name becomes its fragment tag.
	 */
	public void showDialog(@NonNull BaseDialogFragment dialogFragment) {
		FragmentActivity activity = DataSources.findActivity(getContext());
		FragmentManager fragmentManager = null;

		if (activity != null) {
			fragmentManager = activity.getSupportFragmentManager();
		}

		if (fragmentManager != null) {
			dialogFragment.show(fragmentManager, dialogFragment.getClass().getSimpleName());
		}
	}

	/**
	 * The animated path passes the target visibility along with 0.5f, 0.1f and 500 to
	 * AnimationUtils. The instant path first sets alpha to 1 so the bar appears fully opaque
	 * whatever alpha it had before.
	 */
	public void setBottomBarVisible(boolean makeVisible, boolean animated) {
		View bottomBarView = findViewById(R.id.card_bottom_bar);
		if (animated) {
			AnimationUtils.animateVisibility(bottomBarView, makeVisible ? VISIBLE : GONE, 0.5f, 0.1f, 500);
		} else {
			bottomBarView.setAlpha(1);
			ViewUtils.setVisibilityAll(makeVisible ? VISIBLE : GONE, bottomBarView);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(GoalsListUpdatedEvent e) {
		adapter.onEvent(e);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateSleepEvent e) {
		adapter.onEvent(e);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateWorkoutsEvent e) {
		adapter.onEvent(e);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateWeightsEvent e) {
		adapter.onEvent(e);
	}

	// endregion
}
