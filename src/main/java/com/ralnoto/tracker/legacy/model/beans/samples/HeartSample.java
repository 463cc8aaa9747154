package com.ralnoto.tracker.legacy.model.beans.samples;


public class HeartSample {
}
