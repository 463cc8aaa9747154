/*
 * Drives a RecyclerView chat in which adapter position 0 is a typing-indicator row and each later
 * position shows the message at index position - 1 of a CoachMessagesHolder. loadMessages
 * pre-renders a web view for every message and swaps in the new data only after markdownRenderer
 * reports them loaded. Each message row is a QuestionViewHolder that shows the question, the
 * earlier answers and the current input. Done and Skip record answers into the shared
 * currentHolder and then make one MessageActionListener call. Timing goes through
 * scheduleAnimation, which plays view lists from CoachViewCollector on the single typing-indicator
 * holder, or runs the follow-up at once when no such holder exists.
 */
package com.ralnoto.tracker.legacy.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.coach.CoachQuestionView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CoachMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * When true, each listener notification first keeps the typing indicator up for 60000;
     * loadMessages sets it for each load.
     */
    private boolean timed;
    /**
     * Caches web views per message; loadMessages fills it ahead of binding so bindQuestion can
     * fetch them.
     */
    private MessageWebViews markdownRenderer = new MessageWebViews();

    private LayoutInflater inflater;
    /**
     * Read when a QuestionViewHolder is created and passed as skipButtonAvailable, so changing it
     * affects only holders created afterwards.
     */
    private boolean inputEnabled = true;
    /**
     * Null until the first load completes; getMessageCount and findMessage treat null as an empty
     * list.
     */
    private CoachMessagesHolder messagesHolder;
    /**
     * The answer being assembled for the current message. recordInput creates it lazily,
     * loadMessages clears it, and advance sends it to the listener.
     */
    private MessageDataHolder currentHolder;

    /**
     * The most recently created typing-indicator holder; scheduleAnimation plays every animation
     * on this one.
     */
    private TypingIndicatorHolder feedbackHolder;

    private MessageActionListener listener;
    /**
     * Set while attached; Done and Skip pass it to tryAcceptView to scroll back to position 0.
     */
    private FenveriaRecyclerView recyclerView;
    private FragmentActivity activity;

    private ViewSkin skin;
    /**
     * Only the skin constructor sets this, and it lets bindQuestionText show input text even for
     * single-input messages.
     */
    private boolean showQuestionText;


    /**
     * Runs the two-argument constructor first, then replaces its default skin.
     */
    public CoachMessagesAdapter(FragmentActivity activity, @NonNull MessageActionListener listener, @NonNull ViewSkin skin) {
        this(activity, listener);
        this.skin = skin;
        this.showQuestionText = true;
    }

    public CoachMessagesAdapter(FragmentActivity activity, @NonNull MessageActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        // Default skin: question row layout, dense item layout for earlier answers, black text,
        // and the theme's resIdLowH color as the accent.
        skin = new ViewSkin(R.layout.input_question,
                R.layout.item_user_feedback_densed,
                android.R.color.black,
                ThemeManager.getColorResId(activity, R.attr.resIdLowH));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only message rows (type 0) bind here; the indicator row is driven through feedbackHolder
        // by scheduleAnimation.
        switch (holder.getItemViewType()) {
            case 0:
                // Shifts past the indicator row, so adapter position 3 binds message index 2.
                bindMessage(holder, position - 1);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns 1, the value of VIEW_TYPE_FEEDBACK; every other position is a message
        // row.
        if (position == 0) {
            return 1;
        }
        return 0;
    }


    private void updateMessages(CoachMessagesHolder messages) throws Exception {
        // Runs only when no list was loaded before, and marks the pending question seen before it
        // is first displayed.
        if (messagesHolder == null)
            messages.getUnansweredQuestion().setSeen(true);
        messagesHolder = messages;
        // A full refresh, because the whole list is replaced at once.
        this.notifyDataSetChanged();
    }


    public void cancelPending() {
        // Runs the indicator's pending onFinished action now instead of after its animation.
        // Afterwards the Picasso instance held by ImageMarkdown is cleared.
        StringUtils.tryAccept(feedbackHolder, feedback -> {
            if (feedback.onFinished != null)
                feedback.onFinished.run();
        });
        ImageMarkdown.setPicasso(null);
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }


    public void loadMessages(CoachMessagesHolder messages, boolean timed) {

        // Drops any partial answer from the previous list. This also lifts the self-link check in
        // bindMessage for message 0.
        this.currentHolder = null;

        StringUtils.tryAccept(feedbackHolder, TypingIndicatorHolder::reset);
        this.timed = timed;
        for (MessageDataHolder message : messages.getMessages()) {
            // A throwaway single_text_view is inflated only to read its text size in sp, which the
            // web view rendering is given.
            TextView tv = (TextView) inflater.inflate(R.layout.single_text_view, null);
            int px = ViewUtils.getTextSizeSp(tv);
            markdownRenderer.getWebView(activity, message, px, true);
        }


        // The swap waits until every web view has loaded, so messagesHolder and getItemCount still
        // describe the old list until then.
        markdownRenderer.runWhenLoaded(() -> updateMessages(messages));

    }

    /**
     * Equals the type that getItemViewType returns for position 0.
     */
    static final int VIEW_TYPE_FEEDBACK = 1;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The host must be a FenveriaRecyclerView; any other RecyclerView makes this cast throw
        // ClassCastException.
        this.recyclerView = (FenveriaRecyclerView) recyclerView;
        // Only one indicator view is pooled, since the list has a single indicator row.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(VIEW_TYPE_FEEDBACK, 1);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A RecyclerView without an animator is left as is; otherwise change, add and move
        // animations all take 900.
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(900);
            itemAnimator.setAddDuration(900);
            itemAnimator.setMoveDuration(900);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Null or empty payloads fall back to a full bind.
        if (StringUtils.isNullOrEmpty(payloads))
            onBindViewHolder(holder, position);
        else {
            // Partial updates only target the first message row
            if (position == 1)
                applyPartialUpdate(holder, payloads);
        }
    }

    /**
     * Each View payload is made visible. When its id equals this row's feedback view id, the
     * feedback is rebound from message 0. The cast holds because only position 1, a message row,
     * gets here.
     */
    private void applyPartialUpdate(RecyclerView.ViewHolder holder, List<Object> payloads) {
        for (Object payload : payloads)
            if (payload instanceof View) {
                View view = (View) payload;
                view.setVisibility(View.VISIBLE);
                QuestionViewHolder qHolder = (QuestionViewHolder) holder;
                if (qHolder.feedbackView.getId() == view.getId())
                    refreshFeedback(qHolder.feedbackView);
            }
    }

    private void refreshFeedback(UserFeedbackView feedbackView) {
        // Looks only at the first message and only while it is unanswered; otherwise nothing is
        // rebound.
        MessageDataHolder holder = findMessage(false, 0);
        if (holder != null) {
            MessageInput input = MessageHelper.getFirstValidInput(holder);
            if (input != null) {
                // Rebinds without animation, read-only when the message was skipped or is invalid.
                feedbackView.bindInput(input, false, holder.isSkipped() || !holder.isValid(), activity.getLayoutInflater());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FEEDBACK) {
            // The new indicator holder takes the alpha of the one it replaces and then becomes the
            // one scheduleAnimation uses.
            TypingIndicatorHolder typingIndicatorHolder = createFeedbackHolder(parent, inflater);
            typingIndicatorHolder.copyAlphaFrom(feedbackHolder);
            feedbackHolder = typingIndicatorHolder;
            return typingIndicatorHolder;
        }

        return new QuestionViewHolder(inflater.inflate(skin.layoutRes, parent, false), inputEnabled);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Subclasses can override this to supply a different indicator holder for the
     * VIEW_TYPE_FEEDBACK row.
     */
    protected TypingIndicatorHolder createFeedbackHolder(ViewGroup parent, LayoutInflater inflater) {
        return new TypingIndicatorHolder(this, VIEW_TYPE_FEEDBACK, inflater.inflate(R.layout.view_typing_indicator, parent, false));
    }


    @Override
    public int getItemCount() {
        // One extra row for the indicator: 3 messages give 4 items, with messages at positions 1
        // to 3.
        return 1 + getMessageCount();
    }


    public int getMessageCount() {
        if (messagesHolder != null)
            return messagesHolder.getMessagesCount();
        return 0;
    }


    /**
     * False both for unanswered messages and for indexes outside the list.
     */
    protected boolean isAnsweredAt(int position) {
        return findMessage(true, position) != null;
    }

    @Nullable
    MessageDataHolder findMessage(boolean isAnswered, int position) {
        if (messagesHolder != null) {
            List<MessageDataHolder> messages = messagesHolder.getMessages();
            if ((position >= 0 && position < messages.size())) {
                MessageDataHolder messageDataHolder = messages.get(position);
                if (messageDataHolder.isAnswered() == isAnswered) {
                    return messageDataHolder;
                }
            }
        }
        return null;
    }

    /**
     * Binds with isAnswered true and never starts the typing animation that bindPendingMessage can
     * start.
     */
    private void bindFirstMessage(QuestionViewHolder holder, MessageDataHolder message) {
        holder.bindCategory(message);
        holder.bindQuestion(message, true);
    }


    /**
     * position is already a message index, shifted by onBindViewHolder.
     */
    private void bindMessage(RecyclerView.ViewHolder viewHolder, int position) {
        boolean isAnswered = isAnsweredAt(position);

        MessageDataHolder m = findMessage(isAnswered, position);
        QuestionViewHolder holder = (QuestionViewHolder) viewHolder;
        if (m != null) {

            // While an answer is in progress, message 0 is rebound only if it is the message being
            // answered, matched by self link. Otherwise the row keeps whatever it showed before.
            if (position == 0 && currentHolder != null) {
                if (StringUtils.nullToEmpty(m.getSelfLink()).equals(currentHolder.getSelfLink())) {
                    bindFirstMessage(holder, m);
                }
            } else {
                bindPendingMessage(holder, m, position, isAnswered);
            }
        }
    }

    private void bindPendingMessage(QuestionViewHolder holder, MessageDataHolder m, int position, boolean answered) {
        holder.bindCategory(m);
        holder.bindQuestion(m, answered);
        holder.bindIcon(m);


        // The next message is found only if it is answered, and only then does it shape the typing
        // duration.
        MessageDataHolder nextMessage = findMessage(true, position + 1);
        // Runs the typing animation only for a valid, unanswered message that is neither completed
        // nor seen. The markSeen call at the end of that animation stops later binds from
        // replaying it.
        boolean shouldBindFeedback = !m.isAnswered()
                && !m.getCompleted() && !m.getSeen() && m.isValid();


        if (shouldBindFeedback) {
            holder.bindFeedback(m, nextMessage);
        }
    }

    @Nullable
    private String iconOf(MessageDataHolder m) {
        if (m != null) {
            return m.getIcon();
        }
        return null;
    }

    /**
     * One message row: the question view on top plus a UserFeedbackView holding earlier answers
     * and the current input. currentDataHolder and currentInput track what Done and Skip act on.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Off-screen text view that delayFor uses to turn markdown into plain text for measuring.
         */
        private final TextView placeholder;
        private final FenveriaTextView questionText;
        private final UserFeedbackView feedbackView;
        private final CoachQuestionView questionView;

        private ViewGroup inputContainer;
        private MessageDataHolder currentDataHolder;
        private MessageInput currentInput;

        QuestionViewHolder(View view, boolean skipButtonAvailable) {
            super(view);
            this.placeholder = new TextView(view.getContext());
            inputContainer = view.findViewById(R.id.inputs_container);
            feedbackView = view.findViewById(R.id.coach_feedback);
            View input = feedbackView.findViewById(R.id.user_input);
            input.setBackground(null);
            questionView = view.findViewById(R.id.question);
            questionText = (FenveriaTextView) feedbackView.getQuestionTextView();

            feedbackView.setSkin(skin);
            feedbackView.getDoneButton().setOnClickListener(this::onDone);

            Button skipButton = feedbackView.getSkipButton();
            // Layouts can leave out the skip button, so it is wired only when present.
            if (skipButton != null) {
                skipButton.setEnabled(true);
                skipButton.setClickable(true);
                skipButton.setOnClickListener(this::onSkip);
            }
            feedbackView.setIsSkipButtonAvailable(skipButtonAvailable);
        }


        private void bindInputs(@Nullable MessageInput input, @NonNull List<MessageInput> messageInputs, boolean animate, boolean readOnly) {
            List<MessageInput> previousInputs = MessageHelper.getInputsBefore(input, messageInputs);

            ViewUtils.removeExtraChildren(inputContainer);
            // With no valid input left, the whole answer area is hidden.
            if (input == null) {
                ViewUtils.setVisibilityAll(View.GONE, feedbackView, inputContainer);
            } else {
                ViewUtils.setVisibilityAll(View.VISIBLE, feedbackView, inputContainer);
                MessageInput lastMessageInput = null;
                if (!previousInputs.isEmpty()) {
                    // Read before addFeedbackViews, which reverses this list in place.
                    lastMessageInput = previousInputs.get(previousInputs.size() - 1);
                    addFeedbackViews(previousInputs, readOnly);
                }


                bindQuestionText(questionText, messageInputs);
                // The current input appears immediately when there are no earlier answers;
                // otherwise it appears after the feedback view animates for the last answer's
                // hint.
                animateThen(lastMessageInput, feedbackView,
                        () -> showInput(input, animate, readOnly));
            }
        }

        /**
         * Needs currentInput and currentDataHolder from bindQuestion. recordInput runs first so
         * that currentHolder exists before setResponse.
         */
        private void submitResponse() {
            recordInput(currentInput, currentDataHolder.getSelfLink());
            MessageInput.Type type = MessageInput.Type.getType(currentInput.getType());
            switch (type) {
                case NUMBER:
                case COUNT:
                    try {
                        String text = feedbackView.getUserInput().getText().toString();
                        // Text such as "abc" throws here. The controls are then re-enabled, a
                        // dialog is shown, and no response is stored.
                        double i = Double.parseDouble(text);
                        currentHolder.setResponse(currentInput.getKey(), i);
                        currentInput.setResponse(text);
                    } catch (NumberFormatException ex) {
                        ErrorReporter.logException(ex);

                        // Re-enabling the Done button is also what onDone checks to stop after a
                        // failed parse.
                        List<View> controls = collectControls();
                        ViewUtils.setEnabledList(true, controls);
                        feedbackView.getSkipButton().setEnabled(true);
                        DialogHelper.
                                getInstance().
                                showMessageDialog(activity,
                                        activity.getString(R.string.no_value_param_title),
                                        activity.getString(R.string.no_value_param));
                        return;
                    }
                    break;
                case SELECT:
                    // The checked radio button id is used directly as the index into getOptions(),
                    // so the buttons must carry their option index as id.
                    int checkedRadioButtonId = feedbackView.getRadioGroup().getCheckedRadioButtonId();
                    String value = ((InputsOptions) currentInput.getOptions().get(checkedRadioButtonId)).getValue();
                    currentHolder.setResponse(currentInput.getKey(), value);
                    currentInput.setResponse(value);
                    break;
                case SLIDER:
                case FREQUENCY:
                    SeekBar seekBar = feedbackView.getSeekBar();
                    // Progress is offset by the input's min and divided by 10, so progress 25 with
                    // min 5 gives 3.0.
                    double d = (seekBar.getProgress() + currentInput.getMin()) / 10.0;
                    currentHolder.setResponse(currentInput.getKey(), d);
                    currentInput.setResponse(String.valueOf(d));
                    break;
            }
        }

        private void bindQuestionText(FenveriaTextView questionTextView, @NonNull List<MessageInput> messageInputs) {
            // Text shows when it is non-empty and either the message has several inputs or
            // showQuestionText is set. A single-input message under the default skin hides it.
            boolean showCurrentQuestion = !StringUtils.isEmptyText(currentInput.getText()) &&
                    (messageInputs.size() > 1 || showQuestionText);

            if (showCurrentQuestion)
                questionTextView.setTextWithMarkDown(currentInput.getText());

            ViewUtils.setVisibilityAll(showCurrentQuestion ? View.VISIBLE : View.GONE, questionTextView);
        }

        private void addFeedbackViews(List<MessageInput> previousInputs, boolean readOnly) {
            // Reversing and then inserting each bubble at index 0 keeps the original order: [a, b,
            // c] becomes [c, b, a], and inserting c, then b, then a at the top gives a, b, c.
            Collections.reverse(previousInputs);
            for (MessageInput previousInput : previousInputs) {
                UserFeedbackView feedbackView = (UserFeedbackView) activity.getLayoutInflater()
                        .inflate(skin.itemLayoutRes, inputContainer, false);

                feedbackView.setSkin(skin);
                feedbackView.bindInput(previousInput, true, readOnly, activity.getLayoutInflater());
                inputContainer.addView(feedbackView, 0);

                ViewUtils.setVisibilityAll(View.VISIBLE, feedbackView);
                feedbackView.showHint(activity, previousInput, true);


                // The earlier question caption is shown only when that input has text.
                if (!StringUtils.isEmptyText(previousInput.getText())) {
                    FenveriaTextView previousQuestionText = feedbackView.findViewById(R.id.previous_question);
                    previousQuestionText.setTextWithMarkDown(previousInput.getText());

                    ViewUtils.setVisibilityAll(View.VISIBLE, previousQuestionText);
                }
            }
        }

        /**
         * currentHolder is the adapter's field, shared by all rows. Each call resets the self link
         * and registers the key as numeric or select depending on type; other types add nothing.
         */
        private void recordInput(MessageInput currentInput, String selfLink) {
            if (currentHolder == null)
                currentHolder = new MessageDataHolder();
            currentHolder.setSelfLink(selfLink);
            MessageInput.Type type = MessageInput.Type.getType(currentInput.getType());
            switch (type) {
                case NUMBER:
                case COUNT:
                case SLIDER:
                case FREQUENCY:
                    currentHolder.addMessageInputNumeric(currentInput.getKey());
                    break;
                case SELECT:
                    currentHolder.addMessageInput(currentInput.getKey());
            }
        }

        private void advance(boolean skipped, @NonNull MessageDataHolder dataHolder) {
            // Without a current input nothing is rebound and the listener is not called.
            if (currentInput == null) return;
            feedbackView.bindInput(currentInput, true, skipped, activity.getLayoutInflater());

            // A non-skipped answer with a selected hint shows the hint and notifies after the 3000
            // collapse. Otherwise the listener is called right away.
            boolean hasHint = !skipped
                    && !TextUtils.isEmpty(MessageHelper.getSelectedHint(currentInput));

            if (hasHint) {
                feedbackView.showHint(activity, currentInput, true);
                animateCollapse(() -> advanceWith(skipped, dataHolder));
            } else {
                notifyListener(false, skipped, dataHolder);
            }
        }

        private List<View> collectControls() {
            // Disabled while an answer is submitted, and re-enabled after a failed number parse.
            List<View> views = new ArrayList<>(Arrays.asList(
                    feedbackView.getDoneButton(),
                    feedbackView.getSkipButton(),
                    feedbackView.getSeekBar(),
                    feedbackView.getUserInput()));
            views.addAll(feedbackView.getRadioGroupAndChilds());
            return views;
        }

        private int delayFor(String markdown) {
            // Rendered text that is empty, or a true second value from setMarkdownText, gives
            // 1000. Otherwise the measured height of the plain text becomes the typing duration.
            Pair<String, Boolean> plainText = ImageMarkdown.setMarkdownText(placeholder, markdown);
            if (plainText.second != null && plainText.second)
                return 1000;
            return TextUtils.isEmpty(plainText.first) ? 1000 : MessageHelper.measureTextHeight(plainText.first);
        }


        /**
         * Reports the answer as next or skipped once the hint has collapsed.
         */
        private void advanceWith(boolean skipped, MessageDataHolder dataHolder) throws Exception {
            notifyListener(false, skipped, dataHolder);
        }


        /**
         * Runs when the typing animation ends. A message with no inputs or with a response is
         * completed; any other message is marked seen.
         */
        private void completeHolder(MessageDataHolder holder) throws Exception {

            boolean haventBeenAnswered = !completeIfAnswered(holder);

            if (haventBeenAnswered)
                markSeen(questionView.getContext(), holder);
        }


        private void showInput(MessageInput input, boolean animate, boolean readOnly) throws Exception {
            feedbackView.bindInput(input, animate, readOnly, activity.getLayoutInflater());
            feedbackView.showHint(activity, input, animate);
        }

        private void onDone(View v) {
            // Scrolls back to position 0, the indicator row.
            StringUtils.tryAcceptView(recyclerView, view -> view.smoothScrollToPosition(0));
            List<View> views = collectControls();
            ViewUtils.setEnabledList(false, views);

            if (currentInput != null) {
                submitResponse();
                // A failed parse re-enables the controls and leaves the input in place.
                if (feedbackView.getDoneButton().isEnabled())
                    return;

                // The last input ends the message through advance. An earlier input instead
                // rebinds the row, so getFirstValidInput is evaluated again after the response was
                // stored.
                boolean lastInput = MessageHelper.isLastInput(currentInput, currentDataHolder.getMessageInputs());
                if (lastInput) {

                    advance(false, currentHolder);
                } else {

                    UserFeedbackView.clearSavedState();
                    bindQuestion(currentDataHolder, false);


                }
            }
        }

        private void onSkip(View v) {

            StringUtils.tryAcceptView(recyclerView, view -> view.smoothScrollToPosition(0));
            List<View> views = collectControls();
            ViewUtils.setEnabledList(false, views);
            // Registers the key without a response, so the skipped input is still listed in
            // currentHolder.
            recordInput(currentInput, currentDataHolder.getSelfLink());

            // With skipped true, advance shows no hint, so onSkipped is reported at once whenever
            // there is a current input.
            advance(true, currentHolder);
        }

        private void bindCategory(@NonNull MessageDataHolder m) {
            int categoryVisibility;
            String inheritedTime = m.getInheritedTime();
            // Messages with an inherited time keep the caption's space but show nothing in it.
            if (inheritedTime != null) {
                questionView.getCategoryCaption().setText("");
                questionView.getCategoryCaption().setVisibility(View.INVISIBLE);
                return;
            } else {
                Date date = m.getDate();
                String category = StringUtils.nullToEmpty(m.getCategory());
                String categoryTitle = MessageHelper.getCoachCategoryTitle(activity, category);
                // A missing title becomes a single space, so categoryTitle is never null below.
                categoryTitle = StringUtils.firstNonNull(categoryTitle, " ");
                if (date != null) {
                    // Time and relative date are appended in that order after the title.
                    categoryTitle = categoryTitle + ' ' +
                            DateUtil.formatTime(date);
                    categoryTitle = categoryTitle + ' ' +
                            DateUtil.formatRelativeDate(activity, activity.getString(R.string.date_format), date, false);
                }

                questionView.getCategoryCaption().setText(categoryTitle);
                // INVISIBLE rather than GONE keeps the row height. With no title and no date the
                // caption is " ", which trims to empty and is hidden.
                categoryVisibility = TextUtils.isEmpty(categoryTitle.trim()) ? View.INVISIBLE : View.VISIBLE;

                ViewUtils.setVisibilityAll(categoryVisibility, questionView.getCategoryCaption());
            }
        }



        private void bindQuestion(@NonNull MessageDataHolder m, boolean isAnswered) {
            // These fields are set first because bindInputs and bindQuestionText read
            // currentInput.
            currentInput = MessageHelper.getFirstValidInput(m);
            currentDataHolder = m;
            WebView webView;

            String questionContent = MessageHelper.joinTexts(m.getLead(), m.getBody());
            webView = markdownRenderer.getWebView(itemView.getContext(), m,
                    ViewUtils.getTextSizeSp(questionView.getQuestionTextView()),
                    false);
            // A null web view falls back to showReward with the lead and body joined.
            if (webView == null) {
                questionView.showReward(activity, questionContent, m.getRewardQuantity());
            } else {
                questionView.showWebContent(activity, webView);
            }

            // isAnswered doubles as the animate flag; inputs are read-only for skipped or invalid
            // messages.
            bindInputs(currentInput, m.getMessageInputs(), isAnswered, m.isSkipped() || !m.isValid());

            // A seen but unanswered message can complete at once, if it has no inputs or already
            // holds a response.
            if (!isAnswered && m.getSeen()) {
                completeIfAnswered(m);
            }

            questionView.applyRewardState(isAnswered, m.isSkipped());
            ViewUtils.setVisibilityAll(View.VISIBLE, questionView);

            // Unanswered rows re-enable Skip, which Done and Skip disable.
            if (!isAnswered) {
                feedbackView.getSkipButton().setEnabled(true);
            }
        }

        /**
         * With no earlier answer, onResult runs now and any error is logged. Otherwise the
         * feedback view animates for a delay measured from that answer's selected hint.
         */
        void animateThen(MessageInput lastInput, View feedbackView, io.reactivex.functions.Action onResult) {
            if (lastInput == null) {
                try {
                    onResult.run();
                } catch (Exception ex) {
                    ErrorReporter.logException(ex);
                }
                return;
            }

            List<Pair<View, Boolean>> pairs = CoachViewCollector.singlePair(feedbackView);
            int delay = MessageHelper.measureTextHeight(MessageHelper.getSelectedHint(lastInput));
            scheduleAnimation(pairs, null, delay, onResult);

        }

        public void bindIcon(MessageDataHolder m) {
            questionView.setIcon(iconOf(m));
        }

        void bindFeedback(MessageDataHolder currentMessage, @Nullable MessageDataHolder nextMessage) {
            final int typingDuration;

            // The duration comes from the next answered, non-skipped message: its first input's
            // selected hint, else its lead and body if it has no inputs, else 1000. Without such a
            // message it is also 1000.
            if (nextMessage != null && !nextMessage.isSkipped()) {

                String markdownToContinue;
                markdownToContinue =
                        StringUtils.mapOrDefault(
                                MessageHelper.getFirstValidInput(nextMessage), MessageHelper::getSelectedHint, "");

                if (!TextUtils.isEmpty(markdownToContinue)) {
                    typingDuration = delayFor(markdownToContinue);
                } else if (nextMessage.isInputsEmpty()) {
                    String textToContinue = MessageHelper.joinTexts(nextMessage.getLead(), nextMessage.getBody());
                    typingDuration = delayFor(textToContinue);
                } else {
                    typingDuration = 1000;
                }

            } else {
                typingDuration = 1000;
            }


            List<Pair<View, Boolean>> pairs = CoachViewCollector.questionPairs(questionView, feedbackView);
            // When the typing animation ends, completeHolder either completes the message or marks
            // it seen.
            scheduleAnimation(pairs, currentMessage, typingDuration, () -> {
                completeHolder(currentMessage);
            });
        }

        void animateCollapse(io.reactivex.functions.Action onResult) {
            List<Pair<View, Boolean>> pairs = CoachViewCollector.hintPairs(feedbackView);
            // The visible hint views animate over 3000 before onResult runs.
            scheduleAnimation(pairs, null, 3000, onResult);
        }


    }

    /**
     * Returns true only when it notified. A message not yet completed counts as answered when it
     * has no inputs or any input holds a response. It does not set completed itself, so the flag
     * comes from elsewhere.
     */
    private boolean completeIfAnswered(MessageDataHolder holder) {

        if (!holder.getCompleted() && (holder.isInputsEmpty() || hasAnyResponse(holder.getMessageInputs()))) {
            notifyListener(true, false, holder);
            return true;
        }
        return false;
    }


    // True as soon as one input already carries a response
    private boolean hasAnyResponse(List<MessageInput> inputs) {
        for (MessageInput input : inputs) {
            if (input != null && !TextUtils.isEmpty(input.getResponse()))
                return true;
        }
        return false;
    }

    private void markSeen(@NonNull Context context, MessageDataHolder holder) {


        StringUtils.tryAccept(holder, currentMessage -> {
            // The seen flag prevents scheduling a second task for the same holder object. The flag
            // is set locally first, then a MARK_MESSAGE_AS_SEEN_TASK carrying the message id and
            // the COACH target goes to TaskManager.
            if (!currentMessage.getSeen()) {
                currentMessage.setSeen(true);
                Task markAsSeenTask =
                        TaskFactory.createTask("MARK_MESSAGE_AS_SEEN_TASK");
                markAsSeenTask.getExtras().put("MESSAGE_ID", currentMessage.getId());
                markAsSeenTask.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.COACH.name());

                TaskManager.schedule(context, markAsSeenTask);
            }
        });
    }

    private void notifyListener(boolean completed, boolean skipped, MessageDataHolder holder) {
        // In timed mode the indicator is kept up for 60000 with an empty follow-up before the
        // listener is called.
        if (timed) {
            scheduleAnimation(null, null, 60000, () -> {
            });
        }

        // Completion takes precedence: completed and skipped both true still report onComplete.
        if (completed) {
            listener.onComplete(holder);
        } else if (skipped) {
            listener.onSkipped(holder);
        } else {
            listener.onNext(holder);
        }

    }


    void scheduleAnimation(List<Pair<View, Boolean>> arrangement,
                           MessageDataHolder holder,
                           int typingDuration, io.reactivex.functions.Action onFinished) {

        // Without an indicator holder the follow-up runs synchronously, with exceptions logged, so
        // the flow goes on without the row.
        if (feedbackHolder != null) {
            // A null arrangement hands 60000 and onFinished to show instead of binding views.
            if (arrangement != null)
                feedbackHolder.bind(arrangement, holder, typingDuration, onFinished);
            else feedbackHolder.show(60000, onFinished);

        } else {
            try {
                onFinished.run();
            } catch (Exception ex) {
                ErrorReporter.logException(ex);
            }
        }
    }


    /**
     * Resources for one message row: layoutRes is inflated per row, itemLayoutRes per earlier
     * answer, and the colors reach the views through setSkin.
     */
    public static class ViewSkin {
        @LayoutRes
        int layoutRes, itemLayoutRes;
        @ColorRes
        public int textColor, accentColor;

        public ViewSkin(@LayoutRes int layoutRes, @LayoutRes int itemLayoutRes, @ColorRes int textColor, @ColorRes int accentColor) {
            this.layoutRes = layoutRes;
            this.itemLayoutRes = itemLayoutRes;
            this.textColor = textColor;
            this.accentColor = accentColor;
        }
    }


    /**
     * notifyListener makes exactly one of these calls. onComplete receives the message itself;
     * onNext and onSkipped receive currentHolder.
     */
    public interface MessageActionListener {

        void onNext(MessageDataHolder nextMessage);

        void onSkipped(MessageDataHolder nextMessage);

        void onComplete(MessageDataHolder nextMessage);
    }


}
