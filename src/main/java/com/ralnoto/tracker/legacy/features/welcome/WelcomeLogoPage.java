/*
 * Shows a welcome page with a background, a logo, a hero, a title, a subtitle and nine bubble bars
 * with captions, and animates them while the pager scrolls. A one-shot layout listener runs after
 * the first layout. It shrinks each bubble to a fixed fraction of its height, pins its scale pivot
 * at the bottom and then positions the logo horizontally from the sixth bubble. transformPage
 * slides only the background. It scales the hero horizontally and the title and bubbles
 * vertically, fades the captions, and both scales and fades the logo, all by the base class's
 * progress.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomeLogoPage extends WelcomePageBase {
    /**
     * bindPageViews assigns these fields from inside the base constructor, before this class's
     * field initializers run. Because the fields have no initializer, those assignments survive
     * construction.
     */
    private View backgroundView;
    private View logoView;
    private View heroView;
    private View titleView;
    private View subtitleView;
    private View captionOneView;
    private View captionTwoView;
    private View captionThreeView;
    private View captionFourView;
    private View captionFiveView;
    private View captionSixView;
    private View captionSevenView;
    private View captionEightView;
    private View captionNineView;
    private View bubbleOneView;
    private View bubbleTwoView;
    private View bubbleThreeView;
    private View bubbleFourView;
    private View bubbleFiveView;
    private View bubbleSixView;
    private View bubbleSevenView;
    private View bubbleEightView;
    private View bubbleNineView;

    /**
     * Each value is the fraction of its bubble's laid-out height that the bubble keeps; for
     * example, 500 / 1000f is 0.5, so a 240 px bubble becomes 120 px. The values are read only in
     * the layout callback, after construction has finished.
     */
    private float bubbleOneScale = 200 / 1000f;
    private float bubbleTwoScale = 300 / 1000f;
    private float bubbleThreeScale = 500 / 1000f;
    private float bubbleFourScale = 600 / 1000f;
    private float bubbleFiveScale = 700 / 1000f;
    private float bubbleSixScale = 900 / 1000f;
    private float bubbleSevenScale = 600 / 1000f;
    private float bubbleEightScale = 500 / 1000f;
    private float bubbleNineScale = 300 / 1000f;

    public WelcomeLogoPage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_logo;
    }

    @Override
    protected void bindPageViews(View view) {
        backgroundView = view.findViewById(ViewIds.welcome_page_content);
        logoView = view.findViewById(ViewIds.welcome_logo_image);
        heroView = view.findViewById(ViewIds.welcome_logo_hero);
        titleView = view.findViewById(ViewIds.welcome_logo_title);
        subtitleView = view.findViewById(ViewIds.welcome_logo_subtitle);
        bubbleOneView = view.findViewById(ViewIds.welcome_logo_bubble_1);
        bubbleTwoView = view.findViewById(ViewIds.welcome_logo_bubble_2);
        bubbleThreeView = view.findViewById(ViewIds.welcome_logo_bubble_3);
        bubbleFourView = view.findViewById(ViewIds.welcome_logo_bubble_4);
        bubbleFiveView = view.findViewById(ViewIds.welcome_logo_bubble_5);
        bubbleSixView = view.findViewById(ViewIds.welcome_logo_bubble_6);
        bubbleSevenView = view.findViewById(ViewIds.welcome_logo_bubble_7);
        bubbleEightView = view.findViewById(ViewIds.welcome_logo_bubble_8);
        bubbleNineView = view.findViewById(ViewIds.welcome_logo_bubble_9);
        captionOneView = view.findViewById(ViewIds.welcome_logo_caption_1);
        captionTwoView = view.findViewById(ViewIds.welcome_logo_caption_2);
        captionThreeView = view.findViewById(ViewIds.welcome_logo_caption_3);
        captionFourView = view.findViewById(ViewIds.welcome_logo_caption_4);
        captionFiveView = view.findViewById(ViewIds.welcome_logo_caption_5);
        captionSixView = view.findViewById(ViewIds.welcome_logo_caption_6);
        captionSevenView = view.findViewById(ViewIds.welcome_logo_caption_7);
        captionEightView = view.findViewById(ViewIds.welcome_logo_caption_8);
        captionNineView = view.findViewById(ViewIds.welcome_logo_caption_9);

        // Sizes and positions depend on measured views, so the work waits for the first global
        // layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Returns the new height, current height times the factor truncated to an int; for
            // example, 400 px times 0.7 gives 280.
            private int resizeHeight(View v, float multiplier) {
                final ViewGroup.LayoutParams buttonLayoutParams = v.getLayoutParams();
                buttonLayoutParams.height = (int) (v.getHeight() * multiplier);
                v.setLayoutParams(buttonLayoutParams);
                return buttonLayoutParams.height;
            }

            // The steps run in order: pivots, then bubble resizing, then the logo position. The
            // logo's x is the sixth bubble's x plus the subtitle's x plus half the bubble width
            // minus half the logo width, with both halves using integer division. For example, 100
            // + 40 + 80 / 2 − 60 / 2 gives 150.
            @Override
            public void onGlobalLayout() {
                // With its pivot at the left edge, the hero scales toward its start. With its
                // pivot at its height, the title collapses toward its bottom.
                heroView.setPivotX(0);

                titleView.setPivotY(titleView.getHeight());

                int bubbleOneHeight = resizeHeight(bubbleOneView, bubbleOneScale);
                int bubbleTwoHeight = resizeHeight(bubbleTwoView, bubbleTwoScale);
                int bubbleThreeHeight = resizeHeight(bubbleThreeView, bubbleThreeScale);
                int bubbleFourHeight = resizeHeight(bubbleFourView, bubbleFourScale);
                int bubbleFiveHeight = resizeHeight(bubbleFiveView, bubbleFiveScale);
                int bubbleSixHeight = resizeHeight(bubbleSixView, bubbleSixScale);
                int bubbleSevenHeight = resizeHeight(bubbleSevenView, bubbleSevenScale);
                int bubbleEightHeight = resizeHeight(bubbleEightView, bubbleEightScale);
                int bubbleNineHeight = resizeHeight(bubbleNineView, bubbleNineScale);

                // The pivots use the returned heights because getHeight still reports the old size
                // until the next layout pass.
                bubbleOneView.setPivotY(bubbleOneHeight);
                bubbleTwoView.setPivotY(bubbleTwoHeight);
                bubbleThreeView.setPivotY(bubbleThreeHeight);
                bubbleFourView.setPivotY(bubbleFourHeight);
                bubbleFiveView.setPivotY(bubbleFiveHeight);
                bubbleSixView.setPivotY(bubbleSixHeight);
                bubbleSevenView.setPivotY(bubbleSevenHeight);
                bubbleEightView.setPivotY(bubbleEightHeight);
                bubbleNineView.setPivotY(bubbleNineHeight);

                // Center the logo horizontally above the sixth bubble
                logoView.setX(bubbleSixView.getX() + subtitleView.getX() + bubbleSixView.getWidth() / 2 - logoView.getWidth() / 2);

                // Removing the listener stops the layout pass that the new params trigger from
                // shrinking the bubbles a second time.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void transformPage(float positionOffset, int positionOffsetPixels, boolean current) {
        // The background is only translated; unlike the logo, it keeps full opacity and size.
        int bgTranslation = computeOffset(positionOffsetPixels, current);
        float pageScale = computeAlpha(positionOffset, current);

        backgroundView.setTranslationX(bgTranslation);

        heroView.setScaleX(pageScale);

        titleView.setScaleY(pageScale);

        bubbleOneView.setScaleY(pageScale);
        bubbleTwoView.setScaleY(pageScale);
        bubbleThreeView.setScaleY(pageScale);
        bubbleFourView.setScaleY(pageScale);
        bubbleFiveView.setScaleY(pageScale);
        bubbleSixView.setScaleY(pageScale);
        bubbleSevenView.setScaleY(pageScale);
        bubbleEightView.setScaleY(pageScale);
        bubbleNineView.setScaleY(pageScale);

        captionOneView.setAlpha(pageScale);
        captionTwoView.setAlpha(pageScale);
        captionThreeView.setAlpha(pageScale);
        captionFourView.setAlpha(pageScale);
        captionFiveView.setAlpha(pageScale);
        captionSixView.setAlpha(pageScale);
        captionSevenView.setAlpha(pageScale);
        captionEightView.setAlpha(pageScale);
        captionNineView.setAlpha(pageScale);

        // The logo scales on both axes and fades, so at progress 0.5 it is half size and half
        // opaque.
        logoView.setScaleX(pageScale);
        logoView.setScaleY(pageScale);
        logoView.setAlpha(pageScale);
    }
}
