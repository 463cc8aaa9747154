/*
 * Shows one social challenge as a detail panel above a quiz-style chat. The view setup builds a
 * presenter that loads the challenge by id. Each time the presenter reports the challenge, a fresh
 * message adapter is built and today's quiz notification is fetched. handleNotification then
 * either clears the chat (ended, not started or no notification) or sorts, reorders and trims the
 * notification's inputs before handing them to the adapter. Answer and completion actions post to
 * the message repository, and their result observers reload the chat and refresh the leaderboard.
 * EventBus subscription runs from resume to stop, and pending requests are cleared on destroy.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.adapters.social_challenges.CoachMessagesAdapter;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.ChatScrollToQuestionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.NutritionQuizService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter.MessageActionListener;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChallengeChatFragment extends BaseFragment implements Refreshable {

    /**
     * Created in onCreateView, so menu callbacks and refresh depend on the view having been built
     * first.
     */
    private ChallengeDetailsPresenter presenter;

    private NestedScrollView nestedScrollView;
    private ScrollView scrollView;
    private RelativeLayout headerLayout;
    private RecyclerView recyclerView;
    private SocialChallengesGeneralView challengeView;
    private CoachMessagesAdapter messagesAdapter;

    private String challengeId;
    /**
     * Key of the input last left at the end of the list in the reply case; removeAfterIndex uses
     * it to put that same input back at the anchor position on the next load.
     */
    private String focusedInputKey;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * attemptCount grows by one per result observer and is capped at maxAttempts when passed on;
     * the capped value becomes how many earlier inputs trimToCount keeps.
     */
    private int maxAttempts = 3;
    private int attemptCount = 0;
    /**
     * Keys in the order the user submitted them through onNext; compareInputs orders answered
     * inputs by their position here.
     */
    private List<String> inputKeys = new ArrayList<>();

    /**
     * Same key is used for the arguments bundle and the saved state, so either source restores the
     * id.
     */
    private static final String KEY_CHALLENGE_ID = "ChallengeUtils:KEY_CHALLENGE_ID";

    @Override
    protected int getLayoutId() {
        return ResourceIds3.edit_social_challenge_details;
    }

    /**
     * Puts an empty response in both holder slots, which empties the list without a network call;
     * stacking from the end keeps any later content anchored to the bottom.
     */
    private void clearMessages() {
        CoachMessagesResponse response = new CoachMessagesResponse.CoachMessagesResponseBuilder()
                .data(Collections.emptyList()).build();
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        if(null != linearLayoutManager){
            linearLayoutManager.setStackFromEnd(true);
        }
        messagesAdapter.setMessages(new CoachMessagesHolder(response, response), false);
    }

    /**
     * Runs on every challenge change, so each change replaces the adapter and layout manager
     * instead of reusing them.
     */
    private void setupAdapter() {
        messagesAdapter = new CoachMessagesAdapter(getActivity(), challengeView,
                new MessageActionListener() {

                    @Override
                    public void onComplete(MessageDataHolder ndHolder) {
                        // Marks the message as completed and seen by posting to its own self link;
                        // the result observer then reloads the chat.
                        CoachMessageRepository repository = CoachMessageRepository.getInstance();
                        Observable doneRequest = repository
                                .postNotificationMessage(ndHolder.getSelfLink(),
                                        new NotificationDatum.Builder().completed(true).seen(true).build());

                        disposables.add((Disposable) doneRequest.compose(PagedRequests.ioToMain()).subscribeWith(createResultObserver()));
                    }

                    @Override
                    public void onSkipped(MessageDataHolder ndHolder) {
                    }

                    @Override
                    public void onNext(MessageDataHolder ndHolder) {
                        // The observer is created before the key is recorded, so attemptCount has
                        // already moved on when the next load runs.
                        Observable nextRequest =
                                CoachMessageRepository.getInstance()
                                        .submitMessageInputs(ndHolder, false, false);

                        Disposable resultRequest = (Disposable) nextRequest
                                .compose(PagedRequests.ioToMain())
                                .subscribeWith(createResultObserver());

                        // Only the first input's key is recorded, which is the key compareInputs
                        // later looks up for that answer.
                        if (ndHolder.getMessageInputs() != null) {
                            MessageInput mi = ndHolder.getMessageInputs().get(0);
                            inputKeys.add(mi.getKey());
                        }

                        disposables.add(resultRequest);
                    }
                }
        );

        LinearLayoutManager linearLayoutManager =
                new FenveriaRecyclerView.SmoothScrollLinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
        // Reverse layout together with stack from end places adapter position 0 at the bottom of
        // the list.
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setAdapter(messagesAdapter);
    }

    /**
     * Each call raises attemptCount and freezes the capped value for this request; for example the
     * fourth action gives attemptCount 4 but attempt 3.
     */
    private <T> LambdaObserver<T> createResultObserver() {
        attemptCount++;
        final int attempt = Math.min(attemptCount, maxAttempts);

        // Success reloads and refreshes the leaderboard, errors may retry, completion clears the
        // saved feedback state, and the subscribe hook does nothing.
        return new LambdaObserver<>(
                result -> onRefreshSuccess(attempt, result),
                throwable -> handleRefreshError(attempt, throwable),
                UserFeedbackView::clearSavedState,
                Functions.emptyConsumer()
        );
    }

    /**
     * attempt is handed through to handleNotification, where it limits how many earlier inputs
     * stay visible.
     */
    private void loadMessages(int attempt) {
        // One timestamp is captured so the quiz lookup and the later date checks use the same
        // instant.
        final Date currentDate = new Date();
        disposables.add(NutritionQuizService.findNutritionQuiz(presenter.getChallenge(), currentDate)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<NullableBox<NotificationDatum>>() {
                    @Override
                    public void onNext(NullableBox<NotificationDatum> notificationDatum) {
                        handleNotification(notificationDatum.value, currentDate, attempt);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed lookup is only logged; the chat keeps whatever it last showed.
                        ErrorReporter.logException(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showDetailsFragment(String challengeId) {
        final SocialChallengesDetailsFragment fragment =
                SocialChallengesDetailsFragment.newInstance(challengeId, false);
        // replace rather than add keeps at most one details fragment in the container when this
        // runs again.
        getChildFragmentManager().beginTransaction().replace(ViewIds.details_container, fragment).commit();
    }

    private void onRefreshSuccess(int attempt, Object result) throws Exception {
        loadMessages(attempt);
        // Posted after the reload starts so leaderboard subscribers pick up the new score.
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    }

    private void handleRefreshError(int attempt, Throwable throwable) throws Exception {
        // The reload and state reset run only for errors shouldRetry accepts; the generic error
        // handling runs in both cases.
        if (AppInfo.shouldRetry(throwable)) {
            loadMessages(attempt);
            UserFeedbackView.clearSavedState();
        }
        ApiErrorUtils.handleGenericError(throwable, getView(), null);
    }

    /**
     * Held in a field so the same instance can be removed again; adding a new lambda would leave
     * the old one attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> scrollToBottomOnLayout();

    private void scrollToBottomOnLayout() {
        StringUtils.tryAcceptView(nestedScrollView, this::scrollToBottom);
    }

    /**
     * Attempt 0 means trimToCount keeps no inputs before the anchor on this first load.
     */
    private void onChallengeChanged(SocialChallenge challenge) {
        setupAdapter();
        UserFeedbackView.clearSavedState();
        loadMessages(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView != null) {
            recyclerView = fragmentView.findViewById(ViewIds.messages_list);
            // The list does not start nested scrolls of its own, leaving scrolling to the
            // enclosing scroll views.
            recyclerView.setNestedScrollingEnabled(false);

            final ProgressBar progressBar = fragmentView.findViewById(ViewIds.progress_bar);
            final TextView emptyView = fragmentView.findViewById(ViewIds.empty_view);

            // One header view is shared by the presenter and by each adapter built in
            // setupAdapter, so updates from either appear in the same view.
            challengeView = new SocialChallengesGeneralView(getActivity());
            ViewGroup.LayoutParams challengeParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            challengeView.setLayoutParams(challengeParams);
            challengeView.setActivitiesViewVisibility(View.GONE);

            presenter = new ChallengeDetailsPresenter(
                    (AppCompatActivity) this.getActivity(),
                    recyclerView,
                    progressBar,
                    emptyView,
                    challengeView, template -> onChallengeChanged(template));

            Bundle args = getArguments();
            // Arguments set by newInstance win; saved state is the fallback after recreation.
            if (args != null && args.containsKey(KEY_CHALLENGE_ID)) {
                challengeId = args.getString(KEY_CHALLENGE_ID);
            } else {
                challengeId = savedInstanceState.getString(KEY_CHALLENGE_ID);
            }
            presenter.loadById(challengeId);

            nestedScrollView = fragmentView.findViewById(ViewIds.chat_scroll_view);
            scrollView = fragmentView.findViewById(ViewIds.scroll_view);
            headerLayout = fragmentView.findViewById(ViewIds.header_layout);

            // Any touch on the chat turns off auto-scroll, so later layouts no longer pull the
            // user to the bottom.
            nestedScrollView.setOnTouchListener(this::onScrollTouch);
        } else {
            ErrorReporter.logDebug("Unable to create view for quiz challenge");
        }

        return fragmentView;
    }

    private boolean onScrollTouch(View v, MotionEvent event) {
        disableAutomaticScroll();
        // Returning false leaves the event unconsumed, so the touch still scrolls the view
        // normally.
        return false;
    }

    private void disableAutomaticScroll() {
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Caps the chat area at the smaller of the header view plus padding and the header layout
     * minus padding; for example padding 16, header layout 600 and challenge view 400 give
     * min(416, 584) = 416.
     */
    private void adjustScrollHeight() {
        final int padding = (int) getResources().getDimension(DimenIds.chat_padding);
        final int headerHeight = headerLayout.getHeight() - padding;
        final int height = challengeView.getHeight() + padding;
        // Before the first layout the heights are zero, and nothing is changed.
        if (height > 0 && headerHeight > 0 && nestedScrollView != null) {
            ViewGroup.LayoutParams layoutParams = nestedScrollView.getLayoutParams();
            layoutParams.height = Math.min(height, headerHeight);
            nestedScrollView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending quiz and message requests so their callbacks cannot touch views
        // after destroy.
        disposables.clear();

        if (presenter != null) {
            presenter.release();
        }

        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's observer.
        if (scrollView != null) {
            requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // The presenter reloads the challenge itself, and only visible child fragments that
        // implement Refreshable are refreshed along with it.
        presenter.reload();
        refreshChildFragments();
    }

    private void refreshChildFragments() {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        for (Fragment childFragment : fragments) {
            if (childFragment.isVisible() && childFragment instanceof Refreshable) {
                ((Refreshable) childFragment).refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.social_challenge_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hidden and refresh actions never show; edit needs a joined, unfinished challenge; delete
        // needs membership; join follows the presenter's canJoin.
        menu.findItem(ViewIds.menu_hidden_action).setVisible(false);
        menu.findItem(ViewIds.menu_refresh).setVisible(false);
        menu.findItem(ViewIds.menu_edit)
                .setVisible(presenter.isJoined() && !ChallengeUtils.isEnded(presenter.getChallenge()));
        menu.findItem(ViewIds.menu_delete).setVisible(presenter.isJoined());
        menu.findItem(ViewIds.menu_join).setVisible(presenter.canJoin());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled action returns true to consume the click; other ids, including join, fall
        // through to the superclass.
        if (id == ViewIds.menu_edit) {
            presenter.openEdit();
            return true;
        }
        if (id == ViewIds.menu_delete) {
            presenter.confirmDelete();
            return true;
        }
        if (id == ViewIds.menu_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        final de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
        // The isRegistered check keeps a resume without an intervening stop from registering this
        // subscriber twice; registering sticky also delivers the latest sticky events right away.
        if (!eventBus.isRegistered(this)) {
            eventBus.registerSticky(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CHALLENGE_ID, challengeId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onResume, so events are handled only while the fragment
        // is started.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (messagesAdapter != null) {
            // clearAll empties the adapter, and the list stays empty until the next load refills
            // it.
            messagesAdapter.clearAll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has read challengeId, so the child fragment gets the same id.
        showDetailsFragment(challengeId);
        // Deferred until the header view has been laid out, since adjustScrollHeight needs real
        // heights.
        ViewUtils.runOnGlobalLayout(challengeView, () -> adjustScrollHeight());
        // Starts auto-scroll: each layout pass of the outer scroll view scrolls the chat to its
        // end until a touch removes the listener.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /*
     * Scrolls the outer scroll view to the chat's position once the user has just joined the quiz.
     */
    public void onEventMainThread(ChatScrollToQuestionEvent event) {
        if (event != null && event.isJustJoinedQuiz()) {
            if (scrollView != null) {
                // The chat's own vertical offset is reused as the outer view's target position.
                scrollView.scrollTo(0, nestedScrollView.getScrollY());
            }
        }
    }

    public void onEventMainThread(ChallengeJoinEvent event) {
        // Joining resets the saved feedback state and reloads with attempt 0, just like a
        // challenge change.
        UserFeedbackView.clearSavedState();
        loadMessages(0);

        if (event != null && event.getSocialChallenge() != null) {
            presenter.updateGeneralView(event.getSocialChallenge());
        }
    }

    public static Fragment newInstance(String challengeId) {
        // The id travels in the arguments bundle so it survives fragment recreation.
        ChallengeChatFragment f = new ChallengeChatFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHALLENGE_ID, challengeId);
        f.setArguments(args);
        return f;
    }

    /**
     * Method should return whether {@param input1} should be placed before {@param input2} in the
     * chat control.
     *
     * @param input1 first param to check
     * @param input2 second param to check
     * @return 0 if the ordering doesn't matter, -1 if {@param input1} should be first, and 1
     * if this is {@param input2} should be first.
     */
    private int compareInputs(MessageInput input1, MessageInput input2) {
        // References are compared, so two responses only tie here when they are the same object,
        // including both null.
        if (input1.getResponse() == input2.getResponse()) {
            return 0;
        }

        // Unanswered inputs sort after answered ones.
        if (input1.getResponse() == null) {
            return 1;
        }

        if (input2.getResponse() == null) {
            return -1;
        }

        // Keys never submitted through onNext give -1 and so sort ahead of submitted ones; for
        // example keys at positions 0 and 2 put the first key's input before the second's.
        int index1 = inputKeys.indexOf(input1.getKey());
        int index2 = inputKeys.indexOf(input2.getKey());

        if (index1 < index2) {
            return -1;
        }

        if (index1 > index2) {
            return 1;
        }

        return 0;
    }

    // Drops the oldest inputs so that at most msgCount of them stay before the answer.
    private boolean trimToCount(List<MessageInput> inputs, int indexOfAnswer, int msgCount) {
        // For example anchor index 5 and msgCount 2 give count 3, so positions 0 to 2 go and two
        // inputs remain before the anchor; msgCount 0 removes everything before it.
        int count = indexOfAnswer - msgCount;
        if (count > 0) {
            // The range is copied first because removing through the list would invalidate the
            // live sublist view; removeAll also drops any later element equal to a copied one.
            List<MessageInput> list = new ArrayList<>(inputs.subList(0, count));
            return inputs.removeAll(list);
        }

        return false;
    }

    // Moves the focused input (if found) to the given index and drops everything after it.
    private boolean removeAfterIndex(List<MessageInput> inputs, int index) {
        // Only acts when something follows index; for example with six inputs and index 3,
        // positions 4 and 5 are removed.
        if (index + 1 < inputs.size()) {
            if (focusedInputKey != null) {
                // Searching from index onward lets the previously focused input take the anchor
                // slot so it stays in view after the shuffle.
                for (int i = index; i < inputs.size(); i++) {
                    MessageInput mi = inputs.get(i);
                    if (focusedInputKey.equals(mi.getKey())) {
                        Collections.swap(inputs, i, index);
                        break;
                    }
                }
            }

            List<MessageInput> list = new ArrayList<>(inputs.subList(index + 1, inputs.size()));
            return inputs.removeAll(list);
        }

        return false;
    }

    private void sortInputs(List<MessageInput> inputs) {
        // Collections.sort is stable, so inputs that compare as equal keep their server order.
        Collections.sort(inputs, (input1, input2) -> compareInputs(input1, input2));
    }

    private void updateLastInputKey(List<MessageInput> inputs) {
        // Reset first, so an empty list leaves no stale focus key for removeAfterIndex.
        focusedInputKey = null;

        if (!inputs.isEmpty()) {
            MessageInput mi = inputs.get(inputs.size() - 1);
            focusedInputKey = mi.getKey();
        }
    }

    private void scrollToBottom(NestedScrollView nestedScrollView) {
        // Waits for the next layout so the measured heights include the newest messages.
        ViewUtils.runOnGlobalLayout(nestedScrollView, () -> {
            int height = nestedScrollView.getHeight();
            if (height > 0) {
                View child = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = 0;
                if (child != null) {
                    // diff is the distance still left to the bottom; for example child bottom
                    // 1200, padding 16, height 400 and scrollY 500 give 316.
                    diff = (child.getBottom() + nestedScrollView.getPaddingBottom() - height -
                            nestedScrollView.getScrollY());
                }
                // With no child or no remaining distance it scrolls by the view's bottom
                // coordinate.
                nestedScrollView.smoothScrollBy(0, child == null || diff <= 0 ? nestedScrollView.getBottom() : diff);
            }
        });
    }

    private void sendAutoReply(MessageInput lastAnsweredInput, SocialChallenge challenge, int question) {
        // Earlier headers are cleared so only this reply header remains.
        messagesAdapter.clearExtraHeaders();
        // The question number shown is one-based; for example anchor index 2 shows question 3 of
        // the challenge's subset count.
        String replyText = StringUtils.getFormattedString(this.getContext(), StringIds.reply_question,
                question + 1, ChallengeUtils.getSubsetCount(challenge));
        messagesAdapter.putExtraHeader(lastAnsweredInput.getKey(), replyText);
    }

    private void handleNotification(@Nullable NotificationDatum notificationDatum, Date currentData, int attempt) {
        // Removing before adding keeps a single registration and re-arms auto-scroll after a touch
        // had turned it off.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        if (notificationDatum != null) {
            final SocialChallenge challenge = presenter.getChallenge();
            Date startDate = DateUtil.parseIsoDate(StringUtils.nullToEmpty(challenge.getStartTime()));
            // The start time is cut to the start of its day, and only the not-started message uses
            // it.
            startDate = new Date(DateUtil.startOfDayMillis(startDate.getTime()));

            if (ChallengeUtils.isEnded(challenge)) {
                clearMessages();
                ToastUtil.showToastResource(getContext(), StringIds.social_challenge_expired);
            } else if (!ChallengeUtils.isActive(challenge)) {
                clearMessages();
                ToastUtil.showToast(getContext(), getString(StringIds.social_challenge_not_yet_started) + " " +
                        DateUtil.formatLocalized(getString(StringIds.date_iso), startDate));
            } else {
                // A notification without inputs changes nothing; the current messages stay as they
                // were.
                if (notificationDatum.getInputs() != null) {
                    List<NotificationDatum> data = new ArrayList<>();
                    data.add(notificationDatum);
                    List<MessageInput> inputs = StringUtils.firstNonNull(notificationDatum.getInputs(), new ArrayList<>());
                    sortInputs(inputs);


                    MessageInput lastAnsweredInput = MessageHelper
                            .getLastAnsweredInput(notificationDatum.getInputs());

                    boolean needsReply = false;
                    // The reply case needs a helper-chosen input whose response is empty text;
                    // otherwise a placeholder with the default next-question text is appended and
                    // becomes the anchor.
                    if (lastAnsweredInput != null &&
                            StringUtils.isEmptyText(lastAnsweredInput.getResponse())) {
                        needsReply = true;
                    } else {
                        lastAnsweredInput = new MessageInput.Builder()
                                .text(getString(StringIds.default_next_question))
                                .build();
                        inputs.add(lastAnsweredInput);
                    }

                    int indexOfAnswer = inputs.indexOf(lastAnsweredInput);
                    // The sublist is a live view, so the shuffle reorders the anchor and
                    // everything after it inside inputs itself.
                    List<MessageInput> newInputs = inputs.subList(indexOfAnswer, inputs.size());
                    Collections.shuffle(newInputs);

                    // Leaves one input at the anchor position, the focused one when it is found,
                    // and drops the rest of the shuffled tail.
                    removeAfterIndex(inputs, indexOfAnswer);

                    // attempt sets how many earlier inputs stay ahead of the anchor, with at most
                    // three once the cap applies.
                    trimToCount(inputs, indexOfAnswer, attempt);

                    CoachMessagesResponse response = new CoachMessagesResponse.CoachMessagesResponseBuilder()
                            .data(data).build();

                    CoachMessagesResponse nullResponse = new CoachMessagesResponse.CoachMessagesResponseBuilder()
                            .data(Collections.emptyList())
                            .build();

                    if (needsReply) {
                        // After trimming, the anchor input is the last element, and the reply
                        // header is attached to its key; its key is then kept as focusedInputKey
                        // for the next load.
                        sendAutoReply(inputs.get(inputs.size() - 1), challenge, indexOfAnswer);
                        messagesAdapter.setMessages(new CoachMessagesHolder(response, nullResponse), true);
                        updateLastInputKey(inputs);
                    } else {
                        messagesAdapter.clearExtraHeaders();
                        // Without a reply the data goes in the other holder slot with the flag
                        // false, and no extra header remains.
                        messagesAdapter.setMessages(new CoachMessagesHolder(nullResponse, response), false);
                    }
                }
            }
        } else {
            // Without a notification for today the chat is emptied.
            clearMessages();
        }
    }
}
