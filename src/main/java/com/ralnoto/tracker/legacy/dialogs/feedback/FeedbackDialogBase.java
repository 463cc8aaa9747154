/*
 * Shared base for the rate and feedback prompts. bindContent creates a FlagsManager, binds the
 * title and three button views, then calls the subclass's setupContent, which decides which button
 * gets which setup helper. Each helper sets a label and a click listener that calls one of the
 * abstract handle methods. A cancel is treated like the later choice. onRatedInApp and
 * onFeedbackSent update the stored next-show dates, so completing one action disables it and
 * postpones the other.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.concurrent.TimeUnit;

public abstract class FeedbackDialogBase extends BaseDialogFragment {

	/**
	 * These are durations in milliseconds, passed as offsets that FlagsManager adds to the current
	 * time; seven days is 604,800,000.
	 */
	public static final long SEVEN_DAYS_MILLIS = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
	public static final long FOURTEEN_DAYS_MILLIS = TimeUnit.MILLISECONDS.convert(14, TimeUnit.DAYS);
	public static final long TWENTY_ONE_DAYS_MILLIS = TimeUnit.MILLISECONDS.convert(21, TimeUnit.DAYS);
	public static final long THIRTY_DAYS_MILLIS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

	protected TextView titleView;
	protected TextView primaryButton;
	protected TextView secondaryButton;
	protected TextView tertiaryButton;
	protected FeedbackRateController.FlagsManager flags;

	private void bindViews(View root) {
		titleView = (TextView) root.findViewById(ViewIds.feedbackDialogTitle);
		primaryButton = (TextView) root.findViewById(ViewIds.feedbackDialogButton1);
		secondaryButton = (TextView) root.findViewById(ViewIds.feedbackDialogButton2);
		tertiaryButton = (TextView) root.findViewById(ViewIds.feedbackDialogButton3);
	}

	/**
	 * Maps one of the controller's type constants to its message. Any other string throws, and a
	 * null type makes the string switch throw a NullPointerException.
	 */
	public static String getTextForType(String type, Context context) {
	    switch (type) {
	        case FeedbackRateController.TYPE_RATE_APP_COMMON: return context.getString(StringIds.rateAppCommonMessage);
	        case FeedbackRateController.TYPE_RATE_APP_REMINDER: return context.getString(StringIds.rateAppReminderMessage);
	        case FeedbackRateController.TYPE_SEND_FEEDBACK: return context.getString(StringIds.sendFeedbackMessage);
	    }

	    throw new UnsupportedOperationException("Pass correct dialog type");
    }

	/**
	 * Only the later button dismisses here; the other click handlers leave dismissal to the
	 * subclass.
	 */
	private void onPrimaryClicked(View view) {
		handleLaterAction();
		dismiss();
	}

	private void onSecondaryClicked(View view) {
		handleSecondaryAction();
	}

	private void onTertiaryClicked(View view) {
		handleTertiaryAction();
	}

	private void onFeedbackClicked(View view) {
		handleFeedbackAction();
	}

    @Override
	protected void bindContent(View root, Bundle args) {
		// A new FlagsManager is made on each bind, and it must exist before setupContent or any
		// click handler reads it.
		flags = new FeedbackRateController.FlagsManager();
		bindViews(root);
		setupContent();
	}

	protected void setupPrimaryButton(TextView button) {
		button.setOnClickListener(this::onPrimaryClicked);
		button.setText(StringIds.later);
		button.setAllCaps(true);
	}

    protected void setupSecondaryButton(TextView button) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this::onSecondaryClicked);
		button.setText(StringIds.never);
	}

	protected void setupRateButton(TextView button) {
		button.setOnClickListener(this::onTertiaryClicked);
		button.setText(StringIds.rateNow);
		button.setAllCaps(true);
		button.setTypeface(button.getTypeface(), Typeface.BOLD);
	}

	protected void setupFeedbackButton(TextView button) {
		button.setOnClickListener(this::onFeedbackClicked);
		button.setText(StringIds.sendFeedback);
		button.setTypeface(button.getTypeface(), Typeface.BOLD);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		handleLaterAction();
	}

	public abstract void setupContent();
	public abstract void handleSecondaryAction();
	public abstract void handleTertiaryAction();
	public abstract void handleFeedbackAction();
	public abstract void handleLaterAction();

	protected void onRatedInApp() {
		DataSources.openAppInStore(getActivity());
		// The value -1 marks the reminder as done, and isDue never treats it as due; feedback,
		// unless it is already -1, is pushed 30 days from now.
		flags.setRateDate(-1);
		if(flags.getSendFeedbackDate() != -1) {
			flags.setSendFeedbackDate(THIRTY_DAYS_MILLIS);
		}
	}

	public interface FeedbackRequestListener {
		void onFeedbackRequested();
	}

	protected void onFeedbackSent() {
		// The host activity must implement FeedbackRequestListener, or this cast throws; when the
		// dialog has no activity, nothing is sent and the dates stay unchanged.
		FeedbackRequestListener l = (FeedbackRequestListener) getActivity();
		if (l != null) {
			l.onFeedbackRequested();
			flags.setSendFeedbackDate(-1);
			if(flags.getRateDate() != -1) {
				flags.setRateDate(THIRTY_DAYS_MILLIS);
			}
		}
	}

	@Override
	protected Intent buildResult() {
		return null;
	}
}
