package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection state store for Movesapp
 */
public class MovesAppConnectionStore {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built store.
	 */
	private static volatile MovesAppConnectionStore instance;
	static final String connectedPrefsKey = MovesAppConnectionStore.class.getSimpleName() + "MOVES_APP_CONNECTED_PREFERENCES_KEY";
	static final String dialogShownPrefsKey = MovesAppConnectionStore.class.getSimpleName() + "MOVES_APP_CONNECTED_DIALOG_SHOWN_KEY";

	/**
	 * Static but filled by the constructor. It holds entries only after the first instance is
	 * created, so use getInstance.
	 */
	private static final Map<String, Integer> iconResIds = new HashMap<>();

	public MovesAppConnectionStore() {
		iconResIds.put("endomondo", DrawableIds.endomondoLogo);
		iconResIds.put("fitbit", DrawableIds.fitbitLogo);
		iconResIds.put("garmin", DrawableIds.garminLogo);
		iconResIds.put("googlefit", DrawableIds.googleFitLogo);
		iconResIds.put("jawbone", DrawableIds.jawboneLogo);
		iconResIds.put("misfit", DrawableIds.misfitLogo);
		iconResIds.put("movesapp", DrawableIds.movesAppLogo);
		iconResIds.put("polar", DrawableIds.polarLogo);
		iconResIds.put("runkeeper", DrawableIds.runkeeperLogo);
		// These keys come from string resources. Lookup compares them against the id after it has
		// been lowercased with spaces removed.
		iconResIds.put(TrackerApplication.getInstance().getString(StringIds.primaryServiceKey), DrawableIds.primaryServiceLogo);
		iconResIds.put(TrackerApplication.getInstance().getString(StringIds.secondaryServiceKey), DrawableIds.secondaryServiceLogo);
		iconResIds.put("strava", DrawableIds.stravaLogo);
		iconResIds.put("suunto", DrawableIds.suuntoLogo);
		iconResIds.put("tomtom", DrawableIds.tomtomLogo);
		iconResIds.put("withings", DrawableIds.withingsLogo);
		iconResIds.put("oura", DrawableIds.ouraLogo);
	}

	/**
	 * Get multi-thread safe store instance
	 *
	 * @return instance
	 */
	public static MovesAppConnectionStore getInstance() {
		if (instance == null) {
			synchronized (MovesAppConnectionStore.class) {
				if (instance == null) {
					instance = new MovesAppConnectionStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Check if provided {@link ServiceDatum} object describes Movesapp
	 *
	 * @param app {@link ServiceDatum}
	 * @return true if app is Movesapp
	 */
	public static boolean isMovesApp(final ServiceDatum app) {
		return "movesapp".equals(app.getKey());
	}

	/**
	 * Check if Movesapp connection dialog has been shown
	 *
	 * @param context to check from
	 * @return true if dialog has been  shown
	 */
	public static boolean isDialogShown(final Context context) {
		// All flags live in a private preferences file named after this class.
		return context.getSharedPreferences(MovesAppConnectionStore.class.getSimpleName(), Context.MODE_PRIVATE)
				.getBoolean(dialogShownPrefsKey, false);
	}

	/**
	 * Mark Movesapp connected
	 *
	 * @param context   to set flag in
	 * @param connected connection state
	 */
	public static void setConnected(final Context context, final boolean connected) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(MovesAppConnectionStore.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean(connectedPrefsKey, connected);
		// Disconnecting also clears the dialog-shown flag, so the dialog can show again on the
		// next connection. Connecting leaves that flag as it is.
		if (!connected) {
			editor.putBoolean(dialogShownPrefsKey, connected);
		}
		// apply writes to disk in the background. Reads made right after it already see the new
		// values.
		editor.apply();
	}

	/**
	 * Mark dialog shown
	 *
	 * @param context to set flag in
	 * @param shown   is dialog being shown
	 */
	public static void setDialogShown(final Context context, final boolean shown) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(MovesAppConnectionStore.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean(dialogShownPrefsKey, shown);
		editor.apply();
	}

	@DrawableRes
	public int getIconRes(@Nullable String appId) {
		if (appId != null) {
			// The id is normalized before lookup: "Google Fit" becomes "googlefit". -1 is the
			// no-logo value that AppListAdapter checks for.
			return StringUtils.intOr(iconResIds.get(appId.replace(" ", "").toLowerCase()), -1);
		}

		return -1;
	}
}
