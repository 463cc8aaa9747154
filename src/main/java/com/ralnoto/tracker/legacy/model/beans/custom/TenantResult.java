package com.ralnoto.tracker.legacy.model.beans.custom;


public class TenantResult {
}
