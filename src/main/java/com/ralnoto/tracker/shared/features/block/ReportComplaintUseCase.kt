/*
 * Files a complaint with the pair's first value as the object id and its second value as the type.
 * The Completable becomes a Single that emits true on completion, so a failure arrives as an error
 * and never as false. Results come on the main thread.
 */
package com.ralnoto.tracker.shared.features.block

import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class ReportComplaintUseCase(private val complaintRepository: ComplaintRepository) {
    operator fun invoke(params: Pair<String, ComplaintObjectType>): Single<Boolean> {
        return complaintRepository.postComplaint(params.first, params.second)
            .toSingle { true }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
