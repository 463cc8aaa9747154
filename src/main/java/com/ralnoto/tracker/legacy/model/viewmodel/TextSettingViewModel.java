package com.ralnoto.tracker.legacy.model.viewmodel;


public class TextSettingViewModel {
}
