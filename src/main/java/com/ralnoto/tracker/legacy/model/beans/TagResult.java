/*
 * Typed result class binding BaseResult to Tag items, with no members of its own.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class TagResult extends BaseResult<Tag> {
}
