package com.ralnoto.tracker.legacy.model.request;


public class LocationRequest {
}
