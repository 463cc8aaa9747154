/*
 * Provides the first page of the challenge-creation wizard, where the user picks a category and an
 * acquisition mode. Radio selections go through one checked-change listener, which shows or hides
 * sections and writes the choice into the ChallengeConfig. The ChallengeProvider returned by
 * getViewModel validates the page and converts the selections into "activity" and "acquisition"
 * conditions on a CreateChallengeRequest. Choosing a set of activities opens a picker dialog that
 * targets this fragment with request code 0. onActivityResult then fills activityKeys and the
 * selected-activities list, which applyTo later reads.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.SelectedActivitiesAdapter;
import com.ralnoto.tracker.legacy.databinding.RadioChoiceBinding;
import com.ralnoto.tracker.legacy.dialogs.ActivityPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.AcquisitionMode;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeCategory;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CreateChallengeFragment extends BaseBindingFragment<RadioChoiceBinding> {

    private SelectedActivitiesAdapter adapter;
    private ArrayList<String> activityKeys;
    /**
     * Acts as the page's contract with the wizard: it validates the page, has no work to do when
     * shown, and writes conditions into the request.
     */
    private ChallengeProvider conditionsListener = new ChallengeProvider() {
        @Override
        public boolean isValid() {
            // The check only blocks the case where an activity option is checked but none of the
            // three acquisition buttons is. Every other state returns true, including when neither
            // activity option is checked.
            boolean isValid = binding.allActivitiesButton.isChecked() || binding.setOfActivitiesButton.isChecked();

            if (isValid && (!binding.manualEntryButton.isChecked() && !binding.automaticButton.isChecked()) && (!binding.manualAndAutomaticButton.isChecked())) {
                Toast.makeText(getActivity(), StringIds.challengeAcquisitionRequired, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onPageShown() {

        }

        @Override
        public void applyTo(CreateChallengeRequest createChallenge) {
            // Existing activity and acquisition conditions are dropped first, so calling this more
            // than once does not stack duplicate filters.
            removeActivityConditions(createChallenge.getConditions());
            // Nutrition-quiz and photo challenges, or a missing controller, end up with no
            // activity or acquisition conditions, because those conditions were already removed
            // above.
            if (getController() == null || getController().getCategory().equals(ChallengeCategory.NUTRITION_QUIZ) || getController().getCategory().equals(ChallengeCategory.PHOTO)) {
                return;
            }
            // A specific activity filter is added only for a set-of-activities choice that has at
            // least one key. activityKeys starts empty in setupViews, so this check works before
            // the picker has ever returned.
            if (!isAllActivitiesSelected() && !activityKeys.isEmpty()) {
                createChallenge.getConditions()
                        .add(new Condition.ConditionBuilder().field("activity").values(activityKeys).build());
            }
            // An acquisition filter is added only when exactly one of the manual and automatic
            // buttons is checked. The manual-and-automatic choice, or both buttons checked, adds
            // no filter and so places no restriction.
            if (binding.manualEntryButton.isChecked() && !binding.automaticButton.isChecked()) {
                createChallenge.getConditions()
                        .add(new Condition.ConditionBuilder().field("acquisition").values(Collections.singletonList(UserMove.Acquisition.MANUAL.getAcquisition())).build());
            }

            if (!binding.manualEntryButton.isChecked() && binding.automaticButton.isChecked()) {
                createChallenge.getConditions()
                        .add(new Condition.ConditionBuilder().field("acquisition").values(Collections.singletonList(UserMove.Acquisition.AUTOMATIC.getAcquisition())).build());
            }
        }
    };

    private View.OnClickListener clickListener = v -> {
        onButtonClick(v);
    };

    /**
     * Each branch acts only on a button becoming checked, so the unchecked event that fires for
     * the previously selected button in a group changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ChallengeConfig config = getController();
            if (config == null) {
                return;
            }

            int selectedId = buttonView.getId();
            if (selectedId == ViewIds.setOfActivitiesOption) {
                if (isChecked) {
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionTitle.setVisibility(View.VISIBLE);
                    binding.icon.setVisibility(View.VISIBLE);
                    binding.manualEntryButton.setVisibility(View.VISIBLE);
                    binding.manualAndAutomaticButton.setVisibility(View.VISIBLE);
                    // Clearing the acquisition group removes the visible choice, so isValid asks
                    // for a new one. The acquisition mode already stored in the config is left as
                    // it was.
                    binding.acquisitionGroup.clearCheck();
                    config.setCategory(ChallengeCategory.SET_OF_ACTIVITIES);
                }
            } else if (selectedId == ViewIds.allActivitiesOption) {
                if (isChecked) {
                    // Switching to all activities drops the selected-activity list, so the adapter
                    // no longer holds activities picked earlier.
                    adapter.setItems(new ArrayList<>());
                    hideActivityList();
                    binding.icon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionTitle.setVisibility(View.VISIBLE);

                    binding.manualEntryButton.setVisibility(View.VISIBLE);
                    binding.manualAndAutomaticButton.setVisibility(View.VISIBLE);
                    binding.acquisitionGroup.clearCheck();
                    config.setCategory(ChallengeCategory.ALL_ACTIVITIES);
                }
            } else if (selectedId == ViewIds.nutritionQuizOption) {
                if (isChecked) {
                    binding.icon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.GONE);
                    binding.acquisitionTitle.setVisibility(View.GONE);
                    hideActivityList();
                    config.setCategory(ChallengeCategory.NUTRITION_QUIZ);
                }
            } else if (selectedId == ViewIds.stepsOption) {
                if (isChecked) {
                    binding.icon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionTitle.setVisibility(View.VISIBLE);
                    // Steps challenges are automatic only. Checking this button sends its own
                    // checked event, which stores AUTOMATIC_ONLY. The manual options are then
                    // hidden so no other mode can be chosen.
                    binding.automaticButton.setChecked(true);
                    binding.manualEntryButton.setVisibility(View.GONE);
                    binding.manualAndAutomaticButton.setVisibility(View.GONE);
                    hideActivityList();
                    config.setCategory(ChallengeCategory.STEPS);
                }
            } else if (selectedId == ViewIds.photoOption) {
                if (isChecked) {
                    binding.icon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.GONE);
                    binding.acquisitionTitle.setVisibility(View.GONE);
                    hideActivityList();
                    config.setCategory(ChallengeCategory.PHOTO);
                }
            } else if (selectedId == ViewIds.manualEntryOption) {
                if (isChecked) {
                    config.setAcquisition(AcquisitionMode.MANUAL_ENTRY_ONLY);
                }
            } else if (selectedId == ViewIds.automaticOption) {
                if (isChecked) {
                    config.setAcquisition(AcquisitionMode.AUTOMATIC_ONLY);
                }
            } else if (selectedId == ViewIds.manualAndAutomaticOption) {
                if (isChecked) {
                    config.setAcquisition(AcquisitionMode.MANUAL_ENTRY_AND_AUTOMATIC);
                }
            }
        }
    };

    /**
     * The set-of-activities button has both this click listener and the checked listener, so
     * tapping it selects the category and also opens the picker.
     */
    private void onButtonClick(View v) {
        int id = v.getId();
        if (id == ViewIds.activitiesToggle) {

            // The activities toggle shows the list when it is hidden and hides it otherwise, with
            // the arrow icon updated to match.
            if (binding.list.getVisibility() == View.GONE) {
                showActivityList();
            } else {
                hideActivityList();
            }
        } else if (id == ViewIds.setOfActivitiesOption) {

            showActivityPicker();
        }
    }

    /**
     * Removes conditions whose field is "activity" or "acquisition" in place. A null or empty list
     * is left as is.
     */
    private void removeActivityConditions(@Nullable List<Condition> conditions) {
        if (StringUtils.isNullOrEmpty(conditions)) return;

        Iterator<Condition> conditionIterator = conditions.iterator();
        while (conditionIterator.hasNext()) {
            Condition condition = conditionIterator.next();
            if (condition.getField().equals("activity") || condition.getField().equals("acquisition")) {
                conditionIterator.remove();
            }
        }
    }

    private void hideActivityList() {
        binding.icon.setImageResource(DrawableIds.collapsedArrow);
        binding.list.setVisibility(View.GONE);
    }

    private void showActivityList() {
        binding.icon.setImageResource(DrawableIds.expandedArrow);
        binding.list.setVisibility(View.VISIBLE);
    }

    private boolean isAllActivitiesSelected() {
        return binding.allActivitiesButton.isChecked();
    }

    private void showActivityPicker() {

        // The dialog gets a copy of the current selection, with a null list treated as empty.
        // Request code 0 is the code that onActivityResult checks for.
        BaseDialogFragment activityPicker = ActivityPickerDialog.newInstance(new ArrayList<>(StringUtils.emptyIfNull(adapter.getItems())));
        activityPicker.setTargetFragment(this, 0);
        activityPicker.show(getFragmentManager(), activityPicker.getClass().getSimpleName());
    }

    @Override
    public ChallengeProvider getViewModel() {
        return conditionsListener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentCreateChallenge;
    }

    @Override
    protected void setupViews(View view) {
        // Runs before any picker result arrives, so applyTo never sees a null key list from the
        // start.
        activityKeys = new ArrayList<>();

        adapter = new SelectedActivitiesAdapter(getActivity());
        binding.list.setAdapter(adapter);

        binding.setClickListener(clickListener);
        binding.allActivitiesButton.setOnCheckedChangeListener(checkedListener);
        binding.setOfActivitiesButton.setOnCheckedChangeListener(checkedListener);

        binding.stepsButton.setOnCheckedChangeListener(checkedListener);
        binding.setOfActivitiesButton.setOnClickListener(clickListener);

        binding.nutritionQuizButton.setOnCheckedChangeListener(checkedListener);
        binding.photoButton.setOnCheckedChangeListener(checkedListener);

        // This is the first wizard page, so there is no previous button and the progress indicator
        // starts at level 0.
        prevButton.setVisibility(View.INVISIBLE);
        circlesView.setLevel(0);

        binding.manualEntryButton.setOnCheckedChangeListener(checkedListener);
        binding.manualAndAutomaticButton.setOnCheckedChangeListener(checkedListener);
        binding.automaticButton.setOnCheckedChangeListener(checkedListener);

        // The config defaults match a fresh form, all activities with manual entry, even before
        // the user touches a button.
        ChallengeConfig config = getController();
        if (config != null) {
            config.setCategory(ChallengeCategory.ALL_ACTIVITIES);
            config.setAcquisition(AcquisitionMode.MANUAL_ENTRY_ONLY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // The keys are replaced outright and are used by applyTo. The display names go to
                // the list adapter.
                activityKeys = data.getStringArrayListExtra("activities_keys");
                ArrayList<String> activities = data.getStringArrayListExtra("activities");
                // An empty selection falls back to the all-activities option. Its checked event
                // then clears the adapter and hides the list.
                if (activities.isEmpty()) {
                    binding.allActivitiesButton.setChecked(true);
                    hideActivityList();
                } else {
                    adapter.setItems(activities);
                    adapter.notifyDataSetChanged();
                    showActivityList();

                    binding.icon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Cancelling the picker also falls back to all activities, so the set-of-activities
            // option never stays checked without a selection.
            if (requestCode == 0) {
                binding.allActivitiesButton.setChecked(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The screen event is sent each time the page becomes visible to the user, not just once.
        if (isVisibleToUser) {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_FIRST_SCREEN_CREATED, null);
        }
    }
}
