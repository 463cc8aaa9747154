package com.ralnoto.tracker.shared.features.healthscore.sections

/**
 * Healthscore category with the score range it covers
 */
enum class HealthscoreBand(val range: IntRange) {
    /**
     * Bands are contiguous and cover 0..1000 without gaps or overlaps.
     */
    LOW(0..479),
    FAIR(480..549),
    GOOD(550..609),
    VERY_GOOD(610..679),
    EXCELLENT(680..1000)
}
