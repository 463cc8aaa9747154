/*
 * Shows a welcome page with one bubble and its caption, which slide together. The bubble also
 * scales and fades with the scroll progress, while the caption only fades.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomePairPage extends WelcomePageBase {
    private View captionView;
    private View bubbleView;

    public WelcomePairPage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_pair;
    }

    @Override
    protected void inflateLayout() {
        // Set before super.inflateLayout so that bindBlueBars shows the top-right and bottom-left
        // bars.
        blueBarVisible = false;
        super.inflateLayout();
    }

    @Override
    protected void bindPageViews(View view) {
        bubbleView = view.findViewById(ViewIds.welcome_pair_bubble);
        captionView = view.findViewById(ViewIds.welcome_pair_caption);
    }

    @Override
    public void transformPage(float positionOffset, int positionOffsetPixels, boolean current) {
        int bgTranslation = computeOffset(positionOffsetPixels, current);
        float bgAlpha = computeAlpha(positionOffset, current);

        // At progress 0.5 the bubble is drawn at half size and half opacity, and the caption at
        // half opacity.
        bubbleView.setTranslationX(bgTranslation);
        bubbleView.setScaleX(bgAlpha);
        bubbleView.setScaleY(bgAlpha);
        bubbleView.setAlpha(bgAlpha);

        captionView.setTranslationX(bgTranslation);
        captionView.setAlpha(bgAlpha);
    }
}
