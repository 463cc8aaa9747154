package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

import org.parceler.Parcels;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * Picks a custom period: first its start day, then its end day (inclusive), starting from the
 * period given. The picked period is posted as a sticky CustomTimePeriod event, which the period
 * screens read when they resume; cancelling leaves nothing posted.
 */
public class SelectCustomPeriodActivity extends AppCompatActivity {

    private static final String EXTRA_PERIOD = "extra_period";

    public static void start(Activity activity, CustomTimePeriod period) {
        Intent intent = new Intent(activity, SelectCustomPeriodActivity.class);
        if (period != null) {
            intent.putExtra(EXTRA_PERIOD, Parcels.wrap(period));
        }
        activity.startActivity(intent);
    }

    private final Calendar from = Calendar.getInstance();
    private final Calendar before = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTimePeriod period = getIntent().hasExtra(EXTRA_PERIOD)
                ? Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PERIOD)) : null;
        if (period != null) {
            from.setTimeInMillis(period.getFrom());
            before.setTimeInMillis(period.getBefore());
            before.add(Calendar.MILLISECOND, -1);
        }
        pickStart();
    }

    private void pickStart() {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            from.set(year, month, day, 0, 0, 0);
            from.set(Calendar.MILLISECOND, 0);
            pickEnd();
        }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    private void pickEnd() {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            before.set(year, month, day, 0, 0, 0);
            before.set(Calendar.MILLISECOND, 0);
            // The end day is included, so the period ends at the start of the next day.
            before.add(Calendar.DAY_OF_MONTH, 1);
            EventBus.getDefault().postSticky(new CustomTimePeriod(from.getTimeInMillis(), before.getTimeInMillis()));
            finish();
        }, before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(from.getTimeInMillis());
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }
}
