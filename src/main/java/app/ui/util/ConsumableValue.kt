package app.ui.util

/**
 * A value handed to an observer that must act on it only once (navigation, one-off messages):
 * the first [consume] returns it, every later call returns null.
 */
class ConsumableValue<out T>(private val value: T) {

    private var consumed = false

    fun consume(): T? {
        if (consumed) {
            return null
        }
        consumed = true
        return value
    }
}
