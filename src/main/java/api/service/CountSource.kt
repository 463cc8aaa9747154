package api.service

import app.features.categories.MessageCategory
import io.reactivex.Single

/**
 * Message counts of a category.
 */
interface CountSource {
    /** Messages of the category that are not deleted. */
    fun fetchCount(category: MessageCategory): Single<Int>

    /** Messages of the category that are neither deleted nor completed. */
    fun fetchCountSummary(category: MessageCategory): Single<Int>
}
