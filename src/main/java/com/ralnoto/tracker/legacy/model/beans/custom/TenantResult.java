package com.ralnoto.tracker.legacy.model.beans.custom;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/** One page of tenants. */
public class TenantResult extends BaseResult<Tenant> {
}
