package app.ui.util

/** The same direction as [angle] in degrees, brought into 0 (inclusive) .. 360 (exclusive). */
fun normalizeAngle(angle: Float): Float {
    val normalized = angle % 360f
    return if (normalized < 0f) normalized + 360f else normalized
}
