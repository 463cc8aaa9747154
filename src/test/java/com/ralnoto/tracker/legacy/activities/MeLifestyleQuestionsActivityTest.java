/*
 * Robolectric tests for the lifestyle questions screen, with the ActiveAndroidDatabase rule giving
 * each test its own database. The tests tap rows and answer options, then run the main looper so
 * the resulting UI changes take effect. They check which number-picker fragment is shown and which
 * dependent fields become visible.
 */
package com.ralnoto.tracker.legacy.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.dialogs.NumberPickerDialog;
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeLifestyleQuestionsActivityTest {

    @Rule
    public ActiveAndroidDatabase database = new ActiveAndroidDatabase();

    @Test
    public void theCoffeeRowOpensTheCoffeePicker() {
        MeLifestyleQuestionsActivity activity = Robolectric.buildActivity(MeLifestyleQuestionsActivity.class).setup().get();

        activity.findViewById(ViewIds.coffeeField).performClick();
        // Idling commits the dialog fragment's transaction so the fragment manager can find it.
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is looked up by its simple class name as the tag; a missing fragment also
        // fails, since instanceof is false for null.
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(NumberPickerDialog.class.getSimpleName()) instanceof NumberPickerDialog);
    }

    @Test
    public void theSmokingAnswerShowsTheStartDateAndTheQuantityOnceAProductIsPicked() {
        MeLifestyleQuestionsActivity activity = Robolectric.buildActivity(MeLifestyleQuestionsActivity.class).setup().get();
        View startDate = activity.findViewById(ViewIds.editStartDate);
        View quantity = activity.findViewById(ViewIds.smokingQuantityField);
        // isShown checks the view and all its ancestors, so a field inside a hidden container
        // counts as hidden.
        assertFalse(startDate.isShown());

        activity.findViewById(R.id.third_question_first_option).performClick(); // smoking
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startDate.isShown());
        // Answering that the user smokes reveals only the start date, not the quit date.
        assertFalse(activity.findViewById(ViewIds.editQuitDate).isShown());
        // The quantity stays hidden until a product is chosen in the fifth question.
        assertFalse(quantity.isShown());

        activity.findViewById(R.id.fifth_question_first_option).performClick(); // cigarettes
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quantity.isShown());
    }
}
