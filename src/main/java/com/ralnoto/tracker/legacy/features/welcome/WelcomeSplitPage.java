/*
 * Shows a welcome page with one bubble and its caption, which slide together. The bubble also
 * scales and fades with the scroll progress, while the caption only fades. blueBarVisible keeps
 * its default of false here, so the top-right and bottom-left bars show.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomeSplitPage extends WelcomePageBase {
    private View captionView;
    private View bubbleView;

    public WelcomeSplitPage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_split;
    }

    @Override
    protected void bindPageViews(View view) {
        bubbleView = view.findViewById(ViewIds.welcome_split_bubble);
        captionView = view.findViewById(ViewIds.welcome_split_caption);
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
