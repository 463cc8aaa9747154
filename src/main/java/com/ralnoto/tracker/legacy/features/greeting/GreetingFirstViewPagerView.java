/*
 * First greeting page; after inflating its layout it binds the code text view and shows it only
 * when code entry is enabled, matching the Enter Code button on the same position.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.AutoResizeTextView;

public class GreetingFirstViewPagerView extends GreetingPageView {

    @BindView(ViewIds.employer_code_tv) AutoResizeTextView employerCodeTv;

    public GreetingFirstViewPagerView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_first_page;
    }


    @Override
    protected View inflateLayout() {
        final View view = super.inflateLayout();

        // Binding must happen after inflation so employerCodeTv refers to a view in this page's
        // layout.
        ButterKnife.bind(this, view);

        employerCodeTv.setVisibility(Settings.isEnterCodeEnabled() ? View.VISIBLE : View.GONE);

        return view;
    }


}
