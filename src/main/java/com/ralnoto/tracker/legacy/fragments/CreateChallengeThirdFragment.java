/*
 * Third page of a challenge-creation form, where the user picks the start and end dates and
 * chooses between user sharing and group sharing. The date and group pickers report back through
 * onActivityResult, which stores `startTime`, `endTime` and `selectedGroupIndex` and updates the
 * bound views. The group list is fetched over the network, either up front in setupViews or when
 * the group option is checked. The anonymous ChallengeFormCallbacks reads those fields and the two
 * radio buttons to fill a CreateChallengeRequest, validate it and return the chosen group.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.databinding.OptionsBinding;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.LimitedDatePickerDialog;
import com.ralnoto.tracker.legacy.dialogs.ListDialog;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeFormCallbacks;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateChallengeThirdFragment extends BaseBindingFragment<OptionsBinding> {

    /**
     * Starts empty and is replaced as a whole by the list from the groups response, so indexes in
     * `selectedGroupIndex` refer to the latest fetched list.
     */
    private List<Group> groups = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to -1 in setupViews, which getGroup treats as "no group chosen"; otherwise it is the
     * position the list dialog returned.
     */
    private int selectedGroupIndex;

    /**
     * Which sharing radio was last confirmed, stored as a view id; restoreSharingSelection uses it
     * to re-check that radio when a group pick is cancelled or fails.
     */
    private int sharingSelection = ViewIds.userSharingOption;

    /**
     * Epoch millis normalized by DateUtil.middayMillis when a date is picked; 0 means no date has
     * been picked yet.
     */
    private long startTime;
    private long endTime;

    /**
     * An unset end time falls back to the current moment, so the picker opens on today.
     */
    public Date getEndDate() {
        return endTime == 0 ? new Date() : new Date(endTime);
    }

    public Date getStartDate() {
        return startTime == 0 ? new Date() : new Date(startTime);
    }

    /**
     * Handles results from the real dialogs and from the Thai picker callbacks, which call this
     * method directly. Request codes 16 and 18 are the start and end date pickers, and 15 is the
     * group list.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16:
                    // A cancelled date pick arrives as RESULT_CANCELED and never reaches here, so
                    // the previously picked date is kept.
                    if (data.getExtras() != null) {
                        startTime = DateUtil.middayMillis(
                                data.getExtras().getLong("bundle_key_current_date")
                        );
                        binding.unitView.setText(DateUtil.formatDayMonthYear(new Date(startTime)));
                    }
                    break;
                case 18:
                    if (data.getExtras() != null) {
                        endTime = DateUtil.middayMillis(
                                data.getExtras().getLong("bundle_key_current_date")
                        );
                        binding.titleView.setText(DateUtil.formatDayMonthYear(new Date(endTime)));
                    }
                    break;
                case 15:

                    // A missing extra reads as 0 and selects the first group; only an explicit -1
                    // counts as no selection.
                    if (data.getIntExtra("selectedItem", 0) != -1) {
                        sharingSelection = ViewIds.groupSharingOption;
                        selectedGroupIndex = data.getIntExtra("selectedItem", 0);
                        binding.icon.setVisibility(View.VISIBLE);
                        binding.valueView.setText(groups.get(selectedGroupIndex).getName().getDisplayName());
                        expandSection();
                    } else {
                        restoreSharingSelection();
                    }
                    break;
            }
        } else if (requestCode == 15) {
            restoreSharingSelection();
        }

    }

    @Override public void onDestroyView() {
        // clear() rather than dispose() keeps the container reusable if the view is created again
        // for this fragment instance.
        disposables.clear();
        super.onDestroyView();
    }

    private void expandSection() {
        binding.icon.setImageResource(DrawableIds.expandArrow);
        binding.valueView.setVisibility(View.VISIBLE);
    }

    private void collapseSection() {
        binding.icon.setImageResource(DrawableIds.collapseArrow);
        binding.valueView.setVisibility(View.GONE);
    }

    /**
     * With `openPicker` true, the group list dialog opens once loading completes with at least one
     * group. The progress dialog is shown before the id check, so the early return must dismiss it
     * itself.
     */
    private void loadGroups(final boolean openPicker) {
        DialogHelper.getInstance().showProgressDialog(getActivity(), true);

        String fenveriaId = DataSources.getCurrentFenveriaId();

        if (TextUtils.isEmpty(fenveriaId)) {
            DialogHelper.getInstance().dismissProgress();
            return;
        }

        Observable<GroupsResult> observable = ApiService.getInstance()
                .getGroups(fenveriaId);

        // Cancels any group request still in flight, so only the newest load can update `groups`
        // and the UI.
        disposables.clear();

        disposables.add(
                observable
                        .subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<GroupsResult>() {
                            // Reloads without reopening the picker, so a retry after an error only
                            // refreshes the list.
                            private void retry(View view) {
                                loadGroups(false);
                            }

                            @Override
                            public void onComplete() {
                                DialogHelper.getInstance().dismissProgress();
                                // Runs after onNext has stored the groups, so updateGroupSection
                                // sees the fresh list.
                                updateGroupSection(openPicker);
                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogHelper.getInstance().dismissProgress();
                                // The group radio may already be checked from the user's tap, so
                                // the last confirmed option is re-checked when loading fails.
                                restoreSharingSelection();
                                ApiErrorUtils.handleGenericError(e, getView(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        retry(v);
                                    }
                                });
                            }

                            @Override
                            public void onNext(GroupsResult groupsResult) {
                                groups = groupsResult.getData();
                            }
                        }));
    }

    private void restoreSharingSelection() {
        if (sharingSelection == ViewIds.userSharingOption) {
            binding.firstOption.setChecked(true);
        } else {
            binding.secondOption.setChecked(true);
        }
    }

    /**
     * Calendar.set leaves the current time of day in place, and middayMillis normalizes it
     * afterwards. The result is routed through onActivityResult as RESULT_OK, so both picker
     * styles share one code path.
     */
    private void onDateSet(int targetCode, com.layernet.thaidatetimepicker.date.DatePickerDialog picker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);

        onActivityResult(targetCode, Activity.RESULT_OK, new Intent().putExtra("bundle_key_current_date", calendar.getTimeInMillis()));
    }

    private void onDateCanceled(int targetCode, DialogInterface dialog) {
        // Sent as RESULT_CANCELED, which matches no branch for codes 16 and 18, so a cancel leaves
        // the stored date untouched.
        onActivityResult(targetCode, Activity.RESULT_CANCELED, new Intent().putExtra("bundle_key_current_date", System.currentTimeMillis()));
    }

    /**
     * The Thai locale gets a separate picker wired by listeners. Other locales use
     * LimitedDatePickerDialog with this fragment as target. Both receive the current time along with the
     * initial date.
     */
    private void showDatePicker(int targetCode, Date date) {
        long now = System.currentTimeMillis();
        if (LocaleUtils.isThai()) {
            com.layernet.thaidatetimepicker.date.DatePickerDialog dialog = LimitedDatePickerDialog.createThaiDatePicker(date.getTime(), now);
            dialog.setOnDateSetListener((picker, year, monthOfYear, dayOfMonth) -> onDateSet(targetCode, picker, year, monthOfYear, dayOfMonth));
            dialog.setOnCancelListener(dialogInterface -> onDateCanceled(targetCode, dialogInterface));
            dialog.show(getActivity().getFragmentManager(), com.layernet.thaidatetimepicker.date.DatePickerDialog.class.getSimpleName());
        } else {
            // The picker returns its result to this fragment's onActivityResult under
            // `targetCode`.
            LimitedDatePickerDialog dialog = LimitedDatePickerDialog.newInstanceWithLimits(date.getTime(), 0, now, -1L);
            dialog.setTargetFragment(this, targetCode);
            dialog.show(getFragmentManager(), LimitedDatePickerDialog.class.getSimpleName());
        }
    }

    private void showGroupPicker() {
        ArrayList<String> items = new ArrayList<>();
        for (Group group : groups) {
            items.add(group.getName().getDisplayName());
        }

        BaseDialogFragment dialog = ListDialog.createList(getString(StringIds.selectGroupTitle), items);

        // Request code 15 ties the list dialog's result to the group branch of onActivityResult.
        dialog.setTargetFragment(this, 15);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * An empty list hides the group option and forces the selection back to user sharing, because
     * no group could be chosen.
     */
    private void updateGroupSection(boolean openPicker) {
        binding.secondOption.setVisibility(View.VISIBLE);

        if (StringUtils.hasItems(groups)) {
            if (openPicker) {
                showGroupPicker();
            }
        } else {
            sharingSelection = ViewIds.userSharingOption;
            restoreSharingSelection();
            binding.secondOption.setVisibility(View.GONE);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkListener = (vIew, isChecked) -> onSharingChecked(vIew, isChecked);

    /**
     * Radio buttons also fire when they are unchecked, and those events are ignored so that only
     * the newly selected option acts.
     */
    private void onSharingChecked(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }

        if (buttonView.getId() == ViewIds.userSharingOption) {
            sharingSelection = ViewIds.userSharingOption;
            binding.icon.setVisibility(View.GONE);
            collapseSection();
        } else if (buttonView.getId() == ViewIds.groupSharingOption) {
            if (StringUtils.hasItems(groups)) {
                showGroupPicker();
            } else {
                loadGroups(true);
                ApiErrorUtils.showOfflineWithRetry(getView(), view -> onRetryClick(view));
            }
        }
    }

    private View.OnClickListener clickListener4 = (vIew) -> onClick(vIew);

    /**
     * The click listener is set on `hintView`, `subtitleView` and `icon`, and each click is
     * dispatched by the clicked view's id.
     */
    private void onClick(View v) {
        int viewId = v.getId();

        if (viewId == ViewIds.startDateField) {
            showDatePicker(16, getStartDate());
        } else if (viewId == ViewIds.endDateField) {
            showDatePicker(18, getEndDate());
        } else if (viewId == ViewIds.sectionToggleIcon) {
            // The toggle flips the group-name section based on whether `valueView` is currently
            // shown.
            if (binding.valueView.getVisibility() == View.GONE) {
                expandSection();
            } else {
                collapseSection();
            }
        }

    }

    private void onRetryClick(View view) {
        loadGroups(false);
    }

    @Override protected int getLayoutId() {
        return ResourceIds3.fragmentCreateChallengeSharing;
    }

    @Override protected void setupViews(View rootView) {
        // Reset on every view setup, so a recreated view starts with no group chosen even though
        // `groups` may still hold a list.
        selectedGroupIndex = -1;

        // Prefetches groups without opening the picker, and only when the feature is on and
        // nothing is cached from an earlier view.
        if (StringUtils.isNullOrEmpty(groups) && Settings2.isGroupSharingEnabled()) {
            loadGroups(false);
        }

        binding.hintView.setOnClickListener(clickListener4);
        binding.subtitleView.setOnClickListener(clickListener4);
        binding.icon.setOnClickListener(clickListener4);

        binding.firstOption.setOnCheckedChangeListener(checkListener);

        binding.secondOption.setVisibility(Settings2.isGroupSharingEnabled() ? View.VISIBLE : View.GONE);
        binding.secondOption.setOnCheckedChangeListener(checkListener);

        circlesView.setLevel(2);
    }

    private ChallengeProvider challengeCallback = new ChallengeFormCallbacks() {
        // Sharing comes from which radio is checked at the moment the request is built, never
        // public. Start and end use the raw fields rather than getStartDate and getEndDate, so an
        // unset time of 0 is not replaced by the current moment.
        @Override public void applyTo(CreateChallengeRequest request) {
            Sharing sharing = new Sharing.Builder()
                    .group(binding.secondOption.isChecked())
                    .user(binding.firstOption.isChecked())
                    .thePublic(Boolean.FALSE)
                    .build();
            request.setSharing(sharing);
            request.setStartTime(DateUtil.formatIsoDateTime(new Date(startTime)));
            request.setEndTime(DateUtil.formatIsoDateTime(new Date(endTime)));
        }

        @Override public boolean isValid() {
            return ChallengeUtils.validateStartBeforeEnd(getActivity(),
                    startTime,
                    endTime);
        }

        @Override public Group getGroup() {
            // Returns null when no group was chosen. Otherwise it indexes the current list, so the
            // list must not have shrunk since the selection was made.
            return selectedGroupIndex != -1 ? groups.get(selectedGroupIndex) : null;
        }

        @Override public void onPageShown() {
        }
    };

    @Override public ChallengeProvider getViewModel() {
        return challengeCallback;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The screen event is logged each time the fragment is reported visible, not once per
        // creation.
        if (isVisibleToUser) {
            TrackerApplication.getInstance().getAnalytics()
                    .trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_THIRD_SCREEN_CREATED, null);
        }
    }
}
