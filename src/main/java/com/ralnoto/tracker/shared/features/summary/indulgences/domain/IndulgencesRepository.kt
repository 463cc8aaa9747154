/*
 * Contract for an indulgences score stream; IndulgencesRepositoryImpl supplies it.
 */
package com.ralnoto.tracker.shared.features.summary.indulgences.domain

import io.reactivex.Observable

interface IndulgencesRepository {
    fun observeIndulgencesScore(): Observable<IndulgencesScoreDomainModel>
}
