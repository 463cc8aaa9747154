/*
 * Feedback prompt whose buttons are send feedback, later and never. Never sets the feedback date
 * to -1, later or cancel postpones it 30 days, and sending calls onFeedbackSent and then
 * dismisses.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback;

import com.ralnoto.tracker.legacy.StringIds;

public class SendFeedbackDialog extends FeedbackDialogBase {
	public void setupContent() {
		titleView.setText(StringIds.sendFeedbackTitle);
		setupFeedbackButton(primaryButton);
		setupPrimaryButton(secondaryButton);
		setupSecondaryButton(tertiaryButton);
	}

	public void handleSecondaryAction() {
		flags.setSendFeedbackDate(-1);
		dismiss();
	}

	@Override
	public void handleTertiaryAction() {

	}

	public void handleFeedbackAction() {
		onFeedbackSent();
		dismiss();
	}

	@Override
	public void handleLaterAction() {
		flags.setSendFeedbackDate(THIRTY_DAYS_MILLIS);
	}
}
