/*
 * A BaseResult with its type parameter fixed to FollowerBody; it adds no members.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

public class FollowerResult extends BaseResult<FollowerBody> {
}
