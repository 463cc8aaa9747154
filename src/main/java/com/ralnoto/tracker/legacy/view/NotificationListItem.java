/*
 * Notification row. bindItem stores the item and fills in the title, description, duration, avatar
 * and divider, and an empty title, description or duration hides its view. The description is
 * stripped of image markdown, then rendered as markdown through one of four MarkdownMessage calls,
 * chosen by whether a view filter and a link span are set. Clicks report the stored item to the
 * listener given to setNotificationItemListener.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.common.text.LinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.utils.ImageLoader;

public class NotificationListItem extends RelativeLayout {

	@BindView(4898) ImageView mAvatarView;
	@BindView(5780) TextView mTitleTextView;
	@BindView(4575) TextView mDescriptionTextView;
	@BindView(4634) TextView mDurationTextView;
	@BindView(4611) View mDivider;
	/**
	 * False unless the boolean constructor passes true. showDivider can only make the divider
	 * visible, never hide it.
	 */
	private boolean dividerEnabled;
	/**
	 * The last bound item, passed to the click listener. It is null until bindItem runs.
	 */
	private NotificationListItemDTO item;
	private View rootView;
	/**
	 * Link span used by the markdown rendering. It affects only descriptions applied after it is
	 * set.
	 */
	private LinkSpan markDownClickableSpan;

	public NotificationListItem(@NonNull Context context, boolean showDivider) {
		this(context, null);
		// Set after the chained constructor returns. Inflation and binding do not read this flag.
		dividerEnabled = showDivider;
	}

	public NotificationListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("WeakerAccess")
	public NotificationListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the parent, so rootView is this view itself.
		rootView = inflater.inflate(getLayoutResId(), this, true);

		ButterKnife.bind(this, rootView);
	}

	private void onItemClicked(NotificationClickListener listener, View view) {
		// The listener receives the item current at click time, not the one bound when the
		// listener was set.
		listener.onNotificationClick(view, item);
	}

	private void setNotificationItem(NotificationListItemDTO item) {
		this.item = item;
	}

	public void bindItem(@NonNull NotificationListItemDTO item) {
		setNotificationItem(item);
		setTitle(item.getTitle());
		setDescription(item.getDescription());
		setDuration(item.getDuration());
		ImageLoader.loadProfileImage(item.getImageUrl(), mAvatarView);
		// Runs last. The divider becomes visible only when it was enabled at construction.
		showDivider();
	}

	@NonNull
	public ImageView getAvatarView() {
		return mAvatarView;
	}

	@NonNull
	public TextView getDescriptionTextView() {
		return mDescriptionTextView;
	}

	@NonNull
	public View getDivider() {
		return mDivider;
	}

	@NonNull
	public TextView getDurationTextView() {
		return mDurationTextView;
	}

	@LayoutRes
	protected int getLayoutResId() {
		return LayoutIds.notificationListItem;
	}

	@Nullable
	@Override
	public View getRootView() {
		// Because rootView is this view, this override returns the item itself rather than the top
		// view of the window.
		return rootView;
	}

	@NonNull
	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setDescription(@Nullable String description) {
		setDescriptionWithStyle(description, null);
	}

	public void applyDescription(@Nullable String description, @Nullable String emptyDescription, @Nullable ViewFilter viewFilter) {
		// Image markdown is removed, and only the remaining text is rendered.
		ImageMarkdown.ImageMarkdownHolder parsedText = ImageMarkdown.parseMarkdown(description);
		String markdown = parsedText.getText();
		// Clearing first means no earlier text survives in any branch, including the one that
		// hides the view.
		mDescriptionTextView.setText(null);

		// An empty parsed text, such as a description that is only an image, shows
		// emptyDescription as plain text. If that is empty too, the view is hidden.
		if (TextUtils.isEmpty(markdown)) {
			if (TextUtils.isEmpty(emptyDescription)) {
				mDescriptionTextView.setVisibility(GONE);
			} else {
				mDescriptionTextView.setVisibility(VISIBLE);
				mDescriptionTextView.setText(emptyDescription);
			}
		} else {
			if (mDescriptionTextView.getVisibility() != VISIBLE) {
				mDescriptionTextView.setVisibility(VISIBLE);
			}

			// Filter and span use setMarkdownTextInternal. Filter only uses
			// setMarkdownTextWithHandler. Span only uses setMarkdownTextWithSpan. Neither uses
			// plain setMarkdownText.
			if (viewFilter != null) {
				if (markDownClickableSpan != null) {
					MarkdownMessage.setMarkdownTextInternal(mDescriptionTextView, markdown, viewFilter,
							markDownClickableSpan);
				} else {
					MarkdownMessage.setMarkdownTextWithHandler(mDescriptionTextView, markdown, viewFilter);
				}
			} else {
				if (markDownClickableSpan != null) {
					MarkdownMessage.setMarkdownTextWithSpan(mDescriptionTextView, markdown,
							markDownClickableSpan);
				} else {
					MarkdownMessage.setMarkdownText(mDescriptionTextView, markdown);
				}
			}
		}
	}

	public void setDescriptionWithStyle(@Nullable String description, @Nullable ViewFilter viewFilter) {
		// No fallback text is passed, so an empty description hides the view.
		applyDescription(description, null, viewFilter);
	}

	public void setDuration(@Nullable String duration) {
		TextView durationTextView = mDurationTextView;
		if (TextUtils.isEmpty(duration)) {
			durationTextView.setVisibility(GONE);
		} else {
			durationTextView.setVisibility(VISIBLE);
			durationTextView.setText(duration);
		}
	}

	public void setMarkDownClickableSpan(@NonNull LinkSpan linkSpan) {
		this.markDownClickableSpan = linkSpan;
	}

	public void setNotificationItemListener(@NonNull NotificationClickListener listener) {
		// Replaces any earlier click listener. The lambda keeps the given listener and reads item
		// when the click happens.
		setOnClickListener(view -> onItemClicked(listener, view));
	}

	public void setTitle(@Nullable String title) {
		TextView titleTextView = mTitleTextView;
		if (TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(GONE);
		} else {
			titleTextView.setVisibility(VISIBLE);
			titleTextView.setText(title);
		}
	}

	public void showDivider() {
		// Does nothing when the divider is disabled or its view is unbound.
		if (dividerEnabled && mDivider != null) {
			mDivider.setVisibility(VISIBLE);
		}
	}

	public interface NotificationClickListener {
		/**
		 * view is the clicked row. item may be null if the row was never bound.
		 */
		void onNotificationClick(@NonNull View view, @Nullable NotificationListItemDTO item);
	}
}
