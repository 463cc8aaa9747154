/*
 * Contract for filing a complaint about one object, named by its id and type. The Completable
 * carries only success or failure.
 */
package com.ralnoto.tracker.shared.features.block.repository

import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import io.reactivex.Completable

interface ComplaintRepository {
    fun postComplaint(
        objectId: String,
        objectType: ComplaintObjectType,
    ): Completable
}
