/*
 * Shows one coaching goal and lets the user add it, complete it through inputs or objectives, or
 * delete it. The fragment arguments hold the goal URL, key, category type, completion flag and
 * recommended flag. loadGoalFromArgs either binds a cached copy and refreshes it in the
 * background, or fetches the goal through CatalogService. The reactive chains emit deferred Action
 * objects that the subscriber runs. Those actions reach applyDatum or applyHolder, which set
 * currentHolder, bind the views in bindHolder and update the shared caches in syncHolderState.
 * Completion and deletion results come back through the two handlers registered in
 * registerHandlers; adding a goal goes through TakePartClickListener.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.mitefen.R;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.common.ImageLoaderUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.databinding.AbstractProfileBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.fragments.BaseDataFragment;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.GoalUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.ObjectiveProgressView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Implements the feedback listener so that every UserFeedbackView built in bindInputsOrObjectives
 * reports to onInputStateChanged.
 */
public class CoachGoalDetailsFragment extends BaseDataFragment<AbstractProfileBinding> implements UserFeedbackView.InputStateListener {

	//region state and views
	private String selfLink;
	/**
	 * Holder for the goal currently shown; fetchMessageIfCompletionChanged compares fresh data
	 * with its completion flag, and the goal-added tracking reads its title.
	 */
	private MessageDataHolder currentHolder;
	/**
	 * Starts true so bindHolder ignores anything that arrives before setupViews runs;
	 * onDestroyView sets it back to true.
	 */
	private boolean viewDestroyed = true;

	/**
	 * Replaced only when a bound holder has inputs; completeBtnClick submits these views and
	 * onInputStateChanged checks them.
	 */
	private List<UserFeedbackView> feedbackViews;

	@BindView(R.id.companyLogo)
	ImageView companyLogoImageView;

	@BindView(R.id.goal_lead)
	TextView goalLead;

	@BindView(R.id.goal_description)
	TextView goalDescription;

	@BindView(R.id.goal_title)
	TextView goalTitle;

	@BindView(R.id.layoutActive)
	View layoutActive;

	/**
	 * Hidden by updateRewardsVisibility and bindRewards when rewards are disabled or the goal has
	 * no reward quantity.
	 */
	@BindView(R.id.goal_details_rewards)
	FenveriaTextView rewardsCount;

	@BindView(R.id.layoutAdd)
	View layoutAdd;

	@BindView(R.id.layoutCompleted)
	View layoutCompleted;

	@BindView(R.id.lead_image)
	ImageView leadImageView;

	/**
	 * Hidden in setupViews until bindHolder picks the add or unavailable state; it is disabled
	 * while an add request runs and enabled again on error.
	 */
	@BindView(R.id.take_part_button)
	View takePartButton;

	@BindView(R.id.goal_details_recommended_label)
	TextView goalDetailsRecommendedLabel;

	/**
	 * Disposed in applyDatum and in onDestroyView.
	 */
	private Disposable subscription;
	/**
	 * Receives NotificationDatum results from the completion request made in completeBtnClick.
	 */
	private ResultCallback<NotificationDatum> goalListener = new ResultCallback<NotificationDatum>() {
		@Override
		public void onResult(final NotificationDatum notificationDatum) {
			// A completed result is bound with refresh=true, so goal update events are posted; the
			// completed-goals count cache is also expired so the count is refetched.
			if (notificationDatum.getCompleted()) {
				applyDatum(notificationDatum, true);

				CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT);

				ToastUtil.showToastResource(TrackerApplication.getInstance(), StringIds.message_completed);
			} else {
				// An uncompleted result leaves the loading header shown in place of the action
				// bar.
				showLoading(true);
			}
		}

		@Override
		public void onComplete() {
			resetState();
		}
	};

	/**
	 * Receives the raw Response of the delete request made in confirmDelete.
	 */
	private ResultCallback<Response> responseListener = new ResultCallback<Response>() {
		@Override
		public void onResult(Response response) {
			// Only 200 and 204 count as success; any other code leaves the screen open and the
			// caches untouched.
			if (DataSources.containsValue(response.code(), HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_NO_CONTENT)) {
				// Drops the goal from the cached user goals and expires both catalog caches, so
				// the lists shown after finish() reload.
				GoalUtils.removeByKey(currentHolder, AnalyticsEvent.GET_USER_GOALS);
				CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES, AnalyticsEvent.GET_CATALOG_MESSAGES);

				GoalUtils.postGoalUpdateEvents();

				getActivity().finish();
			}
		}

		@Override
		public void onComplete() {
			resetState();
		}
	};

	//region listeners for views

	@OnClick(R.id.completeButton)
	void completeBtnClick() {
		openSettings();
		// With feedback views, the user's inputs are submitted together with the goal's self link;
		// without them, only a completed flag is posted. Both results use NotificationDatum.class
		// and so reach goalListener.
		if (StringUtils.hasItems(feedbackViews)) {
			MessageDataHolder holder = new MessageDataHolder(feedbackViews);
			holder.setSelfLink(selfLink);

			subscribeRequest(CoachMessageRepository.getInstance().submitMessageInputs(holder, true, true), NotificationDatum.class);
		} else {
			subscribeRequest(
					CoachMessageRepository.getInstance().postNumericMessage(selfLink, new NumericMessageRequest.Builder()
							.completed(true)
							.build()),
					NotificationDatum.class
			);
		}
	}

	@OnClick(R.id.delete_btn)
	void deleteBtnClick() {
		// The confirmation dialog appears only when online; "yes" calls confirmDelete, otherwise
		// only a network error dialog appears.
		if (NetworkUtils.isConnected()) {
			DialogHelper.getInstance().showAlertDialogWithButtons(getActivity(),
					getString(StringIds.goal_details_delete_dialog_title),
					getString(StringIds.goal_details_delete_dialog_message),
					(dialog, which) -> confirmDelete(dialog, which),
					StringIds.action_yes,
					StringIds.action_no);
		} else {
			DialogHelper.getInstance().showMessageDialog(getActivity(),
					getString(StringIds.networking_error_alert_title),
					getString(StringIds.networking_error_alert_message));
		}
	}

	@OnClick(R.id.find_another)
	void findAnotherBtnClick() {
		CoachGoalsUnifiedViewActivity.start(getContext());
	}
	//endregion

	//endregion

	//region Factory methods
	public static CoachGoalDetailsFragment newInstance(String categoryType, String goalKey, boolean isRecommended) {
		// No goal URL is stored, so loadGoalFromArgs takes the key-only branch and treats the goal
		// as a catalog entry.
		Bundle bundle = new Bundle();
		bundle.putString("goal_key_key", goalKey);
		bundle.putString("category_type_key", categoryType);
		bundle.putBoolean("is_recommended_key", isRecommended);

		CoachGoalDetailsFragment coachGoalDetailsFragment = new CoachGoalDetailsFragment();
		coachGoalDetailsFragment.setArguments(bundle);

		return coachGoalDetailsFragment;
	}

	/**
	 * Stores the goal URL, so loadGoalFromArgs treats the goal as a user goal; the completed flag
	 * picks which user-goal cache is searched.
	 */
	public static CoachGoalDetailsFragment newInstanceWithCompletion(String categoryType, String goalUrl, String goalKey, boolean completed, boolean isRecommended) {
		Bundle bundle = new Bundle();
		bundle.putString("goal_url_key", goalUrl);
		bundle.putString("goal_key_key", goalKey);
		bundle.putString("category_type_key", categoryType);
		bundle.putBoolean("goal_completed_status_key", completed);
		bundle.putBoolean("is_recommended_key", isRecommended);

		CoachGoalDetailsFragment coachGoalDetailsFragment = new CoachGoalDetailsFragment();
		coachGoalDetailsFragment.setArguments(bundle);

		return coachGoalDetailsFragment;
	}
	//endregion

	//region Lifecycle
	@Override
	protected int getLayoutId() {
		return LayoutIds.coach_profile_goal;
	}

	@Override
	protected void registerHandlers(Map<Class<?>, ResultCallback> handlersMap) {
		// Pairs each result class passed to subscribeRequest with its callback: completion results
		// go to goalListener and delete responses to responseListener.
		handlersMap.put(NotificationDatum.class, goalListener);
		handlersMap.put(Response.class, responseListener);
	}

	@Override
	protected void onRequestFailed(String requestKey) {
		super.onRequestFailed(requestKey);

		// The request key is the canonical name of the result class; a failed completion request
		// puts the loading header back.
		if (requestKey.equals(NotificationDatum.class.getCanonicalName()))
			showLoading(true);
	}

	@Override
	protected void onRetry(String requestKey) {
		// Retrying a MessageDataHolder request forces a reload; retrying a Response request shows
		// the delete confirmation again.
		if (MessageDataHolder.class.getCanonicalName().equals(requestKey)) {
			openSettings();
			this.loadGoalFromArgs(true);
		} else if (Response.class.getCanonicalName().equals(requestKey))
			deleteBtnClick();
	}

	@Override
	protected void setupViews(View rootView) {
		// Cleared before loadGoalFromArgs so that holders bound by the load are not dropped by
		// bindHolder's guard.
		viewDestroyed = false;
		setHasOptionsMenu(true);
		getActivity().invalidateOptionsMenu();
		// Pull-to-refresh always forces a network fetch.
		initSwipeRefresh(rootView, () -> refreshGoal());

		takePartButton.setVisibility(View.GONE);
		openSettings();
		loadGoalFromArgs(true);

		updateRewardsVisibility();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuIds.goal_details, menu);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Set before disposing so that a result already in flight skips binding.
		viewDestroyed = true;

		if (subscription != null) {
			subscription.dispose();
			subscription = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh menu item forces a reload; other items fall through to the superclass.
		if (item.getItemId() == ViewIds.action_refresh) {
			reloadGoal();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//endregion

	private void refreshGoal() {
		this.loadGoalFromArgs(true);
	}

	//region Utils

	private void applyDatum(@Nullable NotificationDatum notificationDatum, boolean refresh) {
		// A null datum is ignored. With refresh, update events are posted first; storeSelfLink
		// then updates the URL argument, so later reloads take the URL branch of loadGoalFromArgs.
		if (notificationDatum != null) {
			if (refresh) {
				GoalUtils.postGoalUpdateEvents();
			}
			this.storeSelfLink(notificationDatum);

			currentHolder = new MessageDataHolder(notificationDatum);
			if (this.subscription != null && !this.subscription.isDisposed()) {
				subscription.dispose();
			}
			bindHolder(currentHolder);
			// Binds first and then updates the caches from the same new holder.
			syncHolderState(currentHolder);
		}
	}

	/**
	 * Like applyDatum for a holder already built, but it posts no events and stores no self link.
	 */
	private void applyHolder(MessageDataHolder holder) throws Exception {
		currentHolder = holder;
		bindHolder(currentHolder);
		syncHolderState(currentHolder);
	}

	/**
	 * Wraps the work in an Action so it runs in the subscriber, after the chain's ioToMain
	 * transformer, not inside flatMap.
	 */
	private Observable<Action> applyHolderAsync(MessageDataHolder holder) {
		return Observable.just((Action) () -> applyHolder(holder));
	}

	/**
	 * Binds without replacing currentHolder or touching the caches, then posts goal update events.
	 */
	private void applyHolderAndRefresh(MessageDataHolder holder) throws Exception {
		bindHolder(holder);
		GoalUtils.postGoalUpdateEvents();
	}

	private void applyHolderOnly(MessageDataHolder holder) throws Exception {
		bindHolder(holder);
	}

	private void applyDatumOnly(NotificationDatum notificationDatum) throws Exception {
		applyDatum(notificationDatum, false);
	}

	private void applyFetchedDatum(NullableBox<NotificationDatum> box) throws Exception {
		applyDatum(box.value, false);
	}

	/**
	 * Defers applying a looked-up datum; a null box value is ignored by applyDatum.
	 */
	private ObservableSource<Action> applyDatumAsync(NullableBox<NotificationDatum> box) throws Exception {
		return Observable.just((Action) () -> applyFetchedDatum(box));
	}

	private void applyDatumUnlessCompleted(NotificationDatum notificationDatum) throws Exception {
		applyDatum(notificationDatum, false);
	}

	/**
	 * Defers onCatalogLoaded in the same way as the other Action wrappers.
	 */
	private ObservableSource<Action> applyCatalogHolder(NullableBox<MessageDataHolder> box) throws Exception {
		return Observable.just((Action) () -> onCatalogLoaded(box));
	}

	/**
	 * Its only caller passes a null holder, so in practice it always applies the looked-up datum;
	 * a null datum is ignored.
	 */
	private ObservableSource<Action> handleDatumOrHolder(boolean completed, MessageDataHolder holder, NullableBox<NotificationDatum> box) throws Exception {
		NotificationDatum notificationDatum = box.value;
		if (completed || holder == null)
			return Observable.just((Action) () -> applyDatumUnlessCompleted(notificationDatum));

		return applyHolderAsync(holder);
	}

	private ObservableSource<Action> handleFetchedDatum(MessageDataHolder holder, boolean isGoalCompleted, NullableBox<NotificationDatum> box) throws Exception {
		NotificationDatum notificationDatum = box.value;
		// No user goal found: only the catalog holder is bound. Completed goal: the datum is
		// applied as it is. Otherwise the goal definition is reloaded and its texts are merged in.
		if (notificationDatum == null)
			return Observable.just((Action) () -> applyHolderOnly(holder));
		else if (isGoalCompleted)
			return Observable.just((Action) () -> applyDatumOnly(notificationDatum));

		return GoalUtils.loadGoals(notificationDatum.getMessage()).flatMap(goalsBox -> updateDatumFromHolder(notificationDatum, holder, goalsBox));
	}

	private ObservableSource<Action> updateDatumFromHolder(NotificationDatum notificationDatum, MessageDataHolder holder, NullableBox<MessageDataHolder> box) throws Exception {
		return Observable.just((Action) () -> mergeIntoDatum(box, notificationDatum, holder));
	}

	/**
	 * Copies title, body and lead from the freshly loaded definition onto the notification, then
	 * returns an Action that applies it with refresh.
	 */
	private Action mergeMessageDetails(NotificationDatum notificationDatum, NullableBox<MessageDataHolder> freshBox) throws Exception {
		MessageDataHolder freshHolder = freshBox.value;
		notificationDatum.setTitle(freshHolder.getTitle());
		notificationDatum.setBody(freshHolder.getBody());
		notificationDatum.setLead(freshHolder.getLead());

		return () -> applyDatumWithRefresh(notificationDatum);
	}

	private void applyDatumWithRefresh(NotificationDatum notificationDatum) throws Exception {
		applyDatum(notificationDatum, true);
	}

	private void reloadGoal() {
		openSettings();
		loadGoalFromArgs(true);
	}

	/**
	 * The text is always set to the loading title; true shows the list container and hides the
	 * action bar, and false does the reverse.
	 */
	private void showLoading(boolean animated) {
		TextView sectionHeader = this.binding.listContainer.findViewById(ViewIds.section_title);
		sectionHeader.setText(StringIds.loading_title);

		this.binding.listContainer.setVisibility(animated ? View.VISIBLE : View.GONE);
		this.binding.actionBar.setVisibility(animated ? View.GONE : View.VISIBLE);

	}

	/**
	 * Looks up the "self" link among the datum's links; an empty result leaves the stored URL
	 * argument unchanged.
	 */
	public void storeSelfLink(@NonNull NotificationDatum notificationDatum) {
		List links = (List) StringUtils.emptyIfNull(notificationDatum.getLinks());
		String relativeUrl = LinkUrl.findRelativeUrl(links, "self");
		if (!TextUtils.isEmpty(relativeUrl))
			getArguments().putString("goal_url_key", relativeUrl);
	}

	/**
	 * Two paths: a URL argument means a user goal, otherwise only the key is used for a catalog
	 * goal. A missing key in the second path does nothing.
	 */
	private void loadGoalFromArgs(boolean forceRefresh) {
		String goalUrl = getArguments().getString("goal_url_key");

		if (goalUrl != null) {
			String goalKey = getArguments().getString("goal_key_key");
			boolean completed = getArguments().getBoolean("goal_completed_status_key");

			// The || short-circuits: with forceRefresh true the cache lookup and its binding are
			// skipped and a fetch always starts; with false, a cache hit binds at once and
			// suppresses the fetch.
			boolean shouldFetch = forceRefresh || !loadCachedGoal(goalKey, completed);

			if (shouldFetch) {
				Map<String, String> params = CatalogService.getInstance().buildKeyParams(-1, goalKey, SubCategory.GOAL);
				disposables.add(fetchGoalDetails(params));
			}
		} else {
			String goalId = getArguments().getString("goal_key_key");
			if (goalId != null) {
				boolean shouldFetch = forceRefresh || !loadAvailableGoal(goalId);

				if (shouldFetch) {
					Map<String, String> params = CatalogService.getInstance().buildKeyParams(-1, goalId, SubCategory.GOAL);
					disposables.add(fetchGoalDetails(params));
				}
			}
		}
	}

	/**
	 * Finds the goal by key in the cached available catalog messages for the argument's category,
	 * binds it at once, then checks in the background whether it is already a user goal. Returns
	 * true on a cache hit.
	 */
	private boolean loadAvailableGoal(String goalKey) {

		String categoryId = Category.getGoalsCategory(getArguments().getString("category_type_key")).getCategoryString();

		NotificationDatum notificationDatum = CacheManager.instance.findItemIn(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES, categoryId, message -> goalKey.equals(message.getKey()));
		if (notificationDatum != null) {
			resetState();

			currentHolder = new MessageDataHolder(notificationDatum);
			bindHolder(currentHolder);
			String categoryType = getArguments().getString("category_type_key");
			disposables.add(
					GoalUtils.loadGoals(goalKey)
							.flatMap(box -> fetchAndShowMessage(categoryType, box))
							.compose(PagedRequests.ioToMain())
							.subscribe(action -> StringUtils.tryAccept(action, Action::run), throwable -> showLoadError(throwable)));

		}
		return notificationDatum != null;
	}

	private ObservableSource<Action> fetchAndShowMessage(String categoryType, NullableBox<MessageDataHolder> box) throws Exception {
		MessageDataHolder holder = box.value;
		// Only catalog messages that are no longer "available" lead to a user-goal lookup; every
		// other case emits nothing.
		if (holder.isCatalogMessage() && !"available".equals(holder.getAvailability())) {
			boolean completed = getArguments().getBoolean("goal_completed_status_key");
			return GoalUtils.findGoal(holder.getKey(), null, categoryType, true, completed)
					.flatMap(notifBox -> applyDatumAsync(notifBox));
		}
		return Observable.empty();
	}

	private void showLoadError(Throwable e) throws Exception {
		ApiErrorUtils.handleGenericError(e, getView(), null);
	}

	@SuppressLint("RxLeakedSubscription")
	private boolean loadCachedGoal(String goalKey, boolean completed) {
		boolean loadedFromCache = false;

		AnalyticsEvent event = completed ? AnalyticsEvent.GET_USER_COMPLETED_GOALS : AnalyticsEvent.GET_USER_GOALS;
		NotificationDatum cachedDatum = CacheManager.instance.findItemIn(event, "", message -> goalKey.equals(message.getMessage()));
		if (cachedDatum != null) {
			resetState();


			currentHolder = new MessageDataHolder(cachedDatum);
			bindHolder(currentHolder);
			loadedFromCache = true;
			// Null actions from the chain are skipped, and errors go to the generic error handler.
			GoalUtils.loadGoals(goalKey).flatMap(box -> openCategoryGoal(goalKey, box))
					.compose(PagedRequests.ioToMain()).subscribe(action -> {
				if (action != null)
					action.run();
			}, throwable -> showDetailsError(throwable));
		}
		return loadedFromCache;
	}

	/**
	 * An available catalog message is bound with update events. Otherwise the user goal is looked
	 * up again and compared by completion state.
	 */
	private ObservableSource<Action> openCategoryGoal(@NonNull String goalKey, NullableBox<MessageDataHolder> box) throws Exception {
		MessageDataHolder holder = box.value;
		if (holder.isCatalogMessage() && "available".equals(holder.getAvailability())) {
			return Observable.just((Action) () -> applyHolderAndRefresh(holder));
		} else {
			boolean completed = getArguments().getBoolean("goal_completed_status_key");
			return GoalUtils.findGoal(goalKey, null, getArguments().getString("category_type_key"), true, completed)
					.flatMap(freshBox -> fetchMessageIfCompletionChanged(goalKey, freshBox));
		}
	}

	private void showDetailsError(Throwable e) throws Exception {
		ApiErrorUtils.handleGenericError(e, getView(), null);
	}

	private ObservableSource<Action> fetchMessageIfCompletionChanged(@NonNull String goalKey, NullableBox<NotificationDatum> freshBox) throws Exception {
		NotificationDatum freshNotification = freshBox.value;
		boolean freshCompleted = new MessageDataHolder(freshNotification).getCompleted();
		boolean oldCompleted = currentHolder.getCompleted();
		// Example: the cached holder is not completed and the fresh datum is completed; the
		// definition is reloaded, merged by mergeMessageDetails and applied with refresh. Equal
		// flags emit nothing.
		if (freshCompleted != oldCompleted) {
			return GoalUtils.loadGoals(goalKey)
					.map(freshGoalBox -> mergeMessageDetails(freshNotification, freshGoalBox));
		}
		return Observable.empty();
	}

	/**
	 * Binds and syncs the holder without setting currentHolder, then posts update events and marks
	 * the available-catalog cache stale.
	 */
	private void onCatalogLoaded(NullableBox<MessageDataHolder> box) throws Exception {
		MessageDataHolder holder = box.value;
		ToastUtil.showToastResource(getContext(), StringIds.message_catalog_updated);
		bindHolder(holder);
		syncHolderState(holder);

		GoalUtils.postGoalUpdateEvents();
		CacheManager.instance.markStale(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
	}

	/**
	 * Returns early when the view is gone or the holder is null. The self link captured here is
	 * used by completion and deletion.
	 */
	public void bindHolder(@Nullable MessageDataHolder messageDataHolder) {
		if (viewDestroyed || messageDataHolder == null)
			return;
		this.selfLink = messageDataHolder.getSelfLink();
		ImageMarkdown.ImageMarkdownHolder messageLeadMarkDown = ImageMarkdown.parseMarkdown(messageDataHolder.getLead());
		// Only the first image in the lead markdown is loaded into the lead image view.
		if (StringUtils.hasItems(messageLeadMarkDown.getImageMarkdowns()))
			ImageLoaderUtils.loadImage(leadImageView, ((ImageMarkdown) messageLeadMarkDown.getImageMarkdowns().get(0)).getLink(), null, null);

		goalDetailsRecommendedLabel.setVisibility(getArguments().getBoolean("is_recommended_key") ? View.VISIBLE : View.GONE);

		MarkdownHelper.setMarkdownText(goalLead, messageDataHolder.getLead());
		MarkdownHelper.setMarkdownText(goalDescription, messageDataHolder.getBody());

		goalTitle.setText(messageDataHolder.getTitle());
		bindRewards(messageDataHolder);
		bindInputsOrObjectives(messageDataHolder);
		// The state is chosen in order: unavailable or ineligible, then available, then completed
		// when not "active", else active. Example: "active" with completed=true shows the active
		// state, while a null availability with completed=true shows the completed state.
		boolean isUnavailableGoal = "unavailable".equals(messageDataHolder.getAvailability())
				|| "ineligible".equals(messageDataHolder.getAvailability());
		if (isUnavailableGoal)
			this.showUnavailableState(messageDataHolder);
		else if ("available".equals(messageDataHolder.getAvailability()))
			this.showAddState(messageDataHolder);
		else if (!"active".equals(messageDataHolder.getAvailability()) && messageDataHolder.getCompleted()) {
			this.showCompletedState(messageDataHolder);
		} else
			this.showActiveState();

		this.companyLogoImageView.setVisibility(View.GONE);
	}

	private void syncHolderState(@NonNull MessageDataHolder messageDataHolder) {

		// A goal that is neither available nor ineligible is removed from the available-catalog
		// cache if it is a catalog message; otherwise it is removed from the user-goal cache, and
		// the completed count expires when it is completed. An available or ineligible completed
		// goal is removed by key from the completed-count cache.
		boolean isAvailableOrIneligible = "available".equals(messageDataHolder.getAvailability())
				|| "ineligible".equals(messageDataHolder.getAvailability());
		if (!isAvailableOrIneligible) {
			if (messageDataHolder.isCatalogMessage())
				MessageHelper.removeAvailableCatalogMessage(messageDataHolder);
			else {
				MessageHelper.removeUserGoalMessage(messageDataHolder);
				if (messageDataHolder.getCompleted())
					CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT);
			}
		} else if (messageDataHolder.getCompleted())
			GoalUtils.removeByKey(messageDataHolder, AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT);

	}

	/**
	 * Texts come from the freshly loaded definition and availability from the holder; objectives
	 * are copied only when the holder is neither "active" nor completed. The result is applied
	 * without refresh.
	 */
	private void mergeIntoDatum(NullableBox<MessageDataHolder> freshBox, NotificationDatum datum, MessageDataHolder messageDataHolder) throws Exception {
		MessageDataHolder freshHolder = freshBox.value;

		datum.setTitle(freshHolder.getTitle());
		datum.setBody(freshHolder.getBody());
		datum.setLead(freshHolder.getLead());
		datum.setAvailability(messageDataHolder.getAvailability());

		if (!"active".equals(messageDataHolder.getAvailability()) && !messageDataHolder.getCompleted()) {
			datum.setObjectives(messageDataHolder.getObjectives());
		}

		applyDatum(datum, false);
	}

	private void updateRewardsVisibility() {
		if (!Settings2.isRewardsEnabled())
			this.rewardsCount.setVisibility(View.GONE);
	}

	/**
	 * Three outcomes when rewards are enabled and a quantity exists. Completed with a date uses
	 * the "gained on" string with the date and quantity. Completed without a date uses "gained".
	 * Not completed uses "available".
	 */
	private void bindRewards(@NonNull MessageDataHolder messageDataHolder) {
		if (!Settings2.isRewardsEnabled()) {
			this.rewardsCount.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(messageDataHolder.getRewardQuantity())) {
			this.rewardsCount.setVisibility(View.VISIBLE);

			String amountString;
			boolean completed = messageDataHolder.getCompleted();
			Date completedDate = messageDataHolder.getModificationDate();

			if (completedDate != null)
				amountString = DateUtil.formatLocalized(getString(StringIds.chat_msg_date_format), completedDate);
			else
				amountString = "";

			String completedMsg = completed ?
					(TextUtils.isEmpty(amountString) ?
							StringUtils.getFormattedString(getContext(), StringIds.message_rewards_gained, messageDataHolder.getRewardQuantity())
							: StringUtils.getFormattedString(getContext(), StringIds.message_rewards_gained_on, amountString, messageDataHolder.getRewardQuantity()))
					: StringUtils.getFormattedString(getContext(), StringIds.message_available_rewards, messageDataHolder.getRewardQuantity());

			// Completed rewards use the fixed rewards-completed color; others use the theme's
			// default text color.
			int textColor = completed ?
					ContextCompat.getColor(getContext(), ColorIds.rewards_completed)
					: ThemeManager.getAttrColor(getContext(), ResourceIds.defaultTextColor);

			this.rewardsCount.setTextColor(textColor);
			this.rewardsCount.setTextWithMarkDown(completedMsg);
		} else
			this.rewardsCount.setVisibility(View.GONE);
	}

	/**
	 * Clears and rebuilds the content list. Holders with inputs get one feedback view per known
	 * input type; otherwise each objective gets a numbered progress view. Returns false whenever
	 * inputs exist.
	 */
	private boolean bindInputsOrObjectives(@NonNull MessageDataHolder messageDataHolder) {
		boolean allInputsFilled = true;
		this.binding.contentLayout.setVisibility(View.GONE);
		this.binding.contentLayout.removeAllViews();
		TextView sectionHeader = this.binding.listContainer.findViewById(ViewIds.section_title);

		if (StringUtils.hasItems(messageDataHolder.getMessageInputs())) {
			feedbackViews = new ArrayList<>();
			for (MessageInput input : messageDataHolder.getMessageInputs()) {
				// Inputs of an unknown type are skipped and get no view.
				if (!MessageInput.Type.hasType(input.getType()))
					continue;
				MessageInput.Type inputType = MessageInput.Type.getType(input.getType());

				UserFeedbackView userChoiceSubmit = new UserFeedbackView(getActivity(), CoachGoalDetailsFragment.this);
				feedbackViews.add(userChoiceSubmit);

				switch (inputType) {

					case COUNT:
						userChoiceSubmit.getUserInput().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
						// DigitsKeyListener.getInstance(false, true) accepts digits and a decimal
						// point but no sign; the NUMBER case uses the same listener.
						userChoiceSubmit.getUserInput().setKeyListener(DigitsKeyListener.getInstance(false, true));
						userChoiceSubmit.getUserInput().setVisibility(View.VISIBLE);
						break;
					case NUMBER:
						userChoiceSubmit.getUserInput().setInputType(InputType.TYPE_CLASS_NUMBER);
						userChoiceSubmit.getUserInput().setKeyListener(DigitsKeyListener.getInstance(false, true));
						userChoiceSubmit.getUserInput().setVisibility(View.VISIBLE);
						break;

					case SELECT:
						userChoiceSubmit.getRadioGroup().setVisibility(View.VISIBLE);
						userChoiceSubmit.getRadioGroup().removeAllViews();

						userChoiceSubmit.addOptionButtons(input.getOptions(), getActivity().getLayoutInflater());
						break;
				}

				this.binding.contentLayout.addView(userChoiceSubmit);
				// The header switches to the input title only if at least one input view was
				// added.
				sectionHeader.setText(StringIds.messageDataHolder_userInput_title);
			}
			allInputsFilled = false;
		} else {

			// Numbering starts at 1 for the first objective.
			final int numObjectives = messageDataHolder.getObjectives().size();
			for (int i = 0; i < numObjectives; i++) {
				ObjectiveDatum objectiveDatum = (ObjectiveDatum) messageDataHolder.getObjectives().get(i);
				ObjectiveProgressView view = new ObjectiveProgressView(getActivity(), i + 1, objectiveDatum);

				// A null value counts as zero. Example: value 3.0 and target 5.0 gives false;
				// value null and target 0.0 stays true. With no objectives the result stays true.
				allInputsFilled &= (objectiveDatum.getValue() == null ? NumberUtils.ZERO_DOUBLE : objectiveDatum.getValue())
						.equals(objectiveDatum.getTargetValue());
				this.binding.contentLayout.addView(view);
			}
		}

		// The list is shown only if at least one input or objective view was added.
		if (this.binding.contentLayout.getChildCount() > 0)
			this.binding.contentLayout.setVisibility(View.VISIBLE);
		return allInputsFilled;
	}

	private void confirmDelete(DialogInterface dialog, int which) {
		openSettings();
		// The Response.class key routes the result to responseListener and a retry back to
		// deleteBtnClick.
		subscribeRequest(ApiService.getInstance().deleteItemByUrl(selfLink), Response.class);
	}

	/**
	 * Catalog lookup, then the decision in loadGoalMessage, then ioToMain, and finally the
	 * subscriber runs the resulting Action. doFinally clears the progress and refresh state
	 * whether the chain succeeds, fails or is disposed.
	 */
	private Disposable fetchGoalDetails(Map<String, String> params) {
		return CatalogService.getInstance().getMessages(params)
				.flatMap(box -> loadGoalMessage(box))
				.compose(PagedRequests.ioToMain())
				.doFinally(this::onFetchFinished)
				.subscribe(action -> StringUtils.tryAccept(action, Action::run), this::showSubscribeError);
	}

	private void showSubscribeError(Throwable throwable) throws Exception {
		ApiErrorUtils.handleGenericError(throwable, getView(), null);
	}

	private void onFetchFinished() throws Exception {
		DialogHelper.getInstance().dismissProgress();
		stopRefreshing();
		resetState();
	}

	/**
	 * Decides how a fetched catalog entry is shown, using the URL, key and completed arguments.
	 */
	private ObservableSource<Action> loadGoalMessage(NullableBox<MessageDataHolder> freshBox) throws Exception {
		MessageDataHolder holder = freshBox.value;
		String goalUrl = this.getArguments().getString("goal_url_key");
		String goalKey = this.getArguments().getString("goal_key_key");
		boolean isGoalCompleted = this.getArguments().getBoolean("goal_completed_status_key");

		// A holder is treated as valid when it exists and is not "available", unless the completed
		// argument overrides that.
		boolean freshHolderValid = holder != null
				&& (!"available".equals(holder.getAvailability()) || isGoalCompleted);

		if (freshHolderValid) {
			if (holder.isCatalogMessage()) {
				// the message id is the trailing part of the goal URL
				String currentMessageId = !StringUtils.isEmptyText(goalUrl) && holder.getId() != null ?
						goalUrl.substring(goalUrl.length() - holder.getId().length()) : null;
				return GoalUtils.findGoal(holder.getKey(), currentMessageId, null, false, isGoalCompleted)
						.flatMap(box -> handleFetchedDatum(holder, isGoalCompleted, box));
			} else if (!holder.isValid()) {
				return GoalUtils.loadGoals(holder.getKey()).flatMap(goalBox -> applyCatalogHolder(goalBox));
			} else {
				return Observable.empty();
			}
		} else if (holder == null) {
			String[] parts;
			String currentMessageId = null;
			// Uses the last path segment as the message id. Example: "a/b/c" gives "c".
			if (!StringUtils.isEmptyText(goalUrl) && (parts = goalUrl.split("/")).length > 0) {
				currentMessageId = parts[parts.length - 1];
			}

			return GoalUtils.findGoal(goalKey, currentMessageId, null, false, isGoalCompleted)
					.flatMap(box -> handleDatumOrHolder(isGoalCompleted, holder, box));
		}

		// Reached only with a non-null holder that is "available" while the completed argument is
		// false.
		return applyHolderAsync(holder);
	}

	/**
	 * Shows the header panel with a take-part action only when the reloaded goal is an available
	 * catalog message.
	 */
	private void bindTakePartButton(NullableBox<MessageDataHolder> box) throws Exception {
		MessageDataHolder holder = box.value;
		if (holder.isCatalogMessage() && "available".equals(holder.getAvailability())) {
			this.binding.headerPanel.setOnClickListener(new TakePartClickListener(holder.getCategory(), holder.getKey()));
			this.binding.headerPanel.setVisibility(View.VISIBLE);
			this.binding.divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onInputStateChanged(boolean hasError) {
		for (UserFeedbackView submit : feedbackViews)
			if (!submit.hasUserInput()) {
				this.binding.listContainer.setEnabled(false);
				return;
			}

		this.binding.listContainer.setEnabled(true);
	}

	/**
	 * The header and divider stay hidden unless bindTakePartButton finds the goal available again;
	 * errors are only logged.
	 */
	private void loadCompletionButton(MessageDataHolder messageDataHolder) {
		this.binding.headerPanel.setVisibility(View.GONE);
		this.binding.divider.setVisibility(View.GONE);

		disposables.add(GoalUtils.loadGoals(messageDataHolder.getKey())
				.compose(PagedRequests.ioToMain())
				.subscribe(box -> bindTakePartButton(box), ErrorReporter::logException));
	}

	/**
	 * Same layout as the add state; the take-part button and the add layout share one listener.
	 */
	public void showUnavailableState(@NonNull MessageDataHolder messageDataHolder) {
		this.takePartButton.setVisibility(View.VISIBLE);
		this.takePartButton.setEnabled(true);

		TakePartClickListener listener = new TakePartClickListener(messageDataHolder.getCategory(), messageDataHolder.getKey());

		this.takePartButton.setOnClickListener(listener);
		this.layoutAdd.setVisibility(View.VISIBLE);
		this.layoutAdd.setOnClickListener(listener);

		this.binding.listContainer.setVisibility(View.GONE);
		this.binding.actionBar.setVisibility(View.GONE);
		this.layoutActive.setVisibility(View.GONE);
		this.layoutCompleted.setVisibility(View.GONE);
		this.binding.topPanel.setVisibility(View.GONE);
	}

	/**
	 * Leaves the list container's visibility as it is and shows the action bar.
	 */
	private void showActiveState() {
		this.takePartButton.setVisibility(View.GONE);
		this.layoutAdd.setVisibility(View.GONE);
		this.layoutActive.setVisibility(View.VISIBLE);
		this.layoutCompleted.setVisibility(View.GONE);
		this.binding.topPanel.setVisibility(View.GONE);
		this.binding.actionBar.setVisibility(View.VISIBLE);
	}

	private void showAddState(@NonNull MessageDataHolder messageDataHolder) {
		TakePartClickListener listener = new TakePartClickListener(messageDataHolder.getCategory(), messageDataHolder.getKey());

		this.takePartButton.setVisibility(View.VISIBLE);
		this.takePartButton.setEnabled(true);
		this.takePartButton.setOnClickListener(listener);

		this.layoutAdd.setVisibility(View.VISIBLE);
		this.layoutAdd.setOnClickListener(listener);

		this.binding.listContainer.setVisibility(View.GONE);
		this.binding.actionBar.setVisibility(View.GONE);
		this.layoutActive.setVisibility(View.GONE);
		this.layoutCompleted.setVisibility(View.GONE);
		this.binding.topPanel.setVisibility(View.GONE);
	}

	/**
	 * Shows the top and footer panels, then checks in the background whether the goal can be taken
	 * again.
	 */
	private void showCompletedState(MessageDataHolder messageDataHolder) {
		this.takePartButton.setVisibility(View.GONE);
		this.binding.listContainer.setVisibility(View.GONE);
		this.binding.actionBar.setVisibility(View.GONE);
		this.layoutAdd.setVisibility(View.GONE);
		this.layoutActive.setVisibility(View.GONE);
		this.layoutCompleted.setVisibility(View.VISIBLE);
		this.binding.topPanel.setVisibility(View.VISIBLE);
		this.binding.footerPanel.setVisibility(View.VISIBLE);

		this.loadCompletionButton(messageDataHolder);
	}

	//region goal actions
	private class TakePartClickListener implements View.OnClickListener {

		final String category, key;

		TakePartClickListener(String category, String key) {
			this.category = category;
			this.key = key;
		}

		private void showError(Throwable throwable) {
			ApiErrorUtils.handleGenericError(throwable, CoachGoalDetailsFragment.this.getView(), null);
		}

		@Override
		public void onClick(final View v) {
			// Disabled until a failure re-enables it, so repeated taps do not send duplicate add
			// requests.
			takePartButton.setEnabled(false);
			sendGoalAdd(v);
		}

		@SuppressLint("RxLeakedSubscription")
		private void sendGoalAdd(final View v) {
			openSettings();

			final DisposableObserver<NotificationDatum> msgObserver = new DisposableObserver<NotificationDatum>() {

				private ObservableSource<Action> wrapDatum(final String categoryType, NullableBox<NotificationDatum> box) throws Exception {
					NotificationDatum datum = box.value;
					return Observable.just((Action) () -> applyResponse(datum, categoryType));
				}

				private void reportError(Throwable t) throws Exception {
					showError(t);
				}

				@Override
				public void onNext(NotificationDatum holder) {
					// Invalid responses are not bound; onComplete still resets the state.
					if (holder.getValid()) {
						applyDatum(holder, true);

						//tracking analytics
						TrackingState trackingState = new TrackingState();
						trackingState.setRefer(CoachGoalDetailsFragment.this.getClass());
						// Reads the title of the holder just set by applyDatum.
						trackingState.getParams().putString("goalName", currentHolder.getTitle());
						trackingState.getParams().putString("goalCategory", category);
						trackingState.getParams().putString("referringSectionVariable",
								(v.getId() == ViewIds.take_part_top) ? "top of goal details" : "bottom of goal details");
						TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.GOAL_ADDED, trackingState);

						GoalUtils.markGoalSeen(holder);
					}
				}

				private void applyResponse(final NotificationDatum datum, final String categoryType) throws Exception {
					// A null datum shows a toast for the category instead of binding.
					if (datum == null)
						GoalUtils.showCategoryToast(categoryType);
					else {
						applyDatum(datum, true);
					}
				}

				@Override
				public void onComplete() {
					resetState();
				}

				@Override
				public void onError(Throwable e) {
					ErrorReporter.logException(e);
					try {
						// look the goal up by its key and show it if the error allows it
						if (AppInfo.isRecoverableError(e)) {
							final String categoryType = getArguments().getString("category_type_key");
							disposables.add(
									GoalUtils.loadGoals(key)
											.flatMap(box -> fetchFallback(categoryType, e, box))
											.compose(PagedRequests.ioToMain())
											.subscribe(action -> StringUtils.tryAccept(action, Action::run), throwable -> ErrorReporter.logException(throwable)));
						} else
							showError(e);
					} catch (Throwable t) {
						ErrorReporter.logException(t);
						showError(e);
					}
					// Runs for every error path, so the button is usable again.
					resetState();
					takePartButton.setEnabled(true);

				}

				private ObservableSource<Action> fetchFallback(final String categoryType, Throwable t, NullableBox<MessageDataHolder> box) throws Exception {
					MessageDataHolder holder = box.value;
					// If the goal is no longer "available", the user goal is fetched and applied;
					// if it still is, the original error is shown.
					boolean isMessageAvailable = holder.getAvailability().equals("available");
					if (!isMessageAvailable) {
						boolean completed = getArguments().getBoolean("goal_completed_status_key");
						return GoalUtils.findGoal(holder.getKey(), null, categoryType, true, completed)
								.flatMap(nb -> this.wrapDatum(categoryType, nb));
					}
					return Observable.just((Action) () -> reportError(t));
				}
			};

			// Posts a seen notification whose message is the goal key; the request runs on
			// ApiManager's scheduler and results are observed on the main thread.
			CoachMessageRepository
					.getInstance().postNotificationToSelf(
					new NotificationDatum.Builder()
							.message(key)
							.seen(true)
							.build())
					.subscribeOn(ApiManager.getScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(msgObserver);
		}
	}

	//endregion
}
