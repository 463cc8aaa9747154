/*
 * Binds one MessageInput to an inflated feedback form as a numeric text field, radio options, a
 * slider, or a text line showing the chosen answer or an error. bindInput styles the buttons and
 * background, hides and disables every input, then, for a typed input, detaches the listeners and
 * picks the widget by type. The listeners mark that the user answered, notify the
 * InputStateListener, enable the done button and store the widget's state in static fields shared
 * by every instance, which later binds restore until clearSavedState resets them. setSkin must run
 * before bindInput.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter.ViewSkin;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.MessageInput.Type;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NumberRangeFilter;
import com.ralnoto.tracker.legacy.utils.RadioGroupUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;

import java.util.ArrayList;
import java.util.List;

public class UserFeedbackView extends LinearLayout {
    /**
     * These snapshots are static, so they outlive this view and are shared by every instance;
     * listeners write them, the bind methods restore them, and only clearSavedState resets them.
     */
    private static Parcelable savedSeekBarState = null;
    private static Parcelable savedTextState = null;
    private static Parcelable savedRadioState = null;
    private static boolean doneEnabled = false;
    private final LinearLayout hintBubblesContainer;
    private final ViewGroup hintContainer;
    private final TextView hintTextView;
    protected View contentView;
    private com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.InputStateListener inputStateListener;
    /**
     * Supplies accentColor for the answer or error text and textColor for the question; it is read
     * without a null check, so setSkin must come before bindInput.
     */
    private ViewSkin skin;
    private RadioGroup radioGroup;
    private TextView userInput;
    private View sliderContainer;
    private View backgroundView;
    private AppCompatSeekBar seekBar;
    private TextView questionTextView;
    private TextView errorTextView;
    private AppCompatButton doneButton;
    private Button skipButton;
    /**
     * Read by updateButtons, so a change takes effect on the next bindInput.
     */
    private boolean skipButtonAvailable = true;
    private MessageInput messageInput;
    /**
     * Set true by any slider or radio change and to the text's non-emptiness on each edit; exposed
     * through hasUserInput().
     */
    private boolean hasUserInput;
    /**
     * Attached to the text field in bindTextInput; hides the soft keyboard once the field loses
     * focus.
     */
    OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        if (!hasFocus) {
            ViewUtils.hideKeyboard(v);
        }

    };
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.hasUserInput = true;
            if (com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener != null) {
                com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener.onInputStateChanged(true);
            }

            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled = true;
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.doneButton.setEnabled(com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled);
            // Snapshot taken on every change so a later bindSlider can put the bar back where the
            // user left it.
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.savedSeekBarState = seekBar.onSaveInstanceState();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.hasUserInput = true;
            if (com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener != null) {
                com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener.onInputStateChanged(true);
            }

            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled = true;
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.doneButton.setEnabled(com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled);
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.savedRadioState = RadioGroupUtils.saveState(group);
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.hasUserInput = !TextUtils.isEmpty(s);
            if (com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener != null) {
                com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.inputStateListener.onInputStateChanged(com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.hasUserInput);
            }

            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled = com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.hasUserInput;
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.doneButton.setEnabled(com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.doneEnabled);
            // Saved after every edit; bindTextInput restores it after reattaching this watcher.
            com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.savedTextState = com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.this.userInput.onSaveInstanceState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Passes no attributes, so the default view_user_feedback layout is inflated.
     */
    public UserFeedbackView(@NonNull Context context, com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.InputStateListener inputStateChangedListener) {
        this(context, (AttributeSet) null);
        this.setInputStateChangedListener(inputStateChangedListener);
    }

    public UserFeedbackView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserFeedbackView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutResId = ResourceIds3.view_user_feedback;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.UserFeedbackView);
        if (ta != null) {
            // A layout attribute can replace the default layout; it must still provide
            // slider_container with slider_value and seek_bar inside, because those lookups are
            // dereferenced right away.
            layoutResId = ta.getResourceId(StyleableIds.UserFeedbackView_layout, layoutResId);
            ta.recycle();
        }

        // Inflating with this view as root attaches the layout and returns this view, so every
        // lookup below searches the view's own subtree.
        ViewGroup rootView = (ViewGroup) inflate(context, layoutResId, this);
        this.radioGroup = (RadioGroup) rootView.findViewById(ViewIds.radio_group);
        this.userInput = (TextView) rootView.findViewById(ViewIds.user_input);
        this.contentView = rootView.findViewById(ViewIds.content_view);
        this.sliderContainer = rootView.findViewById(ViewIds.slider_container);
        this.backgroundView = rootView.findViewById(ViewIds.background_view);
        this.doneButton = (AppCompatButton) rootView.findViewById(ViewIds.done_button);
        this.skipButton = (Button) rootView.findViewById(ViewIds.skip_button);
        this.errorTextView = (TextView) rootView.findViewById(ViewIds.error_text);
        // The slider's own value label is always hidden.
        this.sliderContainer.findViewById(ViewIds.slider_value).setVisibility(View.GONE);
        this.seekBar = (AppCompatSeekBar) this.sliderContainer.findViewById(ViewIds.seek_bar);
        this.questionTextView = (TextView) rootView.findViewById(ViewIds.question_text);
        this.hintBubblesContainer = (LinearLayout) rootView.findViewById(ViewIds.hint_bubbles_container);
        this.hintTextView = (TextView) rootView.findViewById(ViewIds.hint_text);
        this.hintContainer = (ViewGroup) rootView.findViewById(ViewIds.hint_container);
        ViewUtils.setButtonTint(this.getContext(), this.doneButton);
    }

    /**
     * With readDevEnabled no options are shown; bindTextInput displays the chosen answer, or the
     * no-answer message when none is chosen, as text. Otherwise the group is emptied and rebuilt
     * from the input's options.
     */
    private void bindSelectInput(boolean readDevEnabled, @NonNull LayoutInflater layoutInflater) {
        if (readDevEnabled) {
            this.bindTextInput(false, 0, null, this.messageInput, false);
        } else {
            this.radioGroup.setVisibility(View.VISIBLE);
            // clearCheck runs while bindInput has radioListener detached, so removing the old
            // options does not count as input.
            this.radioGroup.clearCheck();
            this.radioGroup.removeAllViews();
            this.radioGroup.setEnabled(true);
            this.addOptionButtons(this.messageInput.getOptions(), layoutInflater);
            // The listener is attached before restoring, so any check the restore applies reaches
            // radioListener and can re-enable the done button.
            this.radioGroup.setOnCheckedChangeListener(this.radioListener);
            if (savedRadioState != null) {
                try {
                    RadioGroupUtils.restoreState(this.radioGroup, savedRadioState);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

        }
    }

    /**
     * visible true shows the editable field; false hides it and shows errorTextView instead, with
     * the invalid-input message, else the selected answer, else the no-answer message. The field
     * is enabled only when visible.
     */
    private void bindTextInput(boolean visible, int inputType, DigitsKeyListener digitsKeyListener, @NonNull MessageInput messageInput, boolean invalidInput) {
        this.errorTextView.setTextColor(ContextCompat.getColor(this.errorTextView.getContext(), this.skin.accentColor));
        this.errorTextView.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.userInput.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.userInput.setEnabled(visible);
        // The watcher is detached before the filters and text change, so pre-filling the previous
        // answer does not fire it.
        this.userInput.removeTextChangedListener(this.textWatcher);
        if (visible) {
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                // With both bounds the field accepts only what NumberRangeFilter allows and the
                // hint shows the bounds joined by " - "; without them any filter from an earlier
                // bind is cleared.
                this.userInput.setFilters(new InputFilter[]{new NumberRangeFilter(messageInput.getMin(), messageInput.getMax())});
                this.userInput.setHint(messageInput.getMin().toString() + " - " + messageInput.getMax().toString());
            } else {
                this.userInput.setFilters(new InputFilter[0]);
                this.userInput.setHint(StringIds.feedback_input_hint);
            }

            this.userInput.setInputType(inputType);
            this.userInput.setText(MessageHelper.getSelectedText(messageInput));
            this.userInput.setKeyListener(digitsKeyListener);
            this.userInput.addTextChangedListener(this.textWatcher);
            // Restoring after the watcher is reattached lets any text the restore sets pass
            // through the watcher.
            if (savedTextState != null) {
                try {
                    this.userInput.onRestoreInstanceState(savedTextState);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

            this.userInput.setOnFocusChangeListener(this.focusChangeListener);
        } else {
            String errorMessage = MessageHelper.getSelectedText(messageInput);
            // invalidInput takes precedence over any selected answer.
            if (invalidInput) {
                errorMessage = this.userInput.getContext().getString(StringIds.feedback_invalid_input);
            } else if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = this.userInput.getContext().getString(StringIds.feedback_no_answer);
            }

            this.errorTextView.setText(errorMessage);
        }

    }

    /**
     * Read-only colors come from the sliderReadOnly theme attributes; SRC_IN keeps the shape of
     * the track and thumb but paints them in the accent color.
     */
    private void styleSlider(@NonNull SeekBar seekBar, @NonNull Type type) {
        int primaryTextColor = ThemeManager.getAttrColor(this.getContext(), ResourceIds.sliderReadOnlyTextColor);
        int accentColor = ThemeManager.getAttrColor(this.getContext(), ResourceIds.sliderReadOnlyAccentColor);
        seekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        this.setHintLabels(primaryTextColor, type);
    }

    /**
     * Without this call the next bind restores the previous question's slider, text and radio
     * snapshots into whatever input it shows, since all three are static.
     */
    public static void clearSavedState() {
        savedRadioState = null;
        savedSeekBarState = null;
        savedTextState = null;
        doneEnabled = false;
    }

    /**
     * FREQUENCY inputs get the frequency wording for the max and central labels, every other type
     * the generic slider wording; views under those ids that are not TextViews are left alone.
     */
    private void setHintLabels(int primaryTextColor, @NonNull Type type) {
        StringUtils.tryAcceptView(contentView.findViewById(ViewIds.slider_max_hint), (v) -> {
            if (v instanceof TextView) {
                TextView maxHintTextView = (TextView) v;
                maxHintTextView.setTextColor(primaryTextColor);
                if (type.equals(Type.FREQUENCY)) {
                    maxHintTextView.setText(this.getResources().getString(StringIds.frequency_max_hint));
                } else {
                    maxHintTextView.setText(this.getResources().getString(StringIds.slider_max_hint));
                }
            }

        });
        StringUtils.tryAcceptView(contentView.findViewById(ViewIds.slider_central_hint), (v) -> {
            if (v instanceof TextView) {
                TextView centralHintTextView = (TextView) v;
                centralHintTextView.setTextColor(primaryTextColor);
                if (type.equals(Type.FREQUENCY)) {
                    centralHintTextView.setText(this.getResources().getString(StringIds.frequency_central_hint));
                } else {
                    centralHintTextView.setText(this.getResources().getString(StringIds.slider_central_hint));
                }
            }

        });
    }

    /**
     * Same tinting as styleSlider but with the editable sliderTextColor and sliderAccentColor
     * attributes.
     */
    private void styleSliderSecondary(@NonNull SeekBar seekBar, @NonNull Type type) {
        int primaryTextColor = ThemeManager.getAttrColor(this.getContext(), ResourceIds.sliderTextColor);
        int accentColor = ThemeManager.getAttrColor(this.getContext(), ResourceIds.sliderAccentColor);
        seekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        this.setHintLabels(primaryTextColor, type);
    }

    /**
     * Called first by bindInput, so the skin must already be set. A missing skip_button_layout is
     * tolerated; with no skip button the done button takes the single background.
     */
    private void updateButtons(boolean readDevEnabled, @NonNull Type inputType) {
        this.questionTextView.setTextColor(ContextCompat.getColor(this.getContext(), this.skin.textColor));
        // Read-only mode hides both buttons.
        this.doneButton.setVisibility(!readDevEnabled ? View.VISIBLE : View.GONE);
        View skipButtonLayout = this.findViewById(ViewIds.skip_button_layout);
        if (!this.skipButtonAvailable) {
            this.skipButton.setVisibility(View.GONE);
            this.doneButton.setBackgroundResource(ResourceIds2.done_button_background_single);
            if (skipButtonLayout != null) {
                skipButtonLayout.setVisibility(View.GONE);
            }
        } else {
            // With the skip button available but readDevEnabled set, its layout stays visible
            // while the button itself is hidden.
            this.skipButton.setVisibility(!readDevEnabled ? View.VISIBLE : View.GONE);
            this.doneButton.setBackgroundResource(ResourceIds2.done_button_background);
            if (skipButtonLayout != null) {
                skipButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // The seek bar is styled here for every input type, with the type only choosing the hint
        // label wording.
        if (readDevEnabled) {
            StringUtils.tryAcceptView(this.contentView.findViewById(ViewIds.seek_bar), (v) -> {
                this.styleSliderView(inputType, v);
            });
            this.backgroundView.setBackground(ViewUtils.wrapAndTintDrawable(this.getContext(), ResourceIds2.feedback_background_read_only, ThemeManager.getColorResId(this.getContext(), ResourceIds.feedbackReadOnlyBackgroundTint)));
        } else {
            StringUtils.tryAcceptView(this.contentView.findViewById(ViewIds.seek_bar), (v) -> {
                this.styleSliderViewSecondary(inputType, v);
            });
            this.backgroundView.setBackground(ContextCompat.getDrawable(this.contentView.getContext(), ResourceIds2.feedback_background));
        }

    }

    /**
     * Casts the view found under seek_bar for the read-only styling; a view of another class there
     * makes the cast throw.
     */
    private void styleSliderView(Type inputType, View v) throws Exception {
        this.styleSlider((SeekBar) v, inputType);
    }

    private void styleSliderViewSecondary(Type inputType, View v) throws Exception {
        this.styleSliderSecondary((SeekBar) v, inputType);
    }

    /**
     * The hint comes from the input's selected hint and is rendered into bubbles only when
     * non-empty; the container is shown only when shouldShow is true and a hint exists, so a null
     * input always hides it.
     */
    public void showHint(Activity messagesActivity, @Nullable MessageInput messageInput, boolean shouldShow) {
        String hintMarkdown = null;
        if (messageInput != null) {
            hintMarkdown = MessageHelper.getSelectedHint(messageInput);
        }

        if (!TextUtils.isEmpty(hintMarkdown)) {
            MarkdownHelper.showLayout(this.hintBubblesContainer, this.hintTextView, StringUtils.nullToEmpty(hintMarkdown), null, MessageHelper.getContentHeight(messagesActivity), ResourceIds3.hint_bubble, ResourceIds3.hint_bubble_secondary);
        }

        this.hintContainer.setVisibility(shouldShow && !TextUtils.isEmpty(hintMarkdown) ? View.VISIBLE : View.GONE);
    }

    /**
     * bindInput passes readDevEnabled as unhandledPlatform. The response is read from the field
     * bindInput stores, so a direct call needs bindInput to have run first.
     */
    public void bindSlider(boolean unhandledPlatform, @NonNull MessageInput messageInput) {
        this.sliderContainer.setVisibility(View.VISIBLE);
        Type type = Type.getType(messageInput.getType());
        if (unhandledPlatform) {
            // This branch adds no listener and the bar stays disabled from bindInput, so it only
            // displays the stored response.
            this.styleSlider(this.seekBar, type);
            // The response is scaled to tenths, e.g. "3.5" gives progress 35. With both bounds the
            // scale is the editable one, whose response is (progress + min) / 10.
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                // For min 1 and max 5 the bar has 40 steps, and a response of "3.5" gives progress
                // 35 - 1 = 34.
                this.seekBar.setMax((int) (10.0F * (messageInput.getMax() - messageInput.getMin())));
                this.seekBar.setProgress((int) (StringUtils.parseDoubleOrZero(this.messageInput.getResponse()) * 10.0D - messageInput.getMin()));
            } else {
                // Without both bounds the bar keeps its existing max, and "7" gives progress 70.
                this.seekBar.setProgress((int) (StringUtils.parseDoubleOrZero(this.messageInput.getResponse()) * 10.0D));
            }
        } else {
            this.styleSliderSecondary(this.seekBar, type);
            // Without both bounds an editable slider stays disabled and gets no listener.
            if (messageInput.getMax() != null && messageInput.getMin() != null) {
                this.seekBar.setEnabled(true);
                // The seek bar works in tenths of the input range.
                float alphaLineWidth = 10.0F * (messageInput.getMax() - messageInput.getMin());
                this.seekBar.setMax((int) alphaLineWidth);
                // The listener is attached before restoring, so progress changed by the restore
                // reaches seekBarListener and re-enables the done button.
                if (savedSeekBarState != null) {
                    this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);

                    try {
                        this.seekBar.onRestoreInstanceState(savedSeekBarState);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                } else {
                    // With no snapshot the thumb starts mid-range, e.g. min 0 and max 10 give max
                    // 100 and progress 50, set before the listener so it is not counted as input.
                    this.seekBar.setProgress((int) (alphaLineWidth / 2.0F));
                    this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
                }
            }

        }
    }

    /**
     * Order matters: updateButtons reads the skin first, every input is then hidden and disabled,
     * and the done button stays disabled until a listener fires. A null type hides the background
     * and shows nothing.
     */
    public void bindInput(@NonNull MessageInput messageInput, boolean readDevEnabled, boolean invalidInput, @NonNull LayoutInflater layoutInflater) {
        this.updateButtons(readDevEnabled, Type.getType(messageInput.getType()));
        this.messageInput = messageInput;
        ViewUtils.setVisibilityAll(View.GONE, new View[]{this.userInput, this.radioGroup, this.sliderContainer, this.errorTextView});
        ViewUtils.setEnabledViews(false, new View[]{this.doneButton, this.userInput, this.radioGroup, this.seekBar, this.errorTextView});
        if (messageInput.getType() == null) {
            this.backgroundView.setVisibility(View.GONE);
        } else {
            // Detaching the listeners keeps the resets made while binding from being counted as
            // input.
            this.radioGroup.setOnCheckedChangeListener(null);
            this.seekBar.setOnSeekBarChangeListener(null);
            // For a typed input, invalidInput shows the invalid-input message, readDevEnabled with
            // no selected answer shows the no-answer message, and other cases are chosen by type;
            // types outside these cases show no input.
            if (invalidInput) {
                this.bindTextInput(false, 0, null, this.messageInput, true);
            } else if (readDevEnabled && TextUtils.isEmpty(MessageHelper.getSelectedText(messageInput))) {
                this.bindTextInput(false, 0, null, this.messageInput, false);
            } else {
                switch (Type.getType(this.messageInput.getType())) {
                    default:
                        break;
                    // Under readDevEnabled both numeric cases pass visible false with no input
                    // type or key listener, so the answer appears as text.
                    case COUNT:
                        // DigitsKeyListener(false, true) accepts
                        // digits and a decimal point but no sign.
                        this.bindTextInput(!readDevEnabled, readDevEnabled ? 0 : InputType.TYPE_CLASS_NUMBER, readDevEnabled ? null : DigitsKeyListener.getInstance(false, true), this.messageInput, false);
                        break;
                    case NUMBER:
                        // As COUNT, but the input type passed is the decimal flag.
                        this.bindTextInput(!readDevEnabled, readDevEnabled ? 0 : InputType.TYPE_NUMBER_FLAG_DECIMAL, readDevEnabled ? null : DigitsKeyListener.getInstance(false, true), this.messageInput, false);
                        break;
                    case SELECT:
                        // The layout inflater is only needed here, to build the option buttons.
                        this.bindSelectInput(readDevEnabled, layoutInflater);
                        break;
                    case SLIDER:
                    case FREQUENCY:
                        this.bindSlider(readDevEnabled, this.messageInput);
                }
            }

        }
    }

    public Button getDoneButton() {
        return this.doneButton;
    }

    @NonNull
    public LinearLayout getHintBubblesContainer() {
        return this.hintBubblesContainer;
    }

    @NonNull
    public TextView getHintTextView() {
        return this.hintTextView;
    }

    /**
     * Needs a prior bindInput, since messageInput is only set there.
     */
    @NonNull
    public Type getInputType() {
        return Type.getType(this.messageInput.getType());
    }

    public MessageInput getMessageInput() {
        return this.messageInput;
    }

    public TextView getQuestionTextView() {
        return this.questionTextView;
    }

    public RadioGroup getRadioGroup() {
        return this.radioGroup;
    }

    /**
     * Returns a new list with the group first, then each option button in child order.
     */
    @NonNull
    public List<View> getRadioGroupAndChilds() {
        List<View> viewsList = new ArrayList<>();
        viewsList.add(this.radioGroup);

        for (int i = 0; i < this.radioGroup.getChildCount(); ++i) {
            viewsList.add(this.radioGroup.getChildAt(i));
        }

        return viewsList;
    }

    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    public Button getSkipButton() {
        return this.skipButton;
    }

    public TextView getUserInput() {
        return this.userInput;
    }

    /**
     * Buttons are appended; bindSelectInput empties the group first. Each option is inflated
     * without a parent, so layout params are set explicitly, and its id is its index, so ids run 0
     * to n-1. Runs of newlines become one space, e.g. "Yes\n\nplease" becomes "Yes please". The
     * 48dp minimum height is converted to pixels, e.g. 96 px at density 2.
     */
    public void addOptionButtons(@NonNull List<InputsOptions> inputOptions, @NonNull LayoutInflater layoutInflater) {
        int optionsSize = inputOptions.size();
        FenveriaRadioButton[] optionButtons = new FenveriaRadioButton[optionsSize];

        for (int i = 0; i < optionsSize; ++i) {
            optionButtons[i] = (FenveriaRadioButton) layoutInflater.inflate(ResourceIds3.item_feedback_option, null);
            optionButtons[i].setId(i);
            optionButtons[i].setText(inputOptions.get(i).getText().replaceAll("(\\n)+", " "));
            int minTouchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, this.getResources().getDisplayMetrics());
            optionButtons[i].setMinHeight(minTouchHeight);
            optionButtons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.radioGroup.addView(optionButtons[i]);
        }

    }

    public boolean hasUserInput() {
        return this.hasUserInput;
    }

    /**
     * May be null; every listener checks before notifying.
     */
    public void setInputStateChangedListener(com.ralnoto.tracker.legacy.view.coach.UserFeedbackView.InputStateListener inputStateChangedListener) {
        this.inputStateListener = inputStateChangedListener;
    }

    public void setIsSkipButtonAvailable(boolean skipButtonAvailable) {
        this.skipButtonAvailable = skipButtonAvailable;
    }

    public void setSkin(ViewSkin skin) {
        this.skin = skin;
    }

    /**
     * Receives true after any slider or radio change and, after each text edit, whether the field
     * is non-empty.
     */
    public interface InputStateListener {
        void onInputStateChanged(boolean hasInput);
    }
}
