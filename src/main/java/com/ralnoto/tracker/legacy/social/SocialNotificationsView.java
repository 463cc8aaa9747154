/*
 * Shows up to getCapacity() social notifications as dismissible rows and keeps them in step with
 * the data behind them. setNotifications clears all state, copies the notifications and their tag,
 * comment and user lookups from the result, creates the rows and binds each row by its slot index.
 * Closing a row marks its notification seen through a scheduled task, then collapses the row with
 * a transition and drops its datum. After 350 ms it removes the view, may append a row for the
 * next notification, and rebinds tap listeners to the new indexes. The whole view animates its
 * height and becomes GONE when it reaches zero. Row order and notificationDatums stay aligned once
 * collapsing rows are skipped.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NotificationListItem;
import com.ralnoto.tracker.legacy.view.NotificationsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialNotificationsView extends NotificationsView {

    @Nullable
    private ViewFilter listener;
    private ViewFilter defaultListener = MarkdownMessage.createLinkHandler();
    /**
     * Kept aligned with the rows on screen: index n here is the datum of the n-th row that is not
     * collapsing. onItemClose relies on this to find what to remove.
     */
    private final List<NotificationDatum> notificationDatums = new ArrayList<>();
    /**
     * The lookup maps are merged from each result and read by SocialHelper to build link handlers
     * and find avatar users.
     */
    private Map<String, Tag> tagsMap = new HashMap<>();
    private Map<String, Comment> commentsMap = new HashMap<>();
    private Map<String, UserProfileResult> usersMap = new HashMap<>();
    private UserProfileResult currentUser;
    /**
     * Created lazily by ensureHeightAnimation, so any path that reaches animateHeight must run
     * after it.
     */
    private HeightAnimation heightAnimation;
    private final List<View> collapsingViews = new ArrayList<>();
    /**
     * Number of empty DTOs made for the last setNotifications call. onItemClose compares it with
     * 10 once the last notification is closed.
     */
    private int totalCount;

    public SocialNotificationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onItemClicked(int i, View v, NotificationListItemDTO notificationListItemDTO) {
        itemListener.onItemClick(v, i, notificationListItemDTO);
    }

    /**
     * Sets one fixed or WRAP_CONTENT height on a group through its layout params, which triggers a
     * new layout pass.
     */
    private void setGroupHeight(ViewGroup group, int height) {
        ViewGroup.LayoutParams params = group.getLayoutParams();
        params.height = height;
        group.setLayoutParams(params);
    }

    public void show() {
        // Heights go back to WRAP_CONTENT because a previous collapse may have pinned them to
        // zero.
        if (!isShown()) {
            setVisibility(View.VISIBLE);
            setGroupHeight(this, ViewGroup.LayoutParams.WRAP_CONTENT);
            setGroupHeight(mContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Starts an animation only when none is running and the target is not taller than the content
     * now is. The content is measured at its current width with unbounded height to get its
     * natural height, and the target is clamped to that. For example, a target of 400 with a
     * natural height of 300 animates to 300. When no animation can start and this view already has
     * zero height, it is simply made GONE.
     */
    private void animateHeight(int changeByPixels) {
        if (!heightAnimation.isRunning() && changeByPixels <= mContentLayout.getHeight()) {
            mContentLayout.measure(View.MeasureSpec.makeMeasureSpec(mContentLayout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = Math.min(changeByPixels, mContentLayout.getMeasuredHeight());
            heightAnimation.animateToHeight(height);
            startAnimation(heightAnimation);
        } else if (getHeight() == 0){
            setVisibility(GONE);
        }
    }

    /**
     * Needed after a row is removed, because every tap listener holds the index it was bound with;
     * without this, rows below a removed one would report stale positions.
     */
    private void rebindItemListeners() {
        for (int i = 0; i < itemViews.size(); i++) {
            int finalI = i;
            WeakReference<NotificationListItem> reference = itemViews.get(i);
            if (reference != null) {
                NotificationListItem item = reference.get();
                item.setNotificationItemListener((v, notificationListItem) -> onItemClicked(finalI, v, notificationListItem));

            }
        }
    }

    /**
     * Also removes the child views. Pending transitions are ended first so a running transition
     * does not keep removed rows around. Any exception is logged instead of thrown.
     */
    private void clearAll() {
        notificationDatums.clear();
        tagsMap.clear();
        commentsMap.clear();
        usersMap.clear();
        itemViews.clear();
        collapsingViews.clear();
        try {
            TransitionManager.endTransitions(mContentLayout);
            mContentLayout.removeAllViews();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Runs once; later calls keep the existing animation and its listener.
     */
    private void ensureHeightAnimation() {
        if (heightAnimation != null) {
            return;
        }
        // 350 ms matches the collapse and slide durations used for the rows.
        heightAnimation = new HeightAnimation(this, 350);
        heightAnimation.setListener(SocialNotificationsView.this::onAnimationEnd);
    }

    @Nullable
    private NotificationDatum getDatum(int position) {
        // An empty list returns null, and bindItem then skips the row. A non-empty list is indexed
        // directly, so position must be within it.
        final List<NotificationDatum> notificationDatums = getNotificationDatums();
        if (StringUtils.hasItems(notificationDatums)) {
            return notificationDatums.get(position);
        }
        return null;
    }

    /**
     * Null notifications or an empty data list give an empty list, and setNotifications then hides
     * the view. Otherwise the datums are appended, each map is merged with null treated as empty,
     * and one empty DTO is returned per stored datum. The row binding reads notificationDatums,
     * not these DTOs.
     */
    private List<? extends NotificationListItemDTO> collectItems(@NonNull FullNotificationsResult result) {
        BaseResult<NotificationDatum> notifications = result.getNotificationsResult();
        if (notifications == null) {
            return Collections.emptyList();
        }
        List<NotificationDatum> data = notifications.getData();
        if (StringUtils.hasItems(data)) {
            notificationDatums.addAll(data);
            tagsMap.putAll(result.getTagsMap() != null ? result.getTagsMap() : Collections.emptyMap());
            commentsMap.putAll(result.getCommentsMap() != null ? result.getCommentsMap() : Collections.emptyMap());
            usersMap.putAll(result.getUsersMap() != null ? result.getUsersMap() : Collections.emptyMap());
            currentUser = result.getCurrentUser();
            return NotificationListItemDTO.createListWithEmptyDto(notificationDatums.size());
        }
        return Collections.emptyList();
    }

    private void hide() {
        animateHeight(0);
    }

    private void onItemClose(DismissibleNotificationItem view, Context context, View v) {
        // The child index counts rows still collapsing, whose datums are already gone. Each such
        // row above this one is subtracted. For example, child index 3 with one collapsing row at
        // index 1 gives datum position 2.
        int position = mContentLayout.indexOfChild(view);
        for (int i = position - 1; i >= 0; i--) {
            if (collapsingViews.contains(mContentLayout.getChildAt(i))) {
                position--;
            }
        }
        if (position < 0 || position >= notificationDatums.size()) {
            return;
        }
        NotificationDatum datum = notificationDatums.get(position);
        // Marked seen locally at once; the scheduled task carries the message id and the NEWS
        // target to record it elsewhere.
        datum.setSeen(true);

        Task task = TaskFactory.createTask("MARK_MESSAGE_AS_SEEN_TASK");
        task.getExtras().put("MESSAGE_ID", datum.getId());
        task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
        TaskManager.schedule(context, task);

        // The content height is taken before the row collapses. heightDelta is the height the
        // content would have without this row, for example 600 minus 150 gives 450.
        int fullHeight = mContentLayout.getHeight();
        int heightDelta = fullHeight - view.getHeight();
        boolean shouldAddItem = true;

        // The delayed transition animates the row's height change to zero over 350 ms.
        TransitionManager.beginDelayedTransition(mContentLayout, new ChangeBounds().setDuration(350L));
        setGroupHeight(view, 0);
        // Recorded as collapsing so later close taps can correct their positions until
        // removeItemView runs.
        collapsingViews.add(view);
        // The size checks keep a position past the end of either list from throwing here.
        if (position < notificationDatums.size()) {
            notificationDatums.remove(position);
        }
        if (position < itemViews.size()) {
            itemViews.remove(position);
        }

        // Refill the freed slot only while more notifications than visible slots remain
        if (notificationDatums.size() > 0) {
            if (notificationDatums.size() < getCapacity()) {
                animateHeight(heightDelta);
                shouldAddItem = false;
            }
        } else {
            shouldAddItem = false;
            // When the last notification is closed, a total of exactly 10 shows progress; any
            // other total collapses the whole view.
            if (totalCount == 10) {
                showProgress();
            } else {
                hide();
            }
        }

        // Pins the content to its pre-close height so the collapse happens inside a fixed frame.
        // onAnimationEnd or show later restore WRAP_CONTENT.
        setGroupHeight(mContentLayout, fullHeight);

        boolean finalShouldAddItem = shouldAddItem;
        // The view is removed only after the 350 ms collapse ends. The refill decision is copied
        // into a final local so the delayed lambda can use it.
        postDelayed(() -> removeItemView(view, finalShouldAddItem), 350L);
    }

    /**
     * Called by the height animation with its final height. Zero collapses and hides everything;
     * any other height returns both levels to WRAP_CONTENT so later rows can resize the view.
     */
    private void onAnimationEnd(int height) {
        if (height == 0) {
            setVisibility(View.GONE);
            setGroupHeight(this, 0);
            setGroupHeight(mContentLayout, 0);
        } else {
            setGroupHeight(mContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            setGroupHeight(this, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Also appends a new row when a refill was decided, then rebinds every tap listener because
     * indexes have shifted. Any failure is logged and swallowed.
     */
    private void removeItemView(DismissibleNotificationItem view, boolean needToAdd) {
        try {
            mContentLayout.removeView(view);
            collapsingViews.remove(view);

            if (needToAdd) {
                addLastItem();
            }
            rebindItemListeners();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Cuts the description after its second line
    private void ellipsizeDescription(TextView textView, NotificationListItem item, String descriptionText) {
        try {
            if (textView.getLineCount() > 2) {
                // The text is cut where the second line ends, minus three characters that the
                // "..." takes. A second line ending at offset 80 keeps 77 characters plus "...".
                int end = textView.getLayout().getLineEnd(1);
                CharSequence text = TextUtils.concat(textView.getText().subSequence(0, end - 3), "...");
                textView.setText(text);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // If cutting fails, the description is set again in full with a fresh link handler so
            // the row still shows readable text.
            item.setDescriptionWithStyle(descriptionText, SocialHelper.createClickListener(listener, defaultListener, currentUser, commentsMap, tagsMap));
        }
    }

    private void onItemTapped(int i, View v, NotificationListItemDTO notificationListItemDTO) {
        itemListener.onItemClick(v, i, notificationListItemDTO);
    }

    public void addLastItem() {
        // The new row binds to the last visible slot: min(datum count, capacity) minus 1. With
        // capacity 3 and 5 datums left, it binds to datum 2.
        int lastItemIndex = (notificationDatums.size() > getCapacity()) ? getCapacity() : notificationDatums.size();
        lastItemIndex--;
        NotificationListItem item = addItem();
        // An empty list is enough because bindItem reads the datum by index, not from the list.
        bindItem(Collections.emptyList(), lastItemIndex, item);
    }

    @Override
    protected NotificationListItem addItem() {
        // New rows slide in from the bottom while the rows around them move into place, both
        // starting together.
        TransitionSet set = new TransitionSet()
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .addTransition(new Slide(Gravity.BOTTOM).setDuration(350L))
                .addTransition(new ChangeBounds());
        TransitionManager.beginDelayedTransition(mContentLayout, set);

        return super.addItem();
    }

    @Override
    protected NotificationListItem createItemView(@NonNull Context context, boolean hasFrame) {
        DismissibleNotificationItem item = new DismissibleNotificationItem(context, hasFrame);
        // Each row's close handler captures the row itself, so onItemClose can find its current
        // child index even after other rows move.
        item.setOnCloseListener(v -> onItemClose(item, context, v));

        return item;
    }

    @NonNull
    public ViewFilter getMarkDownClickListener() {
        // A new handler is built on each call from the current listener, user and lookup maps, so
        // it reflects the latest result.
        return SocialHelper.createClickListener(listener, defaultListener, currentUser, commentsMap, tagsMap);
    }

    @NonNull
    public List<NotificationDatum> getNotificationDatums() {
        return notificationDatums;
    }

    @Override
    protected void bindItem(@NonNull List<? extends NotificationListItemDTO> list, int visibleItemIndex, @NonNull NotificationListItem item) {
        // visibleItemIndex picks the datum; list is not read.
        final NotificationDatum datum = getDatum(visibleItemIndex);

        if (datum == null) {
            ErrorReporter.logDebug("Notification in list is null");
            return;
        }

        item.setDuration(DateUtil.formatRelativeWithTime(getContext(),
                getContext().getString(StringIds.notificationDurationFormat), DateUtil.parseIsoOrNull(datum.getTime())));
        // Social notifications show no title; the lead text serves as the description.
        item.getTitleTextView().setVisibility(GONE);

        final String descriptionText = datum.getLead();

        item.setDescriptionWithStyle(descriptionText, SocialHelper.createClickListener(listener, defaultListener, currentUser, commentsMap, tagsMap));
        SocialHelper.loadAvatar(item, SocialHelper.findNotificationUser(datum.getType(), datum, commentsMap, usersMap));

        item.showDivider();

        // The movement method is removed before the description is ellipsized, after its styled
        // text and link handler have been set.
        item.getDescriptionTextView().setMovementMethod(null);
        TextView descriptionTextView = item.getDescriptionTextView();

        if (descriptionTextView != null) {
            // Ellipsizing waits for a layout pass, since line counts and line ends exist only once
            // the text is laid out.
            ViewUtils.runOnGlobalLayout(descriptionTextView, () -> ellipsizeDescription(descriptionTextView, item, descriptionText));
        }
    }

    public void prepare() {
        // Makes the view visible with WRAP_CONTENT heights before emptying it, ready for
        // setNotifications.
        show();
        clearAll();
    }

    public void setListener(@Nullable ViewFilter listener) {
        this.listener = listener;
    }

    public void setNotifications(@NonNull FullNotificationsResult result) {
        // Must come before anything that can call hide(), since animateHeight uses
        // heightAnimation.
        ensureHeightAnimation();
        clearAll();
        final List<? extends NotificationListItemDTO> resultList = collectItems(result);
        if (StringUtils.isNullOrEmpty(resultList)) {
            hide();
            return;
        }

        // Creates getCapacity() rows. Each row's tap listener is fixed to its slot index until
        // rebindItemListeners replaces it.
        if (itemViews.isEmpty()) {
            for (int i = 0; i < getCapacity(); i++) {
                int finalI = i;
                addItem()
                        .setNotificationItemListener((v, notificationListItem) -> onItemTapped(finalI, v, notificationListItem));
            }
        }

        // Equals the number of stored datums at this point, because clearAll emptied the list
        // before collectItems filled it.
        totalCount = resultList.size();

        show();
        bindItems(resultList);
    }

}
