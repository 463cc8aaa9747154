/*
 * Shows a welcome page with a hero image, a title, a subtitle and nine bubble bars with captions,
 * and animates them as the pager scrolls. bindPageViews runs inside the base constructor and
 * registers a one-shot layout listener. That listener shrinks each bubble to a fixed fraction of
 * its laid-out height and pins its vertical scale pivot at the new bottom edge. transformPage is
 * called by the adapter with the scroll offset. It slides the hero and uses the base class's
 * progress as alpha for the hero and captions, and as scale for the title, subtitle and bubbles,
 * so the bars grow upward from their base.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class WelcomeBubblesPage extends WelcomePageBase {
    /**
     * bindPageViews assigns these view fields while the base constructor is still running, before
     * this class's field initializers execute. Because the fields have no initializer, those
     * assignments are kept; adding one such as = null would wipe them once construction finishes.
     */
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
     * Each value is the fraction of its bubble's laid-out height that the bubble keeps. The 1000f
     * makes the division floating point, so 200 / 1000f is 0.2 and a 500 px bubble becomes 100 px.
     * These initializers run after the base constructor, but the values are read only in the
     * layout callback, which fires later.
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

    public WelcomeBubblesPage(final Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return LayoutIds.welcome_page_bubbles;
    }

    @Override
    protected void inflateLayout() {
        // Set before super.inflateLayout because bindBlueBars reads this flag during inflation.
        // false shows the top-right and bottom-left bars.
        blueBarVisible = false;
        super.inflateLayout();
    }

    @Override
    protected void bindPageViews(View view) {
        heroView = view.findViewById(ViewIds.welcome_bubbles_hero);
        titleView = view.findViewById(ViewIds.welcome_bubbles_title);
        subtitleView = view.findViewById(ViewIds.welcome_bubbles_subtitle);
        bubbleOneView = view.findViewById(ViewIds.welcome_bubbles_bubble_1);
        bubbleTwoView = view.findViewById(ViewIds.welcome_bubbles_bubble_2);
        bubbleThreeView = view.findViewById(ViewIds.welcome_bubbles_bubble_3);
        bubbleFourView = view.findViewById(ViewIds.welcome_bubbles_bubble_4);
        bubbleFiveView = view.findViewById(ViewIds.welcome_bubbles_bubble_5);
        bubbleSixView = view.findViewById(ViewIds.welcome_bubbles_bubble_6);
        bubbleSevenView = view.findViewById(ViewIds.welcome_bubbles_bubble_7);
        bubbleEightView = view.findViewById(ViewIds.welcome_bubbles_bubble_8);
        bubbleNineView = view.findViewById(ViewIds.welcome_bubbles_bubble_9);
        captionOneView = view.findViewById(ViewIds.welcome_bubbles_caption_1);
        captionTwoView = view.findViewById(ViewIds.welcome_bubbles_caption_2);
        captionThreeView = view.findViewById(ViewIds.welcome_bubbles_caption_3);
        captionFourView = view.findViewById(ViewIds.welcome_bubbles_caption_4);
        captionFiveView = view.findViewById(ViewIds.welcome_bubbles_caption_5);
        captionSixView = view.findViewById(ViewIds.welcome_bubbles_caption_6);
        captionSevenView = view.findViewById(ViewIds.welcome_bubbles_caption_7);
        captionEightView = view.findViewById(ViewIds.welcome_bubbles_caption_8);
        captionNineView = view.findViewById(ViewIds.welcome_bubbles_caption_9);

        // The new sizes depend on measured heights, which exist only after layout, so this work
        // waits for the first global layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Sets the layout height to the current height times the factor, truncated to an int,
            // and returns that new height. For example, 350 px times 0.3 gives 105.
            private int resizeHeight(View v, float multiplier) {
                final ViewGroup.LayoutParams buttonLayoutParams = v.getLayoutParams();
                buttonLayoutParams.height = (int) (v.getHeight() * multiplier);
                v.setLayoutParams(buttonLayoutParams);
                return buttonLayoutParams.height;
            }

            @Override
            public void onGlobalLayout() {
                // A pivot at the left edge makes the title's horizontal scale shrink toward its
                // start. Putting the subtitle's pivot at its own height makes its vertical scale
                // collapse toward its bottom.
                titleView.setPivotX(0);

                subtitleView.setPivotY(subtitleView.getHeight());

                int bubbleOneHeight = resizeHeight(bubbleOneView, bubbleOneScale);
                int bubbleTwoHeight = resizeHeight(bubbleTwoView, bubbleTwoScale);
                int bubbleThreeHeight = resizeHeight(bubbleThreeView, bubbleThreeScale);
                int bubbleFourHeight = resizeHeight(bubbleFourView, bubbleFourScale);
                int bubbleFiveHeight = resizeHeight(bubbleFiveView, bubbleFiveScale);
                int bubbleSixHeight = resizeHeight(bubbleSixView, bubbleSixScale);
                int bubbleSevenHeight = resizeHeight(bubbleSevenView, bubbleSevenScale);
                int bubbleEightHeight = resizeHeight(bubbleEightView, bubbleEightScale);
                int bubbleNineHeight = resizeHeight(bubbleNineView, bubbleNineScale);

                // The pivots use the heights returned by resizeHeight, because getHeight keeps
                // reporting the old size until the next layout pass. A pivot at the bottom keeps
                // each bar's base fixed while transformPage scales it.
                bubbleOneView.setPivotY(bubbleOneHeight);
                bubbleTwoView.setPivotY(bubbleTwoHeight);
                bubbleThreeView.setPivotY(bubbleThreeHeight);
                bubbleFourView.setPivotY(bubbleFourHeight);
                bubbleFiveView.setPivotY(bubbleFiveHeight);
                bubbleSixView.setPivotY(bubbleSixHeight);
                bubbleSevenView.setPivotY(bubbleSevenHeight);
                bubbleEightView.setPivotY(bubbleEightHeight);
                bubbleNineView.setPivotY(bubbleNineHeight);

                // Removing the listener makes the shrink happen only once. The new layout params
                // cause another layout pass, and without this each pass would shrink again, for
                // example 0.2 of 0.2 leaving 4 percent.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void transformPage(float positionOffset, int positionOffsetPixels, boolean current) {
        // The progress from computeAlpha serves here as both opacity and scale. At 1 the page is
        // fully shown; at 0 the hero and captions are invisible and the title, subtitle and
        // bubbles are flattened.
        int pageTranslation = computeOffset(positionOffsetPixels, current);
        float pageScale = computeAlpha(positionOffset, current);

        heroView.setTranslationX(pageTranslation);
        heroView.setAlpha(pageScale);

        titleView.setScaleX(pageScale);
        subtitleView.setScaleY(pageScale);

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
    }
}
