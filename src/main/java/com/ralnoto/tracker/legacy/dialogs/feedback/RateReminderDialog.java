/*
 * Shows the rate reminder, whose buttons rate the app, push the reminder 30 days ahead, or stop it
 * with -1.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback;

import com.ralnoto.tracker.legacy.StringIds;

public class RateReminderDialog extends FeedbackDialogBase {
	public void setupContent() {
		titleView.setText(StringIds.rateAppReminderTitle);
		// The views and roles are crossed: the first view rates, the second is "later" and the
		// third is "never".
		setupRateButton(primaryButton);
		setupPrimaryButton(secondaryButton);
		setupSecondaryButton(tertiaryButton);
	}

	/**
	 * "Never": -1 stops the reminder permanently.
	 */
	public void handleSecondaryAction() {
		flags.setRateDate(-1);
		dismiss();
	}

	public void handleTertiaryAction() {
		onRatedInApp();
		dismiss();
	}

	/**
	 * No feedback button is set up here, so nothing in this dialog calls this handler.
	 */
	public void handleFeedbackAction() {

	}

	@Override
	public void handleLaterAction() {
		// Later or cancel moves the reminder 30 days ahead.
		flags.setRateDate(THIRTY_DAYS_MILLIS);
	}
}
