/*
 * A common contract that lets any sync task expose its work as an Observable emitting T.
 */
package com.ralnoto.tracker.legacy.sync

import io.reactivex.Observable

interface SyncTask<T> {
    fun observe(): Observable<T>
}
