/*
 * Shows a paged list of notifications in a RecyclerView, with an optional progress row as the last
 * position while footerVisible is true. appendResult adds each page's notifications and merges its
 * tag, comment and user maps and current user into adapter state. Binding and click handling read
 * that state to render descriptions, find avatars and build link resolvers through SocialHelper.
 * Tapping a row marks an unseen entry as seen by scheduling a task and updating it locally, then
 * opens the first link parsed from the notification text.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.common.text.LinkType;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.social.SocialNotificationDetailedListItem;
import com.ralnoto.tracker.legacy.social.SocialHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list and the three lookup maps grow together in appendResult and are emptied together in
     * clearAll; binding reads the maps to resolve tags, comments and users.
     */
    private List<NotificationDatum> notifications = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Passed with defaultResolver to SocialHelper each time a click resolver is built.
     */
    @Nullable
    private ViewFilter customResolver;
    private ViewFilter defaultResolver;
    private UserProfileResult currentUser;

    private Map<String, Tag> tagsMap = new HashMap<>();
    private Map<String, Comment> commentsMap = new HashMap<>();
    private Map<String, UserProfileResult> usersMap = new HashMap<>();

    private NotificationLongClickListener listener;

    /**
     * When true, one extra progress row is counted after the last notification.
     */
    protected boolean footerVisible = true;

    /**
     * The inflater is not created here; onCreateViewHolder creates it lazily from the parent's
     * context.
     */
    public NotificationsAdapter(Context context) {
        defaultResolver = MarkdownMessage.createLinkHandler();
    }


    /**
     * Returns null only when the list is empty; the footer position is never bound through
     * NotificationViewHolder, so it never reaches this lookup.
     */
    @Nullable
    private NotificationDatum getNotificationAt(int position) {
        final List<NotificationDatum> data = getNotifications();
        if (StringUtils.hasItems(data)) {
            return data.get(position);
        } else {
            return null;
        }
    }

    private void markSeen(@NonNull Context context, int position, @NonNull NotificationDatum entry) {
        // A null seen flag counts as seen, so only an explicit false schedules the mark-as-seen
        // task.
        final boolean isSeen = StringUtils.booleanOr(entry.getSeen(), Boolean.TRUE);
        if (!isSeen) {
            final Task task = TaskFactory.createTask("MARK_MESSAGE_AS_SEEN_TASK");
            task.getExtras().put("MESSAGE_ID", entry.getId());
            task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
            TaskManager.schedule(context, task);
            // Setting the flag locally and rebinding the row updates the seen styling at once,
            // without waiting for the scheduled task.
            entry.setSeen(true);
            NotificationsAdapter.this.notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 notifications with the footer shown give 21 rows, and the footer sits at
        // position 20.
        return notifications.size() + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return footerVisible && position == getItemCount() - 1 ? Integer.MIN_VALUE : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress footer holders need no binding, so only notification holders are bound.
        if (holder instanceof NotificationViewHolder)
            ((NotificationViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != Integer.MIN_VALUE) {
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }
            View view = this.inflater.inflate(ResourceIds3.notificationListItem, parent, false);
            return new NotificationViewHolder(view);
        } else {
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }
            return new ProgressViewHolder(this.inflater.inflate(ResourceIds3.progressListItem, parent, false));
        }
    }

    public void clearAll() {
        this.notifications.clear();
        this.tagsMap.clear();
        this.commentsMap.clear();
        this.usersMap.clear();
        notifyDataSetChanged();
    }
    /**
     * Built fresh on each call, so it sees the maps and current user as they are at that moment.
     */
    @NonNull
    public ViewFilter createResolver() {
        return SocialHelper.createClickListener(customResolver, defaultResolver, currentUser, commentsMap, tagsMap);
    }

    @NonNull public List<NotificationDatum> getNotifications() {
        return notifications;
    }

    public void hideFooter() {
        this.footerVisible = false;
        // A full refresh is used because the row count changes by one at the end.
        notifyDataSetChanged();
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setListener(NotificationLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * A page with no data changes neither list, maps nor current user; it only triggers a full
     * refresh.
     */
    public void appendResult(FullNotificationsResult result) {
        final List<NotificationDatum> data = result.getNotificationsResult().getData();

        if (StringUtils.hasItems(data)) {
            final int size = notifications.size();
            final int added = data.size();

            this.notifications.addAll(data);
            // Null maps in the result are replaced by empty ones; entries with keys already
            // present are overwritten by the new page.
            this.tagsMap.putAll(result.getTagsMap() != null ? result.getTagsMap() : Collections.emptyMap());
            this.commentsMap.putAll(result.getCommentsMap() != null ? result.getCommentsMap() : Collections.emptyMap());
            this.usersMap.putAll(result.getUsersMap() != null ? result.getUsersMap() : Collections.emptyMap());
            this.currentUser = result.getCurrentUser();
            // Inserts at the old size; for example, 20 existing plus 10 new notify positions 20 to
            // 29, and the footer moves down after them.
            notifyItemRangeInserted(size, added);
        } else {
            notifyDataSetChanged();
        }
    }

    public void showFooter() {
        this.footerVisible = true;
        notifyDataSetChanged();
    }

    public interface NotificationLongClickListener {
        void onItemLongClick(@NonNull View view, int position, @NonNull NotificationDatum entity);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private SocialNotificationDetailedListItem detailView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.detailView = itemView.findViewById(ViewIds.notificationItem);
        }

        /**
         * Returns the number of links in the built notification text, not a category.
         */
        private int getNotificationKind(NotificationDatum entity) {
            return MarkdownMessage.countLinks(FeedUtils.buildNotificationText(entity));
        }

        @NonNull
        private View.OnClickListener createClickListener(int position) {
            // The lambda captures the position at bind time and looks the entry up again when
            // clicked.
            return v -> handleClick(position, v);
        }

        private void handleClick(int position, View v) {
            final NotificationDatum entity = getNotificationAt(position);
            if (entity == null) {
                return;
            }
            markSeen(v.getContext(), position, entity);
            openTarget(entity);
        }

        private boolean handleLongClick(int position, NotificationDatum entity, View v) {
            // Reports the detail view rather than the clicked view; this is only installed when a
            // listener exists.
            listener.onItemLongClick(detailView, position, entity);
            return true;
        }

        private boolean openTarget(NotificationDatum entity) {
            final String rawMessage = FeedUtils.buildNotificationText(entity);
            if (!TextUtils.isEmpty(rawMessage)) {
                final MarkdownMessage message = MarkdownMessage.parseLink(rawMessage);
                // Tries parseLink first and falls back to the first link in the text when it
                // yields null.
                final MarkdownMessage resultingMessage = message != null ? message : MarkdownMessage.parseFirstLink(rawMessage);

                if (resultingMessage != null) {
                    // Challenge links carry the notification's message as their extra for the
                    // resolver to use.
                    if (LinkType.RESOURCES_CHALLENGE.equals(resultingMessage.getType()) || LinkType.RESOURCES_CHALLENGES.equals(resultingMessage.getType())) {
                        resultingMessage.setExtra(entity.getMessage());
                    }
                    createResolver().accept(detailView, resultingMessage);
                    return true;
                }
            }
            return false;
        }

        public void bind(int position) {
            final NotificationDatum entity = getNotificationAt(position);
            if (entity == null) {
                ErrorReporter.logDebug("Notification in list is null");
                return;
            }

            final Context context = itemView.getContext();

            // The ISO time is parsed leniently, and the result is formatted with the localized
            // date pattern.
            detailView.setDuration(DateUtil.formatRelativeWithTime(context, context.getString(StringIds.notificationDateFormat), DateUtil.parseIsoOrNull(entity.getTime())));

            final String desc = MessageHelper.joinTextsWithSeparator(entity.getLead(), entity.getBody(), true);

            detailView.getTitleTextView().setVisibility(View.GONE);
            detailView.setDescriptionWithStyle(desc, SocialHelper.createClickListener(customResolver, defaultResolver, currentUser, commentsMap, tagsMap));

            final UserProfileResult user = SocialHelper.findNotificationUser(entity.getType(), entity, commentsMap, usersMap);
            SocialHelper.loadAvatar(detailView, user);

            // Per-link tapping is enabled only for two or more links; with one link, tapping the
            // row opens it through handleClick.
            detailView.getDescriptionTextView().setMovementMethod(getNotificationKind(entity) > 1 ? LinkMovementMethod.getInstance() : null);
            detailView.setOnClickListener(createClickListener(position));
            // Applies the same rule as markSeen, where a null flag shows as seen.
            detailView.setSeen(StringUtils.booleanOr(entity.getSeen(), Boolean.TRUE));

            if (listener != null) {
                detailView.setOnLongClickListener(v -> handleLongClick(position, entity, v));
            }

        }
    }
}
