/*
 * Shows and edits the user's body profile: age from date of birth, height and gender. All three
 * come from the newest row of the local body table, read through a loader in the activity's loader
 * manager. Tapping a row opens a gender dialog, a height picker or a date picker. Each result
 * updates its field and calls saveBody, which writes a new unsynced row in a transaction,
 * schedules an upload when online and starts an upload action. The fields genderId, heightCm and
 * dateMillis carry the current values between loading, dialogs and saving, so every save writes
 * all three, not only the one just changed.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.AppFeatures;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.dialogs.GenderDialog;
import com.ralnoto.tracker.legacy.dialogs.HeightPickerDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.BodyUploadAction;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.DecimalFormatSymbols;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.base.BaseDateTime;

public class BodyInfoFragment extends Fragment implements View.OnClickListener {

    private TextView genderView;
    private TextView ageView;
    private TextView heightView;
    private LinearLayout genderLayout;
    private LinearLayout dateLayout;
    private LinearLayout heightLayout;


    /**
     * Index into both RegistrationData.Gender.values() and the genders string array; it starts at
     * 0 until a load or a dialog sets it.
     */
    private int genderId;

    /**
     * Height in centimetres; a load replaces this default with the stored metres times 100, and
     * saveBody divides it by 100 again.
     */
    private double heightCm = 185.0;
    /**
     * Date of birth in epoch milliseconds. It starts at now until a load sets it, and it seeds the
     * date picker.
     */
    private long dateMillis = System.currentTimeMillis();

    /**
     * Callbacks for loader 1009, kept in a field so the same instance is passed each time the
     * loader is restarted.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor cursor) {
                    // A null cursor shows a load-failure toast as well, while an empty table only
                    // shows not-available text.
                    if (cursor == null) {
                        ToastUtil.showToastResource(getActivity(), StringIds.body_load_failed);
                        ageView.setText(getString(StringIds.not_available));
                        heightView.setText(getString(StringIds.not_available));
                        genderView.setText(getString(StringIds.not_available));
                    } else {
                        if (cursor.getCount() == 0) {
                            ageView.setText(getString(StringIds.not_available));
                            heightView.setText(getString(StringIds.not_available));
                            genderView.setText(getString(StringIds.not_available));
                        } else {
                            // Only the first row is read; the loader's sort and limit make it the
                            // newest one.
                            cursor.moveToFirst();

                            String stringDate = cursor.getString(cursor.getColumnIndex("DateOfBirth"));
                            BaseDateTime ds = DateUtil.parseDateTime(stringDate);
                            // Stored so a later date picker opens at the loaded birth date and
                            // saveBody can fall back to it.
                            dateMillis = ds.getMillis();

                            DateTime now = new DateTime();
                            // Age is the whole years of the Joda-Time period from birth to now.
                            Period age = new Period(ds, now);
                            ageView.setText(String.valueOf(age.getYears()));
                            // The column holds metres: 1.85 becomes 185.0 cm here.
                            heightCm = cursor.getDouble(cursor.getColumnIndex("Height")) * 100;
                            showHeight(heightCm);
                            genderId = RegistrationData.Gender.indexFromLabel(cursor.getString(cursor.getColumnIndexOrThrow("Sex")));
                            String gender = (getResources().getStringArray(ArrayIds.genders))[genderId];
                            // Only the first letter is upper case: a label of "FEMALE" shows as
                            // "Female".
                            String gendercapitalized = gender.substring(0, 1).toUpperCase() + gender.substring(1).toLowerCase();
                            genderView.setText(gendercapitalized);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                }

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    CursorLoader cursorLoader = new CursorLoader(getActivity());
                    cursorLoader.setUri(ContentProvider.createUri(DBBody.class, null));
                    cursorLoader.setProjection(null);
                    // The LIMIT is appended to the ORDER BY text, so the query returns only the
                    // newest row by Time. A null projection returns every column.
                    cursorLoader.setSortOrder("Time" + " DESC LIMIT 1");
                    return cursorLoader;
                }
            };


    private void notifyParent() {
        // Called from onViewCreated, so the tab container's menu is refreshed when this page's
        // view appears; any other parent, or none, is left alone.
        if (getParentFragment() != null && getParentFragment() instanceof ViewPagerTabsFragment) {
            ((ViewPagerTabsFragment) getParentFragment()).refreshOptionsMenu();
        }
    }

    /**
     * Runs once on create and again from the sync menu action.
     */
    private void syncBody() {
        TaskManager.schedule(getContext(), TaskFactory.createTask("SYNC_BODY_TASK"));
    }

    /**
     * Handles the date picker result. The three picked parts become the new birth date and the age
     * text is recomputed from it. The body is then saved with an intent DialogHelper builds from
     * the same parts.
     */
    private void onDatePicked(Integer[] current) throws Exception {
        Date currentDate = DateUtil.dateFromBoxed(current[0], current[1], current[2]);
        this.dateMillis = currentDate.getTime();
        showAge(dateMillis);
        BodyInfoFragment.this.saveBody(DialogHelper.createDateIntent(current[0], current[1], current[2]));
    }

    private void uploadBody() {
        TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_BODY_TASK"));
    }

    private void showSaveToast() {
        ToastUtil.showToast(getActivity(), getString(StringIds.oops_could_not_be_saved));
    }

    public static BodyInfoFragment newInstance() {
        Bundle args = new Bundle();
        BodyInfoFragment fragment = new BodyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes a complete new body row. Gender comes from bundle_key_current_gender_id when the
     * intent has it, otherwise from genderId. Birth date comes from bundle_key_current_date when
     * it is non-zero, otherwise from dateMillis. Height is heightCm in metres, and time is now in
     * UTC. The row is marked unsynced and not deleted.
     */
    private void saveBody(Intent data) {
        DBBody.Builder builder = new DBBody.Builder();

        int gId = this.genderId;
        if (data.hasExtra("bundle_key_current_gender_id")) {
            gId = data.getIntExtra("bundle_key_current_gender_id", 0);
            // gId is used as an index into both the genders array and Gender.values(), so it must
            // be valid for both.
            if (!TextUtils.isEmpty(getResources().getStringArray(ArrayIds.genders)[gId])) {
                builder.sex(RegistrationData.Gender.values()[gId].getLabel().toLowerCase());
            }

            // Kept so later saves and the next gender dialog start from the chosen gender.
            this.genderId = gId;
        }

        builder.sex(RegistrationData.Gender.values()[gId].getLabel().toLowerCase());
        // A missing extra reads as 0L, so 0 means "use dateMillis".
        builder.dateOfBirth(DateUtil.formatDateOnly(0L != data.getLongExtra("bundle_key_current_date", 0L)
                ? new Date(data.getLongExtra("bundle_key_current_date", 0L))
                : new Date(dateMillis))
        );
        // Back to metres: 185.0 cm is stored as 1.85.
        builder.height(heightCm / 100);
        builder.time(DateUtil.formatNowUtc());
        builder.source(DataSources.getAppName());
        // endTransaction runs in finally; if build or save throws, setTransactionSuccessful is
        // never reached and the write is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            DBBody body = builder.build();
            body.setSynced(false);
            body.setDeleted(false);
            body.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // The upload is queued only when the network allows; otherwise the row stays unsynced
        // for a later sync.
        NetworkUtils.runIfConnected(
                getActivity(),
                this::uploadBody,
                () -> { }
        );

        // Starts a body upload action after the save; its result is ignored and its errors are
        // only logged.
        new BodyUploadAction(true)
                .observe()
                .compose(PagedRequests.ioToMain())
                .subscribe(readings -> {
                }, gt -> {
                    ErrorReporter.logException(gt);
                });
    }

    /**
     * 31536000000 is 365 × 24 × 60 × 60 × 1000, so the text is the count of whole 365-day periods
     * since dateMillis, truncated by integer division.
     */
    private void showAge(long dateMillis) {
        ageView.setText(String.valueOf((System.currentTimeMillis() - dateMillis) / 31536000000L));
    }

    /**
     * Formats heightCm in the unit system from settings. Imperial shows whole feet, the feet
     * label, the remaining inches and the imperial unit. Metric shows the whole part, the locale's
     * decimal separator, the remainder padded to two digits and the metric unit. Metric parts 1
     * and 5 in a locale using a dot read "1.05" followed by the unit label.
     */
    private void showHeight(double heightCm) {
        boolean isImperial = TrackerApplication.getInstance().getSettings().isImperialUnits();
        int cmWhole = isImperial ? UnitConverter.cmToFeet(heightCm) : UnitConverter.cmToWholeMeters(heightCm);
        int cmReminder = isImperial ? UnitConverter.inchesRemainderRounded(heightCm) : UnitConverter.remainderMod100Rounded(heightCm);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(AppLocale.getLocale());
        StringBuilder builder = new StringBuilder()
                .append(cmWhole)
                .append(isImperial ? " " + getString(StringIds.feet) + " " : symbols.getDecimalSeparator())
                .append(isImperial ? cmReminder : String.format(AppLocale.getLocale(), "%02d", cmReminder)).append(" ")
                .append(getString(isImperial ? StringIds.height_unit_imperial : StringIds.height_unit_metric));

        heightView.setText(builder.toString());
    }

    /**
     * Shows the raw picker parts, before they are converted to centimetres. In metric the
     * remainder is zero-padded to two digits, as in showHeight.
     */
    private void showHeightParts(int cmWhole, int cmReminder, boolean isImperial) {

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(AppLocale.getLocale());
        StringBuilder builder = new StringBuilder()
                .append(cmWhole)
                .append(isImperial ? " " + getString(StringIds.feet) + " " : symbols.getDecimalSeparator())
                .append(isImperial ? cmReminder : String.format(AppLocale.getLocale(), "%02d", cmReminder)).append(" ")
                .append(getString(isImperial ? StringIds.height_unit_imperial : StringIds.height_unit_metric));

        heightView.setText(builder.toString());
    }

    /**
     * A sync is scheduled each time the fragment is created, before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncBody();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.body_snippet, container, false);
    }

    /**
     * Request code 1 comes from the gender dialog and 2 from the height picker, matching the codes
     * set in onClick. A result other than RESULT_OK returns without saving. Every OK result,
     * whatever its request code, ends in saveBody with the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                String gender = data.getStringExtra("bundle_key_current_gender");
                // saveBody reads this same extra again from the intent.
                genderId = data.getIntExtra("bundle_key_current_gender_id", 0);
                genderView.setText(gender);
                break;
            case 2:

                // The picker returns two integer parts, feet and inches in imperial units. The
                // text shows these raw parts before heightCm is derived from them.
                int current = data.getExtras().getInt("bundle_key_current_first_part");
                int parts = data.getExtras().getInt("bundle_key_current_second_part");

                boolean isImperial = TrackerApplication.getInstance().getSettings().isImperialUnits();
                showHeightParts(current, parts, isImperial);
                // heightCm must be set before the saveBody call below, which stores it in metres.
                heightCm = isImperial ? UnitConverter.feetInchesToCm(current, parts) : parts + UnitConverter.toPercent(current);
        }

        saveBody(data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each dialog gets this fragment as its target, with the request code that
        // onActivityResult checks.
        if (id == ViewIds.gender_view) {
            final GenderDialog dialogFragment = GenderDialog.newInstance(
                    genderView.getText().toString(), genderId);
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(this.getFragmentManager().beginTransaction(), GenderDialog.class.getSimpleName());
        } else if (id == ViewIds.height_view) {

            boolean isImperial = TrackerApplication.getInstance().getSettings().isImperialUnits();
            // The picker opens at the current heightCm, split into the same two parts that
            // showHeight displays.
            HeightPickerDialog dialogFragment = HeightPickerDialog.newInstance(2,
                    isImperial ? UnitConverter.cmToFeet(heightCm) : UnitConverter.cmToWholeMeters(heightCm),
                    isImperial ? UnitConverter.inchesRemainderRounded(heightCm) : UnitConverter.remainderMod100Rounded(heightCm), false);

            dialogFragment.setTargetFragment(this, 2);
            dialogFragment.show(this.getFragmentManager().beginTransaction(), HeightPickerDialog.class.getSimpleName());
        } else if (id == ViewIds.date_view) {
            // The date picker opens at dateMillis and reports back through onDatePicked rather
            // than onActivityResult; both date bounds come from DateUtil and the app resources.
            DialogHelper.showDatePicker(getActivity(),
                    new Date(dateMillis), DateUtil.minYearMillisIfEnabled(getResources()), DateUtil.minYearMillis(getResources()), this::onDatePicked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader 1009 lives in the activity's loader manager, not the fragment's, so it is
        // destroyed by id here; onViewCreated restarts it under the same id.
        getActivity().getSupportLoaderManager().destroyLoader(1009);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sync action is handled here; other items go to the superclass, and its answer
        // is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case ViewIds.action_sync:
                syncBody();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides six menu items for this page; this method leaves the sync item untouched.
        menu.findItem(ViewIds.action_save_weight).setVisible(false);
        menu.findItem(ViewIds.action_add).setVisible(false);
        menu.findItem(ViewIds.action_delete).setVisible(false);
        menu.findItem(ViewIds.action_settings).setVisible(false);
        menu.findItem(ViewIds.action_download).setVisible(false);
        menu.findItem(ViewIds.action_group).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        notifyParent();

        // restartLoader drops any earlier load for id 1009 and starts afresh. onLoadFinished
        // writes to the three text views that are assigned below in this same call.
        getActivity().
                getSupportLoaderManager().restartLoader(1009, null, loaderCallbacks);
        ageView = (TextView) view.findViewById(ViewIds.snippet_age_view);
        genderView = (TextView) view.findViewById(ViewIds.gender_value_view);
        heightView = (TextView) view.findViewById(ViewIds.height_value_view);
        dateLayout = (LinearLayout) view.findViewById(ViewIds.date_view);
        genderLayout = (LinearLayout) view.findViewById(ViewIds.gender_view);
        heightLayout = (LinearLayout) view.findViewById(ViewIds.height_view);

        genderLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so the date row must be turned off after it;
        // with no background and no clicks, the date can't be edited.
        if (!AppFeatures.isDateOfBirthEditable()) {
            dateLayout.setBackground(null);
            dateLayout.setClickable(false);
        }
    }

    /**
     * Sends the body-info analytics event each time the page becomes visible, with this class as
     * the referrer.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            TrackingState trackingState = new TrackingState();
            trackingState.setRefer(BodyInfoFragment.class);

            TrackerApplication.getInstance()
                    .getAnalytics()
                    .trackScreenEvent(ScreenEvent.BODY_INFO_SCREEN_CREATED, trackingState);
        }
    }
}
