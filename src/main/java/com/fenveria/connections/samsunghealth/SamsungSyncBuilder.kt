/*
 * Turns a user's granted Samsung Health permissions into a set of Rx Completables, one per data
 * type and direction, and runs them together. syncData fetches the current user, converts the
 * user's links to LinkNetwork, and passes them with the permission lists to buildSyncs. Each sync
 * finds its server endpoint by link rel. The merged syncs run in parallel, and errors are held
 * back until all of them finish. When EXERCISE read permission is granted, reading exercises runs
 * only after the merged syncs complete without error.
 */
package com.fenveria.connections.samsunghealth

import app.locale.findHrefByRel
import com.fenveria.connections.samsunghealth.SamsungHealthManager.DataType
import com.fenveria.connections.samsunghealth.biomarker.BloodPressureMapper
import com.fenveria.connections.samsunghealth.biomarker.BloodTestType
import com.fenveria.connections.samsunghealth.biomarker.BloodWorkMapper
import com.fenveria.connections.samsunghealth.biomarker.BodyTranslator
import com.fenveria.connections.samsunghealth.biomarker.ExerciseTranslator
import com.fenveria.connections.samsunghealth.biomarker.HeartRateBinningTranslator
import com.fenveria.connections.samsunghealth.biomarker.HeartRateTranslator
import com.fenveria.connections.samsunghealth.biomarker.LiveHeartRateTranslator
import com.fenveria.connections.samsunghealth.biomarker.LocationTranslator
import com.fenveria.connections.samsunghealth.biomarker.SleepBedStateTranslator
import com.fenveria.connections.samsunghealth.biomarker.SleepMapper
import com.fenveria.connections.samsunghealth.biomarker.SleepSync
import com.fenveria.connections.samsunghealth.biomarker.SleepTranslator
import com.fenveria.connections.samsunghealth.biomarker.StepCountSync
import com.fenveria.connections.samsunghealth.biomarker.WeightSync
import com.fenveria.connections.samsunghealth.mapper.BloodWorkDataMapper
import com.fenveria.model.User
import com.fenveria.network.model.LinkNetwork
import com.samsung.android.sdk.healthdata.HealthDataStore
import app.extradata.SessionManager
import app.mapping.LinkMapper
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class SamsungSyncBuilder {

  /**
   * Reads come first (Samsung to server), then writes (server to Samsung); one list holds both.
   * Each check only adds a sync to the list. Nothing runs until the returned Completables are
   * subscribed.
   */
  private fun buildSyncs(
      dataStore: HealthDataStore,
      links: List<LinkNetwork>,
      readPermissions: List<DataType>,
      writePermissions: List<DataType>,
    ): List<Completable> {
    val syncs: MutableList<Completable> = ArrayList()

    // EXERCISE read adds live heart rate and location samples here. Reading the exercises
    // themselves is left to syncData, so they run after everything else.
    if (readPermissions.contains(DataType.EXERCISE)) {
      // findHrefByRel picks the endpoint by rel from the user's links. Several translators share
      // the samples rel.
      syncs.add(LiveHeartRateTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
      syncs.add(LocationTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
    }

    // WEIGHT appears both here as a read and below as a write, so with both permissions WeightSync
    // is built twice, once per direction.
    if (readPermissions.contains(DataType.WEIGHT)) {
      syncs.add(WeightSync().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#weights")))
    }

    if (readPermissions.contains(DataType.HEART_RATE)) {
      syncs.add(HeartRateBinningTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
    }

    if (readPermissions.contains(DataType.HEIGHT)) {
      syncs.add(BodyTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bodies")))
    }

    if (readPermissions.contains(DataType.STEP_COUNT)) {
      syncs.add(StepCountSync().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
    }

    if (readPermissions.contains(DataType.BLOOD_PRESSURE)) {
      syncs.add(BloodPressureMapper().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodpressures")))
    }

    if (readPermissions.contains(DataType.SLEEP)) {
      syncs.add(SleepTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
    }

    // SLEEP_STAGE adds two syncs: one for stages and one for bed state, both posting to samples.
    if (readPermissions.contains(DataType.SLEEP_STAGE)) {
      syncs.add(SleepMapper().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
      syncs.add(SleepBedStateTranslator().syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#samples")))
    }

    // Each blood-test read gets its own BloodWorkMapper. The mapper is built from a BloodTestType
    // and a data mapper naming the Samsung data type and a short key. All of them post to the
    // bloodworks rel.
    if (readPermissions.contains(DataType.HDLC)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.HDLC, BloodWorkDataMapper("com.samsung.health.hdlc", "hdlc"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    if (readPermissions.contains(DataType.LDLC)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.LDLC, BloodWorkDataMapper("com.samsung.health.ldlc", "ldlc"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    if (readPermissions.contains(DataType.TRIGLYCERIDE)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.TRIGLYCERIDE, BloodWorkDataMapper("com.samsung.health.triglyceride", "triglyceride"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    if (readPermissions.contains(DataType.HBA1C)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.HBA1C, BloodWorkDataMapper("com.samsung.health.hba1c", "hba1c"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    if (readPermissions.contains(DataType.ALBUMIN)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.ALBUMIN, BloodWorkDataMapper("com.samsung.health.albumin", "albumin"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    if (readPermissions.contains(DataType.BLOOD_GLUCOSE)) {
      syncs.add(
          BloodWorkMapper(BloodTestType.GLUCOSE, BloodWorkDataMapper("com.samsung.health.blood_glucose", "glucose"))
              .syncFromSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    // Exercise writes use the moves rel, the same rel that syncData reads exercises from.
    if (writePermissions.contains(DataType.EXERCISE)) {
      syncs.add(ExerciseTranslator().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#moves")))
    }

    if (writePermissions.contains(DataType.WEIGHT)) {
      syncs.add(WeightSync().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#weights")))
    }

    if (writePermissions.contains(DataType.HEART_RATE)) {
      syncs.add(HeartRateTranslator().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#heartrates")))
    }

    if (writePermissions.contains(DataType.HEIGHT)) {
      syncs.add(BodyTranslator().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bodies")))
    }

    if (writePermissions.contains(DataType.BLOOD_PRESSURE)) {
      syncs.add(BloodPressureMapper().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodpressures")))
    }

    if (writePermissions.contains(DataType.SLEEP)) {
      // Sleep writes go through NoOpSync, the SleepSync subclass defined at the bottom of this
      // class.
      syncs.add(NoOpSync().syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#sleeps")))
    }

    // Any of the six blood-test write permissions adds just one write sync, not one per type. The
    // mapper gets the whole writePermissions and readPermissions lists. For example, HDLC and
    // GLUCOSE both granted for writing still give one BloodWorkMapper here.
    if (writePermissions.contains(DataType.BLOOD_GLUCOSE)
      || writePermissions.contains(DataType.HDLC)
      || writePermissions.contains(DataType.LDLC)
      || writePermissions.contains(DataType.TRIGLYCERIDE)
      || writePermissions.contains(DataType.HBA1C)
      || writePermissions.contains(DataType.ALBUMIN)) {
      syncs.add(
          BloodWorkMapper(BloodWorkDataMapper(writePermissions), readPermissions)
              .syncToSamsung(dataStore, links.findHrefByRel("http://fenveria.com/rels#bloodworks"))
      )
    }

    // With no matching permissions the list is empty, and mergeDelayError of an empty list
    // completes at once.
    return syncs
  }

  /**
   * The returned Completable fetches the user when it is subscribed, builds the syncs from that
   * user's links and the given permissions, and completes once they have all finished.
   */
  fun syncData(
      dataStore: HealthDataStore,
      readPermissions: List<DataType>,
      writePermissions: List<DataType>,
  ): Completable {
    return SessionManager.fetchUser(emptyList())
        .flatMapCompletable(object : Function<User, CompletableSource> {
          // Links are rebuilt from the user on each run, so changes to the user's links apply on
          // the next sync.
          override fun apply(user: User): CompletableSource {
            val linksNetwork: MutableList<LinkNetwork> = ArrayList(10)

            for (link in user.links) {
              linksNetwork.add(LinkMapper.toLinkNetwork(link))
            }

            val syncs: List<Completable> = buildSyncs(dataStore, linksNetwork, readPermissions, writePermissions)

            // Exercises are read only after all other syncs have finished
            return if (readPermissions.contains(DataType.EXERCISE)) {
              // mergeDelayError subscribes to all syncs together and waits for every one. A
              // failure is reported only after the rest finish, and it skips the andThen step.
              // Defer builds the exercise read only after the merge has completed. For example,
              // with read permissions EXERCISE and WEIGHT, live heart rate, location and weight
              // run first, then exercises.
              Completable.mergeDelayError(syncs)
                  .andThen(Completable.defer(Callable {
                    ExerciseTranslator().syncFromSamsung(dataStore, linksNetwork.findHrefByRel("http://fenveria.com/rels#moves"))
                  }))
            } else {
              Completable.mergeDelayError(syncs)
            }
          }
        })
  }

  /**
   * SleepSync subclass used only for the sleep write path above; it overrides stateName with an
   * empty value.
   */
  private class NoOpSync : SleepSync() {
    override val stateName: String
        get() = ""
  }
}
