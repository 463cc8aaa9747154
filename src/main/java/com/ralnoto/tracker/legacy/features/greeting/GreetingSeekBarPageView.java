/*
 * Exercise question page: a radio group gives the exercise level and a seek bar gives the Q19
 * value. Each change records the control's id in the inherited selections and enables the
 * activity's Next button only once selections holds more than one entry; onPageShown reapplies
 * that rule and onPageHidden re-enables Next so other pages are not left blocked. saveSelection,
 * called by the activity before it moves on, copies the checked level and the seek bar value into
 * GreetingDataSubmitter.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class GreetingSeekBarPageView extends GreetingPageView {

    private SeekBar seekBar;

    private View nextButton;

    public GreetingSeekBarPageView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_seek_bar_page;
    }

    /**
     * Besides gating Next, scrolls the page so the question container passed in is visible after a
     * level is picked.
     */
    private void onOptionSelected(View view, RadioGroup radioGroup, int selectedOptionId) {
        selections.add(radioGroup.getId());
        ViewUtils.setActivatedAndEnabled(selections.size() > 1, nextButton);
        final ScrollView sv = (ScrollView) findViewById(ViewIds.greeting_scroll_view);
        ViewUtils.scrollToViewInScrollView(sv, view);
    }


    private void onSeekBarChanged(SeekBar seekBar) {
        selections.add(seekBar.getId());
        ViewUtils.setActivatedAndEnabled(selections.size() > 1, nextButton);
    }

    @Override
    protected View inflateLayout() {
        final View layoutView = super.inflateLayout();
        try {
            // Any missing view or failed cast in this block is logged and the layout is still
            // returned, leaving the later fields unset.
            final View view = layoutView.findViewById(ViewIds.greeting_second_question);
            final TextView title = (TextView) view.findViewById(ViewIds.question_title_tv);
            title.setText(StringIds.greeting_exercise_question);

            seekBar = (SeekBar) view.findViewById(ViewIds.question_seek_bar);
            // onProgressChanged does not check fromUser, so progress set from code counts as a
            // selection as well.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSeekBarChanged(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onSeekBarChanged(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            final RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds.exercise_level_rg);
            radioGroup.setOnCheckedChangeListener((radioGroup1, selectedOptionId) -> onOptionSelected(view, radioGroup1,
                                                                                                      selectedOptionId));

            // The Next button belongs to the activity, not this page, so it is looked up from the
            // window's root view.
            nextButton = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(
                ViewIds.greeting_next_btn);
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return layoutView;
    }

    @Override
    public void saveSelection() {
        final int checkedRadioButtonId = ((RadioGroup) findViewById(ViewIds.exercise_level_rg)).getCheckedRadioButtonId();
        // -1 means no level is checked, in which case the stored exercise level is left as it was.
        if (checkedRadioButtonId != -1) {
            if (checkedRadioButtonId == ViewIds.exercise_level_0_rb) {
                GreetingDataSubmitter.setExerciseLevel(0);
            }
            else if (checkedRadioButtonId == ViewIds.exercise_level_1_rb) {
                GreetingDataSubmitter.setExerciseLevel(1);
            }
            else if (checkedRadioButtonId == ViewIds.exercise_level_2_rb) {
                GreetingDataSubmitter.setExerciseLevel(2);
            }
            else if (checkedRadioButtonId == ViewIds.exercise_level_3_rb) {
                GreetingDataSubmitter.setExerciseLevel(3);
            }
            else if (checkedRadioButtonId == ViewIds.exercise_level_4_rb) {
                GreetingDataSubmitter.setExerciseLevel(4);
            }
        }
        // Progress is stored in tenths: a progress of 35 becomes 3.5.
        GreetingDataSubmitter.setFeelingQ19((float) (seekBar.getProgress() / 10.0));
    }

    @Override
    public void onPageHidden() {
        ViewUtils.setActivatedAndEnabled(true, nextButton);
    }

    @Override
    public void onPageShown() {
        ViewUtils.setActivatedAndEnabled(selections.size() > 1, nextButton);
    }

}
