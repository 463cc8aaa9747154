/*
 * Greeting page that names only its layout resource; inflation and all page behaviour come from
 * GreetingPageView.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.ResourceIds3;

public class GreetingSecondPageView extends GreetingPageView {

    public GreetingSecondPageView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_second_page;
    }

}
