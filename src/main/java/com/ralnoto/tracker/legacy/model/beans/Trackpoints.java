package com.ralnoto.tracker.legacy.model.beans;


public class Trackpoints {
}
