/*
 * Seven optional float subscores defaulting to null, so callers may pass any subset by name.
 */
package com.ralnoto.tracker.legacy.model.beans

data class Subscores(
        val movement : Float? = null,
        val nutrition : Float? = null,
        val obesity : Float? = null,
        val sleep : Float? = null,
        val depression : Float? = null,
        val indulgences : Float? = null,
        val mindfulness : Float? = null
)
