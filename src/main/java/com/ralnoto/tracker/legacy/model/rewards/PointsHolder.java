/*
 * Pairs one point record with an object of any type, plus a UI expanded flag. The id, time and
 * validity getters fall back to an empty string or FALSE when the point is null, so callers get a
 * value without checking. The object can be swapped later through setObject.
 */
package com.ralnoto.tracker.legacy.model.rewards;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.reflection.ItemCreationTime;
import com.ralnoto.tracker.legacy.reflection.ItemId;
import com.ralnoto.tracker.legacy.reflection.ItemModificationTime;
import com.ralnoto.tracker.legacy.reflection.ItemValid;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;

/**
 * Holds a point together with an object of the given type.
 */
public class PointsHolder<ObjectType> {

	private PointDatum mPoint;
	private ObjectType mObject;
	/**
	 * Starts false and is changed only by revertExpanded, so each call flips it: false, true,
	 * false, and so on.
	 */
	private boolean isExpanded;

	public PointsHolder(@NonNull PointDatum point, ObjectType object) {
		mPoint = point;
		mObject = object;
	}

	@ItemId
	public String getId() {
		return hasPoint() ? mPoint.getId() : "";
	}

	public ObjectKind getKind() {
		// Unlike the getters below, this one has no hasPoint fallback, so it needs a non-null
		// point whose object is set.
		return ObjectKind.fromString(mPoint.getObject().getKind());
	}

	@ItemModificationTime
	public String getModificationTime() {
		return hasPoint() ? mPoint.getModificationTime() : "";
	}

	public ObjectType getObject() {
		return mObject;
	}

	public PointDatum getPoint() {
		return mPoint;
	}

	@ItemCreationTime
	public String getTime() {
		return hasPoint() ? mPoint.getTime() : "";
	}

	@ItemValid
	public Boolean getValid() {
		return hasPoint() ? mPoint.getValid() : Boolean.FALSE;
	}

	public boolean hasObject() {
		return mObject != null;
	}

	public boolean hasPoint() {
		return mPoint != null;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void revertExpanded() {
		isExpanded = !isExpanded;
	}

	public void setObject(ObjectType object) {
		mObject = object;
	}
}
