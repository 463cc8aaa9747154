/*
 * Turns a stored challenge template into a create-challenge request. It loads a ChallengeDraft by
 * database id, fills the form from it, and writes every edit back into that draft. Text watchers,
 * radio groups, dialogs and onActivityResult all change the same draft, the team list and the
 * selected group. Operator and group dialogs get this fragment as target with a request code; the
 * Thai date picker's lambdas and UCrop's result also reach onActivityResult. A valid form is sent
 * through ApiService, then the photo bitmap is uploaded and ChallengeCreatedEvent is posted before
 * the activity finishes.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog;
import com.ralnoto.tracker.legacy.dialogs.LimitedDatePickerDialog;
import com.ralnoto.tracker.legacy.dialogs.ListDialog;
import com.ralnoto.tracker.legacy.dialogs.SingleChoiceDialog;
import com.ralnoto.tracker.legacy.dialogs.TextEntryDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.content.text.format.ChallengeTextFormatter;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge.ChallengeCustom;
import com.ralnoto.tracker.legacy.model.events.ChallengeCreatedEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.SimpleTextWatcher;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateChallengeTemplateDetailsFragment extends Fragment {

    /**
     * Request codes that onActivityResult switches on, so each must stay distinct; IMAGE_CROP and
     * CROP_PHOTO_REQUEST share one case there.
     */
    private static final int PICK_IMAGE_REQUEST = 15;
    private static final int GALLERY_REQUEST_CODE = 7;
    private static final int CROP_PHOTO_REQUEST = 69;
    private static final int IMAGE_CROP = 2000;
    private static final int START_DATE_REQUEST = 2072019;
    private static final int END_DATE_REQUEST = 2072020;
    private static final int TEAM_OPERATOR_REQUEST = 2072021;
    private static final int GROUP_SELECTION_REQUEST = 81;

    /**
     * Bundle key for the template's database id, written by newInstance and read back in
     * onViewCreated.
     */
    private static final String ARG_TEMPLATE_DB_ID = "TEMPLATE_DB_ID";

    /**
     * Views bound by ButterKnife in onCreateView and released through unbinder in onDestroyView,
     * so they are only usable between those two calls.
     */
    @BindView(5679)
    RadioButton activitiesRadioButton;
    @BindView(4325)
    ImageView photoView;
    @BindView(5682)
    RadioButton shareFriendsRb;
    @BindView(5683)
    RadioButton shareGroupsRb;
    @BindView(5684)
    FenveriaTextView shareGroupsTv;
    @BindView(4327)
    TextView startDateView;
    @BindView(4323)
    TextView endDateView;
    @BindView(4315)
    EditText criteriaValueInput;
    @BindView(4316)
    NumberPicker criteriaValuePicker;
    @BindView(4318)
    TextView activitiesLabel;
    @BindView(4307)
    RadioGroup activitiesRadioGroup;
    @BindView(4339)
    TextView teamOperatorView;
    @BindView(4336)
    View teamRankingLabel;
    @BindView(4337)
    RadioGroup teamRankingRadioGroup;
    @BindView(5678)
    View teamsLabel;
    @BindView(4306)
    ListView teamsListView;
    @BindView(4319)
    View createButton;
    @BindView(4338)
    RadioGroup shareRg;

    /**
     * Mutable form state loaded from the template in onViewCreated; every handler reads or writes
     * it, and buildChallengeRequest turns it into the request.
     */
    private ChallengeDraft challengeDraft;
    /**
     * Set when a crop starts without a Uri from the picker; uploadPhoto does nothing unless this
     * is true.
     */
    private boolean photoPending;
    /**
     * Crop source: either the Uri returned by the picker or one posted over EventBus to
     * onEventMainThread.
     */
    private Uri photoUri;
    /**
     * Shown when the draft has no photo Uri or when Picasso fails to load it; chosen by challenge
     * type in onViewCreated.
     */
    private Drawable placeholderDrawable;
    @NonNull
    private List<Group>                     groups         = new ArrayList<>();
    private Disposable                      pendingUpload;
    private Unbinder                        unbinder;
    /**
     * Team names typed by the user, backing teamAdapter and sent with createChallenge; team mode
     * needs at least two.
     */
    private ArrayList<String>               teamList;
    @Nullable
    private Group                           selectedGroup;
    private TextListAdapter                 teamAdapter;
    /**
     * Kept in a field because Picasso holds targets only weakly, and a local target could be
     * collected before the load finishes.
     */
    private Target                          photoTarget;
    /**
     * Holds the groups, create and photo upload subscriptions so onDestroyView can end them
     * together.
     */
    private CompositeDisposable             disposables     = new CompositeDisposable();

    /**
     * Create an instance of this fragment.
     */
    public static CreateChallengeTemplateDetailsFragment newInstance(long templateDbId) {
        // Only the template id goes into the arguments. Enter and return each get their own
        // SharedElementTransitionSet instance.
        final Bundle args = new Bundle();
        args.putLong(ARG_TEMPLATE_DB_ID, templateDbId);
        final CreateChallengeTemplateDetailsFragment fragment = new CreateChallengeTemplateDetailsFragment();
        fragment.setArguments(args);
        fragment.setSharedElementEnterTransition(new SharedElementTransitionSet());
        fragment.setSharedElementReturnTransition(new SharedElementTransitionSet());
        fragment.setEnterTransition(new Fade());
        fragment.setExitTransition(new Fade());
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.createChallengeTemplateDetailsLayout, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle();

        // Data
        challengeDraft = ChallengeTemplateHelper.loadTemplateDetails(getArguments().getLong(ARG_TEMPLATE_DB_ID));

        // Photo and quiz challenges get their own placeholder drawables; every other type uses the
        // default background.
        if (ChallengeType.BEST_PHOTO_BY_LIKES.equals(challengeDraft.challengeType)) {
            placeholderDrawable = ContextCompat.getDrawable(getActivity(), ResourceIds2.bestPhotoPlaceholder);
        } else if (ChallengeType.NUTRITION_QUIZ == challengeDraft.challengeType) {
            placeholderDrawable = ContextCompat.getDrawable(getActivity(), ResourceIds2.nutritionQuizPlaceholder);
        } else {
            placeholderDrawable = ViewUtils.getDefaultBackgroundDrawable(getContext());
        }

        // A photo Uri present at this point comes from the template and is loaded through Picasso;
        // without one the placeholder is shown.
        if (challengeDraft.photoUri == null) {
            photoView.setImageDrawable(placeholderDrawable);
        } else {
            loadPhotoFromUrl();
        }

        // Photos
        view.findViewById(ViewIds.photoContainer).setOnClickListener(this::onPhotoPickClick);

        // Text fields
        EditText nameValue = view.findViewById(ViewIds.nameInput);
        // Initial text is set before the watchers are attached, so filling the fields does not
        // pass through them. After that, each edit overwrites the draft's name or description.
        nameValue.setText(challengeDraft.name);
        EditText descriptionValue = view.findViewById(ViewIds.descriptionInput);
        descriptionValue.setText(challengeDraft.description);
        nameValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                challengeDraft.name = s.toString();
            }
        });
        descriptionValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                challengeDraft.description = s.toString();
            }
        });

        // Set challenge type in activities field
        if(challengeDraft.challengeType!=null) {
            // With a type, the goal button shows a title built from the type and criteria field;
            // otherwise it keeps its layout text.
            String goalLabel = ChallengeTemplateHelper.buildTitle(challengeDraft.challengeType, challengeDraft.criteriaField);
            RadioButton rb = view.findViewById(ViewIds.goalRadioButton);
            rb.setText(goalLabel);
        }

        // Setup criteria field when available
        if (challengeDraft.criteriaValue != null) {
            // The criteria section appears only when the template carries a criteria value. Quiz
            // challenges get a number picker; every other type gets a text input, and its help
            // text also decides the unit conversion.
            view.findViewById(ViewIds.criteriaContainer).setVisibility(View.VISIBLE);
            int helpText = ChallengeTemplateHelper.getHelpTextRes(challengeDraft.criteriaField, challengeDraft.challengeType);
            ((TextView) view.findViewById(ViewIds.criteriaLabel)).setText(helpText);
            if(ChallengeType.NUTRITION_QUIZ == challengeDraft.challengeType) {
                setupCriteriaPicker();
            } else {
                setupCriteriaInput(helpText);
            }
        }

        // Quiz and best-photo challenges have no activity choice. For other types the label joins
        // the template's activities or, when that list is empty, shows a distance name taken from
        // the criteria field.
        if (ChallengeType.NUTRITION_QUIZ == challengeDraft.challengeType ||
                ChallengeType.BEST_PHOTO_BY_LIKES == challengeDraft.challengeType) {
            ViewUtils.setVisibilityAll(View.GONE, activitiesLabel, activitiesRadioGroup);
        } else if (challengeDraft != null && challengeDraft.activities != null) {
            String activityName;
            if (challengeDraft.activities.isEmpty()) {
                activityName = ChallengeTemplateHelper.getDistanceName(challengeDraft.criteriaField);
            } else {
                activityName = ChallengeTemplateHelper.joinValues(challengeDraft.activities);
            }
            activitiesRadioButton.setText(activityName);
        }

        // Dates
        final View.OnClickListener dateFieldClick = this::onDateFieldClick;
        // Both the container and the date text open the picker; onDateFieldClick tells start from
        // end by the clicked view's id.
        view.findViewById(ViewIds.startDateContainer).setOnClickListener(dateFieldClick);
        startDateView.setOnClickListener(dateFieldClick);
        view.findViewById(ViewIds.endDateContainer).setOnClickListener(dateFieldClick);
        endDateView.setOnClickListener(dateFieldClick);

        // Teams
        teamsListView = view.findViewById(ViewIds.teamsList);
        teamsLabel = view.findViewById(ViewIds.teamsLabel);
        // The team list starts empty on each view creation. The adapter shows this same list
        // object, so later edits only need notifyDataSetChanged.
        teamList = new ArrayList<>();
        teamAdapter = new TextListAdapter(getContext(), teamList);
        teamsListView.setAdapter(teamAdapter);
        teamsListView.setOnItemClickListener(this::onTeamItemClick);
        view.findViewById(ViewIds.addTeamButton).setOnClickListener(this::onAddTeamClick);

        final RadioGroup teamsRg = view.findViewById(ViewIds.teamModeRadioGroup);
        int selectedTeamsViewId = challengeDraft.hasTeams ? ViewIds.teamsRadioButton : ViewIds.individualRadioButton;
        // This check runs before the change listener is attached below, so it does not call
        // onTeamModeChanged and clear the aggregates' team operators.
        teamsRg.check(selectedTeamsViewId);
        // The team list and the ranking choice are visible only in team mode.
        ViewUtils.setVisibilityAll(challengeDraft.hasTeams ? View.VISIBLE : View.GONE, teamsLabel, teamsListView);
        ViewUtils.setVisibilityAll(challengeDraft.hasTeams ? View.VISIBLE : View.GONE, teamRankingLabel, teamRankingRadioGroup);

        teamsRg.setOnCheckedChangeListener(this::onTeamModeChanged);

        final View noTeamsRb = view.findViewById(ViewIds.individualRadioButton);
        final View teamsRb = view.findViewById(ViewIds.teamsRadioButton);

        // Team mode is not offered for best photo and fastest time challenges
        if (ChallengeType.BEST_PHOTO_BY_LIKES.equals(challengeDraft.challengeType)
                || ChallengeType.TRACK_THE_MOST_FASTEST_TIME.equals(challengeDraft.challengeType)) {
            teamsRb.setVisibility(View.GONE);
        } else if (ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK.equals(challengeDraft.challengeType)) {
            // Members-to-track challenges are team-only: the individual option is hidden and the
            // draft is forced into team mode. The listener is attached by now, so this check does
            // call onTeamModeChanged, which for the teams button only clears focus.
            noTeamsRb.setVisibility(View.GONE);
            teamsRg.check(ViewIds.teamsRadioButton);
            challengeDraft.hasTeams = true;
            ViewUtils.setVisibilityAll(View.VISIBLE, teamsLabel, teamsListView);
            ViewUtils.setVisibilityAll(View.VISIBLE, teamRankingLabel, teamRankingRadioGroup);
        } else {
            // For the remaining types, tapping the teams button opens the operator dialog. When
            // the template already has teams, the operator label shows average or sum; any other
            // operator leaves the label as the layout set it.
            teamsRb.setOnClickListener(this::onTeamOperatorClick);
            if (challengeDraft.hasTeams) {
                if (AggregationOperator.AVG.equals(challengeDraft.teamOperator)) {
                    ViewUtils.setVisibilityAll(View.VISIBLE, teamsLabel, teamsListView, teamOperatorView);
                    teamOperatorView.setText(StringIds.teamOperatorAverage);
                } else if (AggregationOperator.SUM.equals(challengeDraft.teamOperator)) {
                    ViewUtils.setVisibilityAll(View.VISIBLE, teamsLabel, teamsListView, teamOperatorView);
                    teamOperatorView.setText(StringIds.teamOperatorSum);
                }
            }
        }

        // Create button
        createButton.setOnClickListener(this::onCreateClick);

        // Share
        shareRg.setOnCheckedChangeListener(this::onShareModeChanged);

        // Groups reload on each view creation, so the share-to-groups option matches the current
        // user's groups.
        loadGroups();
        trackScreenShown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onDateSet and onDatePickerCancel also call this method directly with a built Intent, so
        // the date cases read nothing but bundle_key_current_date from it.
        switch (requestCode) {
            case GROUP_SELECTION_REQUEST:
                // The list dialog reports the tapped index under selectedItem. When the index is
                // -1 or the entry has no name, friends sharing is checked instead, which runs
                // onShareModeChanged and clears selectedGroup.
                int groupSelectedItemId = data.getIntExtra("selectedItem", 0);
                if (groupSelectedItemId != -1 && groups.get(groupSelectedItemId) != null && groups.get(groupSelectedItemId).getName() != null) {
                    selectedGroup = groups.get(groupSelectedItemId);
                    shareGroupsTv.setText(groups.get(groupSelectedItemId).getName().getDisplayName());
                    shareGroupsTv.setVisibility(View.VISIBLE);
                } else {
                    shareFriendsRb.setChecked(true);
                }
                break;
            case IMAGE_CROP:
            case CROP_PHOTO_REQUEST:
                // UCrop reports under its own request code, 69, which CROP_PHOTO_REQUEST matches.
                // A finished crop is decoded from the destination file. Any other result calls
                // uploadPhoto, which acts only when photoPending is set.
                if (resultCode == Activity.RESULT_OK) {
                    loadPhotoFromFile();
                } else {
                    uploadPhoto();
                }
                break;
            case PICK_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked Uri becomes the crop source.
                    Uri returnUri = data.getData();
                    onPhotoPicked(returnUri);
                }
                break;
            case GALLERY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery result without a Uri crops whatever photoUri holds from an earlier
                    // pick or an EventBus post.
                    onPhotoPicked(null);
                }
                break;
            case START_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    // The picked time goes through DateUtil.middayMillis before it is stored, and
                    // the field shows it as day, month and year. A cancelled pick fails the
                    // RESULT_OK check and leaves the draft unchanged.
                    challengeDraft.startTime = DateUtil.middayMillis(data.getExtras().getLong("bundle_key_current_date"));
                    startDateView.setText(DateUtil.formatDayMonthYear(new Date(challengeDraft.startTime)));
                }
                break;
            case END_DATE_REQUEST:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    challengeDraft.endTime = DateUtil.middayMillis(data.getExtras().getLong("bundle_key_current_date"));
                    endDateView.setText(DateUtil.formatDayMonthYear(new Date(challengeDraft.endTime)));
                }
                break;
            case TEAM_OPERATOR_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog returns the label text. Only the average label maps to AVG; any
                    // other label, including entries from the time operator list, sets SUM on
                    // every aggregate.
                    final String item = data.getStringExtra("selectedItem");
                    teamOperatorView.setText(item);
                    challengeDraft.hasTeams = true;
                    List<Aggregate> aggregateList = challengeDraft.aggregates;
                    for (Aggregate aggregate : aggregateList) {
                        aggregate.setTeamOperator(getString(StringIds.teamOperatorAverage).equals(item)
                                ? AggregationOperator.AVG.getOperator()
                                : AggregationOperator.SUM.getOperator());
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroyView() {
        // Views are unbound, then all subscriptions are disposed. Under RxJava's
        // CompositeDisposable contract, anything added after dispose is disposed at once.
        if (unbinder != null) {
            unbinder.unbind();
        }
        disposables.dispose();
        super.onDestroyView();
    }

    /**
     * EventBus delivers posted Uri events here on the main thread while the fragment is
     * registered, from onResume to onPause; the Uri becomes the next crop source.
     */
    public void onEventMainThread(Uri uri) {
        photoUri = uri;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Resets the app-wide requesting-permissions flag whatever the result, then shows the
        // consent dialog only once camera and storage are both granted.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
        if (PermissionManager.hasCameraAndStoragePermissions(getActivity())) {
            showStorageDialog();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check matters because EventBus refuses to register the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressWarnings("unused")
    private void onTeamOperatorClick(View v) {
        // Team list, operator label and ranking choice appear before the operator dialog opens;
        // hasTeams becomes true only when the dialog returns a result.
        ViewUtils.setVisibilityAll(View.VISIBLE, teamsLabel, teamsListView, teamOperatorView);
        ViewUtils.setVisibilityAll(View.VISIBLE, teamRankingLabel, teamRankingRadioGroup);
        showTeamOperatorDialog();
    }

    private void onTeamModeChanged(RadioGroup radioGroup, int checkedId) {
        clearViewFocus();
        // Only a switch to individual mode acts here. It clears hasTeams, hides all team views and
        // removes the team operator from every aggregate; team mode is entered through
        // onTeamOperatorClick instead.
        if (checkedId == ViewIds.individualRadioButton) {
            challengeDraft.hasTeams = false;
            if (teamOperatorView != null) {
                teamOperatorView.setVisibility(View.GONE);
            }
            ViewUtils.setVisibilityAll(View.GONE, teamsLabel, teamsListView);
            ViewUtils.setVisibilityAll(View.GONE, teamRankingLabel, teamRankingRadioGroup);
            for (Aggregate aggregate : challengeDraft.aggregates) {
                aggregate.setTeamOperator(null);
            }
        }
    }

    private void onShareModeChanged(RadioGroup radioGroup, int checkedId) {
        // Friends sharing drops any chosen group. Groups sharing opens the picker, whose answer
        // arrives in onActivityResult.
        if (checkedId == ViewIds.shareFriendsRadioButton) {
            selectedGroup = null;
            shareGroupsTv.setVisibility(View.GONE);
        } else if (checkedId == ViewIds.shareGroupsRadioButton) {
            showGroupPicker();
        }
    }

    @SuppressWarnings("unused")
    private void onCreateClick(View v) {
        // isFormValid and showValidationErrors check the same conditions in the same order, so an
        // invalid form yields exactly one message or prompt.
        if (isFormValid()) {
            submitChallenge();
        } else {
            showValidationErrors();
        }
    }

    @SuppressWarnings("unused")
    private void onPhotoPickClick(View v) {
        // The consent dialog appears here only when requestCameraAndStorage returns true;
        // onRequestPermissionsResult also shows it once both permissions are granted.
        if (PermissionManager.requestCameraAndStorage(getActivity())){
            showStorageDialog();
        }
    }

    @SuppressWarnings("unused")
    private void onDateFieldClick(View v) {
        clearViewFocus();
        final int id = v.getId();
        if (id == ViewIds.startDateContainer || id == ViewIds.startDateLabel) {
            // Unset times are 0. The start picker opens on the stored start, or on now. The end
            // picker tries end, then start, then now: with startTime set and endTime 0, it opens
            // on the start date.
            long time = challengeDraft.startTime == 0 ? System.currentTimeMillis() : challengeDraft.startTime;
            showDatePicker(START_DATE_REQUEST, time);
        } else if (id == ViewIds.endDateContainer || id == ViewIds.endDateLabel) {
            long time = challengeDraft.endTime != 0 ? challengeDraft.endTime : challengeDraft.startTime != 0 ? challengeDraft.startTime : System.currentTimeMillis();
            showDatePicker(END_DATE_REQUEST, time);
        }
    }

    @SuppressWarnings("unused")
    private void onGroupsRetryClick(View v) {
        loadGroups();
    }

    @SuppressWarnings("unused")
    private void onTeamItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        final String[] items = {getString(StringIds.editTeam), getString(StringIds.deleteTeam)};

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Item order matters: index 0 is edit and 1 is delete, matching the switch in
        // onTeamActionSelected.
        builder.setItems(items, (dialog, which) -> onTeamActionSelected(position, dialog, which));
        builder.setCancelable(true);
        builder.create();
        builder.show();
    }

    @SuppressWarnings("unused")
    private void onAddTeamClick(View view) {
        clearViewFocus();
        // Position -1 goes with ADD; applyTeamNameChange ignores the position in that mode.
        showTeamNameDialog(-1, TextEntryDialog.EntryMode.ADD);
    }

    @SuppressWarnings("unused")
    private void onUploadRetryClick(View v) {
        uploadPhoto();
    }

    /**
     * Drops focus from whichever field in this fragment's view holds it; does nothing once the
     * view is gone.
     */
    private void clearViewFocus() {
        if (getView() != null) {
            getView().clearFocus();
        }
    }

    private void onGroupsLoaded(GroupsResult groupsResult) throws Exception {
        // The list is replaced rather than appended to, so a retry does not duplicate groups. The
        // groups option is hidden when the user has none.
        groups = StringUtils.nonNullList(groupsResult.getData());
        shareGroupsRb.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    private void onUploadResult(Boolean uploaded) throws Exception {
        // A false result shows an offline message whose retry calls uploadPhoto again.
        if (!uploaded) {
            ApiErrorUtils.showOfflineWithRetry(getView(), this::onUploadRetryClick);
        }
    }

    @SuppressWarnings("unused")
    private void onUploadError(Throwable t) throws Exception {
        ApiErrorUtils.handleGenericError(t, getView(), this::onUploadErrorRetry);
    }

    private void loadGroups() {
        // Without a current user id no request is made, and the groups option keeps its layout
        // visibility.
        String userId = DataSources.getCurrentFenveriaId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // clear disposes every subscription the composite holds, not only an earlier groups
        // request, before the new request is added. A progress dialog is shown on subscribe and
        // dismissed after either success or error.
        disposables.clear();
        disposables.add(ApiService.getInstance()
                .getGroups(userId)
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showLoadingIndicator)
                .doAfterTerminate(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(this::onGroupsLoaded, this::onGroupsLoadError));
    }

    private void showLoadingIndicator(Disposable d) throws Exception {
        DialogHelper.getInstance().showProgressDialog(getActivity(), true);
    }

    @SuppressWarnings("unused")
    private void onGroupsLoadError(Throwable t) throws Exception {
        // On failure the groups option is hidden, and the error view offers a retry that calls
        // loadGroups.
        shareGroupsRb.setVisibility(View.GONE);
        ApiErrorUtils.handleGenericError(t, getView(), this::onGroupsRetryClick);
    }

    @SuppressWarnings("unused")
    private void onUploadErrorRetry(View v) {
        uploadPhoto();
    }

    @SuppressWarnings("unused")
    private void showStorageDialog() {
        final ConsentDialog dialog = ConsentDialog.newInstance();
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(dialog, ConsentDialog.class.getSimpleName());
        // commitAllowingStateLoss lets the dialog be added even when this runs after the activity
        // has saved its state.
        ft.commitAllowingStateLoss();
    }

    @SuppressWarnings("unused")
    private void showDatePicker(final int requestCode, final long currentDate) {
        // The Thai picker reports through lambdas that re-enter onActivityResult. The other picker
        // gets this fragment as target under requestCode, the code the date cases match.
        final long now = System.currentTimeMillis();
        if (LocaleUtils.isThai()) {
            final DatePickerDialog thaiDatePicker = LimitedDatePickerDialog.createThaiDatePicker(currentDate, now);
            thaiDatePicker.setOnDateSetListener((d, y, m, day) -> onDateSet(requestCode, d, y, m, day));
            thaiDatePicker.setOnCancelListener(dialog -> onDatePickerCancel(requestCode, dialog));
            thaiDatePicker.show(getActivity().getFragmentManager(), DatePickerDialog.class.getSimpleName());
        } else {
            final LimitedDatePickerDialog datePicker = LimitedDatePickerDialog.newInstanceWithLimits(currentDate, 0, now, -1L);
            datePicker.setTargetFragment(this, requestCode);
            datePicker.show(getFragmentManager(), LimitedDatePickerDialog.class.getSimpleName());
        }
    }

    private void setupCriteriaPicker() {
        criteriaValueInput.setVisibility(View.GONE);
        criteriaValuePicker.setVisibility(View.VISIBLE);
        // Quiz criteria run from 10 to 40 without wrap-around; the start value comes from
        // getCriteriaInt.
        criteriaValuePicker.setMinValue(10);
        criteriaValuePicker.setMaxValue(40);
        criteriaValuePicker.setValue(challengeDraft.getCriteriaInt());
        criteriaValuePicker.setWrapSelectorWheel(false);
        criteriaValuePicker.setOnValueChangedListener((p, os, ns) -> onCriteriaPickerChanged(p, os, ns));
    }

    @SuppressWarnings("unused")
    private void setupCriteriaInput(int helpText) {
        criteriaValuePicker.setVisibility(View.GONE);
        criteriaValueInput.setVisibility(View.VISIBLE);
        // The helper's range filter, chosen by type and criteria field, is combined with the
        // input's existing filters.
        criteriaValueInput.setFilters(ChallengeTemplateHelper.addRangeFilter(challengeDraft.challengeType, criteriaValueInput.getFilters(), challengeDraft.criteriaField));
        // With the minutes help text, the stored value is shown divided by 60 and typed values are
        // multiplied by 60. A stored 1800 shows as 30, and typing 45 stores 2700.0; integer
        // division drops remainders, so 1830 also shows 30.
        final String value = helpText ==  StringIds.criteriaHelpMinutes ?
                String.valueOf(challengeDraft.getCriteriaInt() / 60) :
                String.valueOf(challengeDraft.getCriteriaInt());
        criteriaValueInput.setText(value);
        criteriaValueInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Emptying the field sets the value to null, which fails validation when
                // criteriaValueRequired is set. Only non-empty text is pushed on through
                // applyCriteriaValue.
                if (text.length() == 0) {
                    challengeDraft.criteriaValue = null;
                } else {
                    challengeDraft.criteriaValue = StringIds.criteriaHelpMinutes == helpText ?
                            Double.valueOf(text.toString()) * 60 :
                            Double.valueOf(text.toString());
                    applyCriteriaValue();
                }
            }
        });
    }

    private void onDateSet(int requestCode, DatePickerDialog picker, int y, int m, int d) {
        // Calendar.getInstance carries the current time of day, and set replaces only year, month
        // and day; the month goes to Calendar unchanged, where months are zero-based. The millis
        // are wrapped in an Intent so both pickers share one path in onActivityResult.
        final Calendar time = Calendar.getInstance();
        time.set(y, m, d);
        onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("bundle_key_current_date", time.getTimeInMillis()));
    }

    private void onDatePickerCancel(int requestCode, DialogInterface dialog) {
        // RESULT_CANCELED is ignored by the date cases, so the draft keeps its earlier date.
        onActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("bundle_key_current_date", System.currentTimeMillis()));
    }

    private void onPhotoPicked(Uri sourceUri) {
        // A null source keeps the current photoUri and marks the photo as pending. Each pick gets
        // a new destination file named from the prefix string, the current millis and .jpg. It is
        // stored as the draft's photoUri, so loadPhotoFromFile later reads the crop from there.
        if (sourceUri != null) {
            photoUri = sourceUri;
        } else {
            photoPending = true;
        }
        challengeDraft.photoUri = createPhotoFileUri(getString(StringIds.challengePhotoFilePrefix) + System.currentTimeMillis() + ".jpg");
        startImageCrop(photoUri, challengeDraft.photoUri, DimenIds2.cropMaxWidth, DimenIds2.cropMaxHeight, IMAGE_CROP);
    }

    private Uri createPhotoFileUri(String fileName) {
        // The destination lives in the app's private files directory.
        return Uri.fromFile(new File(getActivity().getFilesDir(), fileName));
    }

    private void startImageCrop(Uri uri, Uri destUri, int resX, int resY, int requestCode) {
        // Crop output is fixed at 16:9 and capped by the integer resources that resX and resY
        // name; UCrop reports back to this fragment's onActivityResult.
        DialogHelper.getInstance().dismissProgress();
        UCrop.of(uri, destUri)
                .withAspectRatio(16.0F, 9.0F)
                .withMaxResultSize(getResources().getInteger(resX), getResources().getInteger(resY))
                .withOptions(ViewUtils.createCropOptions(getContext()))
                .start(getContext(), this);
    }

    private void setActionBarTitle() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.createChallengeTitle);
        }
    }

    private void applyCriteriaValue() {
        // Copies criteriaValue into the aggregates or parameters that go out with the request.
        // Types not listed keep the value only in the draft.
        switch (challengeDraft.challengeType) {
            case TRACK_THE_MOST_FASTEST_TIME:
            case TRACK_THE_MOST_IN_DURATION:
                // criteria value is the optimization constraint
                if (challengeDraft.aggregates != null) {
                    for (Aggregate aggregate :  challengeDraft.aggregates) {
                        if (aggregate.getOptimization() != null && challengeDraft.criteriaValue != null) {
                            aggregate.getOptimization().setConstraintValue(challengeDraft.criteriaValue.floatValue());
                        }
                    }
                }
                break;
            case TRACK_THE_MOST_DAYS_WITH:
                // days with x criteria use a participant threshold
                if (challengeDraft.aggregates != null) {
                    for (Aggregate aggregate : challengeDraft.aggregates) {
                        // Only aggregates whose field matches criteriaField, ignoring case, get
                        // the threshold; criteriaField must be non-null when this runs.
                        if (challengeDraft.criteriaField.equalsIgnoreCase(aggregate.getField())) {
                            aggregate.setParticipantThreshold(challengeDraft.criteriaValue);
                        }
                    }
                }
                break;
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                // team challenge use the criteria value as team threshold
                if (challengeDraft.aggregates != null) {
                    for (Aggregate aggregate : challengeDraft.aggregates) {
                        if (challengeDraft.criteriaField.equalsIgnoreCase(aggregate.getField())) {
                            aggregate.setTeamThreshold(challengeDraft.criteriaValue);
                        }
                    }
                }
                break;
            case NUTRITION_QUIZ:
                if( challengeDraft.parameters != null) {
                    for (ChallengeParameter parameter : challengeDraft.parameters) {
                        if("subset".equalsIgnoreCase(parameter.getKey())) {
                            // The subset parameter takes the whole-number value as text, so 25.0
                            // becomes "25", or an empty string when there is no value.
                            parameter.setValue(challengeDraft.criteriaValue == null ? "" : String.valueOf(challengeDraft.getCriteriaInt()));
                        }
                    }
                }
                break;
            default:
                // do nothing
        }
    }

    @SuppressWarnings("unused")
    private void onCriteriaPickerChanged(NumberPicker picker, int oldVal, int newVal) {
        // Picker values are whole numbers, stored as Double so they share criteriaValue with the
        // text input.
        challengeDraft.criteriaValue = Double.valueOf(newVal);
        applyCriteriaValue();
    }

    @SuppressWarnings("unused")
    private void onTeamActionSelected(int position, DialogInterface dialog, int which) {
        clearViewFocus();
        switch (which) {
            case 0:
                showTeamNameDialog(position, TextEntryDialog.EntryMode.EDIT);
                break;
            case 1:
                // Delete removes the entry by position and refreshes the list at once.
                teamList.remove(position);
                teamAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void showTeamOperatorDialog() {
        ArrayList<String> operatorStrings;
        if (ChallengeType.TRACK_THE_MOST_FASTEST_TIME.equals(challengeDraft.challengeType)) {
            // Fastest-time challenges use their own operator labels. The current label text picks
            // the preselected entry, and the first entry is used when the text is not in the list.
            String[] teamOperators_time = getResources().getStringArray(ArrayRes2.teamOperatorsTime);
            operatorStrings = new ArrayList<>(Arrays.asList(teamOperators_time));
        } else {
            String[] teamOperators = getResources().getStringArray(ArrayRes2.teamOperators);
            operatorStrings = new ArrayList<>(Arrays.asList(teamOperators));
        }

        int defaultItem = operatorStrings.indexOf(teamOperatorView.getText().toString());
        final BaseDialogFragment dialog = SingleChoiceDialog.createSingleChoice(getString(StringIds.teamOperatorDialogTitle), operatorStrings, defaultItem < 0 ? 0 : defaultItem);
        dialog.setTargetFragment(this, TEAM_OPERATOR_REQUEST);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showTeamNameDialog(final int position, final TextEntryDialog.EntryMode entryMode) {
        final DialogHelper helper = DialogHelper.getInstance();

        // DialogHelper gets the live team list and calls back with the mode, the position and the
        // entered name.
        helper.showOptionsDialog(
                getActivity(),
                teamList,
                entryMode,
                position,
                (mode, iposition, teamName) -> applyTeamNameChange(mode, iposition, teamName)
        );
    }

    private void showGroupPicker() {
        // Without a fragment manager no picker opens, and the groups button stays checked with no
        // group chosen.
        if (getFragmentManager() != null) {
            ArrayList<String> groupsNames = new ArrayList<>();
            for (Group group : groups) {
                // A group without a name appears as an empty entry, so list positions stay aligned
                // with groups.
                groupsNames.add(group.getName() != null ? group.getName().getDisplayName() : "");
            }
            final BaseDialogFragment dialog = ListDialog.createList(getString(StringIds.groupPickerTitle), groupsNames);
            dialog.setTargetFragment(this, GROUP_SELECTION_REQUEST);
            dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    private void applyTeamNameChange(TextEntryDialog.EntryMode mode, int position, String teamName) {
        switch (mode) {
            case ADD:
                // ADD appends at the end. EDIT removes and reinserts at the same position, which
                // replaces the name and keeps the order.
                teamList.add(teamName);
                teamAdapter.notifyDataSetChanged();
                break;
            case EDIT:
                teamList.remove(position);
                teamList.add(position, teamName);
                teamAdapter.notifyDataSetChanged();
                break;
            default:
                // do nothing
        }
    }

    private boolean isFormValid() {
        // For example, a team challenge with only one team fails here even when every other field
        // is filled.
        return !TextUtils.isEmpty(challengeDraft.name) &&
                ( ChallengeTextFormatter.hasText(challengeDraft.description) || challengeDraft.descriptionSkipped)
                && (challengeDraft.photoBitmap != null || challengeDraft.photoSkipped)
                && (!challengeDraft.criteriaValueRequired || challengeDraft.criteriaValue != null)
                && (!challengeDraft.hasTeams || teamList.size() > 1)
                && challengeDraft.startTime != 0
                && challengeDraft.endTime != 0
                && challengeDraft.endTime >= challengeDraft.startTime;
    }

    private void showValidationErrors() {
        // The first failing condition is the only one reported.
        if (TextUtils.isEmpty(challengeDraft.name)) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorNameRequired, Toast.LENGTH_SHORT);
        } else if (!ChallengeTextFormatter.hasText(challengeDraft.description) && !challengeDraft.descriptionSkipped) {
            // A missing description or photo gets a confirm dialog rather than a toast. Confirming
            // sets the skip flag and clicks create again.
            DialogHelper.getInstance().showAlertDialog(
                    getActivity(),
                    null,
                    getString(StringIds.confirmNoDescription),
                    (dialog, which) -> onDescriptionSkipConfirmed(dialog, which)
            );
        } else if (challengeDraft.photoBitmap == null && !challengeDraft.photoSkipped) {
            DialogHelper.getInstance().showAlertDialog(
                    getActivity(),
                    null,
                    getString(StringIds.confirmNoPhoto),
                    (dialog, which) -> onNoPhotoConfirmed(dialog, which)
            );
        } else if(challengeDraft.criteriaValueRequired && challengeDraft.criteriaValue == null) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorCriteriaRequired, Toast.LENGTH_SHORT);
        } else if (challengeDraft.hasTeams && teamList.size() < 2) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorTwoTeamsRequired, Toast.LENGTH_SHORT);
        } else if (challengeDraft.startTime == 0) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorStartDateRequired, Toast.LENGTH_SHORT);
        } else if (challengeDraft.endTime == 0) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorEndDateRequired, Toast.LENGTH_SHORT);
        } else if (challengeDraft.endTime < challengeDraft.startTime) {
            ToastUtil.showToastResourceWithDuration(getContext(), StringIds.errorEndBeforeStart, Toast.LENGTH_SHORT);
        }
    }

    private void onNoPhotoConfirmed(DialogInterface dialog, int which) {
        // Clicking create again re-runs validation, so the next gap gets its own prompt: skipping
        // the description can lead straight to the photo prompt.
        challengeDraft.photoSkipped = true;
        createButton.callOnClick();
    }

    private void onDescriptionSkipConfirmed(DialogInterface dialog, int which) {
        challengeDraft.descriptionSkipped = true;
        createButton.callOnClick();
    }

    private void uploadPhoto() {
        // Runs only after a crop that started without a picker Uri. The result goes to
        // onUploadResult or onUploadError, and each offers a retry through uploadPhoto.
        if (photoPending) {
            pendingUpload = ApiService.getInstance().validateImage(getActivity(), photoUri)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUploadResult, this::onUploadError);

            // Registers pendingUpload with disposables so the dispose in onDestroyView also ends
            // it.
            cancelPendingUpload();
        }
    }

    private void cancelPendingUpload() {
        if (pendingUpload != null) {
            disposables.remove(pendingUpload);
            disposables.add(pendingUpload);
        }
    }

    private void loadPhotoFromFile() {
        if (challengeDraft.photoUri != null) {
            // Decodes the cropped file at full size into the draft, which lets isFormValid accept
            // the photo. queryFilePath turns the file Uri into a path for BitmapFactory.
            Bitmap selectedImage = BitmapFactory.decodeFile(MediaFileUtils.queryFilePath(getActivity(), challengeDraft.photoUri));
            challengeDraft.photoBitmap  = selectedImage;
            photoView.setImageBitmap(selectedImage);
        }
    }

    private void loadPhotoFromUrl() {
        // On success the bitmap also goes into the draft, so the photo check passes; on failure
        // the placeholder is shown.
        final RequestCreator request = TrackerApplication.getInstance().getPicasso().load(challengeDraft.photoUri);
        photoTarget = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                photoView.setImageDrawable(placeholderDrawable);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                photoView.setImageBitmap(bitmap);
                challengeDraft.photoBitmap = bitmap;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        request.into(photoTarget);
    }

    private void trackScreenShown() {
        // Logged from onViewCreated, so once per view creation.
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.CHALLENGE_CREATE_FROM_TEMPLATE_SHOWN, TrackingState.ofRootActivityName(getString(StringIds.createChallengeScreenName)));
    }

    private void submitChallenge() {
        // The request is built first and also handed to onChallengeCreated, which needs it for the
        // photo upload. The progress shown on subscribe is dismissed by onCreateError on failure,
        // or by onChallengeCreated's paths on success.
        CreateChallengeRequest request = buildChallengeRequest();
        final Disposable disposable = ApiService.getInstance().createChallenge(
                getContext(),
                request,
                selectedGroup,
                null,
                teamList
        )
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showUploadProgress)
                .subscribe(
                        challenge -> onChallengeCreated(request, challenge),
                        t -> onCreateError(t)
                );
        disposables.add(disposable);
    }

    private void onCreateError(Throwable t) throws Exception {
        showError(t);
        DialogHelper.getInstance().dismissProgress();
    }

    private void showError(Throwable t) {
        if (getView() == null) {
            return;
        }
        ApiErrorUtils.showErrorSnackbar(t, getView());
    }

    private void showUploadProgress(Disposable d) throws Exception {
        DialogHelper.getInstance().showProgress(getContext());
    }

    private void onChallengeCreated(CreateChallengeRequest request, SocialChallenge challenge)
            throws Exception {
        // With a bitmap, the photo is uploaded against the new challenge and finishing waits for
        // it; an upload error shows a snackbar, dismisses progress and leaves the screen open.
        // Without a bitmap the screen finishes at once.
        if (challengeDraft.photoBitmap != null) {
            final Disposable disposable = ApiService.getInstance()
                    .uploadChallengeBitmap(request, challenge, challengeDraft.photoBitmap)
                    .compose(PagedRequests.ioToMain())
                    .doAfterTerminate(() -> DialogHelper.getInstance().dismissProgress())
                    .subscribe(
                        medium -> onPhotoUploaded(challenge, medium),
                        t -> showError(t)
                    );
            disposables.add(disposable);
        } else {
            finishWithCreatedChallenge(challenge);
            DialogHelper.getInstance().dismissProgress();
        }
    }

    private CreateChallengeRequest buildChallengeRequest() {
        final CreateChallengeRequest request = new CreateChallengeRequest();
        request.setName(challengeDraft.name);
        // A description is sent only when it has text, so a skipped description stays unset.
        if (ChallengeTextFormatter.hasText(challengeDraft.description)) {
            request.setDescription(challengeDraft.description);
        }
        // Draft times go out as ISO date-times; the request time is the current moment formatted
        // as UTC.
        request.setStartTime(DateUtil.formatIsoDateTime(new Date(challengeDraft.startTime)));
        request.setEndTime(DateUtil.formatIsoDateTime(new Date(challengeDraft.endTime)));
        request.setHasTeams(challengeDraft.hasTeams);
        request.setTime(DateUtil.formatUtc(new Date(System.currentTimeMillis())));

        // isShown is true only when the radio group and all its ancestors are visible, so the
        // ranking setting is sent only while team views are shown.
        if (teamRankingRadioGroup.isShown()) {
            ChallengeCustom challengeCustom = new ChallengeCustom();
            challengeCustom.setHideParticipantRanks(teamRankingRadioGroup.getCheckedRadioButtonId() == ViewIds.hideParticipantRanksRadioButton);
            request.setCustom(challengeCustom);
        }
        request.setAggregates(challengeDraft.aggregates);
        request.setConditions(challengeDraft.conditions);
        request.setParameters(challengeDraft.parameters);
        request.setCollection(challengeDraft.collection);

        // Sharing follows the two radio buttons and is never public; selectedGroup goes separately
        // through createChallenge.
        final Sharing sharing = new Sharing.Builder().user(shareFriendsRb.isChecked()).group(shareGroupsRb.isChecked()).thePublic(Boolean.FALSE).build();
        request.setSharing(sharing);

        return request;
    }

    private void onPhotoUploaded(SocialChallenge challenge, Medium medium)
            throws Exception {
        finishWithCreatedChallenge(challenge);
    }

    private void finishWithCreatedChallenge(SocialChallenge challenge) {
        // Posts the new challenge to EventBus subscribers before closing the host activity; a
        // fragment with no activity skips the finish.
        EventBus.getDefault().post(new ChallengeCreatedEvent(challenge));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private static class SharedElementTransitionSet extends TransitionSet {
        public SharedElementTransitionSet() {
            // Bounds, transform and image changes run together rather than in sequence, so the
            // shared photo moves and rescales in one step.
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds());
            addTransition(new ChangeTransform());
            addTransition(new ChangeImageTransform());
        }
    }

    /**
     * Plain mutable holder filled by ChallengeTemplateHelper.loadTemplateDetails; the fragment
     * writes its fields directly from UI callbacks.
     */
    public static class ChallengeDraft {
        public long dbId;
        public String name;
        public String description;
        public boolean descriptionSkipped;
        public ChallengeType challengeType;
        public String criteriaField;
        /**
         * Null means no value; the criteria section appears only when the template supplies one.
         */
        public Double criteriaValue;
        public boolean criteriaValueRequired;
        public List<String> activities;
        public boolean hasTeams;
        public AggregationOperator teamOperator;
        public List<Aggregate> aggregates;
        public List<ChallengeParameter> parameters;
        public List<Condition> conditions;
        public Sharing sharing;
        public String collection;
        /**
         * Epoch millis; 0 means the date is still unset.
         */
        public long startTime;
        public long endTime;
        public boolean photoSkipped;
        public Bitmap photoBitmap;
        /**
         * At first the template's image, loaded through Picasso; after a pick, the local file the
         * crop writes to.
         */
        public Uri photoUri;

        public int getCriteriaInt() {
            // The int cast truncates toward zero, so 12.9 gives 12; a missing value falls back to
            // the 0d passed to doubleOr.
            return (int) StringUtils.doubleOr(criteriaValue, 0d);
        }
    }
}
