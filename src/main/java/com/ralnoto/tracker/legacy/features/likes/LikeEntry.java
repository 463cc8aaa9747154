package com.ralnoto.tracker.legacy.features.likes;

import androidx.annotation.NonNull;

/**
 * Like state of a single entity.
 */
public class LikeEntry {
	/**
	 * The number of likes on this entity.
	 */
	public int likeCount;

	/**
	 * Label that names the latest user who liked the entity.
	 */
	public String displayText;

	/**
	 * If the logged user likes this entity, the self link of that like tag.
	 */
	public String selfLink;

	/**
	 * Whether the logged user likes this entity.
	 */
	public boolean liked;

	/**
	 * The id of the latest user that liked the entity
	 */
	public String userId;

	/**
	 * The liked entity
	 */
	public final String entityId, entityKind;

	/**
	 * Gives an empty id and kind, which entryKey turns into an empty key. The loaders fill the
	 * other fields in place.
	 */
	public LikeEntry() {
		entityId = "";
		entityKind = "";
	}

	public LikeEntry(@NonNull String entityId, @NonNull String entityKind) {
		this.entityId = entityId;
		this.entityKind = entityKind;
	}
}
