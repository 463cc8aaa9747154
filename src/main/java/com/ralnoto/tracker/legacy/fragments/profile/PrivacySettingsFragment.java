/*
 * Screen for the current user's privacy sharing choices and for changing the password. The three
 * sharing scopes come from a cursor loader over the current-user DBUserProfile row (loader id
 * 1013). That loader is restarted whenever an UpdateUserProfileEvent or RefreshEvent arrives over
 * the EventBus. Picking a new scope in a SharingOptionDialog returns through onActivityResult and
 * is saved at once to the local row, which then gets a profile sync task. A password change runs
 * in two steps: a token request with the old password proves it, then a profile update and a
 * sign-in with the new password. All Rx subscriptions are tracked in one CompositeDisposable that
 * is cleared in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.auth.SyncTokenManager;
import com.ralnoto.tracker.legacy.auth.TokenInfo;
import com.ralnoto.tracker.legacy.auth.TokenResultInfo;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.SharingOptionDialog;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateUserProfileEvent;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppPreferences.ShareScope;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.di.factory.Session;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.util.HashMap;

public class PrivacySettingsFragment extends SettingsBaseFragment implements View.OnClickListener {

	/**
	 * Filled only from the loaded profile row and stays null until the loader first delivers; the
	 * token request and the sign-in after a password change both use it.
	 */
	private String email;

	private ProgressBar progressBar;
	private View contentView;

	private TextView healthScoreText;
	private TextView movementText;
	private TextView achievementText;
	/**
	 * Current scopes shown on screen; each one changes when its picker returns or when the loader
	 * delivers.
	 */
	private ShareScope healthScoreSharing;
	private ShareScope movementSharing;
	private ShareScope achievementSharing;
	/**
	 * Scopes as last read from the loader; hasSharingChanges compares against them and
	 * revertSharingChanges restores them.
	 */
	private ShareScope savedHealthScoreSharing;
	private ShareScope savedMovementSharing;
	private ShareScope savedAchievementSharing;

	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private Button saveButton;

	/**
	 * Package-private so AuthServiceSetter can assign it; it signs in again after the password
	 * update.
	 */
	SyncTokenManager authService;

	/**
	 * Not final, because a successful password change swaps in a new composite.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Checks run in a fixed order and stop at the first failure, which puts an error on that field
	 * and focuses it. For example, old "a", new "abc", confirm "abd" passes the three empty checks
	 * and fails on the mismatch. The error then shows on the confirm field. Password strength is
	 * checked last and reported in a dialog instead of a field error.
	 */
	private boolean validatePasswords(String oldPassword, String newPassword, String confirmPassword) {

		if (TextUtils.isEmpty(oldPassword)) {

			oldPasswordField.setError(getString(StringIds.errorFieldRequired));
			oldPasswordField.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(newPassword)) {

			newPasswordField.setError(getString(StringIds.errorFieldRequired));
			newPasswordField.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(confirmPassword)) {

			confirmPasswordField.setError(getString(StringIds.errorFieldRequired));
			confirmPasswordField.requestFocus();
			return false;
		}

		if (!TextUtils.equals(newPassword, confirmPassword)) {

			confirmPasswordField.setError(getString(StringIds.errorPasswordsDoNotMatch));
			confirmPasswordField.requestFocus();
			return false;
		}

		if (!InputValidators.isValidPassword(newPassword)) {

			DialogHelper.getInstance().showMessageDialog(getActivity(),
					getString(StringIds.invalidPasswordTitle),
					getString(StringIds.invalidPasswordMessage));
			return false;
		}

		return true;
	}

	/**
	 * Any exception from the action is reported through ErrorReporter instead of escaping the
	 * click handler.
	 */
	private void runSafely(@NonNull Action action) {

		try {
			action.run();
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}
	}

	private void retryLoad(View view) {

		loadProfile();
	}

	/**
	 * Does nothing once the fragment has no view, so a late error after teardown shows nothing.
	 * Otherwise it hides the progress dialog and shows a generic error whose retry reloads the
	 * profile.
	 */
	private void handleLoadError(Throwable error) throws Exception {

		View view = getView();
		if (view != null) {

			DialogHelper.getInstance().dismissProgress();
			ApiErrorUtils.handleGenericError(error, view, view1 -> retryLoad(view1));
		}
	}

	// Signs in again with the new password once the profile update went through.
	private ObservableSource<TokenInfo> fetchProfileAfterPasswordChange(String password, UserProfileResult profileResult) throws Exception {
		return authService.signIn(email, password).toObservable();
	}

	private void showAchievementPicker() {
		SharingOptionDialog dialog = SharingOptionDialog.create(achievementSharing, StringIds.achievementSharingTitle);
		// Request code 3 is the one onActivityResult maps back to the achievement scope; the
		// health score picker uses 0 and the movement picker uses 1.
		dialog.setTargetFragment(this, 3);
		dialog.show(getFragmentManager().beginTransaction(), SharingOptionDialog.class.getSimpleName());
	}

	private void showHealthScorePicker() {
		SharingOptionDialog dialog = SharingOptionDialog.create(healthScoreSharing, StringIds.healthScoreSharingTitle);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager().beginTransaction(), SharingOptionDialog.class.getSimpleName());
	}

	private void showMovementPicker() {
		SharingOptionDialog dialog = SharingOptionDialog.create(movementSharing, StringIds.movementSharingTitle);
		dialog.setTargetFragment(this, 1);
		dialog.show(getFragmentManager().beginTransaction(), SharingOptionDialog.class.getSimpleName());
	}

	/**
	 * Results are handled only on RESULT_OK, so a cancelled picker leaves the scopes untouched.
	 * The request code picks the category, the chosen scope is read from the extra, and the new
	 * value is saved at once rather than waiting for the save action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0: {
					healthScoreSharing =
							(ShareScope) data.getSerializableExtra("bundle_key_current_sharing_option");
					healthScoreText.setText(healthScoreSharing.describe(getActivity()));
					saveSharingSettings();
					break;
				}
				case 3: {
					achievementSharing =
							(ShareScope) data.getSerializableExtra("bundle_key_current_sharing_option");
					achievementText.setText(achievementSharing.describe(getActivity()));
					saveSharingSettings();
					break;
				}
				case 1: {
					movementSharing =
							(ShareScope) data.getSerializableExtra("bundle_key_current_sharing_option");
					movementText.setText(movementSharing.describe(getActivity()));
					saveSharingSettings();
					break;
				}
			}
			// Refreshes the options menu after any accepted choice.
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * This screen provides no header navigator.
	 */
	@Override
	public UserHeaderFragment getNavigator() {
		return null;
	}

	/**
	 * Queries every DBUserProfile row flagged as the current user and reads the first one. Its
	 * results set both the live and the saved scopes, so each reload makes hasSharingChanges false
	 * again.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> profileLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			return new CursorLoader(getActivity(),
					ContentProvider.createUri(DBUserProfile.class, null),
					null,
					"CurrentUser = 1",
					null,
					null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {

			// On a null cursor only a toast is shown; the progress bar stays visible and the
			// content stays hidden.
			if (data == null) {
				ToastUtil.showToastResource(getActivity(), StringIds.errorLoadingProfile);
				return;
			}

			progressBar.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			String healthScore = null;
			String achievements = null;
			String movement = null;

			// With no matching row, the email stays unchanged and all three values stay null, so
			// every category falls back to its default below.
			int count = data.getCount();
			if (count != 0) {
				data.moveToFirst();
				email = data.getString(data.getColumnIndexOrThrow("Email"));
				healthScore = data.getString(data.getColumnIndexOrThrow("SharingHealthScore"));
				achievements = data.getString(data.getColumnIndexOrThrow("SharingAchievements"));
				movement = data.getString(data.getColumnIndexOrThrow("SharingWorkouts"));
			}

			// Columns left empty fall back to the default scope for each category
			HashMap<String, ShareScope> shareScopeByKey = AppPreferences.shareScopeByKey;
			// ShareScope.valueOf needs the stored text to be an exact constant name; an empty
			// column instead uses the default from AppPreferences.shareScopeByKey under
			// "healthscore", "achievement" or "movement".
			healthScoreSharing = ShareScope.valueOf(TextUtils.isEmpty(healthScore) ? shareScopeByKey
					.get("healthscore").toString() : healthScore);

			// Recorded right after loading so that later picker choices can be detected and
			// undone.
			savedHealthScoreSharing = healthScoreSharing;

			achievementSharing = ShareScope.valueOf(TextUtils.isEmpty(achievements) ? shareScopeByKey
					.get("achievement").toString() : achievements);

			savedAchievementSharing = achievementSharing;

			movementSharing = ShareScope.valueOf(TextUtils.isEmpty(movement) ? shareScopeByKey
					.get("movement").toString() : movement);

			savedMovementSharing = movementSharing;

			// When group sharing is off, labels go through updateLabels, which shows GROUP as
			// USER.
			if (!FeatureFlags.isGroupSharingEnabled()) {

				updateLabels();
			} else {
				healthScoreText.setText(healthScoreSharing.describe(getActivity()));
				achievementText.setText(achievementSharing.describe(getActivity()));
				movementText.setText(movementSharing.describe(getActivity()));
			}
		}

		// Without group sharing, a GROUP scope is shown as USER.
		private void updateLabels() {

			// Only the label text changes; the fields keep GROUP, and that value is what
			// saveSharingSettings writes.
			ShareScope public_scope = ShareScope.USER;
			Context context = healthScoreText.getContext();
			healthScoreText.setText(healthScoreSharing == ShareScope.GROUP ? public_scope.describe(context) : healthScoreSharing.describe(context));
			achievementText.setText(achievementSharing == ShareScope.GROUP ? public_scope.describe(context) : achievementSharing.describe(context));
			movementText.setText(movementSharing == ShareScope.GROUP ? public_scope.describe(context) : movementSharing.describe(context));
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragmentPrivacySettings;
	}

	/**
	 * The three sharing rows open their pickers through runSafely; the save button starts the
	 * password change directly.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.healthScoreSharing) {
			runSafely(this::showHealthScorePicker);
		} else if (id == ViewIds.movementSharing) {
			runSafely(this::showMovementPicker);
		} else if (id == ViewIds.achievementSharing) {
			runSafely(this::showAchievementPicker);
		} else if (id == ViewIds.changePasswordButton) {
			submitPasswordChange();
		}
	}

	/**
	 * Dependencies are injected before anything else runs. A "TITLE_ARGUMENT_EXTRA" argument
	 * overrides the default privacy title, which is used when that key is absent. With no
	 * arguments at all, the toolbar title is set instead of the activity title.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Session) getActivity().getApplicationContext()).storage().inject(this);
		setHasOptionsMenu(true);
		TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SETTINGS_PRIVACY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.privacySettingsScreenName)));
		if (getArguments() != null) {

			String title = getArguments().getString("TITLE_ARGUMENT_EXTRA",
					getString(StringIds.privacySettingsTitle));
			getActivity().setTitle(title);
		} else {
			setToolbarTitle(StringIds.privacySettingsTitle);
		}
	}

	/**
	 * Binds views and listeners only when the base class returns a view; a null view is passed on
	 * unchanged.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View view = super.onCreateView(inflater, container, savedInstance);
		if (view != null) {

			progressBar = view.findViewById(ViewIds.privacyProgress);
			ViewUtils.setProgressTint(ThemeManager.getPrimaryColor(view.getContext()), progressBar);
			contentView = view.findViewById(ViewIds.privacyContent);
			healthScoreText = view.findViewById(ViewIds.healthScoreSharing);
			movementText = view.findViewById(ViewIds.movementSharing);
			achievementText = view.findViewById(ViewIds.achievementSharing);
			saveButton = view.findViewById(ViewIds.changePasswordButton);
			oldPasswordField = view.findViewById(ViewIds.oldPassword);
			newPasswordField = view.findViewById(ViewIds.newPassword);
			confirmPasswordField = view.findViewById(ViewIds.confirmPassword);
			ViewHelper.prepareViews(oldPasswordField, newPasswordField, confirmPasswordField);
			healthScoreText.setOnClickListener(this);
			achievementText.setOnClickListener(this);
			movementText.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			// The extra section header and body are hidden unless its feature flag is on.
			if (!FeatureFlags.isExtraSectionEnabled()) {
				view.findViewById(ViewIds.extraSectionHeader).setVisibility(View.GONE);
				view.findViewById(ViewIds.extraSectionBody).setVisibility(View.GONE);
			}
			// The notice dialog opens each time the view is created while the flag is on, and its
			// button only dismisses it.
			if (FeatureFlags.shouldShowPrivacyNotice()) {
				if (getActivity() != null) {
					DialogHelper.getInstance().showCancelableMessageDialog(getActivity(), getString(StringIds.privacyNoticeTitle), getString(StringIds.privacyNoticeMessage), (dialog, which) -> {
						dialog.dismiss();
					}, false);
				}
			}
		}
		return view;
	}

	/**
	 * Clearing disposes every pending request so no callback touches views after destruction; the
	 * profile loader is removed under the same id that the event handlers restart.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		disposables.clear();
		getActivity().getLoaderManager().destroyLoader(1013);
	}

	/**
	 * Fields are read again on every call, so a retry from changePassword starts over with
	 * whatever is now typed.
	 */
	private void submitPasswordChange() {
		String oldPassword = oldPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		// The progress dialog shown here stays up across both network steps and is dismissed in
		// their final success or error callback.
		if (validatePasswords(oldPassword, newPassword, confirmPassword)) {
			DialogHelper.getInstance().showProgress(getActivity());
			// Checks the old password by requesting a token with it first
			Disposable tokenRequest = TrackerApplication.getInstance().getNetworkService()
					.getPasswordToken(email, oldPassword)
					.subscribeOn(ApiManager.getScheduler())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableObserver<TokenResult>() {
						@Override
						public void onNext(TokenResult value) {
							// The token obtained with the old password replaces the stored tokens
							// before the update request is sent, so that request runs under it.
							AccountTokenManager.instance.replaceTokens(new TokenResultInfo(value));
							// Runs only after the old password has proved valid.
							changePassword(oldPassword, newPassword);
						}

						// Any failure of the token request, not just a rejected password, is shown
						// as a wrong old password.
						@Override
						public void onError(Throwable e) {

							DialogHelper.getInstance().dismissProgress();
							oldPasswordField.setError(getString(StringIds.errorWrongPassword));
							oldPasswordField.requestFocus();
						}

						@Override
						public void onComplete() {
						}
					});
			disposables.add(tokenRequest);
		}
	}

	/**
	 * Success only dismisses the progress dialog; the returned profile is not used here.
	 */
	private void loadProfile() {
		DialogHelper.getInstance().showProgress(getActivity());
		disposables.add(ApiService.getInstance().loadCurrentUser(true)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(userProfileResult -> {
					DialogHelper.getInstance().dismissProgress();
				}, throwable -> handleLoadError(throwable)));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listens before the load starts: its stored profile is announced by the event that fills the views.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Runs each time the view is created, after the listener is in place.
		loadProfile();
	}

	/**
	 * The update and the sign-in run in sequence: the sign-in with the new password starts only
	 * after updateProfile emits, and any failure in either goes to onError.
	 */
	private void changePassword(String oldPassword, String newPassword) {

		UserProfileRequest request = new UserProfileRequest();
		request.setPassword(newPassword);
		request.setOldPassword(oldPassword);
		Disposable profileRequest = ApiService.getInstance()
				.updateProfile(request)
				.flatMap(result -> fetchProfileAfterPasswordChange(newPassword, result))
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<TokenInfo>() {

					@Override
					public void onError(Throwable e) {

						View view = getView();
						if (view != null) {

							DialogHelper.getInstance().dismissProgress();
							// Retry goes back through submitPasswordChange, so the old-password
							// token check runs again.
							ApiErrorUtils.handleGenericError(e, view, view1 -> retry(view1));
						}
					}

					@Override
					public void onComplete() {
					}

					private void retry(View view) {
						submitPasswordChange();
					}

					// The sign-in result replaces the stored tokens. After that the three fields
					// lose both their text and any error.
					@Override
					public void onNext(TokenInfo tokenInfo) {
						AccountTokenManager.instance.replaceTokens(tokenInfo);
						DialogHelper.getInstance().dismissProgress();

						TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.PASSWORD_UPDATED, null);
						ToastUtil.showToastResource(getActivity(), StringIds.passwordUpdated);
						confirmPasswordField.setError(null);
						newPasswordField.setError(null);
						oldPasswordField.setError(null);
						confirmPasswordField.setText(null);
						newPasswordField.setText(null);
						oldPasswordField.setText(null);
						// clear() disposes every subscription added so far, including this one,
						// and later requests go into the fresh composite.
						disposables.clear();
						disposables = new CompositeDisposable();
					}
				});
		disposables.add(profileRequest);
	}

	/**
	 * The save action writes the current scopes, the same path each picker result takes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == ViewIds.actionSave) {
			saveSharingSettings();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded because onViewCreated may already have registered; onStop unregisters, so
		// returning from the background registers again here.
		if (!EventBus.getDefault().isRegistered(this)) {

			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A profile update event reloads the row, which resets both the live and the saved scopes.
	 */
	public void onEventMainThread(UpdateUserProfileEvent event) {

		getActivity().getLoaderManager().restartLoader(1013, null, profileLoaderCallbacks);
	}

	/**
	 * Offline, or with no current-user row, the scopes fall back to the last loaded values and
	 * nothing is written. Otherwise the row is updated locally, marked unsynced and saved in a
	 * transaction, and a sync task is scheduled. The saved copies are not changed here; they
	 * follow the next loader delivery.
	 */
	public void saveSharingSettings() {

		if (!NetworkUtils.isConnected()) {
			ToastUtil.showToastResource(getActivity(), StringIds.errorNoConnection);
			revertSharingChanges();
			return;
		}

		// Looks up the current-user row directly through ActiveAndroid rather than through the
		// cursor.
		DBUserProfile profile = new Select().from(DBUserProfile.class).where("CurrentUser = ?", true).executeSingle();
		if (profile == null) {
			revertSharingChanges();
			return;
		}
		profile.setSharingAchievements(achievementSharing.toString());
		profile.setSharingHealthScore(healthScoreSharing.toString());
		profile.setSharingWorkouts(movementSharing.toString());
		// Marking the row unsynced leaves the upload to the scheduled SYNC_USER_PROFILE_TASK.
		profile.setSynced(false);
		// endTransaction in finally always closes the transaction; the save is committed only if
		// setTransactionSuccessful was reached.
		ActiveAndroid.beginTransaction();
		try {
			profile.save();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		TaskManager.schedule(getActivity(),
				TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));
		getActivity().supportInvalidateOptionsMenu();
		TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.PRIVACY_SETTINGS_SAVED, null);
	}

	/**
	 * Restores all three scopes together, even if only one was changed, and redraws each label
	 * with its full description.
	 */
	private void revertSharingChanges() {

		achievementSharing = savedAchievementSharing;
		healthScoreSharing = savedHealthScoreSharing;
		movementSharing = savedMovementSharing;

		healthScoreText.setText(healthScoreSharing.describe(getActivity()));
		achievementText.setText(achievementSharing.describe(getActivity()));
		movementText.setText(movementSharing.describe(getActivity()));
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Reloads the profile row the same way as an update event.
	 */
	public void onEventMainThread(RefreshEvent event) {

		getActivity().getLoaderManager().restartLoader(1013, null, profileLoaderCallbacks);
	}

	/**
	 * Enum constants are singletons, so reference comparison is exact; this is true while any of
	 * the three differs from its last loaded value.
	 */
	public boolean hasSharingChanges() {

		return savedHealthScoreSharing != healthScoreSharing
				|| savedAchievementSharing != achievementSharing
				|| savedMovementSharing != movementSharing;
	}
}
