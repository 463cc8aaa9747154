/*
 * Greeting page that names only its layout resource; inflation and all page behaviour come from
 * GreetingPageView.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.ResourceIds3;

public class GreetingFourthPageView extends GreetingPageView {

    public GreetingFourthPageView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_fourth_page;
    }

}
