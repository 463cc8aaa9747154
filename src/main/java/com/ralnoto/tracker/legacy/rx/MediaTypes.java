/*
 * Holds the parsed JPEG and JSON media types for building request bodies.
 */
package com.ralnoto.tracker.legacy.rx;

import okhttp3.MediaType;

public class MediaTypes {
	public static final MediaType imageJpeg = MediaType.parse("image/jpeg");
	public static final MediaType applicationJson = MediaType.parse("application/json");
}
