/*
 * Abstract dashboard card that inflates a shared layout, binds its title, value, placeholder, icon
 * and toggle views, and shows one value fed by a subclass's RxJava subscription. Construction
 * binds the views and calls activate(false), which resets the card, shows the placeholder and
 * subscribes through getDisposable. Subclasses then call postValue or postEmptyValue, which queue
 * the text update and adjust alpha or the placeholder by the active flag. Tapping the card opens
 * the subclass's detail screen unless the card is expanded, and the toggle reports the card's type
 * to the OnCardCallback.
 */
package com.ralnoto.tracker.legacy.view.lifestyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;

import java.util.concurrent.Executors;

public abstract class LifestyleCardView extends RelativeLayout {
    @NonNull
    protected static Scheduler ioScheduler = Schedulers.from(Executors.newFixedThreadPool(4));

    /**
     * The composite holds each subscription added by activate. reset clears it, which disposes
     * those subscriptions while still accepting later adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView titleView;
    private ImageView iconView;
    private View placeholderView;
    private TextView valueView;
    private ImageView toggleView;
    @NonNull
    private View.OnClickListener rootClickListener = v -> onRootClick(v);
    @NonNull
    private View.OnClickListener toggleClickListener = v -> onToggleClick(v);
    private boolean expanded;
    private OnCardCallback callback;
    private DashboardItemType type;
    private boolean active;
    private ActivityTypeIconView typeIcon;
    /**
     * This is the last runnable queued by postValue or postEmptyValue; only the latest is tracked,
     * and reset removes it from the queue.
     */
    @Nullable
    private Runnable pendingUpdate;

    /**
     * type must be set before bindViews, which reads it for the title. The title resource becomes
     * the type icon's code once bindViews has assigned typeIcon.
     */
    public LifestyleCardView(@NonNull Context context, DashboardItemType type, OnCardCallback callback, int title) {
        this(context);
        this.type = type;
        this.callback = callback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getLayoutResId(), this, true);
        bindViews(view);
        this.typeIcon.setIconCodeWithDefaultTypefaceFallback(getResources().getString(title));
    }

    public LifestyleCardView(Context context) {
        this(context, null);
    }

    public LifestyleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifestyleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void dim() {
        titleView.setAlpha(0.4f);
        valueView.setAlpha(0.4f);
    }

    private void restoreAlpha() {
        titleView.setAlpha(1f);
        valueView.setAlpha(1f);
    }

    /**
     * Active cards return to full alpha when a value is posted; inactive cards only hide the
     * placeholder.
     */
    private void applyState() {
        if (this.active) {
            restoreAlpha();
        } else {
            hidePlaceholder();
        }
    }

    /**
     * The views are looked up first because setTitle, applyExpanded and activate all use them.
     * activate(false) here already starts the subclass subscription during construction.
     */
    private void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(ViewIds.TITLE);
        this.iconView = (ImageView) view.findViewById(ViewIds.ICON);
        this.placeholderView = view.findViewById(ViewIds.PLACEHOLDER);
        this.valueView = (TextView) view.findViewById(ViewIds.VALUE);
        this.toggleView = (ImageView) view.findViewById(ViewIds.TOGGLE);
        this.typeIcon = (ActivityTypeIconView) view.findViewById(ViewIds.TYPE_ICON);

        setTitle(type.getTitle(getContext()));
        applyExpanded(false);
        activate(false);

        toggleView.setOnClickListener(toggleClickListener);
        getRootView().setOnClickListener(rootClickListener);
    }

    private void onRootClick(final View view) {
        if (!expanded) {
            openDetail();
        }
    }

    private void onToggleClick(final View view) {
        callback.onTypeSelected(type);
    }

    private void showEmptyValue() {
        setValue(getContext().getResources().getString(StringIds.NO_VALUE));
    }

    private void showValue(final String value) {
        setValue(value);
    }

    /**
     * Activating dims the title and value to 0.4 until a posted value restores them. Deactivating
     * runs reset and then shows the placeholder.
     */
    private void setActive(boolean active) {
        this.active = active;
        if (active) {
            dim();
        } else {
            reset();
            showPlaceholder();
        }
    }

    /**
     * Disposing the subscriptions and removing the pending update means no late result can
     * overwrite the cleared card.
     */
    public void reset() {
        applyState();
        hideValue();
        disposables.clear();
        if (pendingUpdate != null) {
            this.removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    public void hidePlaceholder() {
        placeholderView.setVisibility(INVISIBLE);
    }

    public void hideValue() {
        placeholderView.setVisibility(INVISIBLE);
        valueView.setVisibility(INVISIBLE);
    }

    @LayoutRes
    protected int getLayoutResId() {
        return ResourceIds3.lifestyleCard;
    }

    /**
     * activate(true) keeps any running subscription and adds another, while activate(false)
     * disposes earlier ones through reset before adding.
     */
    public void activate(boolean active) {
        setActive(active);
        disposables.add(getDisposable());
    }

    public void showPlaceholder() {
        valueView.setVisibility(INVISIBLE);
        placeholderView.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    /**
     * Null or empty text hides the value without showing the placeholder, so both stay invisible.
     */
    public void setValue(@Nullable String value) {
        placeholderView.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(value)) {
            valueView.setVisibility(INVISIBLE);
        } else {
            valueView.setVisibility(VISIBLE);
            valueView.setText(value);
        }
    }

    protected void postEmptyValue() {
        // The update is posted instead of applied directly, so it runs on a later pass of the
        // view's queue, after applyState below has already run.
        post(pendingUpdate = () -> {
            showEmptyValue();
        });
        applyState();
    }

    protected void postValue(final String value) {
        post(pendingUpdate = () -> showValue(value));
        applyState();
    }

    /**
     * this.expanded still holds the old state during this method. A change animates the icon,
     * while an unchanged state sets alpha directly: 0 when expanded and 255 when collapsed. The
     * first call, from bindViews, therefore sets 255 without animation.
     */
    public void applyExpanded(boolean expanded) {
        Drawable closeDrawable = toggleView.getDrawable();
        ViewUtils.animateDrawableAlpha(closeDrawable, !expanded);
        toggleView.setVisibility(expanded ? VISIBLE : View.GONE);
        typeIcon.setVisibility(expanded ? INVISIBLE : VISIBLE);

        Drawable iconDrawable = iconView.getDrawable();
        if (this.expanded != expanded) {
            ViewUtils.animateDrawableAlpha(iconDrawable, expanded);
        } else {
            int alpha = expanded ? 0 : 255;
            iconDrawable.setAlpha(alpha);
        }
        iconView.setImageDrawable(iconDrawable);

        this.expanded = expanded;
    }

    protected abstract void openDetail();

    protected abstract Disposable getDisposable();
}
