/*
 * Custom Dialog with a title view, a content container and up to three buttons, laid out from a
 * fixed layout resource. Setters only store values and request one of three updates: 0 for the
 * title, 1 for the content, 2 for the buttons. Until onCreate has found the views, updates are
 * queued by index, so repeated requests collapse into one. onCreate then runs them in ascending
 * index order, each reading the latest stored values. After that point every update is applied
 * immediately.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ButtonDialog extends Dialog {

    /**
     * Slot index maps to view id: 0 (neutral) to button1, 1 (negative) to button2, 2 (positive) to
     * button3.
     */
    private static final int[] BUTTON_IDS = { android.R.id.button1, android.R.id.button2, android.R.id.button3 };

    /**
     * Keyed by update index, so at most one task per index is queued; null again once the queue
     * has been drained.
     */
    private SparseArray<DeferredUpdate> pendingTasks;
    /**
     * Set in onCreate after the views are found; before that, applyUpdate would dereference null
     * views.
     */
    private volatile boolean ready;

    private CharSequence title;
    private View customView;
    @LayoutRes private int customViewId;

    /**
     * Always three slots, indexed like BUTTON_IDS; a setter replaces a whole slot rather than
     * changing it.
     */
    private final ButtonSlot[] buttons;
    @ColorInt
    private int buttonTextColor;

    private TextView titleView;
    private ViewGroup contentContainer;
    private ViewGroup buttonBar;

    /**
     * Binds one stored label and listener to its button view and forwards clicks with the slot
     * index as which. It never dismisses the dialog itself.
     */
    private final class ButtonSlot implements View.OnClickListener {

        private final int index;
        private final int labelResId;
        private final DialogInterface.OnClickListener listener;

        private Button button;

        ButtonSlot(int index, @StringRes int labelResId, @Nullable DialogInterface.OnClickListener listener) {
            // A null listener becomes a no-op, so onClick needs no null check.
            if (listener == null) {
                listener = (dialog, which) -> {
                    // no-op
                };
            }

            this.index = index;
            this.labelResId = labelResId;
            this.listener = listener;
        }

        /**
         * Adds the button to the collector and returns true only when the view exists and the
         * label is non-zero; a zero label hides the button.
         */
        private boolean bind(Collection<View> visibleButtonCollector) {
            button = findViewById(BUTTON_IDS[index]);

            if (button == null) {
                return false;
            } else if (labelResId != 0) {
                button.setOnClickListener(this);
                String buttonLabel = getContext().getResources().getString(labelResId);
                button.setText(buttonLabel);
                button.setTextColor(buttonTextColor);
                visibleButtonCollector.add(button);
                return true;
            } else {
                button.setVisibility(View.GONE);
                return false;
            }
        }

        @Override
        public void onClick(View v) {
            listener.onClick(ButtonDialog.this, index);
        }

    }

    private class DeferredUpdate implements Runnable {
        private final int index;

        private DeferredUpdate(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            applyUpdate(index);
        }
    }

    public ButtonDialog(Context context) {
        super(context, StyleIds.dialogStyle);
        // Starts with three unlabeled slots, which hide every button until a setter supplies a
        // label.
        buttons = new ButtonSlot[] {
                new ButtonSlot(0, 0, null),
                new ButtonSlot(1, 0, null),
                new ButtonSlot(2, 0, null)
        };

        // The theme color is read once here; setButtonTextColor can replace it before the buttons
        // are next bound.
        buttonTextColor = ThemeManager.getAttrColor(context, ResourceIds.dialogButtonTextColor);
        setCanceledOnTouchOutside(true);

        // Queue the initial UI updates; they run in onCreate once the views exist.
        scheduleUpdate(2);
        // The order of these calls does not set the order in which they run; see
        // runPendingUpdates.
        scheduleUpdate(1);
        scheduleUpdate(0);
    }

    private void setButton(int index, @StringRes int labelResId, @Nullable DialogInterface.OnClickListener listener) {
        buttons[index] = new ButtonSlot(index, labelResId, listener);
        // Any button change rebinds all three slots, because the bar's visibility depends on every
        // label.
        scheduleUpdate(2);
    }

    /**
     * Before onCreate the update is queued; after it, the update is applied at once on the calling
     * thread.
     */
    private void scheduleUpdate(int index) {
        if (!ready) {
            enqueueUpdate(index);
        } else {
            applyUpdate(index);
        }
    }

    private void enqueueUpdate(int index) {
        if (pendingTasks == null) {
            pendingTasks = new SparseArray<>(3);
        }
        pendingTasks.put(index, new DeferredUpdate(index));
    }

    private void runPendingUpdates() {
        if (pendingTasks != null) {
            final int n = pendingTasks.size();
            for (int i = 0; i < n; i++) {
                // SparseArray keeps its keys sorted, so queued updates run title, then content,
                // then buttons.
                pendingTasks.get(pendingTasks.keyAt(i)).run();
            }
            pendingTasks = null;
        }
    }

    private void applyUpdate(int index) {
        switch (index) {
            case 0:
                titleView.setText(title);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                // A null or empty title hides the title view; for example, a title resource id of
                // 0 in BaseDialogFragment yields "" and no title row.
                titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // Cleared first so that reapplying the update never adds the view twice.
                contentContainer.removeAllViews();

                ViewGroup.LayoutParams layoutParams = null;
                // A view set directly keeps its own layout params, or gets MATCH_PARENT width and
                // WRAP_CONTENT height when it has none, as a view inflated without a parent does.
                if (customView != null && customViewId == 0) {
                    layoutParams = customView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                } else if (customViewId != 0) {
                    // Inflating against the container without attaching gives the root layout
                    // params generated for that container.
                    customView = getLayoutInflater().inflate(customViewId, contentContainer, false);
                    if (customView != null) {
                        layoutParams = customView.getLayoutParams();
                    } else {
                        customViewId = 0;
                    }
                }

                // No params means there is no content to show, so the container is hidden.
                if (layoutParams != null) {
                    contentContainer.addView(customView, layoutParams);
                    contentContainer.setVisibility(View.VISIBLE);
                } else {
                    contentContainer.setVisibility(View.GONE);
                }
                break;
            case 2:
                Collection<View> visibleButtons = new ArrayList<>(3);
                for (ButtonSlot buttonSlot : buttons) {
                    if (buttonSlot != null) {
                        buttonSlot.bind(visibleButtons);
                    }
                }

                // The bar is hidden when no slot has a label, for example when all three label ids
                // are 0.
                int buttonBarVisibility = (visibleButtons.size() > 0) ? View.VISIBLE : View.GONE;
                buttonBar.setVisibility(buttonBarVisibility);
                break;
        }
    }

    public void setNegativeButton(@StringRes int labelResId, @Nullable DialogInterface.OnClickListener listener) {
        setButton(1, labelResId, listener);
    }

    public void setNeutralButton(@StringRes int labelResId, @Nullable DialogInterface.OnClickListener listener) {
        setButton(0, labelResId, listener);
    }

    public void setPositiveButton(@StringRes int labelResId, @Nullable DialogInterface.OnClickListener listener) {
        setButton(2, labelResId, listener);
    }

    /**
     * Only stores the color; it reaches the buttons at the next button update, so set it before
     * onCreate or before a button setter call.
     */
    public void setButtonTextColor(@ColorInt int color) {
        this.buttonTextColor = color;
    }

    /**
     * Clearing customViewId makes update 1 use this view instead of inflating a layout.
     */
    public void setCustomView(View view) {
        customView = view;
        customViewId = 0;
        scheduleUpdate(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.buttonDialog);

        titleView = findViewById(ViewIds.dialogTitle);
        contentContainer = findViewById(ViewIds.dialogContent);
        buttonBar = findViewById(ViewIds.dialogButtons);

        // Set before draining, so any setter called from here on applies at once instead of
        // queuing.
        ready = true;
        runPendingUpdates();
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved to a String immediately. Like the CharSequence overload, it updates the custom
        // title view rather than the window title.
        title = getContext().getString(titleId);
        scheduleUpdate(0);
    }

    @Override
    public void setTitle(@Nullable CharSequence charSeq) {
        // toString drops any styling spans on the title, and a null title goes through
        // StringUtils.nullToEmpty before it is stored.
        title = StringUtils.nullToEmpty(charSeq != null ? charSeq.toString() : null);
        scheduleUpdate(0);
    }

}
