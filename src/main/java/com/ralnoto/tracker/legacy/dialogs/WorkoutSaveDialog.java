/*
 * Shows the dialog used to review and save a finished workout. It loads the Workout by the id in
 * its arguments, then fills in the profile header, the energy text, a markdown summary, a map of
 * the trackpoints, a photo gallery child fragment, feeling toggles, share options and a comment
 * box. Share state, share mode, comment and feeling are written to SaveWorkoutPrefs as they
 * change, so they are restored the next time the dialog opens. Save stores the feeling on the
 * workout, posts any comment and passes the workout to the parent WorkoutTrackFragment. The header
 * delete asks for confirmation and then resyncs through syncReceiver. The bottom delete button
 * goes through WorkoutDeleteHandler instead.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.fenveria.mapwrapper.api.MapDelegate;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SaveWorkoutShowDetailsActivity;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.fragments.WorkoutTrackFragment;
import com.ralnoto.tracker.legacy.holders.GalleryGrid;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.receivers.WorkoutResultReceiver;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.BoundsCalculator;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.EmojiGlyphs;
import com.ralnoto.tracker.legacy.utils.EnergyDescriber;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.SaveWorkoutPrefs;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.TrackMapFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that allows to set (and display) workout details in the tracking event.
 */
public class WorkoutSaveDialog extends AppCompatDialogFragment {
    /**
     * Created in onCreateView. Its pending messages are dropped in onDestroyView.
     */
    private WorkoutDeleteHandler handler;
    /**
     * Set directly on the instance, not through the bundle. Null counts as false when setupViews
     * decides whether the delete button is shown.
     */
    private Boolean detailsVisible;
    private EditText commentInput;
    private GalleryFragment photosFragment;
    private Workout workout;
    private SaveWorkoutPrefs prefs;
    private CheckBox shareCheckBox;
    private TextView shareModeText;
    /**
     * Kept as "MORE" unless a saved share mode exists or a share-mode result arrives in
     * onActivityResult.
     */
    private String shareMode = "MORE";
    private FeelingSelector feelingSelector;
    private View rootView;
    private View headerView;
    private WorkoutResultReceiver syncReceiver;

    /**
     * The dialog is already shown when this returns, so the caller only keeps the reference.
     */
    public static WorkoutSaveDialog newInstance(FragmentManager supportFragmentManager,
                                                long workoutId,
                                                ArrayList<GalleryItemHolder> photos,
                                                Boolean detailsVisible) {
        WorkoutSaveDialog instance = new WorkoutSaveDialog();
        instance.setDetailsVisible(detailsVisible);

        Bundle arguments = new Bundle();
        arguments.putLong("workout_id_bundle_key", workoutId);
        arguments.putParcelableArrayList("photos", photos);

        instance.setArguments(arguments);
        instance.show(supportFragmentManager, WorkoutSaveDialog.class.getSimpleName());
        return instance;
    }

    @NonNull
    public List<GalleryItemHolder> getPhotos() {
        return photosFragment != null ?
                photosFragment.getGalleryItems() :
                new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code not listed here is ignored.
        switch (requestCode) {
            case 7:
            case 15:
            case 4245:
                // Forwarding the result to the photos fragment.
                photosFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 53045:
                if (resultCode == Activity.RESULT_OK) {
                    //everything OK
                    shareMode = data.getStringExtra("SHARE_MODE_EXTRA_KEY");
                } else {
                    // A cancelled or failed pick clears the mode to an empty string, which is then
                    // saved and displayed as it is.
                    shareMode = "";
                }

                //save share mode
                prefs.setShareMode(shareMode);

                //show the selected share mode
                shareModeText.setText(shareMode);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Removing the dialog title - this will remove it for all devices
        StringUtils.tryAccept(getDialog().getWindow(), window -> window.requestFeature(Window.FEATURE_NO_TITLE));

        // Making sure the loading dialog will be hidden when the dialog is dismissed
        getDialog().setOnDismissListener(dialogInterface -> DialogHelper.getInstance().dismissProgress());

        // rootView has to be assigned before loadWorkout, because every lookup there searches
        // inside it.
        rootView = inflater.inflate(ResourceIds3.dialogSaveWorkout, container, false);
        loadWorkout();

        //update analytics
        TrackingState state = new TrackingState();
        // The workout may be null if it was not found, in which case the analytics event carries
        // an empty activity name.
        state.getParams().putString("activityName", StringUtils.mapOrDefault(workout, Workout::getActivity, ""));
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SAVE_WORKOUT_SCREEN_CREATED, state);

        // Takes a snapshot of the photo list as it is now. onDeleteClick replaces it with the
        // current list before sending the message.
        handler = new WorkoutDeleteHandler(this, getPhotos());

        // This flag is cleared again by onSaveClick, onTrackingStopped and the handler's message
        // path.
        TrackerApplication.getInstance().getSettings().setSaveDialogShowing(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (feelingSelector != null) {
            feelingSelector.release();
        }
        // The null token removes every queued message, so the handler cannot dismiss the dialog
        // after its view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Activating proper resizing while softkeyboard is open
        StringUtils.tryAccept(getDialog().getWindow(), window -> {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            final ViewGroup.LayoutParams layoutParams;
            // Compact mode wraps the content height. Otherwise the window fills the whole screen.
            if (Settings2.isCompactSaveDialog()) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            window.setLayout(layoutParams.width, layoutParams.height);
        });
    }

    @Override
    public void onStop() {
        // Detaches the receiver created in loadWorkout from local broadcasts.
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).unregisterReceiver(syncReceiver);
        super.onStop();
    }

    private void setupViews() {
        rootView.findViewById(ViewIds.saveButton).setOnClickListener(createSaveClickListener());
        // The button is shown while tracking is active or when detailsVisible is true. For
        // example, with tracking stopped and detailsVisible null, it is hidden.
        rootView.findViewById(ViewIds.deleteButton).setVisibility(
                !TrackService.isTrackingActive() && (detailsVisible == null || !detailsVisible) ? View.GONE : View.VISIBLE);
        rootView.findViewById(ViewIds.deleteButton).setOnClickListener(this::onDeleteClick);

        headerView = rootView.findViewById(ViewIds.headerView);
        // The header delete is always visible and always goes through the confirmation dialog.
        headerView.findViewById(ViewIds.headerDeleteButton).setVisibility(View.VISIBLE);
        headerView.findViewById(ViewIds.headerDeleteButton).setOnClickListener(this::onShowDeleteConfirm);

        rootView.findViewById(ViewIds.infoButton).setOnClickListener(this::onInfoClick);

        rootView.findViewById(ViewIds.expandableView).setVisibility(View.VISIBLE);
        rootView.findViewById(ViewIds.expandableView).setOnClickListener(this::openDetails);
    }

    private void bindProfile() {
        DBUserProfile profile = LegacyDbUtils.getCurrentUserProfile();
        if (profile != null) {
            ImageLoader.loadProfileImage(profile.getMediaAvatarHref(), (ImageView) headerView.findViewById(ViewIds.avatar));
            String belowTextLeft;
            // Chooses between the nickname and the joined first and last name, depending on the
            // setting.
            if (Settings2.isNicknameDisplayEnabled()) {
                belowTextLeft = profile.getNickname();
            } else {
                belowTextLeft = DisplayHelper.joinText(profile.getNameFirst(), profile.getNameLast());
            }
            ((TextView) headerView.findViewById(ViewIds.userName)).setText(belowTextLeft);
        }

        TextView belowTextRight = headerView.findViewById(ViewIds.workoutTime);

        // If the workout time cannot be formatted, the time view is hidden and the exception
        // logged, so the dialog still opens.
        try {
            belowTextRight.setText(
                    DateUtil.formatParsed(getString(StringIds.workoutTimeFormat), workout.getTime()));
        } catch (Exception e) {
            belowTextRight.setVisibility(View.GONE);
            ErrorReporter.logException(e);
        }
    }

    private void loadWorkout() {
        // Loading the workout
        long workoutId = getArguments().getLong("workout_id_bundle_key");
        prefs = new SaveWorkoutPrefs(getContext());
        workout = WorkoutUtils.findById(String.valueOf(workoutId));

        // With no workout, the method returns before any view is bound. syncReceiver and
        // feelingSelector stay null, and the parent is asked to restart with a not-found message.
        if (workout == null) {
            ErrorReporter.logDebug("workout == null, workoutId = " + workoutId);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WorkoutTrackFragment) {
                ((WorkoutTrackFragment) parentFragment).restartWorkout(null, StringIds.workoutNotFound);
            }
            return;
        }

        // setup syncReceiver
        syncReceiver = new WorkoutResultReceiver(getActivity(), this::onTrackingStopped);

        setupViews();
        bindProfile();
        initMap();
        // showing/hiding energy progress
        rootView.findViewById(ViewIds.energyProgress).setVisibility(
                workout.getEnergy() == null ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(ViewIds.energyText)).setText(
                EnergyDescriber.describeWorkoutEnergy(getContext(), DataSources.getCurrentFenveriaId(), workout)
        );

        //setup checkbox
        shareCheckBox = (CheckBox) rootView.findViewById(ViewIds.shareCheckBox);
        // The initial state is set before the listener is attached, so restoring it does not write
        // back to prefs.
        shareCheckBox.setChecked(prefs.isShareEnabled());
        shareCheckBox.setOnCheckedChangeListener(this::onShareCheckChanged);
        shareModeText = (TextView) rootView.findViewById(ViewIds.shareModeText);

        //restore share mode
        String prevShareMode = prefs.getShareMode();
        String defaultShareMode = prefs.getDefaultShareMode();
        // A saved mode takes priority. Otherwise a default is used unless it is empty or "MORE".
        // For example, no saved mode and a default of "MORE" leaves the text untouched and the
        // field at "MORE".
        if (!TextUtils.isEmpty(prevShareMode)) {
            shareMode = prevShareMode;
            shareModeText.setText(prevShareMode);
            prefs.setShareMode(prevShareMode);
        } else if (!TextUtils.isEmpty(defaultShareMode) && !"MORE".equalsIgnoreCase(defaultShareMode)) {
            shareModeText.setText(defaultShareMode);
            prefs.setShareMode(defaultShareMode);
        }

        commentInput = rootView.findViewById(ViewIds.commentInput);
        if (Settings2.isWorkoutCommentEnabled()) {
            // Every edit is saved to prefs, so a half-written comment survives the dialog closing.
            // onSaveClick clears it.
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // required implementation
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    prefs.setComment(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // required implementation
                }
            });

            // This setText runs after the watcher is attached, so it writes the same text back to
            // prefs.
            if (!TextUtils.isEmpty(prefs.getComment())) {
                commentInput.setText(prefs.getComment());
            }
        } else {
            rootView.findViewById(ViewIds.commentContainer).setVisibility(View.GONE);
        }

        // Writing down workout details
        MarkdownHelper.setMarkdownText((TextView) rootView.findViewById(ViewIds.workoutDetails),
                WorkoutUtils.buildWorkoutText(getContext(),
                        workout.getPhrase(),
                        workout.getActivity(),
                        workout.getName(),
                        workout.getDistance(),
                        workout.getDuration(),
                        null).toString());
        // The gallery is added before the handler is created in onCreateView, so getPhotos can
        // already see it.
        addPhotosFragment();
        // The selector restores any feeling already stored in prefs.
        feelingSelector = new FeelingSelector(rootView.findViewById(ViewIds.feelingsContainer));

        // When sharing is disabled, both the share checkbox row and the share mode row are hidden.
        if (!Settings2.isSharingEnabled()) {
            rootView.findViewById(ViewIds.shareRow).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.shareModeRow).setVisibility(View.GONE);
        }

        // Compact mode re-anchors the views: content goes below the header, the save button below
        // the content at the end edge, and the delete button just before the save button.
        if(Settings2.isCompactSaveDialog()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, ViewIds.headerView);
            rootView.findViewById(ViewIds.contentSection).setLayoutParams(layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, ViewIds.contentSection);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            rootView.findViewById(ViewIds.saveButton).setLayoutParams(layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, ViewIds.contentSection);
            layoutParams.addRule(RelativeLayout.START_OF, ViewIds.saveButton);
            rootView.findViewById(ViewIds.deleteButton).setLayoutParams(layoutParams);
        }

        // Workouts whose acquisition is "automatic" get no feelings section.
        if (TextUtils.equals(workout.getAcquisition(), "automatic")) {
            // hide feelings when the workout was tracked automatically
            rootView.findViewById(ViewIds.feelingsSection).setVisibility(View.GONE);
        }
    }

    private void addPhotosFragment() {
        String photosFragmentTag = GalleryFragment.class.getSimpleName();

        // The gallery starts from the photo list passed to newInstance.
        photosFragment = GalleryFragment.newInstanceWithItems(true, true,
                getArguments().getParcelableArrayList("photos"));

        FragmentTransactions.commitSafely(getChildFragmentManager()
                .beginTransaction()
                .add(ViewIds.photosContainer, photosFragment, photosFragmentTag));
    }

    private void onDeleteClick(View button) {
        // Disabling the button and removing its listener stops repeated taps from queuing a second
        // message.
        button.setEnabled(false);
        button.setOnClickListener(null);

        //update handler items
        handler.setItems(getPhotos());
        handler.sendEmptyMessage(WorkoutDeleteHandler.MSG_ID_DELETE_WORKOUT);
    }

    private void onShowDeleteConfirm(View v) {
        // Only a "yes" answer continues to onDeleteConfirmed.
        DialogHelper.getInstance().showAlertDialogWithButtons(getActivity(),
                getString(StringIds.deleteWorkoutTitle), getString(StringIds.deleteWorkoutMessage),
                this::onDeleteConfirmed,
                StringIds.yes, StringIds.no);
    }

    private void onInfoClick(View view) {
        final DialogFragment dialog = ShareDialog.create(getString(StringIds.shareInfo));
        // The share info dialog is only shown when online. Otherwise a toast explains why.
        if (NetworkUtils.isConnected()) {
            dialog.show(getChildFragmentManager(), ShareDialog.class.getSimpleName());
        } else {
            ToastUtil.showToastResource(view.getContext(), StringIds.noNetworkConnection);
        }
    }

    private void openDetails(View view) {
        // The details activity is started from the parent fragment with the workout id, so this
        // needs a parent fragment to exist.
        Intent intent = new Intent(getParentFragment().getContext(), SaveWorkoutShowDetailsActivity.class);
        intent.putExtra("workout_id_bundle_key", workout.getId());
        getParentFragment().startActivity(intent);
    }

    private void onTrackingStopped(boolean trackingStopped) {
        // The boolean argument is not used. Every call clears the flag and, when hosted by
        // WorkoutTrackFragment, stops and finishes the parent.
        TrackerApplication.getInstance().getSettings().setSaveDialogShowing(false);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WorkoutTrackFragment) {
            ((WorkoutTrackFragment) parentFragment).stopAndFinish();
        }
    }

    private void onShareCheckChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.setShareEnabled(isChecked);
    }

    /**
     * This is the action of the progress dialog's button: the parent restarts with no workout and
     * a discarded message.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WorkoutTrackFragment) {
            //discard workout
            ((WorkoutTrackFragment) parentFragment).restartWorkout(null, StringIds.workoutDiscarded);
        }
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (getParentFragment() instanceof WorkoutTrackFragment) {
            // The workout is resynced with syncReceiver, whose callback is onTrackingStopped.
            // Nothing happens outside WorkoutTrackFragment.
            WorkoutUtils.resyncWorkout(getActivity(), null, syncReceiver, workout.getId().toString());
        }
    }

    private void onSaveClick(View view) {
        // The progress dialog started here is hidden by the dismiss listener set in onCreateView.
        DialogHelper.getInstance().showProgressWithButton(getActivity(), this::onDiscardConfirmed);

        // The feeling in prefs is a lowercase enum name or an empty string, as written by
        // FeelingSelector.
        workout.setFeeling(prefs.getFeeling());
        workout.saveWithoutNotifyingContentResolver();

        // storing the comment
        if (Settings2.isWorkoutCommentEnabled()) {
            String commentText = this.commentInput.getText().toString();
            if (!TextUtils.isEmpty(commentText)) {
                PostCommentRequest request = new PostCommentRequest.PostCommentRequestBuilder()
                        .time(DateUtil.formatNowUtc())
                        .text(commentText)
                        .build();
                // The comment is saved asynchronously and the dialog does not wait. Success is
                // ignored and errors are only logged.
                CommentActions.saveWorkoutComment(request, String.valueOf(workout.getId()), Workout.class)
                        .subscribe(commentHolder -> {
                        }, ErrorReporter::logException);
            }
        }

        Fragment parentFragment = getParentFragment();
        // Hands the saved workout to the parent, with no message.
        if (parentFragment instanceof WorkoutTrackFragment) {
            ((WorkoutTrackFragment) parentFragment).restartWorkout(workout, null);
        }

        //clear comment
        prefs.setComment("");

        TrackerApplication.getInstance().getSettings().setSaveDialogShowing(false);

        getDialog().dismiss();
    }

    @NonNull
    private View.OnClickListener createSaveClickListener() {
        return this::onSaveClick;
    }

    private void setDetailsVisible(Boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

    private void initMap() {
        final TrackMapFragment mapHolder = TrackMapFragment.getOrAddWithArgs(getChildFragmentManager(), ViewIds.mapContainer);
        // The track is drawn only once the map is ready.
        mapHolder.getMapAsync(map -> drawTrack(mapHolder, map));
    }

    private void drawTrack(TrackMapFragment mapHolder, MapDelegate map) {
        mapHolder.setMapDelegate(map);

        View container = rootView.findViewById(ViewIds.mapContainer);

        // Fetches this workout's trackpoints, ordered by time from oldest to newest.
        List<Trackpoints> trackpoints = new Select()
                .from(Trackpoints.class)
                .where("Workout = ?", workout.getId())
                .orderBy(LegacyDbUtils.datetimeAsc("Time"))
                .execute();
        Bounds bounds = BoundsCalculator.computeBounds(trackpoints);

        // The map is shown 200 dp high only when there are points and bounds could be computed.
        // Otherwise its container is hidden.
        if (!trackpoints.isEmpty() && bounds != null) {
            container.setVisibility(View.VISIBLE);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) new DisplayHelper(getContext()).toPixels(200)));

            mapHolder.setBounds(bounds);
            mapHolder.drawSplits(null, trackpoints);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The declaration order matters: FeelingSelector maps the button at child index i to
     * values()[i], so it must match the order of the buttons in the layout. GOOD reuses HAPPY's
     * icon resource.
     */
    public enum Feeling {
        AWESOME(DimenIds2.emojiAwesome, StringIds.feelingAwesome),
        HAPPY(DimenIds2.emojiHappy, StringIds.feelingHappy),
        OKAY(DimenIds2.emojiOkay, StringIds.feelingOkay),
        LOW(DimenIds2.emojiLow, StringIds.feelingLow),
        SORE(DimenIds2.emojiSore, StringIds.feelingSore),
        GOOD(DimenIds2.emojiHappy, StringIds.feelingGood);

        /**
         * An integer resource whose value buildShareText treats as a Unicode code point.
         */
        @IntegerRes
        private final int iconResId;
        @StringRes
        private final int labelResId;

        Feeling(@IntegerRes int iconResId, @StringRes int labelResId) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }

        @Nullable
        public static Feeling fromName(@Nullable String feeling) {
            Feeling type = null;
            for (Feeling t : Feeling.values()) {
                if (t.name().equalsIgnoreCase(feeling)) {
                    type = t;
                }
            }
            if (type == null) {
                ErrorReporter.logDebug("invalid feeling type!");
            }
            return type;
        }

        @Nullable
        public static Feeling fromLabel(@NonNull Context context, @Nullable String label) {
            for (Feeling feeling : Feeling.values()) {
                if (feeling.getLabel(context).equalsIgnoreCase(label)) {
                    return feeling;
                }
            }

            ErrorReporter.logDebug("invalid feeling string!");
            return null;
        }

        public int getIconRes() {
            // Resolves the integer resource to its value, not its id.
            return TrackerApplication.getInstance().getResources().getInteger(iconResId);
        }

        public String getLabel(@NonNull Context context) {
            return context.getString(labelResId);
        }
    }

    /**
     * Keeps at most one feeling toggle checked. Tapping the checked one clears it, and the choice
     * is stored in prefs as a lowercase enum name or an empty string.
     */
    public static class FeelingSelector implements View.OnClickListener {
        private final SaveWorkoutPrefs prefs;
        private ViewGroup buttonGroup;
        private TextView labelView;
        /**
         * -1 means no toggle is selected.
         */
        private int selectedId = -1;

        public FeelingSelector(View rootView) {
            buttonGroup = (ViewGroup) rootView.findViewById(ViewIds.feelingButtons);
            labelView = (TextView) rootView.findViewById(ViewIds.feelingLabel);
            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                buttonGroup.getChildAt(i).setOnClickListener(this);
            }

            prefs = new SaveWorkoutPrefs(rootView.getContext());
            // The selection is restored only when prefs hold a non-empty feeling.
            if (!TextUtils.isEmpty(prefs.getFeeling())) {
                restoreSelection(rootView.getContext());
            }
        }

        @Nullable
        public static String buildShareText(@NonNull Context context, @Nullable String feelingName) {
            Feeling feeling = Feeling.fromName(feelingName);
            if (feeling == null) {
                return null;
            }

            String emoji = String.valueOf(Character.toChars(feeling.getIconRes()));
            if (!EmojiGlyphs.isGlyphRenderable(emoji)) {
                emoji = String.valueOf(Character.toChars(EmojiGlyphs.mapEmojiCodePoint(feeling.getIconRes())));
            }
            return StringUtils.getFormattedString(context, StringIds.feelingShareFormat, emoji, feeling.getLabel(context));
        }

        private void restoreSelection(@NonNull Context context) {
            setFeelingFromName(context, prefs.getFeeling());
        }

        private void updateCheckedStates() {
            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                final View v = buttonGroup.getChildAt(i);
                ((Checkable) v).setChecked(v.getId() == selectedId);
            }
        }

        /**
         * After this, setFeelingFromName and updateLabel do nothing, because both check for null
         * views.
         */
        public void release() {
            buttonGroup = null;
            labelView = null;
        }

        public void setFeelingFromName(@NonNull Context context, @NonNull String feeling) {
            if (buttonGroup != null) {
                // Each toggle is checked when the name matches the enum at the same index.
                // selectedId ends up as the checked child's id, or -1 when none matches.
                selectedId = -1;
                for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                    ((ToggleButton) buttonGroup.getChildAt(i)).setChecked(feeling.equalsIgnoreCase(Feeling
                            .values()[i].name()));
                    if (((Checkable) buttonGroup.getChildAt(i)).isChecked()) {
                        selectedId = buttonGroup.getChildAt(i).getId();
                    }
                }
                updateLabel(context);
            }
        }

        public void updateLabel(@NonNull Context context) {
            if (buttonGroup != null && labelView != null) {
                for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                    ToggleButton toggle = (ToggleButton) buttonGroup.getChildAt(i);
                    if (toggle.isChecked()) {
                        Feeling feeling = Feeling.values()[i];
                        labelView.setText(feeling.getLabel(context));
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected toggle clears it, its label and the pref. For example, with
            // HAPPY selected, tapping AWESOME checks it, stores "awesome" and then unchecks HAPPY
            // through updateCheckedStates.
            boolean selected = selectedId == v.getId();
            Checkable toggle = (Checkable) v;
            Feeling feeling = Feeling.values()[buttonGroup.indexOfChild(v)];
            toggle.setChecked(!selected);
            String feelingStr = selected ? "" : feeling.getLabel(v.getContext());
            labelView.setText(feelingStr);
            prefs.setFeeling(selected ? "" : feeling.name().toLowerCase());
            selectedId = selected ? -1 : v.getId();

            // On deselect only the tapped toggle was checked, so the others need no update.
            if (!selected) {
                updateCheckedStates();
            }
        }
    }

    /**
     * Handler used in {@link WorkoutSaveDialog} to
     * handle sending different messages there.
     */
    private static class WorkoutDeleteHandler extends Handler {
        /**
         * Message id used to start workout deletion process.
         */
        public static final int MSG_ID_DELETE_WORKOUT = 1;

        /**
         * Weak references keep a queued message from holding the dialog in memory.
         */
        private final WeakReference<WorkoutSaveDialog> activityRef;

        /**
         * If the list has been collected, the sticky event is posted with null items.
         */
        private WeakReference<List<GalleryItemHolder>> itemsRef;

        /**
         * Constructor that sets new reference to the dialog and to photos.
         *
         * @param activity dialog to send messages in
         * @param items    photos to pass when handling message
         */
        public WorkoutDeleteHandler(WorkoutSaveDialog activity, List<GalleryItemHolder> items) {
            this.activityRef = new WeakReference<>(activity);
            this.itemsRef = new WeakReference<>(items);
        }

        public void setItems(List<GalleryItemHolder> items) {
            this.itemsRef = new WeakReference<>(items);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkoutSaveDialog activity = activityRef.get();
            List<GalleryItemHolder> items = itemsRef.get();
            // If the dialog has already been collected, the message is ignored.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_ID_DELETE_WORKOUT:
                        // Clears the showing flag, sends TrackService its start intent, posts the
                        // photos as a sticky event and closes the dialog.
                        TrackerApplication.getInstance().getSettings().setSaveDialogShowing(false);
                        TrackService.sendStartIntent(activity.getContext());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new GalleryGrid(items));
                        activity.getDialog().dismiss();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
