/*
 * Question page for the user's diet, shown as a single radio group. Picking any option records the
 * group in the inherited selections set, which enables the activity's shared next button.
 * saveSelection later turns the checked option into a lifestyle custom value for
 * GreetingDataSubmitter. Hiding the page re-enables the button for the other pages, and showing it
 * again disables the button until an option has been picked.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * The last question page: the diet, stored as the lifestyle's custom answers.
 */
public class GreetingDietPageView extends GreetingPageView {

    /**
     * Assigned in inflateLayout, which the superclass constructor calls, so this field must keep
     * no initializer or the value would be wiped after super() returns.
     */
    private View nextButton;

    public GreetingDietPageView(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return ResourceIds3.greeting_diet_page;
    }

    /**
     * The group's id goes into a set, so repeated changes add nothing and next stays enabled once
     * any option was picked, since this class never removes entries.
     */
    private void onOptionSelected(RadioGroup radioGroup) {
        selections.add(radioGroup.getId());
        ViewUtils.setActivatedAndEnabled(!selections.isEmpty(), nextButton);
    }

    @Override
    protected View inflateLayout() {
        final View layoutView = super.inflateLayout();
        try {
            ((TextView) layoutView.findViewById(ViewIds.question_title_tv)).setText(StringIds.greeting_diet_question);

            final RadioGroup radioGroup = (RadioGroup) layoutView.findViewById(ViewIds.diet_rg);
            radioGroup.setOnCheckedChangeListener((radioGroup1, selectedOptionId) -> onOptionSelected(radioGroup1));

            // The next button belongs to the activity's layout, not this page, so it is looked up
            // from the window's root view; a context that is not an Activity throws here and
            // leaves nextButton unset.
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
        // Each known option stores one value, for example the vegan button stores "vegan"; no
        // checked button (-1) or any other id stores nothing.
        final int checkedRadioButtonId = ((RadioGroup) findViewById(ViewIds.diet_rg)).getCheckedRadioButtonId();
        if (checkedRadioButtonId == ViewIds.dietVegetarian) {
            GreetingDataSubmitter.setLifestyleCustom(new LifestylesDatum.Custom("vegetarian"));
        }
        else if (checkedRadioButtonId == ViewIds.dietVegan) {
            GreetingDataSubmitter.setLifestyleCustom(new LifestylesDatum.Custom("vegan"));
        }
        else if (checkedRadioButtonId == ViewIds.dietPescatarian) {
            GreetingDataSubmitter.setLifestyleCustom(new LifestylesDatum.Custom("pescatarian"));
        }
        else if (checkedRadioButtonId == ViewIds.diet_none_rb) {
            GreetingDataSubmitter.setLifestyleCustom(new LifestylesDatum.Custom("none"));
        }
    }

    @Override
    public void onPageHidden() {
        ViewUtils.setActivatedAndEnabled(true, nextButton);
    }

    @Override
    public void onPageShown() {
        // With no option picked yet the button stays disabled, so the user must answer before
        // moving on.
        ViewUtils.setActivatedAndEnabled(!selections.isEmpty(), nextButton);
    }

}
