/*
 * Declares the main-thread and IO RxJava schedulers that an implementation must supply.
 */
package app.locale

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun getMainThreadScheduler(): Scheduler
    fun getIoScheduler(): Scheduler
}
