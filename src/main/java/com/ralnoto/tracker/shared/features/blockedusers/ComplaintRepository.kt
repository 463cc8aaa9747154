/*
 * Sends a complaint about the given id and object kind through the complaint service, subscribing
 * on the IO scheduler so the request runs off the caller's thread.
 */
package com.ralnoto.tracker.shared.features.blockedusers

import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class ComplaintRepository constructor(
    private val complaintDataSource: ComplaintService
) : com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository {

    override fun postComplaint(id: String, kind: ComplaintObjectType): Completable {
        return complaintDataSource.sendComplaint(id, kind)
            .subscribeOn(Schedulers.io())
    }
}
