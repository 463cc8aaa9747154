package com.ralnoto.tracker.legacy.model.beans

/**
 * Null means the component is absent, which is distinct from a zero score.
 */
data class Components(
    var body: Float? = null,
    var feeling: Float? = null,
    var lifestyle: Float? = null
)
