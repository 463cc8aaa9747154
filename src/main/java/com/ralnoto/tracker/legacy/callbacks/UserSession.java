/*
 * Declares the session state a host keeps for the current user: name, nickname, phone, avatar,
 * auth token, locale, city, last location, gallery items, layout padding and tracking state.
 * Listeners can be added and removed, and each one answers whether it is ready to leave.
 */
package com.ralnoto.tracker.legacy.callbacks;

import android.location.Location;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;

import java.util.List;

public interface UserSession {

	void setTrackingState(TrackingState state);

	boolean isTrackingEnabled();

	void setGalleryItems(List<GalleryItemHolder> galleryItems);

	void setDuration(String duration);

	void setCity(String city);

	void addListener(Listener listener);

	void setLocale(String locale);

	String getLocale();

	/**
	 * The location may be null, and a Uri is passed alongside it as a custom location name.
	 */
	void updateLocation(@Nullable Location location, Uri customLocationName);

	String getCity();

	List<GalleryItemHolder> getGalleryItems();

	/**
	 * The five sizes are passed in this order: start padding, status bar height, end padding,
	 * selected background height, then width.
	 */
	void setPadding(int startPadding, int statusBarHeight, int endPadding, int selectedBackgroundHeight, int width);

	String getNickname();

	String getAvatarUrl();

	void removeListener(Listener listener);

	/**
	 * May return null, so callers must check before reading coordinates.
	 */
	@Nullable
	Location getLastLocation();

	String getPhone();

	void setPhone(String phone);

	void setAvatar(Uri avatar);

	void setNickname(String nickname);

	String getAuthToken();

	void setUserName(String userName);

	String getUserName();

	void setAuthToken(String authToken);

	interface Listener {
        boolean isReadyToLeave();
    }
}
