/*
 * Builds the ordered lists of (view, flag) pairs that CoachMessagesAdapter hands to
 * scheduleAnimation, using the visible and hidden constants as flags. hintPairs and questionPairs
 * drop every view that is not currently VISIBLE, while singlePair wraps one view without
 * filtering. questionPairs also places the question view, its icon and its caption right after the
 * first entry that survives filtering.
 */
package com.ralnoto.tracker.legacy.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.ralnoto.tracker.legacy.view.coach.CoachQuestionView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoachViewCollector {

    /**
     * Boxed Boolean constants used as the second value of each pair.
     */
    static final Boolean visible = true;
    static final Boolean hidden = false;


    static List<Pair<View, Boolean>> hintPairs(UserFeedbackView feedbackView) {
        TextView textView = feedbackView.getHintTextView();
        LinearLayout bubblesContainer = feedbackView.getHintBubblesContainer();

        List<Pair<View, Boolean>> result = new ArrayList<>();
        result.add(Pair.create(textView, visible));

        // Every bubble child is added here; onlyVisible later removes the ones that are not shown.
        for (int i = 0; i < bubblesContainer.getChildCount(); i++) {
            View v = bubblesContainer.getChildAt(i);
            result.add(Pair.create(v, visible));
        }

        return onlyVisible(result);
    }


    static List<Pair<View, Boolean>> singlePair(View view) {
        List<Pair<View, Boolean>> result = new ArrayList<>();
        result.add(Pair.create(view, visible));
        return result;
    }

    static List<Pair<View, Boolean>> questionPairs(CoachQuestionView coachQuestionView, View feedbackView) {
        TextView textView = coachQuestionView.getQuestionTextView();
        LinearLayout bubblesContainer = coachQuestionView.getQuestionContainerLayout();

        List<Pair<View, Boolean>> result = new ArrayList<>();
        result.add(Pair.create(textView, visible));


        for (int i = 0; i < bubblesContainer.getChildCount(); i++) {
            View v = bubblesContainer.getChildAt(i);
            result.add(Pair.create(v, visible));
        }

        View rewardView = coachQuestionView.getRewardBlock();
        // The reward block and feedback view get the hidden flag, but they stay in the list only
        // if currently visible.
        result.add(Pair.create(rewardView, hidden));
        result.add(Pair.create(feedbackView, hidden));

        result = onlyVisible(result);
        // Every insertion goes to index 1, so they end up in reverse order: a filtered [text,
        // reward] becomes [text, caption, icon, questionView, reward]. Caption and question view
        // are added without a visibility check. Nothing is inserted when filtering left the list
        // empty.
        if (result.size() > 0) {
            result.add(1, Pair.create(coachQuestionView, hidden));

            View icon = coachQuestionView.getIcon();
            if (icon.getVisibility() == View.VISIBLE) {
                result.add(1, Pair.create(icon, hidden));
            }

            TextView categoryCaption = coachQuestionView.getCategoryCaption();
            result.add(1, Pair.create(categoryCaption, hidden));

        }

        return result;
    }

    /**
     * Removes entries in place through the iterator and returns the same list, so callers must
     * pass a mutable list such as the ArrayLists built here.
     */
    private static List<Pair<View, Boolean>> onlyVisible(List<Pair<View, Boolean>> h) {
        Iterator<Pair<View, Boolean>> it = h.iterator();
        while (it.hasNext()) {
            if (it.next().first.getVisibility() != View.VISIBLE) {
                it.remove();
            }
        }
        return h;
    }

}
