package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Predicate;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for messages
 */
public final class MessageHelper {

    private static int cachedContentHeight = 0;


    /**
     * Joins text values with a line separator
     *
     * @param textA first text
     * @param textB second text
     * @return joined text separated by a line separator
     */
    public static String joinTexts(@Nullable String textA, @Nullable String textB) {
        // Uses a single line separator, with no blank line between the texts.
        return joinTextsWithSeparator(textA, textB, false);
    }

    /**
     * Joins two strings with a line separator; the first string is dropped when the second
     * starts with it or with it minus its last character
     *
     * @param appended  first string
     * @param conditionalAppended   second string
     * @param addLine   whether to use a double line separator
     * @return joined string
     */
    @NonNull
    public static String joinTextsWithSeparator(@Nullable String appended, @Nullable String conditionalAppended, boolean addLine) {
        try {
            // Null and empty inputs become "" and both are trimmed before any comparison.
            appended = (TextUtils.isEmpty(appended) ? "" : appended).trim();
            conditionalAppended = (TextUtils.isEmpty(conditionalAppended) ? "" : conditionalAppended).trim();
            String separator = StringUtils.firstNonNull(System.getProperty("line.separator"), "\n");
            String space = addLine ? separator + separator : separator;
            if (!TextUtils.isEmpty(appended)) {
                // For a one-character first string this prefix is "", which every string starts
                // with, so that first string is always dropped.
                final String lastStringItem = appended.length() > 0 ? appended.substring(0, appended.length() - 1) : appended;
                // For example, "Hello." with "Hello world" gives just "Hello world".
                if (conditionalAppended.startsWith(appended) || conditionalAppended.startsWith(lastStringItem)) {
                    appended = "";
                }
            }
            // The separator is added only when both parts are still non-empty.
            boolean isOpposedSeparation = !TextUtils.isEmpty(appended) && !TextUtils.isEmpty(conditionalAppended);
            return appended + (isOpposedSeparation ? space : "") + conditionalAppended;
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // On failure only the second string is returned.
            return StringUtils.nullToEmpty(conditionalAppended);
        }
    }

    /**
     * A null key skips the cache lookup. A null category is looked up as "".
     */
    public static void removeAvailableCatalogMessage(@NonNull MessageDataHolder messageHolder) {
        final String key = messageHolder.getKey();
        if (key != null) {
            String category = StringUtils.firstNonNull(messageHolder.getCategory(), "");
            if (CacheManager
                    .instance
                    .containsIn(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES, category, new Predicate<NotificationDatum>() {
                        @Override
                        public boolean apply(NotificationDatum datum) {
                            return key.equals(datum.getKey());
                        }
                    })) {
                CacheManager.instance.markStale(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
            }
        }
    }

    /**
     * A null id skips the lookup. The goals cache, which holds whole responses, is marked stale
     * only when a response holding a datum with the same id is found (and taken out).
     */
    public static void removeUserGoalMessage(@NonNull MessageDataHolder messageHolder) {
        final String id = messageHolder.getId();
        if (id != null) {
            final CacheManager cache = CacheManager.instance;
            if (cache.containsIn(AnalyticsEvent.GET_USER_GOALS, "", new Predicate<CoachMessagesResponse>() {
                @Override
                public boolean apply(CoachMessagesResponse response) {
                    return CollectionUtils.findFirst(response.getData(), datum -> id.equals(datum.getId())) != null;
                }
            })) {
                cache.markStale(AnalyticsEvent.GET_USER_GOALS);
            }
        }

    }

    /**
     * Fetches all inputs which appear before the specified.
     *
     * @param targetInput specified input
     * @param inputs      inputs list
     * @return new list with all inputs appear before the targetInput
     */
    public static List<MessageInput> getInputsBefore(MessageInput targetInput, List<MessageInput> inputs) {
        // Inputs are matched by identity, not equals, and null entries are skipped. If the target
        // is not in the list, all non-null inputs are returned.
        List<MessageInput> filteredInputs = new ArrayList<>();
        for (MessageInput input : inputs) {
            if (input == targetInput)
                break;
            if (input != null)
                filteredInputs.add(input);
        }
        return filteredInputs;
    }

    /**
     * Returns coach category title by category type
     *
     * @param context      context
     * @param categoryType category type
     * @return the corresponding string value if category exists, {@code null} otherwise
     */
    @Nullable
    public static String getCoachCategoryTitle(@NonNull Context context, @NonNull String categoryType) {
        final Category category = Category.getCoachCategory(categoryType);
        // MENTAL and MENTAL_WELLBEING share one title. Categories with no case here return null.
        switch (category) {
            case FENVERIA:
                return context.getString(StringIds.coach_category_brand);

            case MENTAL_WELLBEING:
            case MENTAL:
                return context.getString(StringIds.coach_category_mental);

            case NUTRITION:
                return context.getString(StringIds.coach_category_nutrition);

            case ACTIVITY:
                return context.getString(StringIds.coach_category_activity);

            case MOVEMENT:
                return context.getString(StringIds.coach_category_movement);

            case LIFESTYLE:
                return context.getString(StringIds.coach_category_lifestyle);

            case STRESS:
                return context.getString(StringIds.coach_category_stress);

            case SLEEP:
                return context.getString(StringIds.coach_category_sleep);

            case SMOKING:
                return context.getString(StringIds.coach_category_smoking);

            case BODY:
                return context.getString(StringIds.coach_category_body);

            case MEDICAL:
                return context.getString(StringIds.coach_category_medical);

            case SOCIAL:
                return context.getString(StringIds.coach_category_social);

            case INDULGENCES:
                return context.getString(StringIds.coach_category_indulgences);

            case MINDFULNESS:
                return context.getString(StringIds.coach_category_mindfulness);

            case PHYSICAL_HEALTH:
                return context.getString(StringIds.coach_category_physical_health);

            default:
                return null;
        }
    }

    /**
     * Fetches a first input
     *
     * @param notification message holder
     * @return the input or null  if it's unknown type
     */
    @Nullable
    public static MessageInput getFirstValidInput(@NonNull MessageDataHolder notification) {
        // Only the first element is checked. If it has an unknown type, null is returned even when
        // a later input is valid.
        MessageInput input = StringUtils.firstOrDefault(notification.getMessageInputs(), null);
        return (input != null) && MessageInput.Type.hasType(input.getType()) ? input : null;
    }

    @NonNull
    public static String getSelectedHint(@NonNull MessageInput input) {
        String value = input.getResponse();
        // Empty when there is no response or no options.
        return !TextUtils.isEmpty(value) && input.getOptions() != null ?
                getHint(value, input.getOptions()) :
                "";
    }

    @NonNull
    public static String getSelectedText(@NonNull MessageInput input) {
        String value = StringUtils.firstNonNull(input.getResponse(), "");
        // Without options the raw response is shown, or "" when it is null.
        return input.getOptions() != null ?
                getText(value, input.getOptions()) :
                value;
    }

    /**
     * Parses the hint of the input option with the specified value.
     *
     * @param value   option value
     * @param options inputs options
     * @return option hint value if found, empty string otherwise
     */
    @NonNull
    private static String getHint(String value, List<InputsOptions> options) {
        // The first option whose value equals the response wins, and a null hint becomes "".
        for (InputsOptions option : options)
            if (option.getValue().equals(value))
                return StringUtils.firstNonNull(option.getHint(), "");
        return "";
    }

    /**
     * Parses the text of the input option with the specified value, if not found return default option value
     *
     * @param defaultValue   default option value
     * @param options inputs options
     * @return option text value if found, {@code defaultValue} otherwise
     */
    @NonNull
    private static String getText(@NonNull String defaultValue, @NonNull List<InputsOptions> options) {
        // An unmatched response is returned unchanged. A matched option with a null text gives "".
        for (InputsOptions option : options) {
            if (option.getValue().equals(defaultValue))
                return StringUtils.firstNonNull(option.getText(), "");
        }
        return defaultValue;
    }

    /**
     * Fetches the first input without a response, or the last input if all of them have one.
     *
     * @param inputs parent list of the inputs
     * @return found input if inputs list is not empty, null otherwise
     */
    @Nullable
    public static MessageInput getLastAnsweredInput(@NonNull List<MessageInput> inputs) {
        if (inputs.isEmpty()) {
            return null;
        }

        // Returns the first input whose response is empty text. If every input has a response, the
        // last element is returned, even when it is null.
        for (MessageInput inputItem : inputs) {
            if (inputItem != null && StringUtils.isEmptyText(inputItem.getResponse())) {
                return inputItem;
            }
        }

        return inputs.get(inputs.size() - 1);
    }

    public static int getContentHeight(Activity activity) {
        // Computed on the first call and reused for every later activity. A computed result of 0
        // is recomputed on the next call.
        if (cachedContentHeight == 0) {
            int wMax = ViewUtils.getRealScreenSize(activity).y;
            int actionBarHeight = ViewUtils.getDimensionOffset(activity, DimenIds.action_bar_height);
            int navHeight = ViewUtils.getDimensionOffset(activity, DimenIds.nav_bar_height);
            cachedContentHeight = wMax - actionBarHeight;
            cachedContentHeight -= navHeight;
        }
        return cachedContentHeight;
    }

    /**
     * Checks the input is last in the list
     *
     * @param currentInput checked input
     * @param inputs       inputs
     * @return {@code true} if the input is last one, {@code false} otherwise
     */
    public static boolean isLastInput(MessageInput currentInput, List<MessageInput> inputs) {
        // Compared by identity, so an equal but distinct input is not the last one.
        return !StringUtils.isNullOrEmpty(inputs) && currentInput == inputs.get(inputs.size() - 1);
    }

    /**
     * Only the categories listed below change the text. For any other category the view keeps its
     * current text.
     */
    public static void setCategoryTitle(@NonNull TextView body, String categoryType) {
        final Category category = Category.getCoachCategory(categoryType);
        switch (category) {
            case NUTRITION:
                body.setText(StringIds.coach_category_nutrition);
                break;

            case ACTIVITY:
                body.setText(StringIds.coach_category_activity);
                break;

            case SLEEP:
                body.setText(StringIds.coach_category_sleep);
                break;

            case INDULGENCES:
                body.setText(StringIds.coach_category_indulgences);
                break;

            case MINDFULNESS:
                body.setText(StringIds.coach_category_mindfulness);
                break;

            case KNOWLEDGE_QUIZ:
                body.setText(StringIds.coach_category_knowledge_quiz);
                break;

            case FINANCIAL:
                body.setText(StringIds.coach_category_financial);
                break;

            default:
                break;
        }
    }

    /**
     * Calculates placeholder height depending on view, kept between 1000 and 5000
     *
     * @param view any view
     * @return calculated height or 0 on unknown view
     */
    public static int getPlaceholderHeight(@NonNull View view) {
        // ImageViews always get 1000. TextViews are measured from their current text. Any other
        // view returns 0 without clamping.
        final int height, minHeight = 1000, maxHeight = 5000;
        if (view instanceof ImageView)
            height = 1000;
        else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = StringUtils.firstNonNull(textView.getText(), "").toString();
            height = measureTextHeight(text);
        } else
            return 0;

        return Math.min(maxHeight, Math.max(minHeight, height));
    }

    /**
     * Calculates height by specified international string
     *
     * @param text        international string to be measured
     * @return calculated height
     */
    public static int measureTextHeight(@NonNull String text) {
        final int min = 1000;
        final int max = 5000;
        // Each letter or word adds 100, clamped to 1000–5000. For example, 3 words give 1000, 25
        // give 2500 and 80 give 5000.
        final int letterOrWordMeasureHeight = 100;

        // Character-based text is measured by counting letters and digits, and other text by
        // counting words.
        final int countElements = NetworkUtils.isCharacterBased(
                text,
                2) ?
                DataSources.countLetterOrDigits(text) :
                DataSources.countWords(text);
        return Math.min(max, Math.max(min, letterOrWordMeasureHeight * countElements));
    }
}
