/*
 * WorkManager worker that runs one Samsung Health sync in the background. It logs an event,
 * initialises FenveriaSdk with the application context, and runs the Single built by
 * SamsungHealthSynchronizer. Any emitted value becomes a success result. Any error is logged and
 * becomes a failure result, so the Single given to WorkManager does not error.
 */
package com.fenveria.connections.samsunghealth

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.extradata.FenveriaSdk
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class SyncSamsungWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

  override fun createWork(): Single<Result> {
    EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Samsung Work created"))
    // The SDK is initialised before the synchronizer is built, because the worker may run in a
    // process where nothing else has done so.
    FenveriaSdk.init(applicationContext)
    return SamsungHealthSynchronizer()
        .buildSyncSingle()
        .map(SuccessMapper.INSTANCE)
        .onErrorReturn(ErrorMapper.INSTANCE)
  }

  /**
   * The stateless mappers are shared through single companion instances instead of being built per
   * run.
   */
  private class SuccessMapper : Function<Any, Result> {
    override fun apply(t: Any): Result = Result.success()

    companion object {
      val INSTANCE = SuccessMapper()
    }
  }

  private class ErrorMapper : Function<Throwable, Result> {
    override fun apply(t: Throwable): Result {
      EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "Sync worker failed $t"))

      return Result.failure()
    }

    companion object {
      val INSTANCE = ErrorMapper()
    }
  }

  /**
   * RxWorker subscribes to the work on this scheduler, so createWork's Single starts on the
   * Android main thread. Any thread switching must happen inside the synchronizer.
   */
  override fun getBackgroundScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
