/*
 * Layout that shows a library title and its licence text. It inflates its own layout and binds
 * both text views with ButterKnife. Links clicked in the title come back to onLinkClicked, which
 * opens them with the custom tabs helper. A binding is made in the constructor and again on
 * attach, and the Unbinder held last is released on detach.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.activities.about.ClickableLinkMovementMethod;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class LegalNoticeView extends LinearLayout implements ClickableLinkMovementMethod.OnLinkClickListener {

    /**
     * Filled in by ButterKnife. Both fields are null after unbind, so the setters must not be
     * called between detach and the next attach.
     */
    @BindView(4992) TextView mLibraryTitle;
    @BindView(4993) TextView mLicence;

    /**
     * The Unbinder from the most recent bind. Unbinding it nulls the bound text view fields.
     */
    private Unbinder binding;

    public LegalNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LegalNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this layout.
        View view = inflater.inflate(getLayoutResId(), this, true);

        binding = ButterKnife.bind(this, view);
    }

    @LayoutRes
    protected int getLayoutResId() {
        return LayoutIds.legalNoticeView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        binding = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // tryAccept passes the held binding to Unbinder::unbind when the view leaves the window.
        StringUtils.tryAccept(binding, Unbinder::unbind);
    }

    public void setLibraryAndLicence(@StringRes int libraryTitle, @StringRes int licence) {
        mLibraryTitle.setText(libraryTitle);
        // Only the title gets the link movement method, so links in the title string call back
        // into onLinkClicked. Links in the licence text do not.
        mLibraryTitle.setMovementMethod(new ClickableLinkMovementMethod(this));
        mLicence.setText(licence);
    }

    public void setLibraryTitle(@StringRes int title) {
        mLibraryTitle.setText(title);
    }

    public void setLicence(@StringRes int licence) {
        mLicence.setText(licence);
    }

    @Override
    public boolean onLinkClicked(@Nullable String url) {
        CustomTabsHelper.openUrl(getContext(), url);
        return true;
    }
}
