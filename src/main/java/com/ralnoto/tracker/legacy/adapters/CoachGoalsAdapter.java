/*
 * Shows a user's coach goals as a scrollable list made of a header row, one row per notification
 * with its title and summed progress, an optional summary row, a footer row and an action row.
 * Every position maps to a row type through the notification count and headerValue, and
 * getItemCount, getItemViewType and onBindViewHolder must all follow that same layout.
 * setNotifications and setHeaderValue replace state and redraw everything. Tapping a notification
 * row opens its goal details, and tapping the summary row opens the completed-goals screen for all
 * categories. The footer and action holders are kept in fields so releaseViewHolders can release
 * them.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.CompletedGoalsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.ActionHolder;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.BaseHolder;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.FooterHolder;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.NotificationHeaderHolder;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.NotificationItemHolder;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.Holders.SummaryHolder;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachGoalsAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Starts as an empty list so the row-count and row-type logic works before setNotifications is
     * called; setNotifications keeps the reference it is given.
     */
    List<NotificationDatum> notifications = new ArrayList<>();
    private RecyclerView recyclerView;
    private SummaryHolder summaryHolder;
    private FooterHolder footerHolder;
    /**
     * A value above zero adds the summary row, and bind passes the value to the summary holder.
     */
    private int headerValue;
    private ActionHolder actionHolder;
    private LayoutInflater inflater;

    public CoachGoalsAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Adds up getValue over the item's objectives, so a notification with no objectives reports 0.
     */
    private int sumValue(NotificationDatum item) {
        List<ObjectiveDatum> objectives = item.getObjectives();
        int sum = 0;
        if (!StringUtils.isNullOrEmpty(objectives)) {
            for (ObjectiveDatum objective : objectives) {
                sum += objective.getValue();
            }
        }

        return sum;
    }

    private int sumTargetValue(NotificationDatum item) {
        List<ObjectiveDatum> objectives = item.getObjectives();
        int sum = 0;
        if (!StringUtils.isNullOrEmpty(objectives)) {
            for (ObjectiveDatum objective : objectives) {
                sum += objective.getTargetValue();
            }
        }

        return sum;
    }

    /**
     * Formats summed progress against summed target. For example, objectives with values 3 and 4
     * and targets 5 and 5 pass (7, 10) to goal_progress_format.
     */
    private String progressText(NotificationDatum item) {
        final int targetValue = sumTargetValue(item);
        final int value = sumValue(item);
        return StringUtils.getFormattedString(recyclerView.getContext(), StringIds.goal_progress_format, value, targetValue);
    }

    @Override
    public int getItemCount() {
        // With notifications the layout is header, n items, footer and action (n + 3), otherwise
        // just footer and action (2); a positive headerValue adds the summary row. For example, 2
        // notifications and headerValue 5 give 6 rows: header 0, items 1 and 2, summary 3, footer
        // 4, action 5.
        int size = notifications.size() > 0 ? 2 + notifications.size() + 1 : 2;
        if (headerValue > 0) {
            size++;
        }
        return size;
    }

    /**
     * Row types: 0 header, 1 notification, 2 summary, 3 footer, 4 action. The summary always sits
     * just before the footer, and the notification rows are offset by one for the header.
     */
    @Override
    public int getItemViewType(int position) {
        if (notifications.size() == 0) {
            if (headerValue == 0) {
                if (position == 0) {
                    return 3; // footer view
                } else if (position == 1) {
                    return 4; // action view
                }
            } else {
                if (position == 0) {
                    return 2; // summary view
                } else if (position == 1) {
                    return 3; // footer view
                } else if (position == 2) {
                    return 4; // action view
                }
            }
        } else {
            if (headerValue == 0) {
                if (position == 0) {
                    return 0; // header view
                } else if (position >= 1 && position <= notifications.size()) {
                    return 1; // notification view
                } else if (position == notifications.size() + 1) {
                    return 3; // footer view
                } else if (position == notifications.size() + 2) {
                    return 4; // action view
                }
            } else {
                if (position == 0) {
                    return 0; // header view
                } else if (position >= 1 && position <= notifications.size()) {
                    return 1; // notification view
                } else if (position == notifications.size() + 1) {
                    return 2; // summary view
                } else if (position == notifications.size() + 2) {
                    return 3; // footer view
                } else if (position == notifications.size() + 3) {
                    return 4; // action view
                }
            }
        }

        // Any position outside the layouts above is treated as a header row.
        return 0; // header view
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Only summary and notification rows receive data here; header, footer and action rows are
        // left as created. The notification index is position - 1 because of the header row.
        if (notifications.size() == 0) {
            if (headerValue != 0) {
                if (position == 0) {
                    SummaryHolder summaryHolder = (SummaryHolder) holder;
                    summaryHolder.bind(headerValue);
                }
            }
        } else {
            if (headerValue == 0) {
                if (position >= 1 && position <= notifications.size()) {
                    NotificationItemHolder notificationHolder = (NotificationItemHolder) holder;
                    notificationHolder.setTitle(notifications.get(position - 1).getTitle());
                    notificationHolder.setProgressText(progressText(notifications.get(position - 1)));
                }
            } else {
                if (position >= 1 && position <= notifications.size()) {
                    NotificationItemHolder notificationHolder = (NotificationItemHolder) holder;
                    //get the particular notification title and progress
                    notificationHolder.setTitle(notifications.get(position - 1).getTitle());
                    notificationHolder.setProgressText(progressText(notifications.get(position - 1)));
                } else if (position == notifications.size() + 1) {
                    SummaryHolder summaryHolder = (SummaryHolder) holder;
                    summaryHolder.bind(headerValue);
                }
            }
        }

        // Click listeners are attached by row type after binding, so a recycled notification
        // holder always gets the shared item listener again.
        int viewType = getItemViewType(position);
        if (viewType == 1) { // notification view
            holder.setClickListener(itemClickListener);
        } else if (viewType == 2) { // summary view
            holder.setClickListener(view -> onSeeAllClicked(view));
        }
    }

    private void onSeeAllClicked(View view) {
        CompletedGoalsActivity.start(recyclerView.getContext(), Category.ALL_GOALS_CATEGORIES.getCategoryString());
    }


    /**
     * Shared by every notification row; it recovers the row from the clicked view's layout
     * position rather than from a captured index.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildLayoutPosition(view);
            // Any exception from the lookup or from starting the details screen is logged through
            // ErrorReporter instead of reaching the click dispatch.
            try {
                // Subtracts 1 for the header row; the details screen gets the category, the "self"
                // link, the message and the completed flag.
                NotificationDatum data = notifications.get(position - 1);
                CoachGoalDetailsActivity.startGoalDetailsWithUrl(view.getContext(), Category.getGoalsCategory(data.getCategory()),
                        LinkUrl.findRelativeUrl(data.getLinks(), "self"), data.getMessage(), data.getCompleted(), false);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    };


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Created lazily from the RecyclerView's context on the first holder request and reused
        // after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(recyclerView.getContext());
        }

        BaseHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new NotificationHeaderHolder(inflater.inflate(LayoutIds.fragment_notification_header, container, false));
                break;
            case 1:
                View notificationView = inflater.inflate(LayoutIds.notification_item, container, false);
                viewHolder = new NotificationItemHolder(notificationView);
                break;
            case 2:
                View summaryView = inflater.inflate(LayoutIds.notification_summary_item, container, false);
                // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left
                // drawable. It is tinted with the theme's see_all_icon_tint colour and put back on
                // the left, and the other three sides are set to null.
                TextView seeAll = (TextView) summaryView.findViewById(ViewIds.see_all);
                Drawable[] drawables = seeAll.getCompoundDrawables();
                Drawable right = drawables[0];
                right = ViewUtils.tintWrappedDrawable(right, ThemeManager.getAttrColor(summaryView.getContext(), ResourceIds.see_all_icon_tint));
                seeAll.setCompoundDrawables(right, null, null, null);
                // The summary holder is also stored in a field, and each new summary holder
                // replaces the previous one there.
                viewHolder = summaryHolder = new SummaryHolder(summaryView);
                break;
            case 3:
                // Only one FooterHolder is ever built; each later request for a footer row returns
                // that same instance.
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(inflater.inflate(LayoutIds.fragment_footer, container, false));
                }
                viewHolder = footerHolder;
                break;
            case 4:
                // Each action holder created replaces the one in the field, so releaseViewHolders
                // only reaches the most recent one.
                ActionHolder actionHolder = new ActionHolder(inflater.inflate(LayoutIds.notification_action_item, container, false));
                viewHolder = this.actionHolder = actionHolder;
                break;
        }

        return viewHolder;
    }

    /**
     * Passes the stored footer and action holders to their release methods through
     * StringUtils.tryAccept.
     */
    public void releaseViewHolders() {
        StringUtils.tryAccept(footerHolder, FooterHolder::release);
        StringUtils.tryAccept(actionHolder, ActionHolder::release);
    }

    /**
     * Triggers a full redraw, because the row count and every row position depend on the
     * notification count.
     */
    public void setNotifications(List<NotificationDatum> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full redraw, because crossing zero adds or removes the summary row and shifts the
     * footer and action positions.
     */
    public void setHeaderValue(int usersProgress) {
        this.headerValue = usersProgress;
        notifyDataSetChanged();
    }
}
