/*
 * Shows a popup message next to an arrow view during a tour. show measures the inflated bubble,
 * shrinks its text when bubble plus arrow exceed the height the overlay allows, chooses whether
 * the bubble sits above or below the anchor, fits it horizontally, aims the arrow at the anchor's
 * center and opens a new PopupWindow there. The inflated view is reused on every call; only the
 * popup is recreated, and dismiss closes the current one.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.AutoResizeTextView;

public class TutorialTooltip {
    private PopupWindow popup;
    private final Point screenSize;
    private View view;
    private AutoResizeTextView text;
    private View arrowUp;
    private View arrowDown;

    public TutorialTooltip(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        view = LayoutInflater.from(context).inflate(ResourceIds3.tutorialTooltip, null);
        text = view.findViewById(ViewIds.tooltipText);
        arrowUp = view.findViewById(ViewIds.tooltipArrowUp);
        arrowDown = view.findViewById(ViewIds.tooltipArrowDown);
    }

    /**
     * Removes view from the screen.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Displays a tooltip anchored to the specified view, displaying specified message from resources.
     * Areas not visible on the screen will be shifted into the screen.
     */
    public void show(@NonNull View anchored, @StringRes int messageResourceId, int availableHeight) {
        // Each call builds a new popup around the same view, so the current one is closed first.
        dismiss();

        int[] location = new int[2];
        anchored.getLocationInWindow(location);

        // Negative x is wrapped by adding the screen width, as in TutorialOverlay.
        while (location[0] < 0) {
            location[0] += screenSize.x;
        }

        float textSize = 16f; // sp
        // The 16sp minimum is turned into pixels for the auto-resizing text view.
        text.setMinTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, textSize, view.getResources().getDisplayMetrics()));
        text.setTextAndMeasure(messageResourceId);

        view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int spaceAvailable = 0;
        Context context = anchored.getContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            spaceAvailable = context.getResources().getDimensionPixelSize(resourceId);
        }
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // The bubble moves below the anchor when the space above it, less the status bar, cannot
        // hold bubble plus arrow; for example, an anchor at y 300 with a 60px status bar leaves
        // 240, which is less than a 220px bubble plus a 30px arrow.
        boolean invertedArrow = (location[1] - spaceAvailable < height + arrowUp.getHeight());

        // Shrink if size if too large.
        if (height + arrowUp.getHeight() > availableHeight) {
            // For example, a 400px bubble with 300px available gives a ratio of 0.75, so the text
            // shrinks to three quarters before the bubble is measured again and the side is chosen
            // again.
            float ratio = (availableHeight * 1.0f) / (height);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * ratio);
            view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            invertedArrow = (location[1] - spaceAvailable < height + arrowUp.getHeight());
        }

        // center is the anchor's horizontal middle; halfWidth is actually a quarter of the
        // anchor's width and serves as an inset from the edges.
        int center = location[0] + anchored.getMeasuredWidth() / 2;
        int halfWidth = anchored.getWidth() / 4;
        int left = center;
        // The bubble is centered on the anchor when both halves fit. If the right side would
        // overflow, it is pulled in from the right edge by halfWidth. If the left half would be
        // off screen, it starts halfWidth into the anchor. For example, on a 1080px screen with a
        // 600px bubble and a 200px anchor at x 700, center is 800, and 800 plus 300 exceeds 1080,
        // so left becomes 1080 - 600 - 50 = 430.
        boolean leftFits = left - (width / 2) >= 0;
        if (leftFits) {
            if (left + (width / 2) > screenSize.x) {
                left = screenSize.x - width - halfWidth;
            } else {
                left -= (width / 2);
            }
        } else {
            left = location[0] + halfWidth;
        }

        // The up arrow is used when the bubble is below the anchor and the down arrow when it is
        // above; the other arrow is made INVISIBLE, so it keeps its layout space.
        View arrow = invertedArrow ? arrowUp : arrowDown;
        (invertedArrow ? arrowDown : arrowUp).setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.VISIBLE);
        // In the example above, the arrow's margin is 800 - 430 = 370 minus half the arrow's
        // width, which puts its tip over the anchor's center.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // Point the arrow at the anchor's center
        layoutParams.leftMargin = center - left - arrow.getMeasuredWidth() / 2;
        arrow.setLayoutParams(layoutParams);

        // Below the anchor, the popup starts at the anchor's bottom; above it, the popup starts a
        // full bubble height above the anchor's top, the arrow being part of that height.
        int top = invertedArrow
                ? location[1] + anchored.getHeight()
                : location[1] - height;

        popup = new PopupWindow(view, width, height);
        // Gravity 0 makes left and top offsets from the window's top-left corner.
        popup.showAtLocation(anchored, 0, left, top);
    }

}
