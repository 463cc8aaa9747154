/*
 * Feelings page with two seek bars that share one listener. Each change adds the moved seek bar to
 * the inherited selections, updates Next with the same more-than-one rule as the exercise page,
 * and, when the first bar moved, scrolls down to the second question. saveSelection writes the
 * first bar as Q08 and the second as Q22, each in tenths.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class GreetingSliderPageView extends GreetingPageView {

    /**
     * Question containers; both use the same inner ids, so each seek bar and title is found within
     * its own container.
     */
    private View firstPageView;

    private View secondPageView;

    private SeekBar firstSeekBar;

    private SeekBar secondSeekBar;

    private View nextButton;

    public GreetingSliderPageView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_slider_page;
    }

    private void onSliderChanged(SeekBar seekBar) {
        // Adds the seek bar object itself rather than its id, unlike the exercise page.
        selections.add(seekBar);
        ViewUtils.setActivatedAndEnabled(selections.size() > 1, nextButton);

        if (seekBar == firstSeekBar) {
            final ScrollView sv = (ScrollView) findViewById(ViewIds.greeting_scroll_view);
            ViewUtils.scrollToViewInScrollView(sv, secondPageView);
        }
    }

    @Override
    protected View inflateLayout() {
        final View layoutView = super.inflateLayout();
        try {
            ((TextView) layoutView.findViewById(ViewIds.greeting_page_title_tv)).setText(StringIds.greeting_feelings_title);

            firstPageView = layoutView.findViewById(ViewIds.greeting_first_question);
            ((TextView) firstPageView.findViewById(ViewIds.question_title_tv)).setText(StringIds.greeting_first_feeling_question);

            secondPageView = layoutView.findViewById(ViewIds.greeting_second_question);
            ((TextView) secondPageView.findViewById(ViewIds.question_title_tv)).setText(StringIds.greeting_second_feeling_question);

            // Looked up from the activity window because Next lives outside this page.
            nextButton = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(
                ViewIds.greeting_next_btn);

            firstSeekBar = (SeekBar) firstPageView.findViewById(ViewIds.question_seek_bar);
            secondSeekBar = (SeekBar) secondPageView.findViewById(ViewIds.question_seek_bar);
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSliderChanged(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onSliderChanged(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            };

            // A single listener serves both bars; onSliderChanged tells them apart by comparing
            // with firstSeekBar.
            firstSeekBar.setOnSeekBarChangeListener(listener);
            secondSeekBar.setOnSeekBarChangeListener(listener);
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return layoutView;
    }

    @Override
    public void saveSelection() {
        // Tenths again: a progress of 70 becomes 7.0 for Q08.
        GreetingDataSubmitter.setFeelingQ08((float) (firstSeekBar.getProgress() / 10.0));
        GreetingDataSubmitter.setFeelingQ22((float) (secondSeekBar.getProgress() / 10.0));
    }

    @Override
    public void onPageHidden() {
        // Re-enables Next so leaving this page never keeps it disabled for the next one.
        ViewUtils.setActivatedAndEnabled(true, nextButton);
    }

    @Override
    public void onPageShown() {
        ViewUtils.setActivatedAndEnabled(selections.size() > 1, nextButton);
    }

}
