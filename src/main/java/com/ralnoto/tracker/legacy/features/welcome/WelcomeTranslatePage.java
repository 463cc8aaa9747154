/*
 * Shows a welcome page with one illustration that slides with the pager and scales and fades
 * together with the scroll progress from the base class.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomeTranslatePage extends WelcomePageBase {
    private View illustrationView;

    public WelcomeTranslatePage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_translate;
    }

    @Override
    protected void bindPageViews(View view) {
        illustrationView = view.findViewById(ViewIds.welcome_page_content);
    }

    @Override
    public void transformPage(float positionOffset, int positionOffsetPixels, boolean current) {
        int bgTranslation = computeOffset(positionOffsetPixels, current);
        float bgAlpha = computeAlpha(positionOffset, current);

        // At progress 0.25 the illustration is drawn at a quarter of its size and a quarter
        // opacity.
        illustrationView.setTranslationX(bgTranslation);
        illustrationView.setScaleX(bgAlpha);
        illustrationView.setScaleY(bgAlpha);
        illustrationView.setAlpha(bgAlpha);
    }
}
