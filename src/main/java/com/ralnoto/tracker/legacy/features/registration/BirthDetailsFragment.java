/*
 * Runs one registration step that collects birth date, height, weight and sex. Height and weight
 * are stored in metric and converted to imperial only for pickers and display, when the
 * registration unit setting is imperial. The birth date picker calls back with date parts. The
 * height and weight pickers are target-fragment dialogs whose results arrive in onActivityResult
 * under their request codes. Every change calls refreshNextButton, which enables next once all
 * four values are present. On next, the age bounds are checked again, and submitDetails passes the
 * values to the RegistrationListener before NavigationListener.goToNextStep. State is saved in
 * onSaveInstanceState and merged with the prefill arguments in restoreDetails.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.DecimalPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.HeightPickerDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import java.util.Date;

public class BirthDetailsFragment extends Fragment {

    private View nextButton;
    private ValidityListener validityListener;
    private boolean lastValid;
    protected RegistrationListener callback;
    private NavigationListener nextListener;
    private FenveriaEditText weightField;
    private FenveriaEditText heightField;
    private FenveriaEditText birthDateField;
    private RadioGroup sexGroup;

    private Double height;
    private Double weight;
    protected String birthDate;
    private RegistrationData.Gender sex;
    private ScrollView scrollView;

    /**
     * Holds no state, so one instance serves every check this fragment makes.
     */
    private BirthDateValidator birthDateValidator = new BirthDateValidator();

    /**
     * Tell the two picker results apart in onActivityResult; they only need to differ from each
     * other.
     */
    private static final int REQ_CODE_HEIGHT = 31916;
    private static final int REQ_CODE_WEIGHT = 10941;

    /**
     * One listener serves the next button and three fields, told apart by view id. On next, a date
     * outside either age bound shows the error dialog and stays on the step, even though the
     * button was enabled.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            if (view.getId() == ViewIds.nextButton) {
                // Show an error dialog if the birth date is outside the allowed age range
                if (!birthDateValidator.isNotTooYoungDate(birthDate) || !birthDateValidator.isOldEnoughDate(birthDate)) {
                    birthDateValidator.showBirthDateError(getActivity());
                    return;
                }
                submitDetails();
                nextListener.goToNextStep();
            } else if (view.getId() == ViewIds.birthDateField) {
                showBirthDatePicker();
            } else if (view.getId() == ViewIds.heightField) {
                showHeightPicker();
            } else if (view.getId() == ViewIds.weightField) {
                showWeightPicker();
            }
        }
    };

    /**
     * A checked id other than the two sex buttons leaves sex unchanged, but the button state is
     * still refreshed.
     */
    private final RadioGroup.OnCheckedChangeListener sexChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            if (checkedId == ViewIds.sexMale) {
                sex = RegistrationData.Gender.MALE;
            } else if (checkedId == ViewIds.sexFemale) {
                sex = RegistrationData.Gender.FEMALE;
            }

            refreshNextButton();
        }
    };

    /**
     * Arguments are set only for non-null data; restoreDetails reads them back through
     * NewRegistrationActivity.getRegistrationData.
     */
    public static Fragment newInstance(@Nullable final RegistrationData registrationData)
    {
        final Fragment fragment = new BirthDetailsFragment();

        if (registrationData != null)
        {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("REGISTRATION_DATA_KEY", registrationData);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Does nothing until the view exists and a ValidityListener is attached. The listener is told
     * only about transitions, and the button change is posted to the UI thread through the
     * activity.
     */
    private void refreshNextButton()
    {
        if ((nextButton != null) && (validityListener != null))
        {
            // Notify parent when isComplete changes
            boolean isComplete = isFormValid();
            if (isComplete != lastValid)
            {
                validityListener.onValidityChanged(getTag(), isComplete);
                lastValid = isComplete;
            }

            if (isFormValid())
            {
                getActivity().runOnUiThread(() -> enableNextButton());
            } else
            {
                getActivity().runOnUiThread(() -> disableNextButton());
            }
        }
    }

    private boolean isFormValid()
    {
        // Checks presence only; the age bounds are checked when the date is picked and again on
        // next.
        return !StringUtils.isEmptyText(birthDate) && this.height != null && this.weight != null && this.sex != null;
    }

    private void enableNextButton()
    {
        nextButton.setActivated(true);
        nextButton.setOnClickListener(clickListener);
        nextButton.setEnabled(true);
    }

    private void disableNextButton()
    {
        nextButton.setActivated(false);
        nextButton.setOnClickListener(null);
        nextButton.setEnabled(false);
    }

    /**
     * Used by the Thai picker. The field gets a display string built with the context, while
     * birthDate gets the DateUtil.formatLocalizedParts string that the validators parse,
     * saveInstanceState stores and submitDetails sends. An out-of-range date still shows the
     * dialog and is kept, so the button can enable; the next click blocks it again.
     */
    private void onBirthDateChanged(final Integer[] dateParts) throws Exception
    {
        birthDateField.setText(DateUtil.formatDateFromParts(getContext(), dateParts[0], dateParts[1], dateParts[2]));

        birthDate = DateUtil.formatLocalizedParts(dateParts[0], dateParts[1], dateParts[2]);

        if (!birthDateValidator.isNotTooYoungDate(birthDate) || !birthDateValidator.isOldEnoughDate(birthDate))
        {
            birthDateValidator.showBirthDateError(getActivity());
        }

        refreshNextButton();
    }

    /**
     * The same steps as onBirthDateChanged, used as the callback of the standard date picker
     * dialog.
     */
    private void onBirthDateSelected(final Integer[] dateParts) throws Exception
    {
        birthDateField.setText(DateUtil.formatDateFromParts(getContext(), dateParts[0], dateParts[1], dateParts[2]));

        birthDate = DateUtil.formatLocalizedParts(dateParts[0], dateParts[1], dateParts[2]);

        if (!birthDateValidator.isNotTooYoungDate(birthDate) || !birthDateValidator.isOldEnoughDate(birthDate))
        {
            birthDateValidator.showBirthDateError(getActivity());
        }

        refreshNextButton();
    }

    /**
     * Saved state is applied first and the registration arguments after it, so a prefilled birth
     * date replaces the restored one; restored height, weight and sex are kept.
     */
    private void restoreDetails(@Nullable final Bundle savedInstanceState, @Nullable final Bundle arguments)
    {
        if (savedInstanceState != null)
        {
            final String birthDateBundle = savedInstanceState.getString("DETAILS_BIRTH_DATE_BUNDLE_KEY");
            if (!StringUtils.isEmptyText(birthDateBundle))
            {
                birthDate = birthDateBundle;
            }

            // containsKey is needed because Bundle.getDouble returns 0.0 for a missing key; a
            // missing value stays null and keeps the form incomplete.
            this.height = savedInstanceState.containsKey("DETAILS_HEIGHT_BUNDLE_KEY")
                ? savedInstanceState.getDouble("DETAILS_HEIGHT_BUNDLE_KEY") : null;

            this.weight = savedInstanceState.containsKey("DETAILS_WEIGHT_BUNDLE_KEY")
                ? savedInstanceState.getDouble("DETAILS_WEIGHT_BUNDLE_KEY") : null;

            final String sexString = savedInstanceState.getString("DETAILS_SEX_BUNDLE_KEY");
            if (!StringUtils.isEmptyText(sexString))
            {
                // Reverses onSaveInstanceState, which stores the enum's name().
                this.sex = RegistrationData.Gender.fromLabel(sexString);
            }
        }

        // Prefill the form from the registration data passed as arguments
        final RegistrationData registrationDataHolder = NewRegistrationActivity.getRegistrationData(arguments);
        // Runs even when saved state was restored, so a non-empty prefilled birthday replaces the
        // restored one.
        if (registrationDataHolder != null)
        {
            final String birthday = registrationDataHolder.getBirthday();

            if (!TextUtils.isEmpty(birthday))
            {
                this.birthDate = birthday;
                this.birthDateField.setText(DateUtil.formatDateStringNow(birthday));
                // The prefilled date field stays enabled only when Settings2.isBirthDateEditable
                // allows editing.
                ViewUtils.setEnabledViews(Settings2.isBirthDateEditable(), birthDateField);
            }

            // With body-data prefill off, or when saved state exists, height, weight and sex keep
            // whatever the saved state restored.
            if (!Settings2.isBodyDataPrefillEnabled() || savedInstanceState != null)
            {
                return;
            }

            // A negative stored value means absent, so -1 becomes null and leaves that field
            // empty.
            this.height = registrationDataHolder.getHeight() < 0 ? null : registrationDataHolder.getHeight();
            this.weight = registrationDataHolder.getWeight() < 0 ? null : registrationDataHolder.getWeight();

            // restoreDetails writes height and weight text to the fields only on this prefill
            // path; values restored from saved state are not written here.
            showHeightWeight(this.weight, this.height);

            this.sex = registrationDataHolder.getSex();

            if (this.sex != null)
            {
                // Any non-null sex other than MALE checks the female button. sexChangeListener is
                // not attached yet at this point, so check() here does not call refreshNextButton.
                if (this.sex == RegistrationData.Gender.MALE)
                {
                    this.sexGroup.check(ViewIds.sexMale);
                } else
                {
                    this.sexGroup.check(ViewIds.sexFemale);
                }
            }
        }
    }

    private void setCallback(final RegistrationListener callback)
    {
        this.callback = callback;
    }

    private void setValidityListener(final ValidityListener validityListener) { this.validityListener = validityListener; }

    private void setNextListener(final NavigationListener nextListener)
    {
        this.nextListener = nextListener;
    }

    /**
     * The dialog opens on the epoch date when no birth date is set. The Thai branch parses
     * birthDate with the birthDateFormat resource and converts it to the Buddhist era; if parsing
     * fails, the error is logged and the epoch default is used. The other branch uses
     * parseDateOnly. Both take their year limits from resources.
     */
    private void showBirthDatePicker()
    {
        Date defaultDate = DateUtil.epoch();
        int highlightColor = ThemeManager.getAttrColor(getActivity(), ResourceIds.datePickerHighlight);

        if (LocaleUtils.isThai())
        {
            if (!StringUtils.isEmptyText(birthDate))
            {
                try
                {
                    defaultDate = DateUtil.parseDateWithPattern(getString(StringIds.birthDateFormat), birthDate);
                    defaultDate = DateUtil.toBuddhistEra(defaultDate);
                } catch (Exception e)
                {
                    ErrorReporter.logException(e);
                }
            }
            DialogHelper.showThaiDatePicker(getActivity(), defaultDate,
                DateUtil.minYearMillisIfEnabled(getResources()), DateUtil.minYearMillis(getResources()),
                dateParts -> onBirthDateChanged(dateParts)).setCancelable(true);
        }
        else
        {
            if (birthDate != null)
            {
                defaultDate = DateUtil.parseDateOnly(birthDate);
            }

            DialogHelper.openYearPicker(DialogHelper.createDatePickerDialog(
                getContext(),
                defaultDate,
                DateUtil.minYearMillisIfEnabled(getResources()),
                DateUtil.minYearMillis(getResources()),
                dateParts -> onBirthDateSelected(dateParts),
                StyleIds.datePickerTheme,
                highlightColor,
                highlightColor
            ));
        }
    }

    private void showHeightPicker()
    {
        HeightPickerDialog dialog;

        if (this.height != null)
        {
            int heightFeet;
            int heightInches;

            double heightCm = UnitConverter.toPercent(height);

            // Imperial splits the centimetre value into feet and rounded remaining inches. The
            // metric parts mirror onActivityResult, which rebuilds centimetres as
            // firstPart*100+secondPart, so the two parts are whole metres and the remaining
            // centimetres.
            if (TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial())
            {
                heightFeet = UnitConverter.cmToFeet(heightCm);
                heightInches = UnitConverter.inchesRemainderRounded(heightCm);
            } else
            {
                heightFeet = (int) Math.floor(this.height);
                heightInches =
                    (int) UnitConverter.toPercent(this.height - Math.floor(this.height));
            }

            dialog = HeightPickerDialog.newInstance(REQ_CODE_HEIGHT, heightFeet, heightInches, true);
        } else
        {
            dialog = HeightPickerDialog.newInstanceWithoutValues(REQ_CODE_HEIGHT, true);
        }

        // The target fragment and request code route the picker's result back to onActivityResult
        // here as REQ_CODE_HEIGHT.
        dialog.setTargetFragment(this, REQ_CODE_HEIGHT);
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), HeightPickerDialog.class.getSimpleName());
    }

    /**
     * A null value leaves that field's text unchanged. The imperial height text joins feet and
     * inches with a dot, so 5 and 9 become "5.9" before formatting. The metric height is passed to
     * the format as an int after UnitConverter.toPercent.
     */
    private void showHeightWeight(@Nullable final Double weightKg, @Nullable final Double heightMeters)
    {
        if (TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial())
        {
            if (weightKg != null)
            {
                final double weightLb = UnitConverter.kgToLb(weightKg);
                weightField.setText(StringUtils.getFormattedString(getContext(), StringIds.weightLbsFormat, weightLb));
            }

            if (heightMeters != null)
            {
                final double heightCm = UnitConverter.toPercent(heightMeters);
                final int heightFeet = UnitConverter.cmToFeet(heightCm);
                final int heightInches = UnitConverter.inchesRemainderRounded(heightCm);
                heightField.setText(StringUtils.getFormattedString(getContext(), StringIds.heightFeetInchesFormat, heightFeet + "." + heightInches));
            }
        } else
        {
            if (weightKg != null)
            {
                weightField.setText(StringUtils.getFormattedString(getContext(), StringIds.weightKgFormat, weightKg));
            }

            if (heightMeters != null)
            {
                heightField.setText(StringUtils.getFormattedString(getContext(), StringIds.heightCmFormat,
                    (int) UnitConverter.toPercent(heightMeters)));
            }
        }
    }

    private void showWeightPicker()
    {
        DecimalPickerDialog dialog;

        if (this.weight != null)
        {
            double weightKg = this.weight;

            if (TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial())
            {
                weightKg = UnitConverter.kgToLb(this.weight);
            }

            // Rounds to tenths before splitting: 72.46 becomes round(724.6)=725, giving 72 and 5.
            // In imperial mode the same split applies to the weight already converted to pounds.
            final long weightTenths = Math.round(weightKg * 10);
            final int weight_int = (int) (weightTenths / 10);
            final int weight_frac = (int) (weightTenths % 10);
            dialog = DecimalPickerDialog.newInstance(REQ_CODE_WEIGHT, weight_int, weight_frac, true);
        } else
        {
            dialog = DecimalPickerDialog.newInstanceWithoutValues(REQ_CODE_WEIGHT, true);
        }

        dialog.setTargetFragment(this, REQ_CODE_WEIGHT);
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), DecimalPickerDialog.class.getSimpleName());
    }

    /**
     * Sends the metric height and weight only when all four values are present; otherwise it does
     * nothing.
     */
    protected void submitDetails()
    {
        if (isFormValid())
        {
            callback.setAddress(birthDate, this.height, this.weight, this.sex);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result updates values. If either extra is missing, both parts stay 0 and are
        // still applied to the chosen value.
        if (resultCode == Activity.RESULT_OK)
        {
            int firstPart = 0;
            int secondPart = 0;

            if (data != null && data.hasExtra("bundle_key_current_first_part") &&
                data.hasExtra("bundle_key_current_second_part"))
            {
                firstPart = data.getExtras().getInt("bundle_key_current_first_part");
                secondPart = data.getExtras().getInt("bundle_key_current_second_part");
            }

            switch (requestCode) {
                case REQ_CODE_HEIGHT:
                    if (TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial())
                    {
                        this.height = UnitConverter.feetInchesToMeters(firstPart, secondPart);
                    } else
                    {
                        // For example, parts 1 and 75 become 175 cm, which cmToMeters converts for
                        // storage.
                        this.height = UnitConverter.cmToMeters((double) (firstPart * 100 + secondPart));
                    }
                    ViewUtils.scrollToViewInScrollView(scrollView, weightField);
                    break;
                case REQ_CODE_WEIGHT:
                    // Parts 72 and 5 give 72.5. In imperial mode that number is taken as pounds
                    // and converted to kilograms, so weight is always stored in kilograms.
                    this.weight = firstPart + (double) secondPart / 10;
                    if (TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial())
                    {
                        this.weight = UnitConverter.lbToKg(this.weight);
                    }
                    ViewUtils.scrollToViewInScrollView(scrollView, sexGroup);
                    break;
                default:
                    break;
            }

            showHeightWeight(this.weight, this.height);
        }

        // Runs for every result, cancelled ones included.
        refreshNextButton();
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        if (context instanceof RegistrationListener)
        {
            setCallback((RegistrationListener) context);
        }
        if (context instanceof NavigationListener)
        {
            setNextListener((NavigationListener) context);
        }
        if (context instanceof ValidityListener)
        {
            setValidityListener((ValidityListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
        final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState
    )
    {
        // Resets the registration unit to metric each time the view is created, so the imperial
        // branches here apply only if the setting is changed after this point.
        TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);

        return inflater.inflate(ResourceIds3.birthDetailsLayout, container, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only present values are written; restoreDetails treats any missing key as an absent
        // value.
        if (!StringUtils.isEmptyText(birthDate))
        {
            outState.putString("DETAILS_BIRTH_DATE_BUNDLE_KEY", birthDate);
        }

        if (this.height != null)
        {
            outState.putDouble("DETAILS_HEIGHT_BUNDLE_KEY", this.height);
        }

        if (this.weight != null)
        {
            outState.putDouble("DETAILS_WEIGHT_BUNDLE_KEY", this.weight);
        }

        if (this.sex != null)
        {
            outState.putString("DETAILS_SEX_BUNDLE_KEY", this.sex.name());
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.scrollView = view.findViewById(ViewIds.birthDetailsScrollView);

        TextView helpLinkTextView = view.findViewById(ViewIds.helpLink);
        ViewUtils.setupHelpLink(getContext(), helpLinkTextView);

        this.nextButton = view.findViewById(ViewIds.nextButton);

        View privacyTermsText = view.findViewById(ViewIds.privacyTermsText);
        privacyTermsText.setVisibility(Settings2.isPrivacyTermsVisible() ? View.VISIBLE :
            View.GONE);

        this.birthDateField = view.findViewById(ViewIds.birthDateField);
        this.heightField = view.findViewById(ViewIds.heightField);
        this.weightField = view.findViewById(ViewIds.weightField);
        this.sexGroup = view.findViewById(ViewIds.sexGroup);

        // Clear the error layer of the field backgrounds
        Drawable generalBg = this.birthDateField.getBackground();
        // A null text view is passed because these fields have no inline error text; only the
        // background's error layer is hidden.
        RegistrationValidator.hideTextAndLayer(null, generalBg, ViewIds.errorLayer);

        generalBg = this.heightField.getBackground();
        RegistrationValidator.hideTextAndLayer(null, generalBg, ViewIds.errorLayer);

        generalBg = this.weightField.getBackground();
        RegistrationValidator.hideTextAndLayer(null, generalBg, ViewIds.errorLayer);

        // Restores state before any listener is attached so prefill does not trigger callbacks,
        // then refreshNextButton sets the initial button state from the restored values.
        restoreDetails(savedInstanceState, getArguments());

        refreshNextButton();

        birthDateField.setOnClickListener(clickListener);
        heightField.setOnClickListener(clickListener);
        weightField.setOnClickListener(clickListener);
        sexGroup.setOnCheckedChangeListener(sexChangeListener);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Sends a screen event when the page becomes visible. It then reports the form's validity
        // on every call, without updating lastValid.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            String screenLabel = TrackerApplication.getInstance().getString(StringIds.birthDetailsScreenTitle);
            TrackingState state = TrackingState.ofRootActivityNameAndTitle(screenLabel, screenLabel);
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, state);
        }

        if (validityListener != null)
        {
            validityListener.onValidityChanged(getTag(), isFormValid());
        }
    }
}
