/*
 * Navigation row with a title, a value badge and a progress indicator, where the badge and the
 * progress are shown alternately. The constructors inflate the layout, bind the views with
 * ButterKnife, and apply an optional title string resource from the XML attributes. Every value
 * setter first hides the progress, then shows the badge with the current background only when
 * there is something to show. showProgress does the reverse: it hides the badge and shows the
 * progress.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class NavigationItemWithValue extends RelativeLayout {

	private static final int DEFAULT_VALUE_BACKGROUND = DrawableIds.navigationItemValueBackground;

	@BindView(5780) TextView mTitleTextView;
	@BindView(6034) TextView mValueTextView;
	@BindView(5318) View mProgressbar;

	/**
	 * Applied to the badge each time a value is shown, so a background set once is reused by later
	 * setValue calls.
	 */
	@DrawableRes
	private int valueBackgroundRes = DEFAULT_VALUE_BACKGROUND;

	public NavigationItemWithValue(@NonNull Context context) {
		this(context, null);
	}

	@SuppressWarnings("unused")
	public NavigationItemWithValue(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors lead here, so inflation and binding happen once for every creation
	 * path.
	 */
	public NavigationItemWithValue(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(getLayoutResId(), this, true);

		ButterKnife.bind(this, view);

		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.navigationItemWithValue);
		if (array != null) {
			int titleId = array.getResourceId(StyleableIds.navigationItemWithValueTitle, 0);
			// A resource id of 0 means the title attribute is absent, so only positive ids are
			// resolved and set.
			if (titleId > 0) {
				String title = context.getResources().getString(titleId);
				setTitle(title);
			}

			// The array is recycled only after the title has been read from it.
			array.recycle();
		}
	}

	@LayoutRes
	protected int getLayoutResId() {
		return LayoutIds.navigationItemWithValue;
	}

	public View getProgressbar() {
		return mProgressbar;
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public TextView getValueTextView() {
		return mValueTextView;
	}

	public void hideProgressAndValue() {
		mProgressbar.setVisibility(GONE);
		mValueTextView.setVisibility(GONE);
	}

	public void onRecycle() {

	}

	/**
	 * Hides the progress and the value but leaves the title unchanged.
	 */
	public void reset() {
		hideProgressAndValue();
	}

	public void setSafeValueIfNotZero(@Nullable Integer value) {
		// A null value becomes 0, so it hides the badge in the same way a real zero does.
		setValueIfNotZero(StringUtils.intOr(value, 0));
	}

	public void setTitle(@StringRes int resId) {
		mTitleTextView.setText(resId);
	}

	public void setTitle(@Nullable String title) {
		mTitleTextView.setText(title);
	}

	public void setValue(@Nullable String value) {
		mProgressbar.setVisibility(GONE);
		// Null or empty text hides the badge. The progress is hidden in both branches.
		if (TextUtils.isEmpty(value)) {
			mValueTextView.setVisibility(GONE);
		} else {
			mValueTextView.setVisibility(VISIBLE);
			mValueTextView.setText(value);
			mValueTextView.setBackgroundResource(valueBackgroundRes);
		}
	}

	public void setValueBackgroundResource(@DrawableRes int backgroundRes) {
		valueBackgroundRes = backgroundRes;
		// The new background is applied at once, and also to later values.
		mValueTextView.setBackgroundResource(valueBackgroundRes);
	}

	/**
	 * Zero counts as no value: 0 hides the badge, while 12 shows "12" on the stored background.
	 */
	public void setValueIfNotZero(int value) {
		mProgressbar.setVisibility(GONE);
		if (value == 0) {
			mValueTextView.setVisibility(GONE);
		} else {
			mValueTextView.setVisibility(VISIBLE);
			String valueString = Integer.toString(value);
			mValueTextView.setText(valueString);
			mValueTextView.setBackgroundResource(valueBackgroundRes);
		}
	}

	public void setValueTextColor(int color) {
		mValueTextView.setTextColor(color);
	}

	/**
	 * Reads back the number the badge shows. Empty or non-numeric text is logged and returns 0.
	 */
	public int getIntValue() {
		int value = 0;
		try {
			value = Integer.parseInt(mValueTextView.getText().toString());
		} catch (NumberFormatException e) {
			ErrorReporter.logException(e);
		}
		return value;
	}

	/**
	 * Hides the badge before showing the progress, so the two are never visible together through
	 * this class's own setters.
	 */
	public void showProgress() {
		mValueTextView.setVisibility(GONE);
		mProgressbar.setVisibility(VISIBLE);
	}

	/**
	 * Reloads the value. A plain item has no source of its own; subclasses that load a count do it
	 * here.
	 */
	public void refresh() {
	}
}
