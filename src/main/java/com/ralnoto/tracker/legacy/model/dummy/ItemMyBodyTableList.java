package com.ralnoto.tracker.legacy.model.dummy;


public class ItemMyBodyTableList {
}
