/*
 * First rating prompt, with a rate button and a feedback button. Rating, sending feedback and
 * cancelling each set its own date to -1, so it does not show again. Cancelling also schedules the
 * reminder for 14 days and feedback for 21.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback;

import com.ralnoto.tracker.legacy.StringIds;

public class RateCommonDialog extends FeedbackDialogBase {
	public void setupContent() {
		titleView.setText(StringIds.rateAppCommonTitle);
		setupRateButton(primaryButton);
		setupFeedbackButton(secondaryButton);
	}

	@Override
	public void handleSecondaryAction() {

	}

	private void clearRateCommonDate() {
    	flags.setRateCommonDate(-1);
	}

	@Override
	public void handleTertiaryAction() {
		onRatedInApp();
        clearRateCommonDate();
		dismiss();
	}

	@Override
	public void handleFeedbackAction() {
		onFeedbackSent();
        clearRateCommonDate();
		dismiss();
	}

	@Override
	public void handleLaterAction() {
		flags.setRateDate(FOURTEEN_DAYS_MILLIS);
        flags.setSendFeedbackDate(TWENTY_ONE_DAYS_MILLIS);
        clearRateCommonDate();
	}
}
