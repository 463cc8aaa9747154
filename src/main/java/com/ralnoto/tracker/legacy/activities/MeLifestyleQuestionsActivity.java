/*
 * Shows and edits a lifestyle questionnaire covering exercise level, alcohol, coffee, smoking
 * status, product, dates and quantity, and diet, all held in one LifestylesDatum field. initViews
 * requests saved lifestyles, and lifestylesCallback takes the first record, redraws the form
 * through populateForm and recomputes the save button. User input reaches that record through
 * onCheckedChanged for radio buttons and through number and date pickers. Each change triggers a
 * redraw or a button check. saveLifestyle copies text fields into the record, builds a
 * PostLifestylesRequest and uploads it. The saved modification time then locks the form for a day
 * through updateRecentSaveLock.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.databinding.RadioFormBinding;
import com.ralnoto.tracker.legacy.dialogs.NumberPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.ResultDialogFragment;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.db.DBLifestyle;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Fills in the base activity's hooks (layout id, initViews, initEventMap, onRequestFailed,
 * onRetry), and results reach this class as typed callbacks looked up by response class.
 */
public class MeLifestyleQuestionsActivity extends BindingActivity<RadioFormBinding> {

    /**
     * The one mutable record the form edits. Radio handlers and pickers write into it directly, so
     * it must be non-null before any UI event; initViews creates an empty one, and a successful
     * load replaces it.
     */
    private LifestylesDatum lifestyle;
    /**
     * When true, onCheckedChanged ignores checks and neither writes to lifestyle nor redraws. The
     * load callback sets it, and each smoking route in populateForm clears it after its own
     * setChecked calls.
     */
    private boolean ignoreChanges;
    /**
     * Epoch milliseconds of the last server modification; 0 means unknown, which hides the
     * last-updated label and leaves the form unlocked.
     */
    private long lastModifiedMillis;

    /**
     * Handles the upload response from saveLifestyle.
     */
    private ResultCallback<LifestyleResult> lifestyleResultCallback = new ResultCallback<LifestyleResult>() {

        @Override
        public void onResult(LifestyleResult lifestyleResult) {
            // Called before the null check, so it runs for both null and non-null results.
            onShareDone();
            if (lifestyleResult != null) {
                // A fresh save has a modification time close to now, so the lock check that
                // follows almost always locks the form. For example, a save at 09:00 shows the
                // next update as 09:00 the following day.
                lastModifiedMillis = DateUtil.parseUtcDate(lifestyleResult.getModificationTime()).getTime();
                updateRecentSaveLock();

            }
            // The saved toast is shown even when the result is null.
            ToastUtil.showToast(MeLifestyleQuestionsActivity.this, getString(StringIds.lifestyleSaved));
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Handles the load response requested by initViews, onRetry and the refresh menu item.
     */
    private ResultCallback<LifestylesResult> lifestylesCallback = new ResultCallback<LifestylesResult>() {

        @Override
        public void onResult(LifestylesResult lifestylesResult) {
            // An empty or null list leaves the current record and form untouched. After initViews
            // that is the empty datum.
            if (StringUtils.isNullOrEmpty(lifestylesResult.getData())) {
                return;
            }

            // Only the first record in the list is used; any others are ignored.
            lifestyle = lifestylesResult.getData().get(0);
            if (lifestyle != null)
                lastModifiedMillis = DateUtil.parseUtcDate(lifestyle.getModificationTime()).getTime();

            // True only when the record has both smoking flags set. For example, smokingNow=true
            // with smokingEver=null gives false, so the programmatic checks in populateForm are
            // then handled as user input.
            ignoreChanges = !(lifestylesResult.getData().get(0).getSmokingNow() == null || lifestylesResult.getData().get(0).getSmokingEver() == null);
            // populateForm comes before updateSaveButton because the button rules read the radio
            // and text states that populateForm sets.
            populateForm();
            updateSaveButton();
        }

        @Override
        public void onComplete() {
            onShareDone();
        }
    };

    /**
     * Disables the button first and enables it only at the end of a fully answered path, so every
     * early return leaves it disabled. A complete answer needs an exercise level, alcohol and
     * coffee text, a smoking answer with its details, and a diet.
     */
    private void updateSaveButton() {

        binding.saveButton.setEnabled(false);
        // While the form is locked, the button stays disabled and hidden.
        if (updateRecentSaveLock()) return;

        //exercise level
        if (binding.exerciseLevel0Radio.isChecked() || binding.exerciseLevel1Radio.isChecked() ||
                binding.exerciseLevel2Radio.isChecked() || binding.exerciseLevel3Radio.isChecked() ||
                binding.exerciseLevel4Radio.isChecked()) {

            // Both alcohol and coffee need displayed text; the underlying numbers are not checked
            // here.
            if (!TextUtils.isEmpty(binding.alcoholValue.getText()) && !TextUtils.isEmpty(binding.coffeeValue.getText())) {

                // A top-level smoking answer is required. With "not smoking" checked but neither
                // "never" nor "quit" chosen, no branch below enables the button.
                if (binding.notSmokingRadio.isChecked() || binding.smokingRadio.isChecked()) {
                    if (binding.smokingRadio.isChecked()) {
                        // The product choice is required only when the smoking-product setting is
                        // on.
                        if (!AppSettings.isSmokingProductEnabled() || binding.cigaretteRadio.isChecked() || binding.cigarRadio.isChecked() ||
                                binding.pipeRadio.isChecked() || binding.smokelessRadio.isChecked()) {
                            // A current smoker also needs a start date and a quantity shown.
                            if (!TextUtils.isEmpty(binding.smokingStartValue.getText()) &&
                                    !TextUtils.isEmpty(binding.smokingQuantityValue.getText())) {

                                // A diet answer is required on every enabling path.
                                if (!(binding.vegetarianRadio.isChecked()) && !(binding.veganRadio.isChecked()) &&
                                        !(binding.pescatarianRadio.isChecked()) && !(binding.noDietRadio.isChecked())) {
                                    return;
                                }

                                binding.saveButton.setEnabled(true);
                            }
                        }
                    } else if (binding.neverSmokedRadio.isChecked() || binding.quitSmokingRadio.isChecked()) {
                        //is not smoking
                        if (binding.quitSmokingRadio.isChecked()) {

                            // A former smoker needs a product too, but only when the product
                            // setting is on, matching the rule for current smokers.
                            if (AppSettings.isSmokingProductEnabled() && !(binding.cigaretteRadio.isChecked()) && !(binding.cigarRadio.isChecked()) &&
                                    !(binding.pipeRadio.isChecked()) && !(binding.smokelessRadio.isChecked())) {
                                return;
                            }

                            // A former smoker needs all three dates and quantity fields filled;
                            // "never smoked" skips this block and needs only a diet.
                            if (TextUtils.isEmpty(binding.smokingQuitValue.getText()) ||
                                    TextUtils.isEmpty(binding.smokingQuantityValue.getText()) ||
                                    TextUtils.isEmpty(binding.smokingStartValue.getText())) {
                                return;
                            }
                        }

                        if (!(binding.vegetarianRadio.isChecked()) && !(binding.veganRadio.isChecked()) &&
                                !(binding.pescatarianRadio.isChecked()) && !(binding.noDietRadio.isChecked())) {
                            return;
                        }

                        binding.saveButton.setEnabled(true);

                    }


                }

            }
        }
    }

    /**
     * Returns true when the last modification is less than a day old, and in that case locks the
     * form. With lastModifiedMillis of 0, the difference is the full current epoch time, so the
     * form stays unlocked. A record modified 3 hours ago gives a 3-hour difference, so the form
     * locks until 21 hours from now.
     */
    private boolean updateRecentSaveLock() {
        long diff = System.currentTimeMillis() - lastModifiedMillis;
        // The last-updated label is refreshed on both the locked and the unlocked path.
        updateLastUpdatedLabel();

        if (diff < DateUtils.DAY_IN_MILLIS) {
            binding.nextUpdateLabel.setVisibility(View.VISIBLE);

            // The next allowed update is exactly one day after the last modification, shown with
            // both date and time.
            Date nextDate = new Date(lastModifiedMillis + DateUtils.DAY_IN_MILLIS);
            String updateDateLabel = this.getString(StringIds.nextUpdateAvailable)
                    + ViewUtils.getLineSeparator()
                    + DateUtils.formatDateTime(this, nextDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            binding.nextUpdateLabel.setText(updateDateLabel);
            binding.saveButton.setVisibility(View.GONE);
            // Disables every control inside formContainer.
            ViewUtils.setEnabledRecursive(false, binding.formContainer);

            //todo: find a better way to handle disabling card view in previous lines. for now we'll do this:
            int childCount = binding.formContainer.getChildCount();
            // Only direct CardView children of formContainer get the disabled background; nested
            // cards are not visited.
            for (int i = 0; i < childCount; i++) {
                View v = binding.formContainer.getChildAt(i);
                if (v instanceof CardView) {

                    CardView cardView = (CardView) v;
                    cardView.setCardBackgroundColor(getResources().getColor(ColorIds.disabledCardBackground));

                }
            }
            return true;
        }

        // The unlock path re-enables the controls and shows the save button again.
        ViewUtils.setEnabledRecursive(true, binding.formContainer);
        //hide lock
        binding.nextUpdateLabel.setVisibility(View.GONE);
        binding.saveButton.setVisibility(View.VISIBLE);

        return false;
    }


    /**
     * Sets the title and back icon; the home button it enables is handled in
     * onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        toolbar.setTitle(getString(StringIds.lifestyleTitle));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.icBack);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Builds a Date from the three picked parts, stores it in lifestyle as a UTC string, and shows
     * the same string in localized form.
     */
    private void onSmokingStartPicked(Integer[] date) throws Exception {
        Date selectedDate = DateUtil.dateFromBoxed(date[0], date[1], date[2]);

        lifestyle.setSmokingStart(DateUtil.formatUtc(selectedDate));
        String smokingStartDate = DateUtil.formatDateStringLocalized(MeLifestyleQuestionsActivity.this, DateUtil.formatUtc(selectedDate));
        binding.smokingStartValue.setText(smokingStartDate);
    }

    /**
     * Same flow as onSmokingStartPicked, but for the quit date and quit field.
     */
    private void onSmokingQuitPicked(Integer[] date) throws Exception {
        Date selectedDate = DateUtil.dateFromBoxed(date[0], date[1], date[2]);

        lifestyle.setSmokingQuit(DateUtil.formatUtc(selectedDate));
        String smokingQuitDate = DateUtil.formatDateStringLocalized(MeLifestyleQuestionsActivity.this, DateUtil.formatUtc(selectedDate));
        binding.smokingQuitValue.setText(smokingQuitDate);

    }


    /**
     * Receives dialog results by request code. Codes 2, 3 and 4 match the setResultListener calls
     * for the coffee, alcohol and quantity pickers. A result other than RESULT_OK changes nothing,
     * but the save button is still recomputed.
     */
    private ResultDialogFragment.ResultListener pickerListener = new ResultDialogFragment.ResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                //10 - start date, 11 - quit date
                if (requestCode == 10) {
                    // The date arrives as epoch milliseconds in the extras.
                    Date selectedDate = new Date(data.getExtras().getLong("bundle_key_current_date"));
                    lifestyle.setSmokingStart(DateUtil.formatUtc(selectedDate));
                    String smokingStartDate = DateUtil.formatDateStringLocalized(MeLifestyleQuestionsActivity.this, DateUtil.formatUtc(selectedDate));
                    binding.smokingStartValue.setText(smokingStartDate);
                } else if (requestCode == 11) {
                    Date selectedDate = new Date(data.getExtras().getLong("bundle_key_current_date"));
                    lifestyle.setSmokingQuit(DateUtil.formatUtc(selectedDate));
                    String smokingQuitDate = DateUtil.formatDateStringLocalized(MeLifestyleQuestionsActivity.this, DateUtil.formatUtc(selectedDate));
                    binding.smokingQuitValue.setText(smokingQuitDate);
                } else if (requestCode == 2) {
                    // The picked number arrives as a string, with "0" when the extra is missing.
                    // For example, "1.5" becomes coffee 1.5, and the field then shows the record's
                    // own string form.
                    lifestyle.setCoffee(Double.valueOf(data.getExtras().getString("selectedNumber", "0")));
                    binding.coffeeValue.setText(lifestyle.getCoffeeAsString());
                } else if (requestCode == 3) {
                    lifestyle.setAlcohol(Double.valueOf(data.getExtras().getString("selectedNumber", "0")));
                    // Alcohol works like coffee; the displayed text comes from the record, not
                    // from the raw picker string.
                    binding.alcoholValue.setText(lifestyle.getAlcoholAsString());
                } else if (requestCode == 4) {
                    //number of cigarettes
                    lifestyle.setSmokingQuantity(Integer.valueOf(data.getExtras().getString("selectedNumber", "0")));
                    // The quantity is parsed as an Integer, so only whole-number strings are
                    // accepted here.
                    binding.smokingQuantityValue.setText(lifestyle.getSmokingQuantityAsString());
                }
            }
            // Runs on every result, so changes from the picker can enable or disable saving at
            // once.
            updateSaveButton();
        }
    };

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MeLifestyleQuestionsActivity.class));
    }

    /**
     * Validates the dates, copies the text fields into lifestyle, stamps the current time, and
     * uploads. The field copies must come before the builder calls, because the builder reads its
     * values from lifestyle.
     */
    private void saveLifestyle() {

        PostLifestylesRequest.PostLifestylesRequestBuilder postLifestylesRequestBuilder = new PostLifestylesRequest.PostLifestylesRequestBuilder();

        if (lifestyle == null)
            lifestyle = new LifestylesDatum();

        // Both date rows are visible only on the quit route in populateForm. For example, a start
        // in 2010 and a quit in 2008 shows the error toast and nothing is sent.
        if (binding.smokingStartLayout.getVisibility() == View.VISIBLE && binding.smokingQuitLayout.getVisibility() == View.VISIBLE) {
            long smokingStartDate = DateUtil.parseIsoMillis(lifestyle.getSmokingStart());
            long smokingQuitDate = DateUtil.parseIsoMillis(lifestyle.getSmokingQuit());

            if (new DateTime(smokingQuitDate).isBefore(new DateTime(smokingStartDate))) {
                showToastResId(StringIds.quitBeforeStartError);
                return;
            }
        }
        onShareFailed();
        // Alcohol is parsed with the API language's number format, so in a locale that writes
        // decimals with a comma, "1,5" gives 1.5. If parsing throws ParseException, for example on
        // empty text, the earlier alcohol value stays in place.
        NumberFormat format = NumberFormat.getInstance(AppLocale.getApiSupportedLanguage());
        Number number = null;
        try {
            number = format.parse(binding.alcoholValue.getText().toString());
            double alcoholAmount = number.doubleValue();
            lifestyle.setAlcohol(!TextUtils.isEmpty(binding.alcoholValue.getText()) ? alcoholAmount : null);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Coffee text goes through Double.parseDouble; empty text becomes null.
        lifestyle.setCoffee(!TextUtils.isEmpty(binding.coffeeValue.getText()) ? Double.parseDouble(binding.coffeeValue.getText().toString()) : null);
        // The quantity is copied only when its label is visible; otherwise the stored quantity is
        // sent unchanged.
        if (binding.smokingQuantityLabel.getVisibility() == View.VISIBLE)
            lifestyle.setSmokingQuantity(!TextUtils.isEmpty(binding.smokingQuantityValue.getText()) ? Integer.parseInt(binding.smokingQuantityValue.getText().toString()) : null);

        // The record time is set to the moment of saving, formatted as UTC.
        lifestyle.setTime(DateUtil.formatUtc(new Date(System.currentTimeMillis())));

        // The two builders differ only in the smokingProduct call, which is added only when the
        // product setting is on.
        if (AppSettings.isSmokingProductEnabled()) {
            postLifestylesRequestBuilder
                    .alcohol(lifestyle.getAlcohol()).coffee(lifestyle.getCoffee()).exerciseLevel(lifestyle.getExerciseLevel())
                    .smokingEver(lifestyle.getSmokingEver()).smokingNow(lifestyle.getSmokingNow()).smokingProduct(lifestyle.getSmokingProduct())
                    .smokingQuantity(lifestyle.getSmokingQuantity()).smokingQuit(lifestyle.getSmokingQuit()).smokingStart(lifestyle.getSmokingStart())
                    .time(lifestyle.getTime()).custom(lifestyle.getCustom());
        } else {
            postLifestylesRequestBuilder
                    .alcohol(lifestyle.getAlcohol()).coffee(lifestyle.getCoffee()).exerciseLevel(lifestyle.getExerciseLevel())
                    .smokingEver(lifestyle.getSmokingEver()).smokingNow(lifestyle.getSmokingNow()).smokingQuantity(lifestyle.getSmokingQuantity())
                    .smokingQuit(lifestyle.getSmokingQuit()).smokingStart(lifestyle.getSmokingStart()).time(lifestyle.getTime()).custom(lifestyle.getCustom());
        }

        // The response is routed by class through initEventMap to lifestyleResultCallback;
        // onRequestFailed and onRetry handle the failure cases.
        subscribeAndDispatch(ApiService.getInstance().uploadLifestyleAndCache(postLifestylesRequestBuilder.build()), LifestyleResult.class);
    }

    /**
     * Sets the product radio, the quantity wording and the quantity visibility from lifestyle.
     * populateForm calls it only on the smoking and quit routes.
     */
    private void updateSmokingProductViews() {

        //show smoking product segments layout
        if (AppSettings.isSmokingProductEnabled()) {
            binding.smokingProductLayout.setVisibility(View.VISIBLE);
        } else {
            binding.smokingProductLayout.setVisibility(View.GONE);
        }

        //with product selection enabled, nothing more is shown until a product is chosen
        if (!AppSettings.isSmokingProductEnabled() || !TextUtils.isEmpty(lifestyle.getSmokingProduct())) {

            if (AppSettings.isSmokingProductEnabled()) {
                // Matches the stored product value to one of four radios and inserts the
                // lowercased product name into the quantity label and hint. An unknown value
                // checks no radio and leaves the wording unchanged.
                if (LifestylesDatum.SmokingProduct.CIGARETTE.getValue().equals(lifestyle.getSmokingProduct())) {
                    binding.cigaretteRadio.setChecked(true);
                    binding.smokingQuantityLabel.setText(StringUtils.getFormattedString(this, StringIds.smokingQuantityQuestion, getString(StringIds.cigarette).toLowerCase()));
                    binding.smokingQuantityValue.setHint(StringUtils.getFormattedString(this, StringIds.smokingQuantityHint, getString(StringIds.cigarette).toLowerCase()));
                } else if (LifestylesDatum.SmokingProduct.CIGAR.getValue().equals(lifestyle.getSmokingProduct())) {
                    binding.cigarRadio.setChecked(true);
                    binding.smokingQuantityLabel.setText(StringUtils.getFormattedString(this, StringIds.smokingQuantityQuestion, getString(StringIds.cigar).toLowerCase()));
                    binding.smokingQuantityValue.setHint(StringUtils.getFormattedString(this, StringIds.smokingQuantityHint, getString(StringIds.cigar).toLowerCase()));
                } else if (LifestylesDatum.SmokingProduct.PIPE.getValue().equals(lifestyle.getSmokingProduct())) {
                    binding.pipeRadio.setChecked(true);
                    binding.smokingQuantityLabel.setText(StringUtils.getFormattedString(this, StringIds.smokingQuantityQuestion, getString(StringIds.pipe).toLowerCase()));
                    binding.smokingQuantityValue.setHint(StringUtils.getFormattedString(this, StringIds.smokingQuantityHint, getString(StringIds.pipe).toLowerCase()));
                } else if (LifestylesDatum.SmokingProduct.SMOKELESS.getValue().equals(lifestyle.getSmokingProduct())) {
                    binding.smokelessRadio.setChecked(true);
                    binding.smokingQuantityLabel.setText(StringUtils.getFormattedString(this, StringIds.smokingQuantityQuestion, getString(StringIds.smokeless).toLowerCase()));
                    binding.smokingQuantityValue.setHint(StringUtils.getFormattedString(this, StringIds.smokingQuantityHint, getString(StringIds.smokeless).toLowerCase()));
                }
            } else {
                // With the product setting off, the quantity wording always uses cigarette.
                binding.smokingQuantityLabel.setText(StringUtils.getFormattedString(this, StringIds.smokingQuantityQuestion, getString(StringIds.cigarette).toLowerCase()));
                binding.smokingQuantityValue.setHint(StringUtils.getFormattedString(this, StringIds.smokingQuantityHint, getString(StringIds.cigarette).toLowerCase()));
            }

            //show quantity if smoking product selected or no product setting is enabled.
            if (AppSettings.isSmokingProductEnabled()) {
                // Reaching this line with the setting on means the product is non-empty, so the
                // layout becomes visible.
                binding.smokingQuantityLayout.setVisibility(lifestyle.getSmokingProduct() != null ? View.VISIBLE : View.GONE);
            } else {
                binding.smokingQuantityLayout.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }

        // A null quantity shows as an empty field.
        binding.smokingQuantityValue.setText(lifestyle.getSmokingQuantity() != null ? lifestyle.getSmokingQuantity().toString() : "");
    }

    /**
     * Shows "last updated" with the date and year, or hides the label when lastModifiedMillis is
     * 0. For Thai locales, DateUtil.toBuddhistEra converts the date before it is formatted.
     */
    private void updateLastUpdatedLabel() {
        if (lastModifiedMillis != 0) {

            String lastUpdateLabel = DataSources.formatLabel(this.getString(StringIds.lastUpdated))
                    + DateUtils.formatDateTime(this, LocaleUtils.isThai() ? DateUtil.toBuddhistEra(new Date(lastModifiedMillis)).getTime() : lastModifiedMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

            binding.lastUpdateLabel.setText(lastUpdateLabel);
            binding.lastUpdateLabel.setVisibility(View.VISIBLE);

        } else {
            binding.lastUpdateLabel.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the whole smoking section, then shows only what lifestyle supports. It picks one of
     * four routes: smokingNow true; else smokingEver true (quit); both false (never smoked);
     * smokingNow false with smokingEver null (history still to be chosen). Any other combination,
     * such as both null, leaves every smoking row hidden and no smoking radio checked.
     */
    private void populateForm() {
        // clearCheck reports unchecked buttons, which onCheckedChanged skips because it acts only
        // on checked ones.
        binding.smokingProductGroup.clearCheck();
        binding.smokingStartValue.setText("");
        binding.smokingQuitValue.setText("");
        binding.smokingQuantityValue.setText("");
        binding.smokingHistoryLayout.setVisibility(View.GONE);
        binding.smokingProductLayout.setVisibility(View.GONE);
        binding.smokingStartLayout.setVisibility(View.GONE);
        binding.smokingQuitLayout.setVisibility(View.GONE);

        //hide quantity no matter if smoking product is selected
        binding.smokingQuantityLayout.setVisibility(View.GONE);

        // Missing values show as empty text, which keeps the save button disabled.
        binding.alcoholValue.setText(TextUtils.isEmpty(lifestyle.getAlcoholAsString()) ? "" : lifestyle.getAlcoholAsString());
        binding.coffeeValue.setText(TextUtils.isEmpty(lifestyle.getCoffeeAsString()) ? "" : lifestyle.getCoffeeAsString());

        // A level outside 0 to 4 leaves every exercise radio unchecked.
        if (lifestyle.getExerciseLevel() != null) {
            switch (lifestyle.getExerciseLevel()) {
                case 0:
                    binding.exerciseLevel0Radio.setChecked(true);
                    break;
                case 1:
                    binding.exerciseLevel1Radio.setChecked(true);
                    break;
                case 2:
                    binding.exerciseLevel2Radio.setChecked(true);
                    break;
                case 3:
                    binding.exerciseLevel3Radio.setChecked(true);
                    break;
                case 4:
                    binding.exerciseLevel4Radio.setChecked(true);
                    break;
                default:
            }
        }

        // Any diet string other than the three named ones, including the "none" set by
        // onCheckedChanged, checks the no-diet radio.
        if (lifestyle.getCustom() != null && lifestyle.getCustom().getDiet() != null) {
            switch (lifestyle.getCustom().getDiet()) {

                case "vegetarian":
                    binding.vegetarianRadio.setChecked(true);
                    break;
                case "vegan":
                    binding.veganRadio.setChecked(true);
                    break;
                case "pescatarian":
                    binding.pescatarianRadio.setChecked(true);
                    break;
                default:
                    binding.noDietRadio.setChecked(true);
                    break;
            }
        }


        // smoking now route
        if (lifestyle.getSmokingNow() != null && lifestyle.getSmokingNow() == true) {

            // Product views are set up first, and the start-date row is then shown for current
            // smokers.
            updateSmokingProductViews();

            // A current smoker has no never/quit answer, so the history group is cleared.
            binding.smokingHistoryGroup.clearCheck();
            binding.smokingStartLayout.setVisibility(View.VISIBLE);
            // A missing start date is passed to the formatter as an empty string.
            binding.smokingStartValue.setText(DateUtil.formatDateStringLocalized(this, lifestyle.getSmokingStart() != null ? lifestyle.getSmokingStart() : ""));
            binding.smokingRadio.setChecked(true);
            // Cleared only after this route's setChecked calls, so later taps are handled as user
            // edits.
            ignoreChanges = false;

            // quit smoking route
        } else if (lifestyle.getSmokingEver() != null && lifestyle.getSmokingEver() == true) {

            // The quit route shows product, history, start and quit rows together; that is the
            // condition saveLifestyle tests before comparing the dates.
            updateSmokingProductViews();

            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            binding.smokingStartLayout.setVisibility(View.VISIBLE);
            binding.smokingQuitLayout.setVisibility(View.VISIBLE);

            binding.smokingQuitValue.setText(DateUtil.formatDateStringLocalized(this, lifestyle.getSmokingQuit() != null ? lifestyle.getSmokingQuit() : ""));
            binding.smokingStartValue.setText(DateUtil.formatDateStringLocalized(this, lifestyle.getSmokingStart() != null ? lifestyle.getSmokingStart() : ""));
            // Both the outer "not smoking" radio and the inner "quit" radio are checked, so that
            // each group reflects the record.
            binding.notSmokingRadio.setChecked(true);
            binding.quitSmokingRadio.setChecked(true);
            ignoreChanges = false;


            //no smoking history route
        } else if (Boolean.FALSE.equals(lifestyle.getSmokingEver()) && Boolean.FALSE.equals(lifestyle.getSmokingNow())) {

            // Never smoked shows only the history row, with no product, dates or quantity.
            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            binding.neverSmokedRadio.setChecked(true);
            binding.notSmokingRadio.setChecked(true);
            ignoreChanges = false;
        } else if (Boolean.FALSE.equals(lifestyle.getSmokingNow()) && lifestyle.getSmokingEver() == null) {
            binding.notSmokingRadio.setChecked(true);
            binding.smokingHistoryLayout.setVisibility(View.VISIBLE);
            ignoreChanges = false;
        }


    }

    /**
     * Only a failed save is handled: the record is stored locally with synced set to false. A
     * failed load changes nothing here.
     */
    @Override
    protected void onRequestFailed(String valueType) {
        if (valueType.equals(LifestyleResult.class.getCanonicalName())) {
            saveModelAsync(new DBLifestyle.LifestyleBuilder(lifestyle).synced(false).build());
        }

    }

    /**
     * Repeats the failed request chosen by its response class: a save calls saveLifestyle again, a
     * load re-requests lifestyles.
     */
    @Override
    protected void onRetry(String valueType) {
        onShareFailed();
        if (valueType.equals(LifestyleResult.class.getCanonicalName())) {
            saveLifestyle();
        } else if (valueType.equals(LifestylesResult.class.getCanonicalName()))
            subscribeAndDispatch(ApiService.getInstance().getLifestyles(new HashMap<>()), LifestylesResult.class);
    }

    /**
     * Creates the empty record before the request, so radio and picker handlers have a target even
     * if the load never returns data.
     */
    @Override
    protected void initViews() {
        onShareFailed();
        setupToolbar();
        lifestyle = new LifestylesDatum();
        subscribeAndDispatch(ApiService.getInstance().getLifestyles(new HashMap<>()), LifestylesResult.class);

    }

    /**
     * Acts only when a button becomes checked and ignoreChanges is false. Each known id writes one
     * field, and any id not matched earlier sets diet to "none". Both the checked and the
     * unchecked case recompute the save button.
     */
    @OnCheckedChanged({5365, 5366, 5367, 5368, 5369, 5372, 5376, 5370, 5375, 5363, 5364, 5374, 5362, 5378, 5377, 5373,
            5371})
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        if (checked && !ignoreChanges) {
            int viewId = compoundButton.getId();
            if (viewId == ViewIds.exerciseLevel0) {
                lifestyle.setExerciseLevel(0);
            } else if (viewId == ViewIds.exerciseLevel1) {
                lifestyle.setExerciseLevel(1);
            } else if (viewId == ViewIds.exerciseLevel2) {
                lifestyle.setExerciseLevel(2);
            } else if (viewId == ViewIds.exerciseLevel3) {
                lifestyle.setExerciseLevel(3);
            } else if (viewId == ViewIds.exerciseLevel4) {
                lifestyle.setExerciseLevel(4);


            } else if (viewId == ViewIds.notSmoking) {
                // Choosing "not smoking" resets smokingEver to null, which selects populateForm's
                // fourth route and shows the history choice.
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(null);
            } else if (viewId == ViewIds.smoking) {
                lifestyle.setSmokingNow(true);
                // Choosing "smoking" also clears smokingEver, but the current-smoker route is
                // taken whatever smokingEver holds.
                lifestyle.setSmokingEver(null);
            } else if (viewId == ViewIds.neverSmoked) {
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(false);
            } else if (viewId == ViewIds.quitSmoking) {
                lifestyle.setSmokingNow(false);
                lifestyle.setSmokingEver(true);//quit
            } else if (viewId == ViewIds.productCigarette) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.CIGARETTE.getValue());
            } else if (viewId == ViewIds.productCigar) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.CIGAR.getValue());
            } else if (viewId == ViewIds.productPipe) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.PIPE.getValue());
            } else if (viewId == ViewIds.productSmokeless) {
                lifestyle.setSmokingProduct(LifestylesDatum.SmokingProduct.SMOKELESS.getValue());

            } else if (viewId == ViewIds.dietVegetarian) {
                lifestyle.setCustom(new LifestylesDatum.Custom("vegetarian"));
            } else if (viewId == ViewIds.dietVegan) {
                lifestyle.setCustom(new LifestylesDatum.Custom("vegan"));
            } else if (viewId == ViewIds.dietPescatarian) {
                lifestyle.setCustom(new LifestylesDatum.Custom("pescatarian"));
            } else {
                lifestyle.setCustom(new LifestylesDatum.Custom("none"));
            }

            // Redraws after every change so that visibility follows the new answers. Its own
            // setChecked calls may come back into this handler.
            populateForm();
        }
        // Runs even when the event was skipped, so the button state always follows the current
        // radios.
        updateSaveButton();
    }


    /**
     * Routes taps: the two date fields open date pickers, the save button saves, and the three
     * number fields open pickers whose request codes match pickerListener.
     */
    @OnClick({4944, 4942, 4230, 5882, 5855, 5891})
    public void onClicksListener(View view) {
        int viewId = view.getId();

        if (viewId == ViewIds.editStartDate) {
            Date currentDate = Calendar.getInstance().getTime();
            // Opens with today's date and passes 0 and the current time as bounds. The result goes
            // to onSmokingStartPicked, not through pickerListener.
            DialogHelper.showDatePicker(this,
                    currentDate,
                    0,
                    System.currentTimeMillis(),
                    pickingDateTime -> onSmokingStartPicked(pickingDateTime));


        } else if (viewId == ViewIds.editQuitDate) {
            Date currentDate = Calendar.getInstance().getTime();
            // Same as the start-date picker, but the result goes to onSmokingQuitPicked.
            DialogHelper.showDatePicker(this,
                    currentDate,
                    0,
                    System.currentTimeMillis(),
                    pickingDateTime -> onSmokingQuitPicked(pickingDateTime));

        } else if (viewId == ViewIds.saveButton) {
            // Saving is reachable only when updateSaveButton has enabled the button.
            saveLifestyle();

        } else if (viewId == ViewIds.coffeeField) {
            // Request code 2 sends the result to the coffee branch; the picker starts from the
            // stored coffee value, or 0 when none is stored.
            ResultDialogFragment picker = NumberPickerDialog.newInstanceFromZero(this.getString(StringIds.coffeePickerTitle), 10, 1, lifestyle.getCoffee() != null ? lifestyle.getCoffee() : 0);
            picker.setResultListener(pickerListener, 2);
            picker.show(getSupportFragmentManager(), picker.getClass().getSimpleName());

        } else if (viewId == ViewIds.alcoholField) {

            // Request code 3 sends the result to the alcohol branch; the picker starts from the
            // stored alcohol value, or 0 when none is stored.
            ResultDialogFragment picker = NumberPickerDialog.newInstanceFromZero(this.getString(StringIds.alcoholPickerTitle), 7, 0.5, lifestyle.getAlcohol() != null ? lifestyle.getAlcohol() : 0);
            picker.setResultListener(pickerListener, 3);
            picker.show(getSupportFragmentManager(), picker.getClass().getSimpleName());

        } else if (viewId == ViewIds.smokingQuantityField) {

            // The range comes from the record. The picker starts at the stored quantity, or at the
            // minimum when none is stored, and request code 4 routes the result.
            int from = lifestyle.getMinSmokingQuantity();
            int to = lifestyle.getMaxSmokingQuantity();
            ResultDialogFragment picker = NumberPickerDialog.newInstance(this.getString(StringIds.smokingQuantityPickerTitle), from, to, 1, lifestyle.getSmokingQuantity() == null ? from : lifestyle.getSmokingQuantity());
            picker.setResultListener(pickerListener, 4);
            picker.show(getSupportFragmentManager(), picker.getClass().getSimpleName());

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen-created analytics event after the base setup.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LIFESTYLE_QUESTIONS_SCREEN_CREATED, TrackingState.of(this.getClass(), getClass()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        this.getMenuInflater().inflate(MenuIds.lifestyleQuestions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh requests the lifestyles again, which redraws the form through
        // lifestylesCallback; home acts as back. Both cases still pass to super.
        if (id == ViewIds.actionRefresh) {
            onShareFailed();
            subscribeAndDispatch(ApiService.getInstance().getLifestyles(new HashMap<>()), LifestylesResult.class);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        // The layout the base activity inflates for this screen.
        return LayoutIds.activityMeLifestyleQuestions;
    }


    @Override
    protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
        // The keys must be the same class objects passed to subscribeAndDispatch, so that each
        // response reaches its callback.
        eventMap.put(LifestylesResult.class, lifestylesCallback);
        eventMap.put(LifestyleResult.class, lifestyleResultCallback);
    }


}
