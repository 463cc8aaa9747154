/*
 * Combines a primary and a fallback Observable into one stream. Each side keeps its latest item in
 * a one-slot list that the other side reads, and new items are passed through a Merger with the
 * primary's value first and the fallback's second. Both sources are observed on the Android main
 * thread, so the two observers' callbacks run one after another and share lists and done flags
 * without locking. The result ends only when both sources have ended; a primary error waits for
 * the fallback, while a fallback error is only logged.
 */
package com.ralnoto.tracker.legacy.utils

import com.ralnoto.tracker.legacy.rx.ApiManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

object ObservableMerger {

    /**
     * Emits the items of both sources combined by [merger]. Completes once both sources are done;
     * only an error of [primary] is passed on.
     */
    @JvmStatic
    fun <T : Any> merge(primary: Observable<T>, fallback: Observable<T>, merger: Merger<T>): Observable<T> {
        // Each subscription creates fresh holders and flags, so separate subscribers never share
        // state.
        return Observable.create<T>(
                ObservableOnSubscribe { emitter ->
                    val errors = ArrayList<Throwable>()
                    // An empty list means that side has not emitted yet; the primary's observer
                    // writes firstLatest and the fallback's writes secondLatest.
                    val firstLatest = ArrayList<T>(1)
                    val secondLatest = ArrayList<T>(1)
                    // The primary's observer sets firstDone and the fallback's sets secondDone,
                    // whatever the observer class names suggest.
                    val firstDone = AtomicBoolean()
                    val secondDone = AtomicBoolean()

                    // The two observer constructors take their arguments in different orders, so
                    // these argument orders are what wire each observer to the other's flag and
                    // list.
                    val fallbackDisposable = fallback.subscribeOn(ApiManager.getScheduler())
                            .observeOn(AndroidSchedulers.mainThread(), true)
                            .subscribeWith(FirstSourceObserver(emitter, firstDone, errors, secondDone, secondLatest, firstLatest, merger))
                    val primaryDisposable = primary.subscribeOn(ApiManager.getScheduler())
                            .observeOn(AndroidSchedulers.mainThread(), true)
                            .subscribeWith(SecondSourceObserver(emitter, secondDone, firstDone, errors, firstLatest, secondLatest, merger))
                    // Disposing the merged Observable disposes both upstream subscriptions.
                    emitter.setDisposable(CompositeDisposable(fallbackDisposable, primaryDisposable))

                })
    }

    /**
     * Observes the fallback: done is secondDone and latest is secondLatest, while otherDone and
     * otherLatest belong to the primary.
     */
    private class FirstSourceObserver<T : Any> internal constructor(private val emitter: ObservableEmitter<T>, private val otherDone: AtomicBoolean, private val errors: MutableList<Throwable>, private val done: AtomicBoolean, private val latest: MutableList<T>, private val otherLatest: MutableList<T>, private val merger: Merger<T>) : DisposableObserver<T>() {

        override fun onComplete() {
            // Ends the output only if the primary already ended, and a stored primary error is
            // emitted instead of completion; otherwise only the flag is set and the primary's
            // later terminal event ends the stream.
            if (!emitter.isDisposed && otherDone.get()) {
                if (errors.isNotEmpty()) {
                    emitter.onError(errors[0])
                } else {
                    emitter.onComplete()
                }
            }
            done.set(true)
        }

        /**
         * The fallback's own error is never forwarded: the stream fails with a pending primary
         * error if one exists, or completes when the primary is already done.
         */
        override fun onError(e: Throwable) {
            ErrorReporter.logException(e)
            done.set(true)
            if (!emitter.isDisposed && errors.isNotEmpty()) {
                emitter.onError(errors[0])
            } else if (!emitter.isDisposed && otherDone.get()) {
                emitter.onComplete()
            }
        }

        override fun onNext(item: T) {
            if (!emitter.isDisposed) {
                if (latest.isEmpty()) {
                    latest.add(0, item)
                } else {
                    latest[0] = item
                }

                // Example: with primary latest A, fallback item B gives merge(A, B); with no
                // primary item yet it gives merge(null, B), so the Merger must accept a null first
                // argument.
                if (otherLatest.isNotEmpty()) {
                    val otherItem = otherLatest[0]
                    emitter.onNext(merger.merge(otherItem, item))
                } else {
                    emitter.onNext(merger.merge(null, item))
                }

            }

        }
    }

    /**
     * Observes the primary: done is firstDone and latest is firstLatest; otherDone and otherLatest
     * belong to the fallback.
     */
    private class SecondSourceObserver<T : Any> internal constructor(private val emitter: ObservableEmitter<T>, private val otherDone: AtomicBoolean, private val done: AtomicBoolean, private val errors: MutableList<Throwable>, private val latest: MutableList<T>, private val otherLatest: MutableList<T>, private val merger: Merger<T>) : DisposableObserver<T>() {

        override fun onComplete() {
            if (!emitter.isDisposed && otherDone.get()) {
                emitter.onComplete()
            }
            done.set(true)
        }

        override fun onError(e: Throwable) {
            ErrorReporter.logException(e)
            // While the fallback is still running, the error is kept and emitted when the fallback
            // ends, so fallback items keep arriving until then.
            if (!emitter.isDisposed && otherDone.get()) {
                emitter.onError(e)
            } else {
                errors.add(e)
            }
            done.set(true)
        }

        override fun onNext(item: T) {
            if (!emitter.isDisposed) {
                if (latest.isEmpty()) {
                    latest.add(0, item)
                } else {
                    latest[0] = item
                }

                // A primary item with no fallback item yet is emitted as is, without the Merger;
                // e.g. A alone gives A, and after fallback B, primary C gives merge(C, B).
                if (otherLatest.isNotEmpty()) {
                    val otherItem = otherLatest[0]
                    emitter.onNext(merger.merge(item, otherItem))
                } else {
                    emitter.onNext(item)
                }

            }
        }
    }

    /**
     * first is the primary's latest value and is null only when the fallback emits before the
     * primary; second is never null as called here.
     */
    interface Merger<T> {

        fun merge(first: T?, second: T?): T
    }
}
