/*
 * Wraps a list of PointsHolder items and their links by handing both to BaseResult, and can also
 * carry a catalog asset result that is attached after construction. The getters carry annotations
 * so that reflection-driven code can find the items, links and assets by annotation instead of by
 * name.
 */
package com.ralnoto.tracker.legacy.model.rewards;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.reflection.CatalogAsset;
import com.ralnoto.tracker.legacy.reflection.ItemLinks;
import com.ralnoto.tracker.legacy.reflection.ItemsRetriever;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class DetailedPointsResult extends BaseResult<PointsHolder> {

	private CatalogAssetResult mAssets;

	public DetailedPointsResult(@Nullable List<PointsHolder> data, @Nullable List<Link> links) {
		super(data, links);
	}

	@CatalogAsset
	@Nullable
	public CatalogAssetResult getAssets() {
		return mAssets;
	}

	@Override @ItemsRetriever
	public List<PointsHolder> getData() {
		return data;
	}

	@Override @ItemLinks
	public List<Link> getLinks() {
		return links;
	}

	/**
	 * Returns this so that it can be chained right after the constructor. Until it is called,
	 * getAssets returns null.
	 */
	public DetailedPointsResult setAssets(CatalogAssetResult assets) {
		this.mAssets = assets;
		return this;
	}
}
