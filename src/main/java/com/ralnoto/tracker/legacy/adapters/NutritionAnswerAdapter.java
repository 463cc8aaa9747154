/*
 * Runs a RecyclerView of nutrition questions in which each row shows a dated answer or, in edit
 * mode, an input to change it. The input is yes/no radio buttons, frequency radio buttons, or a
 * number field with an optional range filter. The state the rows share is the answers map: a row
 * whose question id has an entry is drawn in edit mode. Tapping add creates an empty entry, and
 * input listeners write drafts into it. Confirming turns the draft into a value, reports it to the
 * AnswerListener, stores it on the item and removes the entry. fillAnswer separately copies a
 * server result into the item whose note matches a key.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.NumberRangeFilter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.NutritionUtils.FrequencyLevel;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

public class NutritionAnswerAdapter extends RecyclerView.Adapter<NutritionAnswerAdapter.NutritionAnswerHolder> {
    /**
     * Draft input per question id. A key that is present, even with an empty value, puts that row
     * in edit mode. Values are "true"/"false", frequency labels or raw number text.
     */
    private Map<String, String> answers = new HashMap<>();
    /**
     * Stored as the caller's list reference; getItemCount, bind and fillAnswer all read it
     * directly.
     */
    private List<NutritionAnswer> items;
    private AnswerListener listener;

    private String datePattern;
    private String yesLabel;
    private String noLabel;

    public NutritionAnswerAdapter(List<NutritionAnswer> items, String datePattern, String yesLabel, String noLabel, AnswerListener listener) {
        this.items = items;

        this.datePattern = datePattern;
        this.listener = listener;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NutritionAnswerHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public NutritionAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_nutrition_answer, parent, false);
        return new NutritionAnswerHolder(view);
    }

    /**
     * Finds the first item whose note equals forKey, or returns false when none matches. Otherwise
     * it reads the PostNutritionResult getter for the item's question id. Q01 and Q13 are read as
     * booleans, Q02–Q12 and Q14 as numbers, and Q15–Q36 as frequency labels. It then sets the
     * answer text and date and refreshes that row.
     */
    public boolean fillAnswer(@NonNull String forKey, @NonNull PostNutritionResult nutrition) {
        int index = -1;
        boolean isAnswered = false;
        NutritionAnswer answer = null;

        for (int i = 0; i < items.size(); i++) {
            answer = items.get(i);

            // The match is on the item's note, not its question id; null items are skipped.
            if (answer != null && forKey.equals(answer.getNote())) {
                isAnswered = true;
                index = i;
                break;
            }
        }

        // Past this point answer is the matched item, because isAnswered is only set on a match.
        if (!isAnswered) return false;

        Boolean boolAnswer = null;
        Double numAnswer = null;
        String freqAnswer = null;

        String questionName = answer.getQuestion().getId();
        Nutrition.Questions question = Nutrition.Questions.getQuestionByName(questionName);

        // An id outside Q01–Q36 leaves all three values null and lands in the empty-answer branch
        // below.
        switch (questionName) {
            case "Q01":
                boolAnswer = nutrition.getQ01();
                break;
            case "Q02":
                numAnswer = nutrition.getQ02();
                break;
            case "Q03":
                numAnswer = nutrition.getQ03();
                break;
            case "Q04":
                numAnswer = nutrition.getQ04();
                break;
            case "Q05":
                numAnswer = nutrition.getQ05();
                break;
            case "Q06":
                numAnswer = nutrition.getQ06();
                break;
            case "Q07":
                numAnswer = nutrition.getQ07();
                break;
            case "Q08":
                numAnswer = nutrition.getQ08();
                break;
            case "Q09":
                numAnswer = nutrition.getQ09();
                break;
            case "Q10":
                numAnswer = nutrition.getQ10();
                break;
            case "Q11":
                numAnswer = nutrition.getQ11();
                break;
            case "Q12":
                numAnswer = nutrition.getQ12();
                break;
            case "Q13":
                boolAnswer = nutrition.getQ13();
                break;
            case "Q14":
                numAnswer = nutrition.getQ14();
                break;
            case "Q15": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ15());
                break;
            }
            case "Q16": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ16());
                break;
            }
            case "Q17": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ17());
                break;
            }
            case "Q18": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ18());
                break;
            }
            case "Q19": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ19());
                break;
            }
            case "Q20": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ20());
                break;
            }
            case "Q21": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ21());
                break;
            }
            case "Q22": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ22());
                break;
            }
            case "Q23": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ23());
                break;
            }
            case "Q24": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ24());
                break;
            }
            case "Q25": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ25());
                break;
            }
            case "Q26": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ26());
                break;
            }
            case "Q27": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ27());
                break;
            }
            case "Q28": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ28());
                break;
            }
            case "Q29": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ29());
                break;
            }
            case "Q30": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ30());
                break;
            }
            case "Q31": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ31());
                break;
            }
            case "Q32": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ32());
                break;
            }
            case "Q33": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ33());
                break;
            }
            case "Q34": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ34());
                break;
            }
            case "Q35": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ35());
                break;
            }
            case "Q36": {
                freqAnswer = FrequencyLevel.labelForScore(questionName, nutrition.getQ36());
                break;
            }
        }

        // Each case sets at most one of the three values, so the order of these checks only
        // matters when a getter returns null.
        if (freqAnswer != null) {
            answer.setAnswer(freqAnswer);
        } else if (numAnswer != null) {
            // For scale questions the stored number goes through scoreOf before it is formatted;
            // other numbers are formatted as they are, to two decimals.
            double value = NutritionUtils.isScaleQuestion(question) ? (double) NutritionUtils.scoreOf(question, numAnswer) : numAnswer.doubleValue();
            answer.setAnswer(UnitFormatter.formatTwoDecimals(value));

        } else if (boolAnswer != null) {
            answer.setAnswer(boolAnswer == Boolean.TRUE ? yesLabel : noLabel);

        } else {
            // A missing value still gives the row an empty answer, a date and a refresh, and the
            // method still returns true.
            answer.setAnswer("");

            ErrorReporter.logDebug("Nutrition answer is absent!");
        }

        // The item's date comes from the result's time string, parsed as ISO.
        answer.setDate(DateUtil.parseIsoDate(nutrition.getTime()));

        notifyItemChanged(index);
        return true;
    }

    /**
     * Binds one row. Listeners are attached once, in the constructor, and each one reads
     * getAdapterPosition when its event fires, so a recycled holder acts on the row it currently
     * shows.
     */
    class NutritionAnswerHolder extends RecyclerView.ViewHolder {
        private TextView questionView;
        private TextView descriptionView;
        private TextView answerView;
        private View answeredRow;
        private View unansweredHint;
        private Button addButton;

        private RadioGroup yesNoGroup;
        private RadioGroup frequencyGroup;
        private EditText numberInput;
        private Button confirmButton;
        private Button clearButton;

        private TextWatcher watcher;

        NutritionAnswerHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(ViewIds.answer_question_view);
            descriptionView = itemView.findViewById(ViewIds.answer_description_view);
            answerView = itemView.findViewById(ViewIds.answer_answer_view);

            answeredRow = itemView.findViewById(ViewIds.answer_answered_row);
            unansweredHint = itemView.findViewById(ViewIds.answer_confirm_hint);
            addButton = itemView.findViewById(ViewIds.answer_add_button);

            yesNoGroup = itemView.findViewById(ViewIds.answer_yes_no_group);
            frequencyGroup = itemView.findViewById(ViewIds.answer_frequency_group);
            numberInput = itemView.findViewById(ViewIds.answer_number_input);
            confirmButton = itemView.findViewById(ViewIds.answer_confirm_button);
            clearButton = itemView.findViewById(ViewIds.answer_clear_button);

            setUpInputListeners();
            setUpClickListeners();
        }

        private void setUpClickListeners() {
            addButton.setOnClickListener(this::onNoneClicked);
            clearButton.setOnClickListener(this::onClearClicked);
            confirmButton.setOnClickListener(this::onConfirmClicked);
        }

        private void setUpInputListeners() {
            yesNoGroup.setOnCheckedChangeListener(this::onYesNoChanged);
            frequencyGroup.setOnCheckedChangeListener(this::onFrequencyChanged);

            // Only one watcher is made per holder. The remove-then-add below keeps it from being
            // attached twice if this setup runs again.
            if (watcher == null) {
                watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Saves the text as the draft for the row's current question and enables
                        // confirm only when the text is non-empty. With no adapter position,
                        // questionIdAt yields "", so the text is stored under "".
                        String answer = questionIdAt(getAdapterPosition());
                        String newValue = editable.toString();
                        answers.put(answer, newValue);

                        confirmButton.setEnabled(!TextUtils.isEmpty(newValue));
                    }
                };
            }

            numberInput.setOnEditorActionListener(this::onEditorAction);
            numberInput.removeTextChangedListener(watcher);
            numberInput.addTextChangedListener(watcher);
        }

        /**
         * A draft for the question id means edit mode: answeredRow is shown and answerView, the
         * hint and the add button are hidden. With no draft it is the reverse, and the inputs are
         * left as they are.
         */
        private void bindAnswerState(NutritionAnswer answer) {
            String answerId = StringUtils.mapOrDefault(answer.getQuestion(), Nutrition.Questions::getId, "");
            boolean answered = answers.containsKey(answerId);

            ViewUtils.setVisibilityAll(
                    answered ? View.VISIBLE : View.GONE,
                    answeredRow);

            ViewUtils.setVisibilityAll(
                    answered ? View.GONE : View.VISIBLE,
                    answerView, unansweredHint, addButton);

            if (answered) {
                // Questions Q15–Q36 use the frequency group, and their draft is restored as type
                // 1.
                if (isFrequencyQuestion(answer.getQuestion())) {
                    yesNoGroup.setVisibility(View.GONE);
                    numberInput.setVisibility(View.GONE);
                    frequencyGroup.setVisibility(View.VISIBLE);

                    restoreAnswer(answerId, 1);
                } else {
                    Pair<Integer, Integer> limit = StringUtils.mapOrDefault(answer.getQuestion(), Nutrition.Questions::getLimit, Nutrition.Questions.NO_LIMIT);
                    // Questions without a numeric range are answered with yes/no
                    boolean isBoolAnswer = limit == Nutrition.Questions.NO_LIMIT;

                    yesNoGroup.setVisibility(isBoolAnswer ? View.VISIBLE : View.GONE);
                    numberInput.setVisibility(isBoolAnswer ? View.GONE : View.VISIBLE);
                    frequencyGroup.setVisibility(View.GONE);

                    // A missing minimum becomes 0 and a missing maximum becomes -1, meaning no
                    // upper bound. For example, a limit of (0, 20) installs NumberRangeFilter(0,
                    // 20) with the hint "0 - 20".
                    int min = StringUtils.intOr(limit.first, 0);
                    int max = StringUtils.intOr(limit.second, -1);

                    if (max != -1) {
                        numberInput.setFilters(new InputFilter[]{new NumberRangeFilter(min, max)});
                        numberInput.setHint(String.valueOf(min) + " - " + String.valueOf(max));
                    } else {
                        // Clears any filter and hint left by a previous binding of this recycled
                        // holder.
                        numberInput.setFilters(new InputFilter[0]);
                        numberInput.setHint(null);
                    }

                    // Type 0 restores a yes/no draft and type 2 a numeric one.
                    restoreAnswer(answerId, isBoolAnswer ? 0 : 2);
                }
            }
        }

        /**
         * Returns null for any position outside the list, including the -1 of a holder without a
         * position.
         */
        @Nullable
        private NutritionAnswer itemAt(int position) {
            if (position < 0 || position >= items.size()) return null;

            return items.get(position);
        }

        /**
         * Returns "" when the position is out of range or the item or its question is null. The
         * click handlers treat "" as "do nothing".
         */
        private String questionIdAt(int position) {
            if (position < 0 || position >= items.size()) return "";

            NutritionAnswer item = items.get(position);
            return item != null ? StringUtils.mapOrDefault(item.getQuestion(), Nutrition.Questions::getId, "") : "";
        }

        /**
         * Gives the item's note, which is passed to the listener as questionName.
         */
        private String questionNameAt(int position) {
            if (position < 0 || position >= items.size()) return "";

            NutritionAnswer item = items.get(position);
            return item != null ? item.getNote() : "";
        }

        /**
         * True for Q15–Q36, the same ids that fillAnswer reads as frequency labels.
         */
        private boolean isFrequencyQuestion(Nutrition.Questions question) {
            switch (question) {
                case Q15:
                case Q16:
                case Q17:
                case Q18:
                case Q19:
                case Q20:
                case Q21:
                case Q22:
                case Q23:
                case Q24:
                case Q25:
                case Q26:
                case Q27:
                case Q28:
                case Q29:
                case Q30:
                case Q31:
                case Q32:
                case Q33:
                case Q34:
                case Q35:
                case Q36:
                    return true;
            }

            return false;

        }

        /**
         * An empty draft switches the row to edit mode with blank inputs. restoreAnswer then
         * leaves confirm disabled.
         */
        private void onNoneClicked(View view) {
            int position = getAdapterPosition();
            String key = questionIdAt(position);

            if (!key.isEmpty()) {
                answers.put(key, "");
                notifyItemChanged(position);
            }
        }

        /**
         * Dropping the draft discards the input and returns the row to display mode.
         */
        private void onClearClicked(View view) {
            int position = getAdapterPosition();
            String key = questionIdAt(position);

            if (!key.isEmpty()) {
                answers.remove(key);

                notifyItemChanged(position);
            }
        }

        /**
         * Which input is visible decides how the answer is read: the number field, then the yes/no
         * group, then the frequency group.
         */
        private void onConfirmClicked(View view) {
            int position = getAdapterPosition();
            NutritionAnswer answer = itemAt(position);

            String questionId = questionIdAt(position);
            String questionName = questionNameAt(position);

            if (!questionId.isEmpty()) {
                if (numberInput.getVisibility() == View.VISIBLE) {
                    String value = numberInput.getText().toString().trim();
                    // Text that cannot be parsed is reported as Double.MAX_VALUE rather than
                    // rejected.
                    double doubleValue = NumberUtils.parseDoubleOr(value, Double.MAX_VALUE);

                    Nutrition.Questions question = Nutrition.Questions.getQuestionByName(questionId);
                    Double normalized = NutritionUtils.isScaleQuestion(question) ? NutritionUtils.normalizeScore(question, doubleValue) : doubleValue;

                    // The listener gets the note, the id and the value, normalized for scale
                    // questions.
                    StringUtils.tryAccept(listener, v -> v.onNumberAnswered(questionName, questionId, normalized));

                    // The item keeps the trimmed text as typed, not the normalized value.
                    if (answer != null) answer.setAnswer(value);
                } else if (yesNoGroup.getVisibility() == View.VISIBLE) {
                    int checked = yesNoGroup.getCheckedRadioButtonId();
                    // With nothing checked, nothing is reported, but the draft is still removed
                    // below and the row leaves edit mode.
                    if (checked != View.NO_ID) {
                        boolean yes = checked == ViewIds.answer_yes_button;
                        Boolean isYes = yes ? Boolean.TRUE : Boolean.FALSE;

                        StringUtils.tryAccept(listener, v -> v.onBooleanAnswered(questionName, questionId, isYes));

                        if (answer != null) answer.setAnswer(yes ? yesLabel : noLabel);
                    }
                } else {
                    int checked = frequencyGroup.getCheckedRadioButtonId();
                    if (checked != View.NO_ID) {
                        final FrequencyLevel level;
                        // Maps the checked radio id to a level; an id not listed here throws.
                        if (checked == ViewIds.answer_frequency_always) {
                            level = FrequencyLevel.ALWAYS;

                        } else if (checked == ViewIds.answer_frequency_often) {
                            level = FrequencyLevel.OFTEN;

                        } else if (checked == ViewIds.answer_frequency_occasionally) {
                            level = FrequencyLevel.OCCASIONALLY;

                        } else if (checked == ViewIds.answer_frequency_rarely) {
                            level = FrequencyLevel.RARELY;

                        } else if (checked == ViewIds.answer_frequency_never) {
                            level = FrequencyLevel.NEVER;

                        } else {
                            throw new IllegalArgumentException("Wrong checked id");
                        }

                        // Frequency answers are reported through onNumberAnswered, as the level's
                        // weight for this question id.
                        StringUtils.tryAccept(listener, v -> v.onNumberAnswered(questionName, questionId, level.weightFor(questionId)));

                        if (answer != null) answer.setAnswer(level.getLabel());
                    }
                }

                // Removing the draft after reporting returns the row to display mode, and the
                // refresh shows the item's new answer.
                answers.remove(questionId);
                notifyItemChanged(position);
            }

            // The keyboard is hidden even when the question id was empty and nothing happened.
            ViewUtils.hideKeyboard(numberInput);
        }

        /**
         * Stores "true" or "false" so that restoreAnswer can check the same button again. Any
         * other id, such as the -1 that clearCheck produces, disables confirm without touching the
         * draft.
         */
        private void onYesNoChanged(RadioGroup radioGroup, int checkedId) {
            confirmButton.setEnabled(true);

            String answer = questionIdAt(getAdapterPosition());
            if (checkedId == ViewIds.answer_yes_button) {
                answers.put(answer, Boolean.TRUE.toString());
            } else if (checkedId == ViewIds.answer_no_button) {
                answers.put(answer, Boolean.FALSE.toString());
            } else {
                confirmButton.setEnabled(false);
            }
        }

        /**
         * Stores the level's label, which restoreAnswer maps back through fromLabel.
         */
        private void onFrequencyChanged(RadioGroup radioGroup, int checkedId) {
            confirmButton.setEnabled(true);

            String answer = questionIdAt(getAdapterPosition());
            if (checkedId == ViewIds.answer_frequency_always) {
                answers.put(answer, FrequencyLevel.ALWAYS.getLabel());
            } else if (checkedId == ViewIds.answer_frequency_often) {
                answers.put(answer, FrequencyLevel.OFTEN.getLabel());
            } else if (checkedId == ViewIds.answer_frequency_occasionally) {
                answers.put(answer, FrequencyLevel.OCCASIONALLY.getLabel());
            } else if (checkedId == ViewIds.answer_frequency_rarely) {
                answers.put(answer, FrequencyLevel.RARELY.getLabel());
            } else if (checkedId == ViewIds.answer_frequency_never) {
                answers.put(answer, FrequencyLevel.NEVER.getLabel());
            } else {
                confirmButton.setEnabled(false);
            }
        }

        /**
         * The IME send action acts as a confirm tap only while confirm is enabled. It consumes the
         * action either way; other actions fall through.
         */
        private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (confirmButton.isEnabled()) {
                    confirmButton.callOnClick();
                }
                return true;
            }
            return false;
        }

        // type: 0 = yes/no, 1 = frequency, otherwise numeric input
        private void restoreAnswer(String key, int type) {
            // The draft must be read before the resets below, because setText("") fires the
            // watcher and check changes fire the group listeners, and both rewrite this key's
            // draft.
            String answer = answers.get(key);

            numberInput.setText("");
            yesNoGroup.clearCheck();
            frequencyGroup.clearCheck();

            // A missing or empty draft leaves every input cleared.
            if (!TextUtils.isEmpty(answer)) {
                if (type == 0) {
                    if (answer.equals(Boolean.TRUE.toString())) {
                        yesNoGroup.check(ViewIds.answer_yes_button);

                    } else if (answer.equals(Boolean.FALSE.toString())) {
                        yesNoGroup.check(ViewIds.answer_no_button);
                    }

                } else if (type == 1) {
                    FrequencyLevel level = FrequencyLevel.fromLabel(answer);
                    if (level != null) {
                        switch (level) {
                            case ALWAYS:
                                frequencyGroup.check(ViewIds.answer_frequency_always);
                                break;
                            case OFTEN:
                                frequencyGroup.check(ViewIds.answer_frequency_often);
                                break;
                            case OCCASIONALLY:
                                frequencyGroup.check(ViewIds.answer_frequency_occasionally);
                                break;
                            case RARELY:
                                frequencyGroup.check(ViewIds.answer_frequency_rarely);
                                break;
                            case NEVER:
                                frequencyGroup.check(ViewIds.answer_frequency_never);
                                break;
                        }
                    }
                } else {
                    numberInput.setText(answer);
                }
            }

            // Confirm is enabled when any of the three inputs holds a value after restoring.
            confirmButton.setEnabled(
                    yesNoGroup.getCheckedRadioButtonId() != View.NO_ID ||
                            frequencyGroup.getCheckedRadioButtonId() != View.NO_ID ||
                            !TextUtils.isEmpty(numberInput.getText().toString()));
        }

        /**
         * The question view shows the item's date, formatted with datePattern, and the description
         * view shows the item's key.
         */
        void bind(int position) {
            NutritionAnswer item = items.get(position);
            String date = DateUtil.formatJoda(item.getDate(), DateTimeFormat.forPattern(NutritionAnswerAdapter.this.datePattern));

            String answerValue = item.getAnswer();

            questionView.setText(date);
            descriptionView.setText(item.getKey());

            // "true" or "false" in any letter case is shown as the yes or no string resource; any
            // other text is shown unchanged. For example, "FALSE" shows StringIds.no, while
            // "12.50" is shown as it is.
            if (!Boolean.parseBoolean(answerValue) && !Boolean.FALSE.toString().equalsIgnoreCase(answerValue)) {
                answerView.setText(answerValue);
            } else {
                answerView.setText(Boolean.parseBoolean(answerValue) ? StringIds.yes : StringIds.no);
            }

            // Edit-state visibility is applied last, so it decides which of the views set above
            // end up shown.
            bindAnswerState(item);
        }
    }

    /**
     * Receives confirmed answers. onNumberAnswered gets numeric and frequency scores, onBooleanAnswered gets yes/no; questionName
     * is the item's note, questionId the question id.
     */
    public interface AnswerListener {
        void onNumberAnswered(String questionName, String questionId, Double answer);

        void onBooleanAnswered(String questionName, String questionId, Boolean isYes);
    }
}
