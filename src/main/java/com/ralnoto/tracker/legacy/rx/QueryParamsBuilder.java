/*
 * Collects query parameters by fluent calls, each storing one formatted value under a fixed key.
 * Dates are formatted in UTC, and subcategories are joined by the coach message repository. The
 * map is meant to be read through getParams, for example by LinkUrl.joinQuery.
 */
package com.ralnoto.tracker.legacy.rx;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QueryParamsBuilder {
	/**
	 * A HashMap, so calling the same setter twice keeps only the last value, and iteration order
	 * is unspecified. getParams returns this live map, not a copy.
	 */
	Map<String, String> params = new HashMap<>();

	public Map<String,String> getParams() {
		return params;
	}

	public QueryParamsBuilder category(Category category) {
		params.put("categories", category.getCategoryString());
		return this;
	}

	public QueryParamsBuilder completed(boolean completed) {
		params.put("completed", Boolean.toString(completed));
		return this;
	}

	public QueryParamsBuilder deleted(boolean deleted) {
		params.put("deleted", Boolean.toString(deleted));
		return this;
	}

	public QueryParamsBuilder from(Calendar from) {
		params.put("from", DateUtil.formatCalendarUtc(from));
		return this;
	}

	public QueryParamsBuilder limit(int limit) {
		params.put("limit", Integer.toString(limit));
		return this;
	}

	public QueryParamsBuilder modifiedFrom(Calendar from) {
		params.put("modifiedFrom", DateUtil.formatCalendarUtc(from));
		return this;
	}

	public QueryParamsBuilder subCategories(SubCategory... subCategories) {
		// Joining goes through the repository singleton, which must be available when this is
		// called.
		params.put("subcategories", CoachMessageRepository.getInstance().joinSubCategories(subCategories));
		return this;
	}
}
