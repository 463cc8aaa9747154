/*
 * Activity entered with an intent action string. getInitialFragment maps that action to a
 * BodyNavFragment key, and the back key navigates up to the parent activity instead of using the
 * default back behaviour.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.bodynav;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BodyActivity;

public class ExtendedBodyActivity extends BodyActivity {

    /**
     * The action set here is the only input getInitialFragment reads, so callers must pass one of
     * the five strings in its switch.
     */
    public static void start(@NonNull Context context, String action) {
        Intent intent = new Intent(context, ExtendedBodyActivity.class);
		intent.setAction(action);
        context.startActivity(intent);
    }

    @Override
    @NonNull
    protected Fragment getInitialFragment() {
        if (getIntent() == null) throw new IllegalStateException("Intent can't be null");
        final String action = getIntent().getAction();
        // Five actions share three keys: body values and waist circumference both give 661, blood
        // pressure gives 662, and glucose and cholesterol both give 663. Any other action throws.
        switch (action) {
            case "open_body_values_fragment":
                return BodyNavFragment.newInstance(661);
			case "open_blood_pressure_fragment":
                return BodyNavFragment.newInstance(662);
            case "open_glucose_fragment":
                return BodyNavFragment.newInstance(663);
            case "open_cholesterol_fragment":
                return BodyNavFragment.newInstance(663);
            case "open_waist_circumference_fragment":
                return BodyNavFragment.newInstance(661);
            default: throw new IllegalStateException("Wrong intent action");
        }
    }

    @Override
    public void onBackPressed() {
        // navigateUpFromSameTask finishes this activity and starts the parent declared for it in
        // the manifest.
        NavUtils.navigateUpFromSameTask(this);
    }
}
