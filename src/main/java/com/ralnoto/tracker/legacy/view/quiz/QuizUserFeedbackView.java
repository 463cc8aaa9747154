/*
 * Extends the coach feedback view with an optional extra header line. After the base class binds a
 * message input, the input's key is looked up in a map shared by all instances, and the matching
 * text is shown or the line is hidden. The map must be installed through setExtraHeadersMap before
 * any input is bound.
 */
package com.ralnoto.tracker.legacy.view.quiz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.Map;

/**
 * View to show the user feedback in a quiz.
 */
public class QuizUserFeedbackView extends UserFeedbackView {
    /**
     * Looked up in the base class's contentView. It stays null when there is no content view or no
     * such child, and then binding skips the extra header.
     */
    private TextView extraView;

    /**
     * Static, so one map from input key to header text serves every instance.
     */
    private static Map<String, String> extraHeaders;

    public QuizUserFeedbackView(@NonNull Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static void setExtraHeadersMap(Map<String, String> map){
        extraHeaders = map;
    }

    /** Shows the extra header for the input's key, if there is one. */
    @Override
    public void bindInput(@NonNull MessageInput messageInput, boolean isChosen,
                          boolean isExtra, @NonNull LayoutInflater inflater) {
        super.bindInput(messageInput, isChosen, isExtra, inflater);
        if (extraView != null) {
            // A key with no entry yields null, which hides the header just as an empty string
            // does.
            String extra = extraHeaders.get(messageInput.getKey());
            if (!TextUtils.isEmpty(extra)) {
                extraView.setVisibility(VISIBLE);
                extraView.setText(extra);
            } else {
                extraView.setVisibility(GONE);
            }
        }
    }


    public QuizUserFeedbackView(@NonNull Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(contentView != null) {
            extraView = contentView.findViewById(ViewIds.extraHeader);
        }
    }
}
