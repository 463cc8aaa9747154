/*
 * Shows a card-styled message and turns the coach link text inside it into a clickable span that
 * opens the coach chat. The constructor sets the default HTML message and applies the link.
 * setMessage swaps the text and applies the link again only for HTML messages.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class CheckYourCoachView extends CardView {
    private TextView messageView;


    public CheckYourCoachView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckYourCoachView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        inflate(context, ResourceIds.checkYourCoachLayout, this);

        // The radius and background color come from resources.
        setRadius(getResources().getDimension(DimenIds.cardCornerRadius));
        setCardBackgroundColor(ContextCompat.getColor(context, ColorIds.cardBackground));

        messageView = (TextView) findViewById(ViewIds.coachMessageText);
        messageView.setText(Html.fromHtml(context.getString(StringIds.checkYourCoachMessage)));
        applyCoachLink();
    }

    /**
     * Searches the displayed plain text for the first occurrence of the coach link string. When it
     * is absent, the method returns after setting the movement method and adds no span. For
     * example, in "Ask your coach today" with link text "coach", start is 9 and end is 14.
     */
    private void applyCoachLink() {
        var coachStr = getContext().getString(StringIds.coachLinkText);

        // LinkMovementMethod routes taps to the clickable span; without it the span would be drawn
        // but would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        var start = messageView.getText().toString().indexOf(coachStr);
        if (start < 0) return;
        var end = start + coachStr.length();

        var clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The tracking state records the class of the context that hosted the tap.
                CoachChatActivity.startWithTracking(widget.getContext(), null, TrackingState.ofRefer(widget.getContext().getClass()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colors the link from the theme attribute, removes the default underline and uses
                // the medium typeface.
                ds.setColor(ThemeManager.getAttrColor(getContext(), AttrIds.linkColor));
                ds.setUnderlineText(false);
                ds.setTypeface(ViewUtils.getMediumTypeface(TrackerApplication.getInstance()));
            }
        };

        ViewUtils.applyClickableSpan(messageView, start, end, clickableSpan);

    }

    /**
     * A plain-text message gets no clickable span, even if it contains the coach link text.
     */
    public void setMessage(int messageId, boolean isHtml) {
        if (isHtml) {
            messageView.setText(Html.fromHtml(getContext().getResources().getString(messageId)));
            applyCoachLink();
        } else {
            messageView.setText(messageId);
        }
    }
}
