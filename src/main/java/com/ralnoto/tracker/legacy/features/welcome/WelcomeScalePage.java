/*
 * Shows a welcome page with one illustration that slides with the pager and scales and fades with
 * the scroll progress from the base class.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomeScalePage extends WelcomePageBase {
    private View illustrationView;

    public WelcomeScalePage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_scale;
    }

    @Override
    protected void inflateLayout() {
        // Set before super.inflateLayout so that bindBlueBars shows the top-left and bottom-right
        // bars on this page.
        blueBarVisible = true;
        super.inflateLayout();
    }

    @Override
    protected void bindPageViews(View view) {
        illustrationView = view.findViewById(ViewIds.welcome_page_content);
    }

    @Override
    public void transformPage(float positionOffset, int positionOffsetPixels, boolean current) {
        int bgTranslation = computeOffset(positionOffsetPixels, current);
        float bgAlpha = computeAlpha(positionOffset, current);

        // At progress 0 the illustration is invisible and scaled to nothing; at 1 it is drawn at
        // full size.
        illustrationView.setTranslationX(bgTranslation);
        illustrationView.setScaleX(bgAlpha);
        illustrationView.setScaleY(bgAlpha);
        illustrationView.setAlpha(bgAlpha);
    }
}
