/*
 * Shows a paged list of coach messages in a reversed RecyclerView, lets the user answer, complete
 * or skip each one, and keeps badge counts for goals and achievements on side navigation items.
 * loadMessages starts each request, and holderObserver receives the resulting CoachMessagesHolder,
 * may filter it by category, feeds the adapter and may trigger another refresh when the unanswered
 * question differs from the cached pending item. Actions from messageActionListener post to the
 * repository, and their success paths call resetAndReload, which refreshes the whole list. The
 * state these paths share lives in messagesHolder, pendingDatum, pendingPosition and
 * refreshRequested. Arguments from the two factory methods select the categories, whether results
 * are filtered and which bars show.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.chat.ui.CoachDateHeaderAdapter;
import com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter;
import com.ralnoto.tracker.legacy.chat.ui.ItemOverlayDecoration;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.MainScreenBinding;
import com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseDataFragment;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.events.LatestArticlesSeenEvent;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.MessageMarkTask;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.CustomTabsLinkOpener;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.observers.DisposableObserver;

import org.parceler.Parcels;

import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class CoachMessagesFragment
        extends BaseDataFragment<MainScreenBinding> {

    /**
     * Package-private so CoachFragmentIntents.setResultIntent can supply it; handleFinalMessage
     * launches it, so it must be set before a final assessment message is sent.
     */
    Intent resultIntent;

    private View loadingView;
    private TutorialLauncher tutorialOverlay;
    private CoachDateHeaderAdapter messageAdapter;
    private CoachMessagesHolder messagesHolder;
    /**
     * Set by resetAndReload after each reload request, and cleared in updateAdapter only once a
     * result arrives that holds an unseen question.
     */
    private boolean refreshRequested;
    /**
     * Cache entry looked up in loadMessages; isOtherThanPending compares its id with the holder's
     * unanswered question and clears it on a match.
     */
    private NotificationDatum pendingDatum;
    /**
     * Item count recorded by loadNextPage before an older page is requested; updateAdapter sets it
     * back to 0.
     */
    private int pendingPosition;

    @Override
    protected int getLayoutId() {
        return LayoutIds.main_screen;
    }

    /**
     * Records whether the app went to the background, so onResume can skip a reload when returning
     * from it; it is added in onStart and removed in onDestroy.
     */
    private CoachForegroundListener foregroundListener = new CoachForegroundListener();

    @Override
    protected void registerHandlers(Map<Class<?>, ResultCallback> result) {
        // Results of requests subscribed under the CoachMessagesHolder.class key, as loadMessages
        // does, are routed to holderObserver.
        result.put(CoachMessagesHolder.class, holderObserver);
    }

    @Override
    protected <K> void handleError(Throwable error, Observable<K> o, Class key) {
        // After the base handling, the spinner is hidden and the list shown again, so a failed
        // load does not leave the screen in the loading state.
        super.handleError(error, o, key);
        hideLoading();
    }

    @Override
    protected void onRetry(String nextLink) {
        // The next link is ignored; a retry always restarts from the first page through the
        // empty-link branch of loadMessages.
        loadMessages("");
    }

    @Override
    protected void setupViews(View view) {
        setHasOptionsMenu(true);

        // Pull to refresh loads an older page rather than reloading; onResult enables the gesture
        // only while a next link exists.
        initSwipeRefresh(view, this::loadNextPage);

        // initialize the 3 navigation items
        binding.navThird.setOnClickListener((this::openGoals));
        binding.navFirst.setOnClickListener((this::openAchievements));
        binding.navSecond.setOnClickListener((this::openVendor));

        loadingView = view.findViewById(ViewIds.progress);
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1007 is the request code handleFinalMessage starts resultIntent with; a RESULT_OK reply
        // closes the hosting activity, and every result still reaches the base handling.
        if (requestCode == 1007) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK && activity != null) {
                activity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the refresh item when the inflated menu contains one; otherwise the menu is left
        // as it is.
        MenuItem refresh = menu.findItem(ViewIds.menu_refresh);
        if (refresh != null) {
            refresh.setVisible(false);
        }
    }

    /**
     * Injects this fragment's dependencies through the application's Session before the base class
     * builds the view and binding used below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Session) getContext().getApplicationContext()).storage().inject(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        messageAdapter = new CoachDateHeaderAdapter(getActivity(), messageActionListener);
        binding.recyclerList.setAdapter(messageAdapter);
        binding.recyclerList.setScrollContainer(true);
        // With reverse layout, adapter position 0 is drawn at the bottom and the list grows
        // upward.
        LinearLayoutManager layoutManager = new FenveriaRecyclerView.SmoothScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        layoutManager.setReverseLayout(true);
        binding.recyclerList.setLayoutManager(layoutManager);
        binding.recyclerList.addItemDecoration(new ItemOverlayDecoration(messageAdapter));
        // The vendor item is visible only when Settings.isVendorLinkEnabled() is true; the
        // achievements item and right column are always shown.
        binding.navSecond.setVisibility(Settings.isVendorLinkEnabled() ? View.VISIBLE : View.GONE);
        binding.navFirst.setVisibility(View.VISIBLE);
        binding.rightColumn.setVisibility(View.VISIBLE);

        trackScreenCreated();
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the background flag and detaches the listener added in onStart before the
        // fragment goes away.
        foregroundListener.reset();
        Foreground.getInstance().removeListener(foregroundListener);
        AppCleanup.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops pending requests and badge subscriptions, so their callbacks no longer reach
        // binding after the view is destroyed.
        disposables.clear();
        disposables.dispose();
        super.onDestroyView();
    }

    /**
     * Handles message-mark results only for the COACH target; the sticky copy is removed so it is
     * not delivered again on the next register in onResume, and a failure is only logged.
     */
    public void onEventMainThread(MessageMarkEvent event) {
        if (event.getTarget() == MessageMarkEvent.Target.COACH) {
            EventBus.getDefault().removeStickyEvent(event);
            if (!event.isSuccess()) {
                ErrorReporter.logDebug("Message seen status not set");
            }
        }
    }

    /**
     * Removes the sticky event so it is not redelivered; nothing else is done with it.
     */
    public void onEventMainThread(LatestArticlesSeenEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the conditional register in onResume, so events arrive only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // consume() returns and clears the background flag, so the first resume after the app
        // returns from the background skips the reload and badge requests; every other resume
        // refreshes messages and badges.
        if (!foregroundListener.consume()) {
            refresh();
            loadSideData();
        }
    }

    @Override
    public void onStart() {
        // The listener must be in place before resume so onBecameBackground can set the flag that
        // onResume consumes.
        Foreground.getInstance().addListener(foregroundListener);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (messageAdapter != null) {
            // Lets the adapter cancel its pending work while the fragment is stopped; the null
            // check covers a stop before onCreateView ran.
            messageAdapter.cancelPending();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setTitleRes(getTitleRes());
        applyNavigationBar(view);
        applySkipButton();
        // The tutorial launcher is built only on a fresh creation, not on recreation from saved
        // state, and only when tutorials are enabled; showTutorialIfNeeded starts it later.
        if (TutorialPrefs.isTutorialsEnabled() && savedInstanceState == null) {
            tutorialOverlay = new TutorialLauncher(getActivity(), "TUTORIAL_KEY_COACH");
        }
    }

    /**
     * Without arguments the adapter's input setting is left alone; a missing flag defaults to
     * true, so fragments from newInstanceForCategory keep input enabled.
     */
    private void applySkipButton() {
        Bundle args = getArguments();
        if (args != null) {
            boolean showSkipButton = args.getBoolean("IS_SKIP_BUTTON_AVAILABLE", true);
            if (messageAdapter != null) {
                messageAdapter.setInputEnabled(showSkipButton);
            }
        }
    }


    /**
     * Shows or hides the navigation bar from SHOW_NAVIGATION_BAR_KEY, which defaults to true;
     * without arguments or without that view nothing changes.
     */
    private void applyNavigationBar(@NonNull View view) {
        Bundle args = getArguments();
        if (args != null) {
            boolean showToolbar = args.getBoolean("SHOW_NAVIGATION_BAR_KEY", true);
            View navigation = view.findViewById(ViewIds.navigation_bar);
            if (navigation != null) {
                navigation.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Loads coach messages
     */
    private void refresh() {
        // Touches the category cache keys through trackCategories before the first page is
        // requested.
        trackCategories();
        loadMessages("");
    }

    /**
     * Reads the category string from the arguments, falling back to "" when there are no
     * arguments, and maps it with Category.getCoachCategory.
     */
    private Category getNewMessageCategory() {
        return Category.getCoachCategory(StringUtils.mapOrDefault(getArguments(), args -> args.getString("NEW_MESSAGE_CATEGORY_TYPE_KEY"), ""));
    }

    private Category getAnsweredCategory() {
        return Category.getCoachCategory(StringUtils.mapOrDefault(getArguments(), args -> args.getString("ANSWERED_MESSAGES_CATEGORY_TYPE_KEY"), ""));
    }

    /**
     * showLoading swaps the list for the spinner and hideLoading reverses it; both need
     * loadingView, which setupViews(View) assigns.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        binding.refreshLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        binding.refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reply mode sets both categories explicitly, takes the bar and skip flags from the caller,
     * and turns off category filtering of results.
     */
    public static CoachMessagesFragment newInstanceForReply(Category answeredCategory, Category newCategory, boolean showNavigationBar, boolean isSkipAvailable) {
        Bundle args = new Bundle();
        args.putString("ANSWERED_MESSAGES_CATEGORY_TYPE_KEY", answeredCategory.getCategoryString());
        args.putString("NEW_MESSAGE_CATEGORY_TYPE_KEY", newCategory.getCategoryString());
        args.putBoolean("SHOW_NAVIGATION_BAR_KEY", showNavigationBar);
        args.putBoolean("IS_SKIP_BUTTON_AVAILABLE", isSkipAvailable);
        args.putBoolean("FILTER_RECEIVED_MESSAGES", false);
        CoachMessagesFragment fragment = new CoachMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CoachMessagesFragment newInstanceForCategory(Category category) {
        // Every category except ALL_COACH_CATEGORIES filters received messages and hides the
        // navigation bar; ALL_COACH_CATEGORIES gives filter false and the bar shown. No
        // new-message category or skip flag is stored here.
        boolean filterReceived = category != Category.ALL_COACH_CATEGORIES;
        Bundle args = new Bundle();
        args.putString("ANSWERED_MESSAGES_CATEGORY_TYPE_KEY", category.getCategoryString());
        args.putBoolean("FILTER_RECEIVED_MESSAGES", filterReceived);
        args.putBoolean("SHOW_NAVIGATION_BAR_KEY", !filterReceived);
        CoachMessagesFragment fragment = new CoachMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts from the general title and overrides it for seven specific ordinals of the answered
     * category; any other ordinal keeps the general title.
     */
    public int getTitleRes() {
        int res = StringIds.coach_menu_cat_general_title;
        // titles are picked by the category's ordinal
        switch (getAnsweredCategory().ordinal()) {
            case 3:
                res = StringIds.coach_category_title_3;
                break;
            case 4:
                res = StringIds.coach_category_title_4;
                break;
            case 15:
                res = StringIds.coach_category_title_15;
                break;
            case 0:
                res = StringIds.coach_category_title_0;
                break;
            case 6:
                res = StringIds.coach_category_title_6;
                break;
            case 11:
                res = StringIds.coach_category_title_11;
                break;
            case 14:
                res = StringIds.coach_category_title_14;
                break;
            default:
                break;
        }
        return res;
    }

    private void setupViews() {
        // themed background for the right column
        @Nullable Drawable drawable = ThemeManager.getAttrDrawable(getContext(), AttrIds.rightColumnBackground);
        // The background is replaced only when the theme resolves the attribute to a drawable;
        // otherwise the layout's own background stays.
        if (drawable != null) {
            ViewCompat.setBackground(binding.rightColumn, drawable);
        }

        // Applies the shared navigation style to all three items; the badge handlers restyle
        // single items when they show a count.
        ViewUtils.setNavigationItemStyle(getContext(),
          binding.navThird,
          binding.navFirst,
          binding.navSecond);
    }

    private void loadMessages(String link) {
        // The spinner shows only while nothing is displayed, so loading older pages keeps the
        // current list on screen.
        if (messagesHolder == null || messagesHolder.isEmpty()) {
            showLoading();
        }
        // An empty link fetches the latest messages for both categories, passing 10; a non-empty
        // link asks addAnsweredMessage to add the linked page to the current messagesHolder.
        Observable<CoachMessagesHolder> observable = TextUtils.isEmpty(link) ?
          CoachMessageRepository.getInstance().fetchNextCoachMessage(getAnsweredCategory(), getNewMessageCategory(), 10) :
          CoachMessageRepository.getInstance().addAnsweredMessage(getAnsweredCategory(), link, messagesHolder);
        // Takes the first cached GET_UNANSWERED_COACH_MESSAGES entry, since the predicate accepts
        // any item, for isOtherThanPending to compare once the result arrives.
        pendingDatum = CacheManager.instance.findItem(AnalyticsEvent.GET_UNANSWERED_COACH_MESSAGES, datum -> true);
        // The result reaches holderObserver through the key that registerHandlers maps.
        subscribeRequest(observable, CoachMessagesHolder.class);
    }

    /**
     * Function is used to subscribe for side data
     */
    private void loadSideData() {
        // Both subscriptions go into disposables so onDestroyView cancels them; each resume that
        // reloads adds a fresh pair.
        disposables.add(subscribeGoalsBadge());
        disposables.add(subscribeAchievements());
    }

    private void openGoals(View v) {
        CoachGoalsUnifiedViewActivity.start(getActivity());
    }

    private void openAchievements(View v) {
        CoachAchievementsActivity.start(getActivity());
    }

    private void openVendor(View v) {
        CustomTabsLinkOpener.create().open(getContext());
    }

    /**
     * Clears pendingDatum before refresh, which captures a new one in loadMessages. If refresh
     * throws, the unanswered question is removed from messagesHolder instead. refreshRequested is
     * set in both cases so updateAdapter can react to the next result.
     */
    private void resetAndReload() {
        try {
            pendingDatum = null;
            refresh();
        } catch (Throwable e) {
            removeUnanswered();
        }
        refreshRequested = true;
    }

    /**
     * Only the last input counts: when its key is "hs_assessment_final_message", resultIntent is
     * started without animation under request code 1007, and a RESULT_OK answer in
     * onActivityResult finishes the activity. Null or empty input lists do nothing.
     */
    private void handleFinalMessage(MessageDataHolder messageDataHolder) {
        List<MessageInput> messageInputs = messageDataHolder.getMessageInputs();
        if (messageInputs != null && !messageInputs.isEmpty()) {
            MessageInput messageInput = messageInputs.get(messageInputs.size() - 1);
            if (messageInput != null && "hs_assessment_final_message".equals(messageInput.getKey())) {
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(resultIntent, 1007);
            }
        }
    }

    /**
     * Shared observer for the complete and next actions: success goes to onMessageSent, errors to
     * onMessageError, and completion clears the saved feedback state; subscription needs no extra
     * step.
     */
    private <T> LambdaObserver<T> createObserver(MessageDataHolder holder) {
        return new LambdaObserver<>(
          result -> onMessageSent(holder, result),
          error -> onMessageError(holder, error),
          UserFeedbackView::clearSavedState,
          Functions.emptyConsumer()
        );
    }

    /**
     * Schedules the drawer sync task only while attached to a context, then requests the reload
     * before checking for the final assessment message, which may start another activity.
     */
    private void onMessageSent(MessageDataHolder holder, Object result) throws Exception {
        Context context = getContext();
        if (context != null) {
            TaskManager.schedule(context, TaskFactory.createTask("SYNC_DRAWER_COACH_VALUES_TASK"));
        }
        resetAndReload();
        handleFinalMessage(holder);
    }

    /**
     * A not-found error marks the message completed and seen and runs a MessageMarkTask for it,
     * whose failures are only logged; every error, not-found included, also goes to the generic
     * handler with the root view.
     */
    private void onMessageError(MessageDataHolder holder, Throwable error) throws Exception {
        if (AppInfo.isNotFound(error)) {
            markSeen(holder);
            disposables.add(new MessageMarkTask(holder.getId(), MessageMarkEvent.Target.COACH.name()).observe().compose(PagedRequests.ioToMain())
              .subscribe(a -> {
              }, ErrorReporter::logException));
        }
        ApiErrorUtils.handleGenericError(error, binding.getRoot(), null);
    }

    /**
     * Runs through doFinally in markSeen, so the list reloads and the saved feedback state is
     * cleared whether the seen update succeeded or failed.
     */
    private void onSyncDone() throws Exception {
        resetAndReload();
        UserFeedbackView.clearSavedState();
    }

    /**
     * When marking a message seen fails, the error is logged and the message is skipped instead,
     * which deletes it through the repository; an exception from that call is logged, not thrown.
     */
    private void onSeenError(MessageDataHolder holder, Throwable error) throws Exception {
        ErrorReporter.logException(error);
        try {
            messageActionListener.onSkipped(holder);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * A successful delete reloads the list; the response itself is not read.
     */
    private void onSkipSuccess(Response response) throws Exception {
        resetAndReload();
    }

    private void onSkipError(Throwable error) throws Exception {
        ApiErrorUtils.handleGenericError(error, binding.getRoot(), null);
    }

    /**
     * Without a self link nothing is posted, so onSyncDone does not run and the list is not
     * reloaded on this path.
     */
    private void markSeen(MessageDataHolder holder) {
        if (holder.getSelfLink() != null) {
            disposables.add(CoachMessageRepository.getInstance().postNotificationMessage(holder.getSelfLink(), new NotificationDatum.Builder().completed(true).seen(true).build())
              .compose(PagedRequests.ioToMain())
              .doFinally(this::onSyncDone)
              .subscribe(a -> { /*no-op*/ }, error -> onSeenError(holder, error)));
        }
    }

    /**
     * Paging entry point for pull to refresh. A null holder or an empty next link just ends the
     * refresh indicator; otherwise the current count is stored, e.g. 25 items gives
     * pendingPosition 25, and the linked page is loaded.
     */
    private void loadNextPage() {
        String link = StringUtils.mapOrDefault(messagesHolder, CoachMessagesHolder::getNextLink, null);
        if (!TextUtils.isEmpty(link)) {
            pendingPosition = messageAdapter.getItemCount();
            loadMessages(link);
        } else {
            stopRefreshing();
        }
    }

    private void trackCategories() {
        // Runs before every refresh and message action, touching the unanswered key of the
        // new-message category and the answered key of the answered category.
        CacheManager cm = CacheManager.instance;
        cm.markStaleKeys(AnalyticsEvent.GET_UNANSWERED_COACH_MESSAGES, getNewMessageCategory().getCategoryString());
        cm.expireKeys(AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES, getAnsweredCategory().getCategoryString());
    }

    /**
     * A null response or null data counts as 0, which hides the goals badge.
     */
    private int countResponse(CoachMessagesResponse response) {
        return response == null || response.getData() == null ? 0 : response.getData().size();
    }

    /**
     * Builds a new holder that keeps every element except the unanswered question, compared by
     * identity; the old holder object is not modified.
     */
    private void removeUnanswered() {
        MessageDataHolder unanswered = messagesHolder.getUnansweredQuestion();
        messagesHolder = new CoachMessagesHolder(messagesHolder, e -> e != unanswered);
    }

    private void trackScreenCreated() {
        // The tracking state comes from the "tracking state" parcel extra of the host activity's
        // intent; a missing activity or intent leaves it null.
        Activity activity = getActivity();
        TrackingState state = null;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                state = (TrackingState) Parcels.unwrap(intent.getParcelableExtra("tracking state"));
            }
        }

        if (state != null) {
            ScreenEvent screenEvent;
            // ACTIVITY and MOVEMENT share one event; a category without its own case logs the
            // general event and also sets the root activity name on the incoming state to the
            // coach title.
            switch (getAnsweredCategory()) {
                case ACTIVITY:
                case MOVEMENT:
                    screenEvent = ScreenEvent.FILTER_ACTIVITIES_COACH_SCREEN_CREATED;
                    break;
                case NUTRITION:
                    screenEvent = ScreenEvent.FILTER_NUTRITION_COACH_SCREEN_CREATED;
                    break;
                case INDULGENCES:
                    screenEvent = ScreenEvent.FILTER_INDULGENCES_COACH_SCREEN_CREATED;
                    break;
                case SLEEP:
                    screenEvent = ScreenEvent.FILTER_SLEEP_COACH_SCREEN_CREATED;
                    break;
                case MINDFULNESS:
                    screenEvent = ScreenEvent.FILTER_MINDFULNESS_COACH_SCREEN_CREATED;
                    break;
                case FINANCIAL:
                    screenEvent = ScreenEvent.FILTER_FINANCIAL_COACH_SCREEN_CREATED;
                    break;
                case FENVERIA_ALL:
                    screenEvent = ScreenEvent.FILTER_OPTUM_COACH_SCREEN_CREATED;
                    break;
                default:
                    screenEvent = ScreenEvent.GENERAL_COACH_SCREEN_CREATED;
                    state.setRootActivityName(getString(StringIds.nav_coach_title));
                    break;
            }
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(screenEvent, state);
        } else {
            // Without incoming state, a new one named after the coach title is built for the
            // general event.
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GENERAL_COACH_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.nav_coach_title)));
        }
    }

    /**
     * Fetches achievements through ioToMain and shows the earned count on the first navigation
     * item; failures are only logged and leave the badge as it was.
     */
    public Disposable subscribeAchievements() {
        return CoachMessageRepository.getInstance().fetchAllAchievements().compose(PagedRequests.ioToMain()).subscribe(this::showAchievementsBadge, ErrorReporter::logException);
    }

    private void showAchievementsBadge(AchievementsList achievements) throws Exception {
        // A null list counts as 0 earned; e.g. 3 earned shows "3" and restyles the item, while 0
        // hides the value.
        int earned = achievements != null ? AchievementUtils.countEarned(achievements) : 0;
        if (earned > 0) {
            binding.navFirst.setValue(String.valueOf(earned));
            ViewUtils.setNavigationItemStyle(getContext(), binding.navFirst);
        } else {
            binding.navFirst.hideValue();
        }
    }

    private Disposable subscribeGoalsBadge() {
        // Counts the goals-category messages and shows that number on the third navigation item;
        // errors are logged and hide the badge.
        return CatalogService.getInstance().getCoachMessages(Category.GOALS_CATEGORIES).compose(PagedRequests.ioToMain()).subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
            @Override
            public void onNext(CoachMessagesResponse response) {
                int count = countResponse(response);
                if (count > 0) {
                    ViewUtils.setNavigationItemStyle(getContext(), binding.navThird);
                    binding.navThird.setValue(String.valueOf(count));
                } else {
                    binding.navThird.hideValue();
                }
            }

            @Override
            public void onError(Throwable t) {
                ErrorReporter.logException(t);
                binding.navThird.hideValue();
            }

            @Override
            public void onComplete() {
                // no-op
            }
        });
    }

    /**
     * Adapter callbacks for message actions; each one first calls trackCategories, then starts its
     * request and adds it to disposables so onDestroyView cancels it.
     */
    private CoachMessagesAdapter.MessageActionListener messageActionListener = new CoachMessagesAdapter.MessageActionListener() {
        @Override
        public void onComplete(MessageDataHolder holder) {
            trackCategories();
            // Posts a datum marking the message completed and seen to its self link; the observer
            // from createObserver reloads on success.
            Disposable disposable = CoachMessageRepository.getInstance().postNotificationMessage(holder.getSelfLink(), new NotificationDatum.Builder().completed(true).seen(true).build())
              .compose(PagedRequests.ioToMain())
              .subscribeWith(createObserver(holder));
            disposables.add(disposable);
        }

        @Override
        public void onNext(MessageDataHolder holder) {
            trackCategories();
            // Both flags passed to submitMessageInputs come from this single true value.
            boolean sendMessage = true;
            Disposable disposable = CoachMessageRepository.getInstance().submitMessageInputs(holder, sendMessage, sendMessage)
              .compose(PagedRequests.ioToMain()).subscribeWith(createObserver(holder));
            disposables.add(disposable);
        }

        @Override
        public void onSkipped(MessageDataHolder holder) {
            trackCategories();
            // Deletes the message at its self link; success reloads, errors go to the generic
            // handler, and completion clears the saved feedback state.
            Disposable disposable = CoachMessageRepository.getInstance().deleteMessage(holder.getSelfLink())
              .compose(PagedRequests.ioToMain())
              .subscribe(
                response -> onSkipSuccess(response),
                error -> onSkipError(error),
                UserFeedbackView::clearSavedState);
            disposables.add(disposable);
        }
    };

    private ResultCallback<CoachMessagesHolder> holderObserver = new ResultCallback<CoachMessagesHolder>() {

        // Returns true only when a pending datum exists and its id differs from the question's,
        // with null ids compared as empty strings. On a match the pending datum is cleared, so it
        // cannot trigger a second refresh. E.g. pending "a" and question "b" gives true; pending
        // "a" and question "a" gives false and clears it.
        private boolean isOtherThanPending(MessageDataHolder q) {
            if (pendingDatum != null) {
                String pendingId = StringUtils.nullToEmpty(pendingDatum.getId());
                String questionId = StringUtils.nullToEmpty(q.getId());
                if (!questionId.equals(pendingId)) {
                    return true;
                }
                pendingDatum = null;
            }
            return false;
        }

        // Starts the tutorial only when tutorials are enabled, TUTORIAL_KEY_COACH reports shown, a
        // launcher exists and is idle, and the view is attached; the view is scrolled to the top
        // first.
        private void showTutorialIfNeeded() {
            if (TutorialPrefs.isTutorialsEnabled()
              && TutorialPrefs.isShown("TUTORIAL_KEY_COACH")
              && tutorialOverlay != null
              && !tutorialOverlay.isActive()
              && getView() != null) {
                getView().scrollTo(0, 0);
                tutorialOverlay.start();
            }
        }

        private void updateEmptyState() {
            // The heading is visible only while the holder is empty.
            binding.heading.setVisibility(messagesHolder.isEmpty() ?
              View.VISIBLE : View.GONE);
            // A question other than the cached pending one triggers a full refresh, which captures
            // a new pendingDatum in loadMessages.
            if (isOtherThanPending(messagesHolder.getUnansweredQuestion())) {
                refresh();
            }
        }

        // Replaces messagesHolder with one that keeps only messages whose category string equals
        // that of one of the answered category's included categories; a message with a null
        // category is dropped. E.g. with two included categories, a message matching either is
        // kept and one matching neither is removed.
        private void filterReceived() {
            Category[] includedCategories = getAnsweredCategory().getIncludedCategories();
            messagesHolder = new CoachMessagesHolder(messagesHolder, e -> {
                for (Category category : includedCategories) {
                    String categoryString = category.getCategoryString();
                    boolean isEqual = StringUtils.mapOrDefault(e.getCategory(), a -> a.equals(categoryString), false);
                    if (isEqual) {
                        return true;
                    }
                }
                return false;
            });
        }

        // Hands the holder, and whether more pages exist, to the adapter. The reload flag is
        // cleared only once a result holds an unseen question; otherwise the stored page position
        // is reset. The tutorial check waits for the next global layout so the list is laid out
        // first.
        private void updateAdapter() {
            if (messageAdapter != null) {
                messageAdapter.loadMessages(messagesHolder, messagesHolder.hasMore());
                if (refreshRequested && messagesHolder.hasUnseenQuestion()) {
                    refreshRequested = false;
                } else if (pendingPosition != 0) {
                    pendingPosition = 0;
                }

                ViewUtils.runOnGlobalLayout(getView(), () -> showTutorialIfNeeded());
            }
        }

        // The holder is stored, then filtered when FILTER_RECEIVED_MESSAGES is set, and pull to
        // refresh is enabled only while a next link remains; the adapter and empty state are then
        // updated from the final holder.
        @Override
        public void onResult(CoachMessagesHolder holder) {
            messagesHolder = holder;
            stopRefreshing();
            if (getArguments() != null && getArguments().getBoolean("FILTER_RECEIVED_MESSAGES", false)) {
                filterReceived();
            }
            String newLink = StringUtils.mapOrDefault(messagesHolder, CoachMessagesHolder::getNextLink, null);
            setRefreshEnabled(!TextUtils.isEmpty(newLink));
            updateAdapter();
            updateEmptyState();
        }

        @Override
        public void onComplete() {
            // Completion hides the spinner, which loadMessages may have shown.
            hideLoading();
        }
    };

    /**
     * Reset background state on resume.
     */
    private class CoachForegroundListener implements Foreground.Listener {

        /**
         * Set only by onBecameBackground and cleared by reset and consume.
         */
        boolean backgrounded;

        void reset() {
            backgrounded = false;
        }

        /**
         * Returns the flag and clears it, so one trip to the background suppresses a single
         * reload.
         */
        boolean consume() {
            boolean b = backgrounded;
            backgrounded = false;
            return b;
        }

        @Override
        public void onBecameForeground() {
            // no-op
        }

        @Override
        public void onBecameBackground() {
            backgrounded = true;
        }
    }
}
