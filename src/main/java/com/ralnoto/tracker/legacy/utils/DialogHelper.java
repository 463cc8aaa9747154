/*
 * Builds and shows the app's dialogs. Date and time pickers hand the chosen values to a Consumer
 * as an Integer[] of year, zero-based month and day, plus hour and minute for the combined picker.
 * Message, confirmation, share and feedback dialogs are built from MessageDialog,
 * FacebookShareDialog, BaseDialogFragment or a themed AlertDialog.Builder. One ProgressDialog is
 * kept in a field of the singleton from getInstance, so showing and dismissing progress must go
 * through that same instance. Exceptions thrown by callbacks or by showing a dialog are mostly
 * logged through ErrorReporter instead of being allowed to propagate.
 */
package com.ralnoto.tracker.legacy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.AppFlags;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.dialogs.ButtonDialog;
import com.ralnoto.tracker.legacy.dialogs.FacebookShareDialog;
import com.ralnoto.tracker.legacy.dialogs.LimitedTimePickerDialog;
import com.ralnoto.tracker.legacy.dialogs.MessageDialog;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.StringPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.TextEntryDialog;
import com.ralnoto.tracker.legacy.dialogs.feedback.FeedbackDialogBase;
import com.ralnoto.tracker.legacy.dialogs.feedback.RateCommonDialog;
import com.ralnoto.tracker.legacy.dialogs.feedback.RateReminderDialog;
import com.ralnoto.tracker.legacy.dialogs.feedback.SendFeedbackDialog;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DialogHelper {

    /**
     * Created lazily by getInstance; the instance methods rely on it because it owns the
     * progressDialog field.
     */
    private static DialogHelper instance;

    /**
     * The one progress dialog this helper manages. The show methods create a new one only when
     * this is null or not showing, and dismissProgress sets it back to null after a successful
     * dismiss.
     */
    ProgressDialog progressDialog;

    private DialogHelper() {
    }

    /**
     * Shows a Yes/Cancel dialog with the logout message. Positive runs the same authorization
     * start whether isLogout is true or false; only the token overwrite depends on it.
     */
    public static void showLogoutDialog(FragmentActivity activity, boolean isLogout) {
        MessageDialog.newInstance(activity.getString(StringIds.dialogTitle),
                activity.getString(StringIds.logoutMessage),
                StringIds.buttonYes,
                StringIds.buttonCancel)
                .setPositiveListener((dialog, id) -> {
                    // Only when isLogout is true is the stored auth token overwritten with an
                    // empty string before authorization starts.
                    if (isLogout) {
                        TrackerApplication.getInstance().getSettings().setAuthToken("");
                    }
                    AuthHelper.startAuthorization(activity, false);
                })
                .show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * Builds, shows and returns a platform DatePickerDialog that opens on currentDate, or on today
     * when currentDate is null. currentThemeRes is used as the divider colour once the dialog
     * shows. A minDate or maxDate of 0 leaves that side of the range unlimited.
     */
    public static DatePickerDialog createDatePickerDialog(Context context, @Nullable Date currentDate,
                                                          long minDate, long maxDate,
                                                          Consumer<Integer[]> action,
                                                          @StyleRes int styleDialogRes,
                                                          @ColorInt int currentDateColor,
                                                          @ColorInt int currentThemeRes) {
        Calendar localCalendar = Calendar.getInstance();
        if (currentDate != null) {
            localCalendar.setTime(currentDate);
        }

        // The result is passed on only while the picker view is still shown. Any exception from
        // action is logged, so the dialog itself is not affected by it.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                styleDialogRes,
                (view1, year, monthOfYear, dayOfMonth) -> {
                    if (view1.isShown()) {
                        try {
                            action.accept(new Integer[]{year, monthOfYear, dayOfMonth});
                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        }
                    }
                },
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));

        // The divider colours are applied in the show listener because the dialog's views are only
        // available once it is on screen.
        datePickerDialog.setOnShowListener((di) -> {
            ViewUtils.setDialogDividerColor(datePickerDialog, currentThemeRes);
            ViewUtils.setDatePickerDividerColor(datePickerDialog.getDatePicker(), currentThemeRes);
        });

        datePickerDialog.show();

        // The limits are applied after show(); a value of exactly 0 is treated as no limit, so the
        // epoch instant itself can't be used as a bound.
        if (minDate != 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }

        if (maxDate != 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }

        return datePickerDialog;
    }

    /**
     * Chooses the picker by locale. Thai locales get the third-party Thai picker, and every other
     * locale gets the platform dialog styled with datePickerStyle and the theme's primary and
     * accent colours.
     */
    public static void showDatePicker(Activity activity, @Nullable Date currentDate,
                                      long minDate, long maxDate,
                                      Consumer<Integer[]> action) {
        if (LocaleUtils.isThai()) {
            showThaiDatePicker(activity, currentDate, minDate, maxDate, action);
        } else {
            createDatePickerDialog(activity, currentDate, minDate, maxDate, action,
                    StyleIds.datePickerStyle,
                    ThemeManager.getPrimaryColor(activity),
                    ThemeManager.getAccentColor(activity));
        }
    }

    /**
     * Same contract as createDatePickerDialog, but uses the library picker, shown through the
     * framework FragmentManager of the activity. Unlike the platform version, its callback has no
     * isShown check, so action runs on every date set.
     */
    public static com.layernet.thaidatetimepicker.date.DatePickerDialog showThaiDatePicker(@NonNull Activity activity,
                                                                              @Nullable Date currentDate,
                                                                              long minDate, long maxDate,
                                                                              Consumer<Integer[]> action) {
        Calendar localCalendar = Calendar.getInstance();
        if (currentDate != null) {
            localCalendar.setTime(currentDate);
        }

        com.layernet.thaidatetimepicker.date.DatePickerDialog datePickerDialog = com.layernet.thaidatetimepicker.date.DatePickerDialog.newInstance((datePickerDialog1, year, monthOfYear, dayOfMonth) -> {
            try {
                action.accept(new Integer[]{year, monthOfYear, dayOfMonth});
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        },
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show(activity.getFragmentManager(), datePickerDialog.getClass().getSimpleName());

        // The library takes its limits as Calendar objects, so each non-zero millisecond bound is
        // wrapped in its own Calendar before it is passed.
        if (minDate != 0) {
            Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTimeInMillis(minDate);
            datePickerDialog.setMinDate(minDateCal);
        }
        if (maxDate != 0) {
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTimeInMillis(maxDate);
            datePickerDialog.setMaxDate(maxDateCal);
        }

        return datePickerDialog;
    }

    /**
     * Opens the locale-appropriate date picker on dateMillis and returns the choice by calling
     * fragment.onActivityResult directly with reqCode and RESULT_OK. No activity result round trip
     * is involved.
     */
    public static void showDatePickerForResult(Activity activity, long dateMillis,
                                               long minDate, long maxDate,
                                               Fragment fragment, int reqCode) {
        showDatePicker(activity, new Date(dateMillis), minDate, maxDate, (dateVal) -> {
            Intent result = new Intent();
            // Starting from dateMillis and replacing only year, month and day keeps the original
            // time of day. For example, a date at 14:30 on 3 March with 10 May picked gives 14:30
            // on 10 May in the extra.
            Calendar prevDate = Calendar.getInstance();
            prevDate.setTimeInMillis(dateMillis);
            prevDate.set(dateVal[0], dateVal[1], dateVal[2]);
            result.putExtra("bundle_key_current_date", prevDate.getTimeInMillis());
            fragment.onActivityResult(reqCode, Activity.RESULT_OK, result);
        });
    }

    /**
     * Convenience entry point for the combined date-and-time flow, using the default picker style
     * and the theme's accent colour for the dividers.
     */
    public static void showDateAndTimePicker(Context context, @Nullable Date currentDate,
                                             long minDate, long maxDate,
                                             Consumer<Integer[]> action) {
        showDateAndTimePickerStyled(context, currentDate, minDate, maxDate, action,
                StyleIds.datePickerStyle, ThemeManager.getAccentColor(context));
    }

    /**
     * Shows a date dialog whose callback then opens a time dialog limited to an upper time. action
     * receives five values: year, zero-based month, day, hour and minute. If the time dialog is
     * never confirmed, action is not called.
     */
    public static void showDateAndTimePickerStyled(Context context, @Nullable Date currentDate,
                                                   long minDate, long maxDate,
                                                   Consumer<Integer[]> action,
                                                   @StyleRes int pickerStyleId,
                                                   @ColorInt int currentDateColor) {
        // Holds the chosen day. It is mutated from both callbacks, so the time callback reads
        // whatever day the date dialog stored last.
        Calendar localCalendar = Calendar.getInstance();
        // Starts as the current time but is overwritten with maxDate (or 23:59 when maxDate is 0)
        // once a day is picked, so the time callback compares against that rather than against now.
        Calendar currentCal = Calendar.getInstance();
        if (currentDate != null) {
            localCalendar.setTime(currentDate);
        }
        // AtomicInteger is used as a mutable holder because the lambdas below can only capture
        // effectively final locals.
        AtomicInteger hour = new AtomicInteger();
        AtomicInteger minute = new AtomicInteger();
        // The time dialog is created before the date dialog so the date callback can set its
        // limits and show it. It opens at the hour and minute of currentDate, or of now.
        LimitedTimePickerDialog timePickerDialog = ViewUtils.createTimePickerDialog(context, pickerStyleId,
                (view, hourOfDay, minuteOfHour) -> {

                    if (!view.isShown()) {
                        return;
                    }
                    // On the limit day a time at or after the limit is replaced by the limit itself
                    boolean valid = true;
                    // A time is clamped only when the chosen day is today and the time is not
                    // before the limit. With a limit of 14:30, picking 14:45 or 14:30 sends 14:30,
                    // while picking 14:10 or 13:50 sends the picked time. On any other day, the
                    // picked time is always sent.
                    if (DateUtil.isToday(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH)) &&
                            hourOfDay >= currentCal.get(Calendar.HOUR_OF_DAY) &&
                            (hourOfDay != currentCal.get(Calendar.HOUR_OF_DAY) || minuteOfHour >= currentCal.get(Calendar.MINUTE))) {
                        valid = false;
                    }

                    try {
                        action.accept(new Integer[]{
                                localCalendar.get(Calendar.YEAR),
                                localCalendar.get(Calendar.MONTH),
                                localCalendar.get(Calendar.DAY_OF_MONTH),
                                valid ? hourOfDay : currentCal.get(Calendar.HOUR_OF_DAY),
                                valid ? minuteOfHour : currentCal.get(Calendar.MINUTE)});
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                },
                localCalendar.get(Calendar.HOUR_OF_DAY),
                localCalendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context));


        // The date dialog starts on localCalendar's day and uses the same style as the time
        // dialog.
        DatePickerDialog datePickerDialog2 = new DatePickerDialog(context,
                pickerStyleId,
                (view12, year, month, day) -> {
                    // The date dialog only stores the chosen day and arms the time dialog; action
                    // runs later, from the time callback. The limit comes from maxDate: its hour
                    // and minute when the chosen day is today, otherwise 23:59 so the whole day
                    // stays open. A maxDate of 0 also leaves the whole day open.
                    localCalendar.set(year, month, day);
                    // isToday decides whether the limit's own hour and minute are used; on any
                    // other day the limit is fixed at 23:59.
                    boolean isToday = DateUtil.isToday(year, month, day);
                    if (maxDate != 0) {
                        currentCal.setTimeInMillis(maxDate);
                    } else {
                        currentCal.set(Calendar.HOUR_OF_DAY, 23);
                        currentCal.set(Calendar.MINUTE, 59);
                    }
                    // Worked example: maxDate is today at 18:20 and today is picked, so the time
                    // dialog is limited to 18:20; picking tomorrow instead limits it to 23:59.
                    hour.set(isToday ? currentCal.get(Calendar.HOUR_OF_DAY) : 23);
                    minute.set(isToday ? currentCal.get(Calendar.MINUTE) : 59);
                    timePickerDialog.setLimits(hour.get(), minute.get());
                    timePickerDialog.show();
                },
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));
        // Divider colouring waits for the show listener because the picker's internal views are
        // only laid out once the dialog is displayed.
        datePickerDialog2.setOnShowListener(dialog -> {
            ViewUtils.setDialogDividerColor(datePickerDialog2, currentDateColor);
            ViewUtils.setDatePickerDividerColor(datePickerDialog2.getDatePicker(), currentDateColor);
        });
        datePickerDialog2.show();
        // An IllegalArgumentException from setting either limit is logged at debug level and the
        // dialog stays open. If setMinDate throws, setMaxDate is not reached, so maxDate is not
        // applied either.
        try {
            if (minDate != 0) {
                datePickerDialog2.getDatePicker().setMinDate(minDate);
            }

            if (maxDate != 0) {
                datePickerDialog2.getDatePicker().setMaxDate(maxDate);
            }

        } catch (IllegalArgumentException e) {
            ErrorReporter.logDebug("(on 4.4.2 minDate should be before current device time) " + e);
        }
    }


	/**
	 * Non-cancelable confirmation dialog with a single OK button. The caller's listener gets the
	 * click, and back or outside taps do nothing.
	 */
	public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
		createAlertBuilder(activity)
				.setTitle(StringIds.confirmTitle)
				.setMessage(StringIds.confirmMessage)
				.setCancelable(false)
				.setPositiveButton(StringIds.buttonOk, listener)
				.show();
	}

	/**
	 * Call after showing this dialog to cause it to navigate to year page instead of usual
	 * monthly calendar view.
	 *
	 * @param dialog dialog to modify
	 */
	public static void openYearPicker(DatePickerDialog dialog) {
		// Looks up the platform's own id for the year header. getIdentifier returns 0 when no such
		// id exists, and in that case nothing is clicked.
		int currentYearId = Resources.getSystem().getIdentifier("date_picker_year", "id", "android");
		if (currentYearId > 0) {
			// Only touchable views are scanned, and every one whose id matches is clicked, which
			// switches the picker to its year list.
			ArrayList<View> list = dialog.getDatePicker().getTouchables();
			if (list != null)
				for (View view : list) {
					if (view != null && view.getId() == currentYearId) {
						view.performClick();
					}
				}
		}
	}

	/**
	 * Builds the result Intent with the same extra key as showDatePickerForResult. Because the
	 * Calendar starts at the current moment, the stored millis carry the current time of day on
	 * the given date.
	 */
	public static Intent createDateIntent(Integer year, Integer monthOfYear, Integer dayOfMonth) {
		Intent result = new Intent();
		Calendar prevDate = Calendar.getInstance();
		prevDate.set(year, monthOfYear, dayOfMonth);
		result.putExtra("bundle_key_current_date", prevDate.getTimeInMillis());
		return result;
	}

	/**
	 * Every AlertDialog built here uses alertDialogStyle, so dialogs created through this builder
	 * share one theme.
	 */
	@NonNull
	public static AlertDialog.Builder createAlertBuilder(Activity activity) {
		return new AlertDialog.Builder(activity, StyleIds.alertDialogStyle);
	}

	/**
	 * Lazy singleton: the first call creates the instance and later calls return it, which keeps
	 * the progressDialog field shared between callers.
	 */
	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * Intent that opens the system location settings screen; it is used by the clickable span in
	 * showLocationSettingsLinkDialog.
	 */
	private Intent createLocationSettingsIntent() {
		return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/**
	 * Shows the string picker with no preselection, so the first item ends up selected.
	 */
	public static void showListPicker(@NonNull FragmentActivity activity, @NonNull Fragment fragment, int reqCode) {
		showListPickerWithSelection(activity, fragment, reqCode, null);
	}

	@SuppressLint("CommitTransaction")
	public static void showListPickerWithSelection(@NonNull FragmentActivity activity, @NonNull Fragment fragment, int reqCode,
	                                               @Nullable String currentValue) {

		// When no value is given, the first list entry becomes the selection. An empty list shows
		// no dialog at all.
		List<String> displayValues = DataSources.getStringList(activity);
		if (TextUtils.isEmpty(currentValue) && displayValues.size() > 0) {
			currentValue = displayValues.get(0);
		}
		if (displayValues.size() > 0) {
			Bundle dateBundle = new Bundle();
			// The Bundle is created empty and passed into the picker. setTargetFragment with
			// reqCode is how the picker's result is routed back to the caller's fragment.
			StringPickerDialog stringPickerDialog = StringPickerDialog
					.createFromResource(currentValue,
							displayValues.toArray(new String[displayValues.size()]), dateBundle, StringIds.pickerTitle);
			stringPickerDialog.setTargetFragment(fragment, reqCode);
			stringPickerDialog.show(activity.getSupportFragmentManager().beginTransaction(),
					stringPickerDialog.getClass().getSimpleName());
		}
	}

	/**
	 * Returns early for a null or finishing activity, so no dialog is attached to a window that is
	 * going away.
	 */
	public void showSignOutDialog(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		createAlertBuilder(activity)
				.setTitle(StringIds.signOutTitle)
				.setMessage(StringIds.signOutMessage)
				.setCancelable(false)
				.setPositiveButton(StringIds.buttonOk, (dialog, id) -> {
					// On OK the stored token is overwritten with an empty string and authorization
					// starts with true, unlike the false passed from showLogoutDialog.
					TrackerApplication.getInstance().getSettings().setAuthToken("");
					AuthHelper.startAuthorization(activity, true);
				})
				.show();
	}

	/**
	 * Title-less Yes/No dialog in which both buttons report to caller-supplied listeners.
	 */
	public void showYesNoDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClick,
	                            DialogInterface.OnClickListener onNegativeClick) {
		MessageDialog.newInstance(null, activity.getString(StringIds.yesNoMessage),
				StringIds.buttonYes,
				StringIds.buttonNo)
				.setPositiveListener(onPositiveClick)
				.setNegativeListener(onNegativeClick)
				.showDialog(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
	}

	/**
	 * Builds a non-cancelable dialog from imageDialogLayout, showing imageId with a formatted
	 * message. Its only button, OK, just dismisses it.
	 */
	public void showImageDialog(Activity activity, final int imageId, String message) {
		ButtonDialog dialog = new ButtonDialog(activity);

		View errorView = activity.getLayoutInflater().inflate(LayoutIds.imageDialogLayout, null);
		TextView header = (TextView) errorView.findViewById(ViewIds.dialogHeader);
		ImageView logo = (ImageView) errorView.findViewById(ViewIds.dialogLogo);
		ImageView image = (ImageView) errorView.findViewById(ViewIds.dialogImage);
		TextView messageTxt = (TextView) errorView.findViewById(ViewIds.dialogMessage);

		// The header shows the generic dialog title only when the app flag enables it; otherwise
		// it is removed from the layout with GONE.
		if (AppFlags.isDialogHeaderEnabled()) {
			header.setText(activity.getApplicationContext().getResources().getString(StringIds.dialogTitle));
		} else {
			header.setVisibility(View.GONE);
		}
		messageTxt.setText(StringUtils.getFormattedString(activity, StringIds.imageDialogMessage, message));
		// The logo background drawable is tinted with the theme's accent colour before it is set.
		logo.setBackground(ViewUtils.tintNullableDrawable(activity,
				ThemeManager.getAccentColor(activity),
				activity.getResources().getDrawable(DrawableIds.logoBackground)));
		image.setImageResource(imageId);

		dialog.setCustomView(errorView);
		dialog.setCancelable(false);
		dialog.setPositiveButton(StringIds.buttonOk, (dialog1, which) -> dialog1.dismiss());
		dialog.show();
	}

	/**
	 * Cancelable message dialog with one OK button and no click listener.
	 */
	public void showMessageDialog(@NonNull FragmentActivity activity,
								  @Nullable String title, @Nullable String message) {
		showMessageDialogWithListener(activity, title, message, null);
	}

	/**
	 * Same single-button dialog, with the OK click forwarded to listener and cancelable fixed to
	 * true.
	 */
	public void showMessageDialogWithListener(@NonNull FragmentActivity activity,
											  @Nullable String title, @Nullable String message,
											  @Nullable DialogInterface.OnClickListener listener) {
		showCancelableMessageDialog(activity, title, message, listener, true);
	}

	/**
	 * Uses android.R.string.ok as the only button label. A BadTokenException while showing, which
	 * the window manager raises when the host window can't take a dialog, is logged at debug level
	 * rather than crashing.
	 */
	public void showCancelableMessageDialog(@NonNull FragmentActivity activity,
											@Nullable String title, @Nullable String message,
											@Nullable DialogInterface.OnClickListener listener,
											boolean isCancelable) {
		try {
			MessageDialog.newSingleButtonInstance(title, message, android.R.string.ok)
					.setPositiveListener(listener)
					.setDialogCancelable(isCancelable)
					.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
		} catch (WindowManager.BadTokenException e) {
			ErrorReporter.logDebug(e.getMessage());
		}
	}

	/**
	 * Shows the location prompt with a clickable link in it. Tapping the link opens system
	 * location settings, dismisses the dialog and then calls crashOnGps with a null dialog and
	 * which set to 0.
	 */
	public void showLocationSettingsLinkDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClick,
	                                           DialogInterface.OnClickListener onNegativeClick,
	                                           DialogInterface.OnClickListener crashOnGps) {

		final String msg = activity.getString(StringIds.locationSettingsText);
		final String link = activity.getString(StringIds.locationSettingsLink);

		// The link is found by searching for the link string inside msg. For example, msg "Open
		// settings now" and link "settings" give a span from 5 to 13.
		SpannableString s = new SpannableString(msg);
		MessageDialog messageDialog = (MessageDialog) MessageDialog.newInstance(activity.getString(StringIds.locationSettingsTitle),
				activity.getString(StringIds.locationPromptMessage),
				StringIds.locationPositiveButton,
				StringIds.buttonCancel)
				.setPositiveListener(onPositiveClick)
				.setNegativeListener(onNegativeClick);

		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				activity.startActivity(createLocationSettingsIntent());
				messageDialog.dismiss();
				crashOnGps.onClick(null, 0);
			}
		};
		try {
			// If link does not occur in msg, indexOf returns -1 and setSpan throws. The exception
			// is logged and the message is shown with no clickable part.
			s.setSpan(clickableSpan, msg.indexOf(link), msg.indexOf(link) + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}

		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
		// would not respond.
		messageDialog.setSpannableMessage(s, LinkMovementMethod.getInstance());
		messageDialog.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
	}

	/**
	 * Note the argument order: the neutral label comes before the positive and negative labels.
	 * Each button gets its own listener, and the title is always the generic dialog title.
	 */
	public void showThreeButtonDialog(FragmentActivity activity, String message, @StringRes int neutralButton,
	                                  @StringRes int positiveButton, @StringRes int negativeButton,
	                                  DialogInterface.OnClickListener onPositiveClick,
	                                  DialogInterface.OnClickListener onNegativeClick,
	                                  DialogInterface.OnClickListener onNeutralClick) {
		try {
			MessageDialog
					.newThreeButtonInstance(activity.getString(StringIds.dialogTitle),
							message,
							neutralButton,
							positiveButton,
							negativeButton)
					.setPositiveListener(onPositiveClick)
					.setNegativeListener(onNegativeClick)
					.setNeutralListener(onNeutralClick)
					.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
		} catch (WindowManager.BadTokenException e) {
			ErrorReporter.logDebug(e.getMessage());
		}
	}


	/**
	 * Shows a non-cancelable progress dialog unless one from this helper is already showing.
	 */
	public void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			showProgressDialog(context, false);
		}
	}

	/**
	 * Non-cancelable progress dialog with a negative button that calls listener. Like the other
	 * progress methods, it does nothing while one is already showing.
	 */
	public void showProgressWithButton(Context context, DialogInterface.OnClickListener listener) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(null);
			progressDialog.setMessage(context.getString(StringIds.progressMessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringIds.progressButton), listener);
			progressDialog.show();
			// getButton returns null until the dialog has been shown, which is why the styling
			// comes after show(). The null check covers a button that is still missing.
			Button buttonNegative = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (buttonNegative != null) {
				buttonNegative.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
				buttonNegative.setTextAppearance(StyleIds.progressButtonTextAppearance);
			}
		}
	}

	/**
	 * Progress dialog without a cancel listener; isCancelable controls whether back or outside
	 * taps close it.
	 */
	public void showProgressDialog(Context context, boolean isCancelable) {
		showProgressDialogWithCancel(context, isCancelable, null);
	}

	/**
	 * A null context shows nothing. The dialog is stored in progressDialog so that dismissProgress
	 * and later show calls can see it.
	 */
	public void showProgressDialogWithCancel(Context context, boolean isCancelable, @Nullable DialogInterface.OnCancelListener listener) {
		if (context != null && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(null);
			progressDialog.setMessage(context.getString(StringIds.progressMessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
		}
	}

	/**
	 * Maps the dialogType string to a dialog class. Any value other than the three listed throws
	 * IllegalArgumentException. The class's simple name doubles as the fragment tag.
	 */
	public void showRateOrFeedbackDialog(@NonNull FragmentActivity activity, @NonNull String dialogType) {
		Class dialogClass;

		switch (dialogType) {
			case "RATE_APP_REMINDER":
				dialogClass = RateReminderDialog.class;
				break;
			case "RATE_APP_COMMON":
				dialogClass = RateCommonDialog.class;
				break;
			case "SEND_FEEDBACK":
				dialogClass = SendFeedbackDialog.class;
				break;
			default:
				throw new IllegalArgumentException("Pass correct dialog type");
		}

		// The text for the dialog is looked up per type through FeedbackDialogBase, and the layout
		// is always the feedback layout.
		BaseDialogFragment.newInstanceWithButtons(dialogClass,
				FeedbackDialogBase.getTextForType(dialogType, activity),
				0, 0,
				0, LayoutIds.feedbackDialogLayout)
				.show(activity.getSupportFragmentManager(), dialogClass.getSimpleName());
	}

	/**
	 * Feedback prompt whose positive button opens either the feedback web page or an email
	 * chooser, depending on an app flag. The negative button only dismisses.
	 */
	public void showFeedbackDialog(final Activity activity) {
		DialogHelper.createAlertBuilder(activity)
				.setTitle(StringIds.feedbackTitle)
				.setMessage(StringIds.feedbackMessage)
				.setPositiveButton(StringIds.feedbackPositiveButton, (dialog, which) -> {
					if (AppFlags.isWebFeedbackEnabled()) {
						CustomTabsHelper.openUrl(activity, activity.getString(StringIds.feedbackUrl));
					} else {

						// The SENDTO "mailto:" selector limits matching apps to email handlers,
						// while the SEND intent carries the recipient and subject to the app that
						// is chosen.
						Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
						selectorIntent.setData(Uri.parse("mailto:"));

						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(StringIds.feedbackEmail)});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								activity.getString(StringIds.feedbackSubject));
						emailIntent.setSelector(selectorIntent);

						activity.startActivity(Intent.createChooser(emailIntent, activity.getString(StringIds.feedbackSubject)));
					}
				})
				.setNegativeButton(StringIds.buttonOk, (dialog, which) -> {
					// nothing
				})
				.show();
	}

	/**
	 * Any exception while building or showing the share dialog is logged, so share failures never
	 * reach the caller.
	 */
	public void showChallengeDialog(@NonNull FragmentActivity activity, String title, SocialChallenge challenge) {
		try {
			FacebookShareDialog.newChallengeInstance(activity.getString(StringIds.shareTitle),
					title, StringIds.shareButton, challenge)
					.show(activity.getSupportFragmentManager(), FacebookShareDialog.class.getSimpleName());
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Post variant of the share dialog. post may be null, and it is passed as is to
	 * FacebookShareDialog.
	 */
	public void showPostDialog(@NonNull FragmentActivity activity, @NonNull String title, @NonNull String shareTitle,
							   @Nullable UserPost post) {
		try {
			FacebookShareDialog.newPostInstance(activity.getString(StringIds.shareTitle),
					title, StringIds.shareButton, shareTitle, post)
					.show(activity.getSupportFragmentManager(), FacebookShareDialog.class.getSimpleName());
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Move variant of the share dialog; hasChallenge is forwarded unchanged together with the
	 * move.
	 */
	public void showMoveDialog(@NonNull FragmentActivity activity,
							   String title,
							   boolean hasChallenge, @NonNull UserMove move) {
		try {
			FacebookShareDialog.newMoveInstance(activity.getString(StringIds.shareTitle),
					title, StringIds.shareButton, hasChallenge, move)
					.show(activity.getSupportFragmentManager(), FacebookShareDialog.class.getSimpleName());
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Yes/No dialog titled with confirmationTitle that shows the same locationPromptMessage text
	 * as the location settings dialog.
	 */
	public void showConfirmationDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClick,
	                                   DialogInterface.OnClickListener onNegativeClick) {
		MessageDialog.newInstance(activity.getString(StringIds.confirmationTitle),
				activity.getString(StringIds.locationPromptMessage),
				StringIds.buttonYes,
				StringIds.buttonNo)
				.setPositiveListener(onPositiveClick)
				.setNegativeListener(onNegativeClick)
				.showDialog(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
	}

	/**
	 * Dismisses and forgets the tracked progress dialog. The field is cleared only after a
	 * successful dismiss of a showing dialog, and any exception from dismiss is logged.
	 */
	public void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Hands the options, mode, initial checked index and callback to TextEntryDialog and shows it
	 * under its class name as tag.
	 */
	public void showOptionsDialog(FragmentActivity activity, List<String> options, TextEntryDialog.EntryMode entryMode,
	                              int checkedItem, TextEntryDialog.EntryCallback entryCallback) {
		TextEntryDialog.create(activity,
				options, entryMode, checkedItem, entryCallback)
				.show(activity.getSupportFragmentManager(), TextEntryDialog.class.getSimpleName());
	}

	/**
	 * OK/Cancel alert where only the positive button has a listener; it is cancelable.
	 */
	public void showAlertDialog(FragmentActivity activity, String title, String message,
	                            DialogInterface.OnClickListener onPositiveListener) {
		showCustomAlertDialog(activity, title, message, onPositiveListener, null,
				android.R.string.ok, android.R.string.cancel, true);
	}

	/**
	 * Like showAlertDialog, but with caller-chosen button labels.
	 */
	public void showAlertDialogWithButtons(FragmentActivity activity, String title, String message,
	                                       DialogInterface.OnClickListener onPositiveListener,
	                                       @StringRes int positive, @StringRes int negative) {
		showCustomAlertDialog(activity, title, message, onPositiveListener, null, positive, negative, true);
	}

	/**
	 * Common path for the alert variants. Either listener may be null, and a BadTokenException
	 * while showing is logged at debug level.
	 */
	public void showCustomAlertDialog(FragmentActivity activity, String title, String message,
	                                  DialogInterface.OnClickListener onPositiveListener,
	                                  DialogInterface.OnClickListener onNegativeListener,
	                                  @StringRes int positive, @StringRes int negative, boolean cancelable) {
		try {
			MessageDialog.newInstance(title, message, positive, negative)
					.setPositiveListener(onPositiveListener)
					.setNegativeListener(onNegativeListener)
					.setDialogCancelable(cancelable)
					.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
		} catch (WindowManager.BadTokenException e) {
			ErrorReporter.logDebug(e.getMessage());
		}
	}

	/**
	 * Non-cancelable two-button alert built with its own style from a plain Context. The message
	 * is the base string followed by one or two formatted argument strings.
	 */
	public void showTwoButtonDialog(Context context, DialogInterface.OnClickListener positiveListener,
	                                DialogInterface.OnClickListener negativeListener,
	                                @StringRes Integer messageResId, @StringRes Integer firstArgResId,
	                                @Nullable @StringRes Integer secondArgResId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, StyleIds.twoButtonAlertStyle);
		// The base string first goes through DataSources.ensureTrailingSpace before the formatted
		// argument text is appended to it.
		final String message = DataSources.ensureTrailingSpace(context.getString(messageResId));
		String fullMessage;
		// With secondArgResId present, both arguments are formatted with twoArgsFormat; otherwise
		// only the first is formatted with oneArgFormat.
		if (secondArgResId != null) {
			fullMessage = message
					+ context.getString(StringIds.twoArgsFormat,
					context.getString(firstArgResId),
					context.getString(secondArgResId));
		} else {
			fullMessage = message + context.getString(StringIds.oneArgFormat, context.getString(firstArgResId));
		}
		alertDialog
				.setCancelable(false)
				.setMessage(fullMessage)
				.setPositiveButton(context.getString(StringIds.twoButtonPositive), positiveListener)
				.setNegativeButton(context.getString(StringIds.twoButtonNegative), negativeListener)
				.create()
				.show();
	}

	/**
	 * Error dialog using errorButton and buttonCancel as its two labels; only the positive click
	 * is reported.
	 */
	public void showErrorDialog(FragmentActivity activity, String message,
	                            DialogInterface.OnClickListener onPositiveClick) {
		showErrorDialogWithButtons(activity, message, onPositiveClick, StringIds.errorButton, StringIds.buttonCancel);
	}

	/**
	 * neutral and positive are passed as newInstance's third and fourth arguments, the same slots
	 * the other callers fill with their positive and negative labels. The title is always the
	 * generic dialog title.
	 */
	public void showErrorDialogWithButtons(FragmentActivity activity, String message,
	                                       DialogInterface.OnClickListener onPositiveClick,
	                                       @StringRes int neutral, @StringRes int positive) {
		try {
			MessageDialog.newInstance(activity.getString(StringIds.dialogTitle),
					message,
					neutral,
					positive)
					.setPositiveListener(onPositiveClick)
					.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
		} catch (WindowManager.BadTokenException e) {
			ErrorReporter.logDebug(e.getMessage());
		}
	}
}
