/*
 * A card that shows a fixed set of notification rows, or a progress spinner, or an error text, one
 * at a time. The constructor inflates the layout, binds the child views and reads the row count,
 * the divider flag and the colours from a theme style. It then creates that many rows and hides
 * them all. bindItems fills the rows in order from a list of DTOs and shows only the rows it
 * bound. Rows are held through weak references, and setNotificationItemListener wires each row's
 * click to one listener, tagged with the row's index.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotificationsView extends CardView {
    protected View rootView;
    @BindView(4277)
    CardView cardView;
    @BindView(4467)
    protected LinearLayout mContentLayout;
    @BindView(5318)
    ProgressBar mProgressBar;
    @BindView(4695)
    TextView mErrorTextView;
    /**
     * Rows in on-screen order, so a row's index here is the position passed to the click listener.
     * A reference may already be cleared, so every loop skips a null get(). The initial size 3
     * matches the default capacity.
     */
    protected List<WeakReference<NotificationListItem>> itemViews = new ArrayList<>(3);
    /**
     * The number of rows made in the constructor. It is always positive after construction,
     * because any value of zero or less is replaced by 3.
     */
    private int capacity;
    /**
     * Handed to each row when it is created. bindItems also uses it to hide the divider under the
     * last visible row.
     */
    protected boolean hideLastDivider;
    protected NotificationItemClickListener itemListener;

    public NotificationsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(ResourceIds3.notificationsView, this, true);
        // Binding has to happen before the style block below, which already uses cardView and
        // mProgressBar.
        ButterKnife.bind(this, rootView);
        // A result of zero or less means the theme sets no style for this view, so capacity stays
        // 3 and the default colours remain.
        int attrResId = ThemeManager.getAttrResId(context, ResourceIds.notificationsViewStyle);
        capacity = 3;
        if (attrResId > 0) {
            ContextWrapper wrapper = new ContextWrapper(context);
            Theme theme = wrapper.getTheme();
            TypedArray array = theme.obtainStyledAttributes(attrResId, StyleableIds.NotificationsView);
            if (array != null) {
                // A style value of 0 or -2, for example, ends up as 3.
                capacity = array.getInteger(StyleableIds.NotificationsView_capacity, 3);
                if (capacity <= 0) {
                    capacity = 3;
                }
                hideLastDivider = array.getBoolean(StyleableIds.NotificationsView_hideLastDivider, false);
                int normalColorRes = array.getResourceId(StyleableIds.NotificationsView_backgroundColor, View.NO_ID);
                int progressColor = array.getResourceId(StyleableIds.NotificationsView_progressColor, View.NO_ID);
                @ColorInt int normalColor = ContextCompat.getColor(context, normalColorRes);
                @ColorInt int progressBarColor = ContextCompat.getColor(context, progressColor);
                // Recycled only after the last read from the array, because reading a recycled
                // TypedArray is not allowed.
                array.recycle();
                rootView.setBackgroundColor(normalColor);
                cardView.setCardBackgroundColor(normalColor);
                ViewUtils.setProgressTint(progressBarColor, mProgressBar);
            }
        }
        // Rows are created before hideItems runs, so the card starts with every row gone until
        // bindItems shows some.
        fillCapacity();
        hideItems();
    }

    private void fillCapacity() {
        // Applies the same fallback as the constructor: a bad size is logged and 3 is used.
        if (capacity <= 0) {
            ErrorReporter.logDebug("Wrong capacity size. Using a default one");
            capacity = 3;
        }
        for (int i = 0; i < capacity; i++) {
            addItem();
        }
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * position is the index in itemViews captured when the listener was set. This method is
     * reached only through handlers installed after itemListener is assigned.
     */
    private void dispatchItemClick(int position, View itemView, @Nullable NotificationListItemDTO dto) {
        itemListener.onItemClick(itemView, position, dto);
    }

    /**
     * Appends the row to the layout and to itemViews in the same step, which keeps both in the
     * same order. Subclasses can call it to add rows beyond capacity.
     */
    protected NotificationListItem addItem() {
        NotificationListItem item = createItemView(getContext(), hideLastDivider);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        mContentLayout.addView(item);
        itemViews.add(new WeakReference<>(item));
        return item;
    }

    /**
     * Subclasses override this to supply a different row type. Every row, including those added by
     * addItem, is created here.
     */
    protected NotificationListItem createItemView(Context context, boolean hideLastDivider) {
        return new NotificationListItem(context, hideLastDivider);
    }

    /**
     * Hides only the rows. It does not change whether the content, progress or error area is
     * visible.
     */
    protected void hideItems() {
        if (StringUtils.isNullOrEmpty(itemViews)) {
            return;
        }
        for (WeakReference<NotificationListItem> weakReference : itemViews) {
            NotificationListItem view = weakReference.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showContent, showProgress and setError each make exactly one of the three areas visible and
     * hide the other two.
     */
    public void showContent() {
        mContentLayout.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Override hook. bindItems only calls it with an index that is valid both for the list and for
     * itemViews.
     */
    protected void bindItem(@NonNull List<? extends NotificationListItemDTO> items, int itemPosition, @NonNull NotificationListItem itemView) {
        itemView.bindItem(items.get(itemPosition));
    }

    public void showProgress() {
        mContentLayout.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list returns early and leaves the current rows as they are. Otherwise every
     * row is hidden, and the first min(items, rows) rows are bound and shown. With capacity 3,
     * five items show three rows, and two items show two rows with the third kept hidden. This
     * method does not switch to the content state; showContent does that.
     */
    public void bindItems(@NonNull List<? extends NotificationListItemDTO> items) {
        if (StringUtils.isNullOrEmpty(items)) {
            ErrorReporter.logDebug("Items are empty. nothing to show");
            return;
        }
        hideItems();
        NotificationListItem lastBoundItem = null;
        final int size = itemViews.size();
        for (int i = 0; i < items.size() && i < size; i++) {
            WeakReference<NotificationListItem> weakItemView = itemViews.get(i);
            NotificationListItem itemView = weakItemView.get();
            if (itemView != null) {
                bindItem(items, i, itemView);
                itemView.setVisibility(View.VISIBLE);
                lastBoundItem = itemView;
            }
        }
        // lastBoundItem is the last row actually shown, so its divider is the one removed.
        if (hideLastDivider && lastBoundItem != null) {
            lastBoundItem.getDivider().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setError(@NonNull String message) {
        mContentLayout.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setText(message);
    }

    /**
     * Sets the listener and installs a handler on every existing row. Rows added with addItem
     * after this call get no handler unless it is called again.
     */
    public void setNotificationItemListener(@NonNull NotificationItemClickListener listener) {
        this.itemListener = listener;
        if (StringUtils.isNullOrEmpty(itemViews)) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            final int position = i;
            WeakReference<NotificationListItem> weakItemView = itemViews.get(i);
            NotificationListItem itemView = weakItemView.get();
            if (itemView != null) {
                itemView.setNotificationItemListener((view, dto) -> dispatchItemClick(position, view, dto));
            }
        }
    }

    /**
     * The DTO can be null, as delivered by the row's own click callback.
     */
    public interface NotificationItemClickListener {
        void onItemClick(@NonNull View view, int position, @Nullable NotificationListItemDTO itemDTO);
    }
}
