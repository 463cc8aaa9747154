/*
 * Builds a notification row with a close control, coloured from the current theme. The constructor
 * applies the theme colours and installs a default markdown click span. A caller attaches the
 * close handler separately through setOnCloseListener.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.DefaultClickSpan;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

public class DismissibleNotificationItem extends NotificationListItem {


    public DismissibleNotificationItem(Context context, boolean isLast) {
        super(context, isLast);
        // Runs after the superclass constructor, because applyTheme looks up the title,
        // description, duration and close views.
        applyTheme();
        setMarkDownClickableSpan(new DefaultClickSpan());
    }

    public void applyTheme(){
        Context context = getContext();
        // Resolves the theme attribute to a style resource. A result of zero or less means the
        // theme defines no style, and the item keeps its default colours.
        int styleId = ThemeManager.getAttrResId(context, ResourceIds.notificationItemStyle);
        if (styleId > 0) {
            TypedArray ta = new ContextWrapper(context).getTheme().obtainStyledAttributes(styleId, StyleableIds.notificationItem);
            if (ta != null){
                // The title, description and duration colours are read from the style's resource
                // ids and are applied unconditionally.
                int titleColor = ContextCompat.getColor(context, ta.getResourceId(StyleableIds.notificationItemTitleColor, -1));
                int descriptionColor = ContextCompat.getColor(context, ta.getResourceId(StyleableIds.notificationItemDescriptionColor, -1));
                int durationColor = ContextCompat.getColor(context, ta.getResourceId(StyleableIds.notificationItemDurationColor, -1));

                getTitleTextView().setTextColor(titleColor);
                getDescriptionTextView().setTextColor(descriptionColor);
                getDurationTextView().setTextColor(durationColor);
                // The close colour is optional. It is applied only when the style gives a positive
                // resource id and the close view is a TextView.
                int closeColor = ta.getResourceId(StyleableIds.notificationItemCloseColor, -1);
                if (closeColor > 0) {
                    closeColor = ContextCompat.getColor(context, closeColor);
                    View close = findViewById(ViewIds.closeButton);
                    if (close instanceof TextView) {
                        ((TextView) close).setTextColor(closeColor);
                    }
                }
                // Returns the typed array to the system once all attributes have been read.
                ta.recycle();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.dismissibleNotificationItem;
    }

    /**
     * Replaces any earlier listener on the close button, so only the last caller's handler fires.
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        findViewById(ViewIds.closeButton).setOnClickListener(listener);
    }

}
