/*
 * Keeps three next-show timestamps in the default shared preferences and decides which prompt, if
 * any, is due. showRatingPrompt checks them in a fixed order: first the rating prompt, then the
 * rating reminder, then feedback. It shows only the first one that is due. Each stored value is 0
 * when unset, -1 when disabled, or an absolute time in milliseconds.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class FeedbackRateController {

	private FlagsManager flags;

	public FeedbackRateController() {
		flags = new FlagsManager();
	}

    private boolean isDue(long prefsValue) {
        // For example, a stored 0 or -1 is never due, and a time one hour ahead becomes due once
        // the clock passes it.
        return prefsValue > 0 && System.currentTimeMillis() > prefsValue;
    }

    public void showRatingPrompt( FragmentActivity activity) {

		if(isDue(flags.getRateCommonDate())) {
			DialogHelper.getInstance().showRateOrFeedbackDialog(activity, FeedbackRateController.TYPE_RATE_APP_COMMON);
		} else if(isDue(flags.getRateDate())) {
			DialogHelper.getInstance().showRateOrFeedbackDialog(activity, FeedbackRateController.TYPE_RATE_APP_REMINDER);
		} else if (isDue(flags.getSendFeedbackDate())) {
			DialogHelper.getInstance().showRateOrFeedbackDialog(activity, FeedbackRateController.TYPE_SEND_FEEDBACK);
		}
	}


	public void resetRatingDates() {
		// Schedules the first rating prompt seven days from now and clears the other two to 0, so
		// they stay unscheduled until a dialog sets them.
		flags.setRateCommonDate(FeedbackDialogBase.SEVEN_DAYS_MILLIS);
		flags.setRateDate(0);
		flags.setSendFeedbackDate(0);
	}

	public static final String TYPE_RATE_APP_COMMON = "RATE_APP_COMMON";
	public static final String TYPE_RATE_APP_REMINDER = "RATE_APP_REMINDER";
	public static final String TYPE_SEND_FEEDBACK = "SEND_FEEDBACK";

	private final static String FEEDBACK_RATE_FLAGS_TAG = "FeedbackRateController.FlagsManager";

    public static class FlagsManager {

        private static final String KEY_SEND_FEEDBACK_NEXT_DATE = "SEND_FEEDBACK_NEXT_DATE";
        private static final String KEY_RATE_APP_NEXT_DATE = "RATE_APP_NEXT_DATE";
        private static final String KEY_RATE_APP_COMMON_NEXT_DATE = "RATE_APP_COMMON_NEXT_DATE";

		SharedPreferences prefs;

		public FlagsManager() {
			prefs = PreferenceManager.getDefaultSharedPreferences(TrackerApplication.getInstance());
		}

		private long readTimestamp(String key) {
			// A missing key reads as 0, which isDue treats as not scheduled.
			long value = prefs.getLong(key, 0);
			ErrorReporter.logTagged(FEEDBACK_RATE_FLAGS_TAG, "Get " +  key + " " +  value);
			return value;
		}

		// Positive values are offsets from now; zero and negative values are stored unchanged.
		private void saveTimestamp(String key, long offset) {
			if(offset > 0) {
				// For example, setRateDate(FOURTEEN_DAYS_MILLIS) stores now plus 1,209,600,000;
				// commit then writes synchronously.
				offset += System.currentTimeMillis();
			}

			prefs.edit().putLong(key, offset).commit();

			ErrorReporter.logTagged(FEEDBACK_RATE_FLAGS_TAG, "Save " +  key + " " +  offset);
		}

		long getRateCommonDate() {
			return readTimestamp(KEY_RATE_APP_COMMON_NEXT_DATE);
		}

		public void setRateCommonDate(long newValue) {
			saveTimestamp(KEY_RATE_APP_COMMON_NEXT_DATE, newValue);
		}

		long getSendFeedbackDate() {
			return readTimestamp(KEY_SEND_FEEDBACK_NEXT_DATE);
		}

		long getRateDate() {
			return readTimestamp(KEY_RATE_APP_NEXT_DATE);
		}

		void setSendFeedbackDate(long offset) {
			saveTimestamp(KEY_SEND_FEEDBACK_NEXT_DATE, offset);
		}

		void setRateDate(long offset) {
			saveTimestamp(KEY_RATE_APP_NEXT_DATE, offset);
		}

	}
}
