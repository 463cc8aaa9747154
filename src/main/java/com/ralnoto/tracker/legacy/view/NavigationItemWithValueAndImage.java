/*
 * Navigation row with a title and a lead made of text plus an optional image. setLead parses the
 * lead as image markdown, loads the first image link into the lead image view, and shows the
 * remaining text.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.common.ImageLoaderUtils;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;

public class NavigationItemWithValueAndImage extends RelativeLayout {

	/**
	 * These public fields are filled by ButterKnife after inflation and can be read directly as
	 * well as through the getters.
	 */
	@BindView(5780) public TextView mTitleTextView;
	@BindView(4985) public ImageView mLeadImageView;
	@BindView(4986) public TextView mLeadTextView;

	public NavigationItemWithValueAndImage(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the inflated views children of this layout before binding looks
		// them up.
		View view = inflater.inflate(getLayoutResId(), this, true);

		ButterKnife.bind(this, view);
	}

	@LayoutRes
	protected int getLayoutResId() {
		return LayoutIds.navigationItemWithValueAndImage;
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public void setLead(@Nullable String lead) {
		// The lead may be null; parseMarkdown is what turns it into a holder of text and image
		// links.
		ImageMarkdown.ImageMarkdownHolder markdownHolder = ImageMarkdown.parseMarkdown(lead);
		// Only the first image is loaded. When the lead has no image, the image view is not
		// cleared and keeps what it showed before.
		if (!markdownHolder.getImageMarkdowns().isEmpty()) {
			ImageLoaderUtils.loadImage(mLeadImageView, markdownHolder.getImageMarkdowns().get(0).getLink(), null, null);
		}
		// The text is set whether or not an image was found, so a lead that is only an image shows
		// its leftover text.
		mLeadTextView.setText(markdownHolder.getText());
	}

	public void setTitle(@Nullable String title) {
		mTitleTextView.setText(title);
	}

	public void setTitle(@StringRes int resId) {
		mTitleTextView.setText(resId);
	}
}
