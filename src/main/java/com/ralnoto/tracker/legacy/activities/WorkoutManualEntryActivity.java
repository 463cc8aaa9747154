/*
 * Lets the user enter a new workout by hand or edit an existing one, then saves it locally and
 * uploads it. The tab fragment and other screens read and write the entered values as strings
 * through the UserSession accessors. setTrackingState starts the save. A new workout is stored
 * locally, its pending gallery media is stored, then a broadcast receiver is registered and a
 * background upload is scheduled; the receiver's result drives the toast, sharing and finishing.
 * An edit builds a server request and runs one Rx chain (user, upload, move update, media) before
 * opening the details screen. Entered values survive recreation through the instance-state bundle.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.WorkoutSaveDialog;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.fragments.WorkoutTabsFragment;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.CheckWorkoutImageDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.gallery.SharingDialogFragment;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutSyncManager;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.parceler.Parcels;

/**
 * The UserSession accessors map to fields in their own way: getAuthToken/setUserName use date,
 * getLocale/setAuthToken use heartRate, getUserName/setNickname use descent, getCity/setLocale use
 * ascent, getAvatarUrl/setCity use distance, getPhone/setDuration use duration, and
 * getNickname/setPhone use activityName.
 */
public class WorkoutManualEntryActivity extends Depth2Activity implements UserSession {

	WorkoutTabsFragment tabsFragment;
	/**
	 * Calendar-style values, so month is zero-based; seeded in onCreate to one hour ago and later
	 * changed only through setDate, which keeps the old values when a date is rejected.
	 */
	private int year, month, dayOfMonth;
	/**
	 * Duration parts are written only by setEndTime and start parts only by setStartTime or
	 * onCreate; validateDates reads all four through their getters.
	 */
	private int durationHours, durationMinutes, startHour, startMinute;
	/**
	 * Raw text values as entered or restored; fillWorkoutFields parses them when a workout is
	 * saved, and an empty string means the value was not given.
	 */
	private String date,
			duration,
			descent,
			ascent,
			distance,
			heartRate,
			activityName,
			userId;
	/**
	 * Formatted duration produced by setEndTime, which the time picker listener copies into the
	 * duration view.
	 */
	private String timeText;
	/**
	 * Created in onCreate and overwritten on every validateDates call, so validateDates must not
	 * run before onCreate.
	 */
	private Calendar selectedCalendar;
	/**
	 * Server id of the workout being edited, replaced by the upload response id in
	 * finishMoveUpdate and used to open the details screen.
	 */
	private String workoutId;
	/**
	 * Kept so onStop can unregister the receiver that registerResultReceiver registers.
	 */
	private BroadcastReceiver resultReceiver;
	private Set<Listener> listeners = new HashSet<>();
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Items with an empty media id still need storing; buildMediaObservable picks them out and the
	 * instance-state bundle preserves the list.
	 */
	private List<GalleryItemHolder> galleryItems;
	/**
	 * lastLocation and locationUri are set together by updateLocation and cleared together by
	 * setAvatar when the same Uri is removed.
	 */
	private Location lastLocation;
	private Uri locationUri;
	/**
	 * Location sent with an edit; restoreEditData seeds it, but loadExistingWorkout rebuilds it
	 * from lastLocation before sending.
	 */
	private com.ralnoto.tracker.legacy.model.beans.Location workoutLocation;
	/**
	 * Bundle from the launching intent; non-null only when the screen was opened with edit data.
	 */
	private Bundle editData;

	/**
	 * Sends the comment box text for a workout created here; an empty comment sends nothing, and a
	 * failed request is only logged, so the save flow goes on.
	 */
	private void postWorkoutComment(Workout workout) {
		String commentText = getCommentText();

		if (!TextUtils.isEmpty(commentText)) {
			PostCommentRequest postCommentRequest = new PostCommentRequest.PostCommentRequestBuilder()
					.time(DateUtil.formatNowUtc())
					.text(commentText)
					.build();

			// The workout's local id, turned into a string, addresses the comment; successful
			// results are ignored.
			CommentActions.saveWorkoutComment(postCommentRequest, String.valueOf(workout.getId()), Workout.class)
					.subscribe(commentHolder -> {
				// no-op
			}, throwable -> {
						ErrorReporter.logException(throwable);
					});
		}
	}

	/**
	 * Copies the entered values into the server request builder and, when given, the local Workout
	 * builder so both carry the same numbers. Parse failures are logged and leave the value null
	 * or zero rather than stopping the save.
	 */
	private void fillWorkoutFields(UploadWorkoutRequest.Builder workoutBuilder,
								   Workout.Builder localWorkoutBuilder) {
		String feelingName;
		Date parsedStartTime = null, parsedDuration = null;
		int durationInSeconds = 0;

		// The duration text is parsed as a time of day in UTC, so the parsed Date's millisecond
		// value is the length itself; if the pattern reads hours and minutes, "01:30" gives
		// 5,400,000 ms and so 5400 seconds.
		SimpleDateFormat durationFormat = DateUtil.newLocaleFormat(getString(StringIds.duration_time_pattern));

		durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// The start time is parsed from the date field, which holds the date and start time
			// together.
			parsedStartTime = DateUtil.parseDateWithPattern(getString(StringIds.start_date_pattern), getAuthToken());
			parsedDuration = durationFormat.parse(getPhone());
		} catch (ParseException e) {
			ErrorReporter.logException(e);
		}

		if (parsedDuration != null) {
			durationInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(parsedDuration.getTime());
		}

		// parsedStartTime may still be null here if parsing failed; the result is passed on as
		// DateUtil.formatUtc returns it.
		String workoutTime = DateUtil.formatUtc(parsedStartTime);
		String workoutActivity = getNickname();

		// With no activity entered, the current activity's key is used; if none exists the
		// activity stays null and the failure is only logged.
		if (workoutActivity == null) {
			try {
				workoutActivity = LegacyDbUtils.getCurrentActivity().getKey();
			} catch (LegacyDbUtils.NoActivitiesException e) {
				ErrorReporter.logException(e);
			}
		}

		feelingName = getFeelingName();

		// The local builder also gets synced(false) and valid(true), which the server request has
		// no field for.
		workoutBuilder.acquisition("manual")
				.type("workout")
				.activity(workoutActivity)
				.time(workoutTime)
				.duration(durationInSeconds)
				.source(DataSources.getAppName())
				.feeling(!TextUtils.isEmpty(feelingName) ? feelingName : null);

		if (localWorkoutBuilder != null) {
			localWorkoutBuilder.
					acquisition("manual").
					type("workout").
					activity(workoutActivity).
					time(workoutTime).
					duration((double) durationInSeconds).
					synced(false).
					valid(true).
					source(DataSources.getAppName()).
					feeling(TextUtils.isEmpty(feelingName) ? null : feelingName);
		}

		// End time is start plus duration in milliseconds, e.g. a 10:00 start with 5400 seconds
		// ends at 11:30; it is set only when both parsed.
		if (parsedStartTime != null && parsedDuration != null) {
			String workoutEndTime = DateUtil.formatUtc(new Date(parsedStartTime.getTime() + parsedDuration.getTime()));

			if (!TextUtils.isEmpty(workoutEndTime)) {
				workoutBuilder.endTime(workoutEndTime);

				if (localWorkoutBuilder != null) {
					localWorkoutBuilder.endTime(workoutEndTime);
				}
			}
		}

		// Heart rate comes from the heartRate field. Empty text clears it to null, while text that
		// parses to zero leaves both builders untouched.
		String averageHeartRate = getLocale();

		if (!TextUtils.isEmpty(averageHeartRate)) {
			Integer heartRate = StringUtils.parseIntOrZero(averageHeartRate);

			if (heartRate != 0) {
				workoutBuilder.heartRate(heartRate);

				if (localWorkoutBuilder != null) {
					localWorkoutBuilder.averageHeartRate(heartRate);
				}
			}
		} else {
			workoutBuilder.heartRate(null);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.averageHeartRate(null);
			}
		}

		// Ascent and descent are converted with UnitConverter.fromFeet before storing; an empty
		// field sends null instead of zero.
		String workoutAscent = getCity();

		if (!TextUtils.isEmpty(workoutAscent)) {
			double ascent = StringUtils.parseDoubleOrZero(workoutAscent);

			ascent = UnitConverter.fromFeet(ascent);
			workoutBuilder.ascent(ascent);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.ascent(ascent);
			}
		} else {
			workoutBuilder.ascent(null);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.ascent(null);
			}
		}

		String workoutDescent = getUserName();

		if (!TextUtils.isEmpty(workoutDescent)) {
			double descent = StringUtils.parseDoubleOrZero(workoutDescent);

			descent = UnitConverter.fromFeet(descent);
			workoutBuilder.descent(descent);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.descent(descent);
			}
		} else {
			workoutBuilder.descent(null);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.descent(null);
			}
		}

		// Distance is converted from display units to meters; the same converted value goes to
		// both builders.
		String workoutDistance = getAvatarUrl();

		if (!TextUtils.isEmpty(workoutDistance)) {
			double distance = StringUtils.parseDoubleOrZero(workoutDistance);

			distance = UnitConverter.toMetersFromDisplay(distance);
			workoutBuilder.distance(distance);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.distance(distance);
			}
		} else {
			workoutBuilder.distance(null);

			if (localWorkoutBuilder != null) {
				localWorkoutBuilder.distance(null);
			}
		}
	}

	/**
	 * Seeds the fields from edit data, converting stored metric values back to display units with
	 * trailing zeros removed. Missing values keep the fields' current text, and the gallery list
	 * is replaced only when the bundle has one.
	 */
	private void restoreEditData(Bundle inputBundle) {
		WorkoutDetailsActivity.WorkoutIntentData data = inputBundle.getParcelable("EDIT_DATA_KEY");

		if (data != null) {
			if (!StringUtils.isEmptyText(data.activity)) {
				setPhone(data.activity);
			}

			if (!StringUtils.isEmptyText(data.date)) {
				setUserName(data.date);
			}

			if (!StringUtils.isEmptyText(data.duration)) {
				setDuration(data.duration);
			}

			if (data.descent != null) {
				// Descent, ascent and distance go through the same convert-then-strip path; e.g. a
				// value that converts to 12.0 becomes "12" in the field.
				setNickname(UnitFormatter.stripTrailingZeros(String.valueOf(UnitConverter.convertToUnit(data.descent, MeasureUnit.DESCENT))));
			}

			if (data.ascent != null) {
				setLocale(UnitFormatter.stripTrailingZeros(String.valueOf(UnitConverter.convertToUnit(data.ascent, MeasureUnit.ASCENT))));
			}

			if (data.distance != null) {
				setCity(UnitFormatter.stripTrailingZeros(String.valueOf(UnitConverter.convertToUnit(data.distance, MeasureUnit.DISTANCE))));
			}

			if (!StringUtils.isEmptyText(data.heartRate)) {
				setAuthToken(data.heartRate);
			}

			if (data.location != null) {
				workoutLocation = data.location;
			}

			// Runs after the date and duration are set so the pickers' numeric fields match the
			// restored text.
			applyDateAndTime(data.date, data.duration);
		}

		ArrayList<GalleryItemHolder> savedGallery = inputBundle.getParcelableArrayList("GALLERY_ITEMS_KEY");

		if (savedGallery != null) {
			galleryItems = savedGallery;
		}
	}

	/**
	 * Merges one store operation per gallery item that has no media id and a non-empty Uri string.
	 * mergeDelayError lets every store finish before any error is reported, and an empty list
	 * gives an observable that completes without items.
	 */
	private Observable<WorkoutMedia> buildMediaObservable(final Workout workout) {
		ArrayList<Observable<WorkoutMedia>> mediaObservables = new ArrayList<>();

		if (galleryItems != null) {
			for (GalleryItemHolder holder : galleryItems) {
				// only items without a media id still have to be uploaded
				if (StringUtils.isEmptyText(holder.getMediaId())) {
					Uri uri = holder.getUri();

					if (uri != null) {
						String path = uri.toString();

						if (!TextUtils.isEmpty(path)) {
							final Observable<WorkoutMedia> mediaObservable = WorkoutUtils.createMediaObservable(workout,
									path,
									holder.getMediaType()).toObservable();

							mediaObservables.add(mediaObservable);
						}
					}
				}
			}
		}

		return Observable.mergeDelayError(mediaObservables);
	}

	/**
	 * Current time with seconds and milliseconds cleared, so comparisons work at minute precision.
	 */
	private Calendar newCleanCalendar() {
		Calendar cleanCalendar = Calendar.getInstance();

		cleanCalendar.clear(Calendar.SECOND);
		cleanCalendar.clear(Calendar.MILLISECOND);
		return cleanCalendar;
	}

	/**
	 * Records the current user's id before uploading; onComplete in uploadWorkout needs it to
	 * build the details intent.
	 */
	private ObservableSource<UserMove> uploadWorkoutRequest(final String selfLink,
													  final UploadWorkoutRequest.Builder workoutBuilder, UserProfileResult currentUser) throws Exception {
		this.userId = currentUser.getId();
		return WorkoutService.getInstance().uploadWorkoutForUser(selfLink, workoutBuilder.build());
	}

	/**
	 * Applies the server response to the local workout and keeps its id. It posts any comment
	 * against the response's links, then posts a sticky update event so other screens reload.
	 */
	private UserMove finishMoveUpdate(Workout workout, UserMove response) throws Exception {
		WorkoutUtils.applyMove(response, workout);
		workoutId = response.getId();

		String commentText = getCommentText();

		if (!TextUtils.isEmpty(commentText)) {
			CommentActions.postComment(response.getLinks(), commentText, DateUtil.formatNowUtc());
		}

		EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
		return response;
	}

	/**
	 * The progress dialog opened here and in onSaveSubscribe is closed by the observers, the
	 * receiver or handleUploadFailure.
	 */
	private void onUploadSubscribe(Disposable disposable) throws Exception {
		DialogHelper.getInstance().showProgress(this);
	}

	private void onSaveSubscribe(Disposable disposable) throws Exception {
		DialogHelper.getInstance().showProgress(this);
	}

	/**
	 * Runs once media storing for a new workout has ended. The receiver is registered before the
	 * upload is scheduled, so a broadcast sent by the upload can still reach it.
	 */
	private void registerResultReceiver(final Workout workout) throws Exception {
		postWorkoutComment(workout);

		resultReceiver = new BroadcastReceiver() {

			private void finishActivity() {
				WorkoutManualEntryActivity.this.finish();
			}

			// On success it expires the dashboard cache, posts an update event, schedules a
			// summary sync, and finishes either at once or after the sharing dialog is dismissed
			// when the share box is ticked.
			private void onRequestSucceeded(final String selfLinkToShare) {
				ToastUtil.showToast(WorkoutManualEntryActivity.this,
						getString(StringIds.workout_saved_message));
				CacheManager.instance.expire(AnalyticsEvent.GET_WORKOUT_DASHBOARD);
				EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
				TaskManager.schedule(WorkoutManualEntryActivity.this,
						TaskFactory.createTask("SYNC_SUMMARIES"));

				final CheckBox shareCheckbox = (CheckBox) findViewById(ViewIds.share_checkbox);

				if (shareCheckbox != null && shareCheckbox.isChecked()) {
					String commentText = getDescriptionText();

					final SharingDialogFragment shareWorkoutFragment =
							SharingDialogFragment.newInstance(selfLinkToShare, commentText);
					shareWorkoutFragment.setDismissListener(() -> finishActivity());
					shareWorkoutFragment.show(getSupportFragmentManager(),
							SharingDialogFragment.class.getSimpleName());
				} else {
					finish();
				}
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts for other workouts are ignored; a missing id reads as -1, which never
				// matches a saved workout's id.
				final long updatedWorkoutId = intent.getLongExtra("LOCAL_WORKOUT_ID", -1L);

				if (workout.getId() != updatedWorkoutId) {
					return;
				}

				DialogHelper.getInstance().dismissProgress();

				boolean uploadResult = intent.getBooleanExtra("WORKOUT_REQUEST_STATUS", false);

				if (uploadResult) {
					onRequestSucceeded(intent.getStringExtra("selflink"));
				} else {
					// On failure the extra tells whether the server judged the workout
					// inconsistent; handleUploadFailure chooses the message and whether to save
					// and finish.
					boolean statusResult = intent.getBooleanExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", false);

					handleUploadFailure(workout, statusResult);
				}
			}
		};

		LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).registerReceiver(
				resultReceiver, new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER")
		);
		// The workout was stored as synced in createNewWorkout; marking it unsynced here is what
		// lets the scheduled upload pick it up.
		workout.setSynced(false).saveWithoutNotifyingContentResolver();
		WorkoutUtils.scheduleUpload();
	}

	/**
	 * An inconsistent workout only shows a message and leaves the screen open for changes. Any
	 * other failure shows a message, saves the workout as unsynced and finishes. Exceptions raised
	 * here are logged, not rethrown.
	 */
	private void handleUploadFailure(Workout workout, boolean statusResult) {
		try {
			DialogHelper.getInstance().dismissProgress();

			if (statusResult) {
				ToastUtil.showCenteredToast(this, getString(StringIds.workout_inconsistent_message));
			} else {
				ToastUtil.showCenteredToast(this, getString(StringIds.workout_upload_failed_message));
				saveAsUnsynced(workout);
			}
		} catch (Throwable e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Fills the numeric date, start and duration fields from their text forms. A date that fails
	 * to parse is logged and the calendar keeps the current time, so the fields take today's
	 * values. A duration that fails to parse leaves the duration fields unchanged.
	 */
	private void applyDateAndTime(String localDate, String partialLocalTime) {
		if (!TextUtils.isEmpty(localDate)) {
			Calendar parsedStartTime = Calendar.getInstance();

			try {
				parsedStartTime.setTime(DateUtil.parseDateWithPattern(getString(StringIds.start_date_pattern), localDate));
			} catch (ParseException e) {
				ErrorReporter.logException(e);
			}

			setDate(parsedStartTime.get(Calendar.YEAR), parsedStartTime.get(Calendar.MONTH), parsedStartTime.get(Calendar.DAY_OF_MONTH));
			setStartTime(parsedStartTime.get(Calendar.HOUR_OF_DAY), parsedStartTime.get(Calendar.MINUTE));
		}

		if (!TextUtils.isEmpty(partialLocalTime)) {
			Calendar parsedEndTime = Calendar.getInstance();

			try {
				parsedEndTime.setTime(DateUtil.parseDateWithPattern(getString(StringIds.duration_time_pattern), partialLocalTime));
				setEndTime(parsedEndTime.get(Calendar.HOUR_OF_DAY), parsedEndTime.get(Calendar.MINUTE));
			} catch (ParseException e) {
				ErrorReporter.logException(e);
			}
		}
	}

	/**
	 * Called for edits with an existing local workout. On success it marks the workout synced,
	 * opens the details screen for a result, expires caches and finishes; on error it hands over
	 * to handleUploadFailure.
	 */
	private void uploadWorkout(final Workout workout,
							   final String selfLink,
							   final UploadWorkoutRequest.Builder workoutBuilder,
							   final TrackingState trackingState) {
		// The rest of this chain runs once, after every pending gallery item is stored: current
		// user, workout upload, move update and media upload. last's default guarantees the run
		// when there are no pending gallery items.
		final Observable<Medium> result = buildMediaObservable(workout)
				// if user doesn't pick any pictures
				// the upload of workout must continue
				.last(new WorkoutMedia()).toObservable()
				.flatMap(medium -> ApiService.getInstance().fetchCurrentUser())
				.flatMap(currentUser -> uploadWorkoutRequest(selfLink, workoutBuilder, currentUser))
				.map(move -> updateMove(workout, move))
				.flatMap(move -> WorkoutSyncManager.uploadMedia(workout));

		final DisposableObserver<Medium> observer =
				new DisposableObserver<Medium>() {
					@Override
					public void onNext(Medium value) {
						// no-op
					}

					// onComplete runs only after the media upload observable completes, so the
					// workout is marked synced only when every stage succeeded.
					@Override
					public void onComplete() {
						workout.setSynced(true).save();
						DialogHelper.getInstance().dismissProgress();
						ToastUtil.showCenteredToast(
								WorkoutManualEntryActivity.this,
								WorkoutManualEntryActivity.this.getString(StringIds.workout_updated_message)
						);

						Intent workoutIntent = WorkoutDetailsActivity.buildIntent(Boolean.FALSE, WorkoutManualEntryActivity.this, workoutId, WorkoutManualEntryActivity.this.userId, false);
						// Updates TrackingState with user selected activityName
						TrackingState updatedTrackingState =
								Parcels.unwrap(workoutIntent.getParcelableExtra("tracking state"));
						updatedTrackingState.getParams().putString("activityName",
								trackingState.getParams().getString("activityName"));

						// The request code 21630 is checked again in onActivityResult, which
						// finishes this screen when the details screen returns RESULT_OK.
						startActivityForResult(workoutIntent, 21630);

						CacheManager.instance.expire(
								AnalyticsEvent.GET_WORKOUTS, AnalyticsEvent.GET_WORKOUT_DASHBOARD,
								AnalyticsEvent.GET_USER_POSTS, AnalyticsEvent.GET_RECENT_WORKOUTS
						);
						CacheManager.instance.markStale(AnalyticsEvent.GET_FULL_POINTS);
						EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
						EventBus.getDefault().postSticky(new CheckWorkoutImageDeletedEvent());
						TaskManager.schedule(WorkoutManualEntryActivity.this,
								TaskFactory.createTask("SYNC_SUMMARIES"));
						WorkoutManualEntryActivity.this.finish();
					}

					@Override
					public void onError(Throwable e) {
						ErrorReporter.logException(e);
						// isEnergyTooLarge chooses the inconsistent-workout branch, which keeps
						// the screen open instead of saving and finishing.
						handleUploadFailure(workout, ApiErrorUtils.isEnergyTooLarge(e));
					}
				};

		// Work runs through PagedRequests.ioToMain and the progress dialog opens on subscribe; the
		// disposable is kept in the shared CompositeDisposable.
		disposables.add(result
				.compose(PagedRequests.<Medium>ioToMain())
				.doOnSubscribe(disposable -> onUploadSubscribe(disposable))
				.subscribeWith(observer));
	}

	/**
	 * Builds the server request for an edit. Only the server builder is filled, and server id,
	 * origin id, sharing and location are added. If no local copy exists, the workout is fetched,
	 * the first returned move is saved locally as unsynced, and then uploaded.
	 */
	private void loadExistingWorkout() {
		final Bundle bundle = editData;
		final WorkoutDetailsActivity.WorkoutIntentData data = bundle.getParcelable("EDIT_DATA_KEY");
		workoutId = data.workoutId;

		String selfLinkToShare = data.selfLink;
		final com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest.Builder workoutBuilder = new com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest.Builder();
		final Workout localWorkout = WorkoutUtils.findByFenveriaId(workoutId);

		fillWorkoutFields(workoutBuilder, null);
		workoutBuilder.serverID(workoutId);
		workoutBuilder.originId(data.originId);
		workoutBuilder.sharing((Sharing) Parcels.unwrap(getIntent().getParcelableExtra("WORKOUT_SHARING_KEY")));

		// Location always follows the latest device location; without one, the request's location
		// is null even when edit data had one.
		if (lastLocation == null) {
			workoutLocation = null;
		} else {
			workoutLocation = new com.ralnoto.tracker.legacy.model.beans.Location();

			workoutLocation.setLat(lastLocation.getLatitude());
			workoutLocation.setLng(lastLocation.getLongitude());
		}

		workoutBuilder.location(workoutLocation);

		if (localWorkout != null) {
			uploadWorkout(localWorkout, selfLinkToShare, workoutBuilder, selectedTrackingState);
		} else {
			final DisposableObserver<UserMovesResult> observer =
					new DisposableObserver<UserMovesResult>() {
						@Override
						public void onStart() {
							DialogHelper.getInstance().showProgress(WorkoutManualEntryActivity.this);
						}

						@Override
						public void onNext(UserMovesResult value) {
							// An empty or null result uploads nothing; onComplete still closes the
							// progress dialog.
							if (value != null) {
								if (StringUtils.hasItems(value.getData())) {
									final List<UserMove> data = value.getData();
									UserMove move = data.get(0);
									Workout finalLocalWorkout = WorkoutUtils.toWorkout(move);

									finalLocalWorkout.setSynced(false).saveWithoutNotifyingContentResolver();
									uploadWorkout(finalLocalWorkout, selfLinkToShare, workoutBuilder, selectedTrackingState);
								}
							}
						}

						@Override
						public void onComplete() {
							DialogHelper.getInstance().dismissProgress();
						}

						@Override
						public void onError(Throwable e) {
							DialogHelper.getInstance().dismissProgress();
							// Errors are shown against the tab fragment's view, which may be null
							// if the fragment has no view.
							ApiErrorUtils.handleGenericError(e, tabsFragment.getView(), null);
						}
					};

			disposables.add(WorkoutService.getInstance().getWorkoutDetails(this, workoutId)
					.subscribeOn(ApiManager.getScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(observer));
		}
	}

	/**
	 * Creates a local Workout with a freshly generated origin id and the entered values plus
	 * location, stores its pending media, and then hands over to registerResultReceiver.
	 */
	private void createNewWorkout() {
		final com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest.Builder uprBuilder = new com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest.Builder();
		final Workout.Builder workoutBuilder = new Workout.Builder().originId(WorkoutUtils.generateWorkoutId());

		fillWorkoutFields(uprBuilder, workoutBuilder);

		if (lastLocation != null) {
			workoutBuilder.locationLat(lastLocation.getLatitude()).locationLng(lastLocation.getLongitude());
		}

		final Workout workout = workoutBuilder.build();

		// Saved as synced at first; registerResultReceiver marks it unsynced just before
		// scheduling the upload.
		workout.setSynced(true).saveWithoutNotifyingContentResolver();

		final Observable<WorkoutMedia> result = buildMediaObservable(workout);

		// doAfterTerminate registers the receiver after media storing ends, whether it completed
		// or failed; storing errors are only logged.
		disposables.add(result.compose(PagedRequests.<WorkoutMedia>ioToMain())
				.doOnSubscribe(disposable -> onSaveSubscribe(disposable))
				.doAfterTerminate(() -> registerResultReceiver(workout))
				.subscribe(medium -> {
					// no-op
				}, ErrorReporter::logException));
	}

	/**
	 * Leaves the workout unsynced for a later upload and closes the screen.
	 */
	private void saveAsUnsynced(Workout localWorkout) {
		localWorkout.setSynced(false).save();
		finish();
	}

	/**
	 * A date that DateUtil.isBeforeToday accepts is refused with a toast and the previous date
	 * stays, so callers must not assume the new values took effect.
	 */
	private void setDate(int year, int month, int dayOfMonth) {
		if (DateUtil.isBeforeToday(year, month, dayOfMonth)) {
			Toast.makeText(this, getResources().getString(StringIds.invalid_date_message), Toast.LENGTH_SHORT).show();
		} else {
			this.year = year;
			this.month = month;
			this.dayOfMonth = dayOfMonth;
		}
	}

	/**
	 * Normalises and formats a picked duration: 0:00 becomes 0:01, and any value from 17 hours up
	 * becomes exactly 17:00. For example, 18:20 becomes 17:00 with a warning toast, while 17:00
	 * passes silently.
	 */
	private void setEndTime(int hour, int minute) {
		durationHours = hour;
		durationMinutes = minute;

		if (durationHours == 0 && durationMinutes == 0) {
			durationMinutes = 1;
		}

		// durations are capped at 17 hours
		if (durationHours >= 17) {
			durationHours = 17;

			if (durationMinutes > 0) {
				ToastUtil.showToast(this, getString(StringIds.max_duration_message));
			}

			durationMinutes = 0;
		}

		// The duration is placed on the selected day only so the localized duration pattern can
		// format its hour and minute.
		Calendar formattedTime = Calendar.getInstance();

		formattedTime.set(year, month, dayOfMonth, durationHours, durationMinutes);

		timeText = DateUtil.formatLocalized(getString(StringIds.duration_time_pattern), formattedTime.getTime());
	}

	private void setStartTime(int hour, int minute) {
		startHour = hour;
		startMinute = minute;

		Calendar cal = Calendar.getInstance();

		cal.set(year, month, dayOfMonth, startHour, startMinute);
	}

	@Override
	public String getAuthToken() {
		return date;
	}

	@Override
	public void setAuthToken(String heartRate) {
		this.heartRate = heartRate;
	}

	@Override
	public String getUserName() {
		return descent;
	}

	@Override
	protected Fragment getInitialFragment() {
		final Fragment fragment = getSupportFragmentManager()
				.findFragmentByTag(WorkoutTabsFragment.class.getName());
		if (fragment instanceof WorkoutTabsFragment) {
			tabsFragment = (WorkoutTabsFragment) fragment;
		} else {
			tabsFragment = new WorkoutTabsFragment();
		}
		return tabsFragment;
	}

	@Override
	public void setUserName(String descent) {
		this.date = descent;
	}

	@Override
	protected int getTitleId() {
		return StringIds.manual_workout_title;
	}

	/** The tracking state the upload reports, as handed over by setTrackingState. */
	private TrackingState selectedTrackingState;

	/**
	 * Entry point of a save: with edit mode on it updates the existing workout; otherwise it
	 * validates the dates with flag 1 and creates a new one only if they pass.
	 */
	@Override
	public void setTrackingState(TrackingState trackingState) {
		selectedTrackingState = trackingState;
		if (isTrackingEnabled()) {
			loadExistingWorkout();
		} else {
			// validate user input dates
			if (validateDates(1)) {
				createNewWorkout();
			}
		}
	}

	/**
	 * Reads straight from the view, so it must run while the layout is inflated.
	 */
	public String getCommentText() {
		return ((EditText) findViewById(ViewIds.comment_input)).getText().toString();
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * Maps the tab fragment's feeling label back to its enum and returns the lowercase enum name.
	 * It returns null when the fragment has no view, the label is empty, or no feeling matches.
	 */
	@Nullable
	public String getFeelingName() {
		if (tabsFragment.getView() == null) {
			return null;
		}

		final TextView labelView = (TextView) tabsFragment.getView().findViewById(ViewIds.feelingLabel);
		String label = labelView.getText().toString();

		if (!StringUtils.isEmptyText(label)) {
			final WorkoutSaveDialog.Feeling feeling =
					WorkoutSaveDialog.Feeling.fromLabel(this, label);

			if (feeling != null) {
				return feeling.name().toLowerCase();
			}
		}

		return null;
	}

	@Override
	public boolean isTrackingEnabled() {
		// True only when edit data was supplied and flags edit mode; the edit data must contain
		// the parcel, or this call throws.
		return editData != null && ((WorkoutDetailsActivity.WorkoutIntentData) editData.getParcelable("EDIT_DATA_KEY")).editMode;
	}

	public int getStartHour() {
		return startHour;
	}

	@Override
	public void setGalleryItems(@Nullable List<GalleryItemHolder> galleryItems) {
		this.galleryItems = galleryItems;
	}

	public int getDurationHours() {
		return durationHours;
	}

	public int getDurationMinutes() {
		return durationMinutes;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getMonth() {
		return month;

	}

	@Override
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDescriptionText() {
		return ((TextView) findViewById(ViewIds.description_text)).getText().toString();
	}

	@Override
	public void setCity(String distance) {
		this.distance = distance;
	}

	@Override
	public void addListener(Listener listener) {
		listeners.remove(listener);
	}

	public int getYear() {
		return year;
	}

	/**
	 * The home button is handled in onOptionsItemSelected as a back press.
	 */
	public void setupToolbar() {
		setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(DrawableIds.home_as_up_icon);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public void setLocale(String ascent) {
		this.ascent = ascent;
	}

	/**
	 * Checks the chosen start against a 30-day window. Flag 1 also requires a non-zero duration;
	 * flag 2 checks the window only; any other flag passes. Each failure shows an alert and
	 * returns false.
	 */
	protected boolean validateDates(int dateValidationFlags) {
		int year = getYear(),
				month = getMonth(),
				day = getDayOfMonth(),
				hours = getStartHour(),
				minutes = getStartMinute();
		selectedCalendar.set(Calendar.YEAR, year);
		selectedCalendar.set(Calendar.MONTH, month);
		selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
		selectedCalendar.set(Calendar.HOUR_OF_DAY, hours);
		selectedCalendar.set(Calendar.MINUTE, minutes);

		int durationHours = getDurationHours(),
				durationMinutes = getDurationMinutes();
		boolean validDate = true;

		// Durations stay 0:00 until setEndTime runs, so this catches a duration that was never
		// picked.
		if (dateValidationFlags == 1 && durationHours == 0 && durationMinutes == 0) {
			DialogHelper.getInstance().showCustomAlertDialog(this,
					getString(StringIds.missing_duration_message), "",
					(dialogInterface, i) -> dialogInterface.cancel(),
					null, StringIds.dialog_ok, 0, false);

			return false;
		}

		// The bound is 23:59:59 on the day 30 days ago: on 15 March a start at 14 February 00:00
		// passes, and one on 13 February at 22:00 fails.
		Calendar last30DaysCal = newCleanCalendar();

		last30DaysCal.add(Calendar.DAY_OF_MONTH, -30);
		last30DaysCal.set(Calendar.HOUR_OF_DAY, 23);
		last30DaysCal.set(Calendar.MINUTE, 59);
		last30DaysCal.set(Calendar.SECOND, 59);

		Calendar comparing = newCleanCalendar();

		comparing.setTimeInMillis(selectedCalendar.getTimeInMillis());
		comparing.add(Calendar.HOUR_OF_DAY, durationHours);
		comparing.add(Calendar.MINUTE, durationMinutes);

		if (dateValidationFlags == 1) {
			boolean before = false;

			try {
				// Calendar.before is strict, so a start equal to the bound also fails.
				before = last30DaysCal.before(selectedCalendar);
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}

			validDate = before;
		} else if (dateValidationFlags == 2) {
			validDate = last30DaysCal.before(selectedCalendar);
		}

		if (!validDate) {
			DialogHelper.getInstance().showCustomAlertDialog(this,
					getString(StringIds.date_out_of_range_message), "",
					(dialogInterface, i) -> dialogInterface.cancel(),
					null, StringIds.dialog_ok, 0, false);

			return false;
		}

		return true;
	}

	@Override
	public String getLocale() {
		return heartRate;
	}

	@Override
	public void updateLocation(@Nullable Location location, Uri path) {
		this.lastLocation = location;
		this.locationUri = path;
	}

	@Override
	public String getCity() {
		return ascent;
	}

	@Override
	public List<GalleryItemHolder> getGalleryItems() {
		return galleryItems;
	}

	/**
	 * Sets date and start together; the start time is stored even when setDate refuses the date.
	 */
	@Override
	public void setPadding(int year, int month,
						   int day, int startHour, int startMinute) {
		setDate(year, month, day);
		setStartTime(startHour, startMinute);
	}

	@Override
	public String getNickname() {
		return activityName;
	}

	@Override
	public String getAvatarUrl() {
		return distance;
	}

	@Override
	public void removeListener(Listener listener) {
		listeners.add(listener);
	}

	@Nullable
	@Override
	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * Every result is reposted as a sticky event so fragments that wait on results receive it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		EventBus.getDefault().postSticky(new OnActivityResultEvent(data, requestCode, resultCode));

		if (resultCode == Activity.RESULT_OK
				&& requestCode == 21630) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and bar colors are applied before super.onCreate so the first layout uses them.
		ThemeManager.applyTheme(this);
		ThemeManager.applyBarColors(this);

		super.onCreate(savedInstanceState);

		// A new entry defaults to a start one hour ago; the date text and the numeric fields are
		// seeded from that same instant so they agree.
		Date localDate = new DateTime().minusHours(1).toDate();

		setUserName(DateUtil.formatLocalized(getString(StringIds.start_date_pattern), localDate));
		setupToolbar();

		Calendar cal = Calendar.getInstance();

		cal.setTime(localDate);
		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		this.startHour = cal.get(Calendar.HOUR_OF_DAY);
		this.startMinute = cal.get(Calendar.MINUTE);
		this.selectedCalendar = newCleanCalendar();

		final Intent intent = getIntent();
		final TrackingState trackingState = Parcels.unwrap(intent.getParcelableExtra("tracking state"));

		if (trackingState != null) {
			TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
		}

		TrackerApplication.getInstance().getAnalytics()
				.trackScreenEvent(ScreenEvent.CREATE_MANUAL_WORKOUT_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.manual_workout_screen_name)));

		// Edit data, if present, overrides the defaults set above.
		if (getIntent() != null && getIntent().hasExtra("EDIT_DATA_KEY")) {
			editData = getIntent().getBundleExtra("EDIT_DATA_KEY");

			restoreEditData(editData);
		}
	}

	@Nullable
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			// Dialog 3 picks the duration; an unset 0:00 duration opens at 0:05, in 24-hour mode.
			case 3:
				dialog = ViewUtils.createTimePickerDialog(this,
						StyleIds.time_picker_dialog_theme, timeSetListener,
						durationHours, durationHours == 0 && durationMinutes == 0 ? 5 : durationMinutes, true);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// The permission flag is cleared first. The fragment gets the result only when
		// requestCameraAndStorage reports the permissions granted.
		TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
		PermissionManager.markStorageDenied(this);

		boolean granted = PermissionManager.requestCameraAndStorage(this);
		if (granted) {
			tabsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Each key must match the one written in onSaveInstanceState exactly, including the
		// trailing space in the activity key. A missing key keeps the current value.
		setPhone(savedInstanceState.getString("ACTIVITY_WORKOUT_KEY ", getNickname()));
		setUserName(savedInstanceState.getString("DATE_BUNDLE_KEY", getAuthToken()));
		setDuration(savedInstanceState.getString("DURATION_BUNDLE_KEY", getPhone()));
		setNickname(savedInstanceState.getString("DESCENT_BUNDLE_KEY", getUserName()));
		setLocale(savedInstanceState.getString("ASCENT_BUNDLE_KEY", getCity()));
		setCity(savedInstanceState.getString("DISTANCE_BUNDLE_KEY", getAvatarUrl()));
		setAuthToken(savedInstanceState.getString("AVERAGE_HEART_RATE_KEY", getLocale()));

		// Recomputes the numeric date, start and duration fields from the restored text.
		applyDateAndTime(getAuthToken(), getPhone());

		ArrayList<GalleryItemHolder> galleryItems = savedInstanceState.getParcelableArrayList("GALLERY_ITEMS_KEY");

		if (galleryItems != null) {
			this.galleryItems = galleryItems;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("ACTIVITY_WORKOUT_KEY ", getNickname());
		outState.putString("DATE_BUNDLE_KEY", getAuthToken());
		outState.putString("DURATION_BUNDLE_KEY", getPhone());
		outState.putString("DESCENT_BUNDLE_KEY", getUserName());
		outState.putString("ASCENT_BUNDLE_KEY", getCity());
		outState.putString("DISTANCE_BUNDLE_KEY", getAvatarUrl());
		outState.putString("AVERAGE_HEART_RATE_KEY", getLocale());

		// Copied into an ArrayList because the bundle needs one, whatever list type the fragment
		// supplied.
		if (galleryItems != null) {
			outState.putParcelableArrayList("GALLERY_ITEMS_KEY",
					new ArrayList<>(galleryItems));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The fragment may not exist yet on the first start.
		if (tabsFragment != null) {
			tabsFragment.notifyTrackerFragment();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The receiver exists only after a new workout was saved; tryAccept hands it to the
		// unregister call.
		StringUtils.tryAccept(resultReceiver, validReceiver ->
				LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
						.unregisterReceiver(validReceiver));
	}

	@Override
	public String getPhone() {
		return duration;
	}

	@Override
	public void setPhone(String startPhone) {
		// Notifies the fragment so the shown activity updates; tabsFragment must already be set
		// when this runs.
		activityName = startPhone;
		tabsFragment.notifyTrackerFragment();
	}

	@Override
	public void setAvatar(@NonNull Uri path) {
		// Removing the media whose Uri supplied the location drops that location and turns the
		// fragment's manual entry mode off; other Uris change nothing.
		if (locationUri != null && locationUri.equals(path)) {
			lastLocation = null;
			locationUri = null;
			tabsFragment.setManualEntryMode(false);
		}
	}

	@Override
	public void setNickname(String descent) {
		this.descent = descent;
	}

	/**
	 * Used inside the upload chain's map step; any Throwable from finishMoveUpdate reaches Rx
	 * unchanged and ends in the observer's onError.
	 */
	public UserMove updateMove(Workout workout, UserMove response) {
		try {
			return finishMoveUpdate(workout, response);
		} catch (Throwable exc) {
			throw rethrowUnchecked(exc);
		}
	}

	// rethrows checked exceptions without wrapping them
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so checked exceptions pass through without being
		// declared; the RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// setEndTime normalises and formats first, so the view shows the capped value, not the
			// picked one.
			setEndTime(hourOfDay, minute);
			((EditText) findViewById(ViewIds.durationView)).setText(timeText);
		}
	};
}
