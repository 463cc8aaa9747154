/*
 * Builds a social notification row that adds a seen indicator and an optional holder layout to the
 * base list item. Its markdown links are coloured from the theme's link colour.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ColorLinkSpan;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

public class SocialNotificationDetailedListItem extends NotificationListItem {

    /**
     * Null when the root view was unavailable during construction or the layout has no holder
     * view.
     */
    @Nullable private LinearLayout holder;
    private ImageView seenIcon;

    public SocialNotificationDetailedListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Nullable
    public LinearLayout getHolder() {
        return holder;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.socialNotificationDetailedListItem;
    }

    /**
     * A seen item hides the indicator with INVISIBLE rather than GONE, so the row keeps its width
     * and does not shift. An unseen item shows it again.
     */
    public void setSeen(boolean seen) {
        if (seen) {
            StringUtils.tryAcceptView(seenIcon, view -> view.setVisibility(INVISIBLE));
        } else {
            StringUtils.tryAcceptView(seenIcon, view -> view.setVisibility(VISIBLE));
        }
    }

    public SocialNotificationDetailedListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // While the view is not yet attached, getRootView returns this view itself, so the lookups
        // below search this item's own children. If it is null, both fields stay null and no link
        // span is set.
        final View rootView = getRootView();
        if (rootView == null) {
            return;
        }

        seenIcon = rootView.findViewById(ViewIds.seenIndicator);
        holder = rootView.findViewById(ViewIds.holder);

        // Link colour comes from the theme attribute at construction time, so a theme change needs
        // a new item.
        setMarkDownClickableSpan(new ColorLinkSpan(ThemeManager.getAttrColor(context, ResourceIds.linkColor)));

    }
}
