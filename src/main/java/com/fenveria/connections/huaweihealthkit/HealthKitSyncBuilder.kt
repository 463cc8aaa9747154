/*
 * Builds one Huawei Health sync per granted scope and runs them together. syncScopes fetches the
 * user and maps the user's links into LinkNetwork form. buildSyncCompletables then picks a sync
 * class and a link relation for each recognised scope, and the resulting Completables are merged
 * into one.
 */
package com.fenveria.connections.huaweihealthkit

import app.locale.findHrefByRel
import app.extradata.SessionManager
import app.mapping.LinkMapper
import com.fenveria.connections.huaweihealthkit.sync.HeartRateSync
import com.fenveria.connections.huaweihealthkit.sync.StepSync
import com.fenveria.connections.huaweihealthkit.sync.WeightSync
import com.fenveria.connections.huaweihealthkit.sync.WorkoutSync
import com.fenveria.network.model.LinkNetwork
import com.huawei.hms.support.api.entity.auth.Scope
import io.reactivex.Completable

internal class HealthKitSyncBuilder {
    fun syncScopes(scopes: Set<Scope>): Completable {
        return SessionManager.fetchUser(emptyList())
            .flatMapCompletable { user ->
                val syncCompletables = buildSyncCompletables(
                    scopes = scopes,
                    linksNetwork = user.links.map { LinkMapper.toLinkNetwork(it) }
                )
                // mergeDelayError subscribes to all syncs at once and reports an error only after
                // every one has finished, so one failing data type does not cancel the others; an
                // empty set completes at once.
                Completable.mergeDelayError(syncCompletables)
            }
    }

    private fun buildSyncCompletables(
        scopes: Set<Scope>,
        linksNetwork: List<LinkNetwork>
    ): Set<Completable> = mutableSetOf<Completable>().apply {
        // Scopes whose scopeUri is null are skipped, and unrecognised URIs add nothing. Example:
        // the heart-rate and step scopes yield a HeartRateSync and a StepSync, each given the href
        // found for its relation.
        scopes.forEach { scope ->
            when (scope.scopeUri ?: return@forEach) {
                "https://www.huawei.com/healthkit/heightweight.read" ->
                    add(
                        WeightSync().syncWithLink(
                            link = linksNetwork.findHrefByRel(rel = "http://fenveria.com/rels#weights")
                        )
                    )
                "https://www.huawei.com/healthkit/activityrecord.read" ->
                    add(
                        WorkoutSync().syncWithLink(
                            link = linksNetwork.findHrefByRel(rel = "http://fenveria.com/rels#moves")
                        )
                    )
                "https://www.huawei.com/healthkit/heartrate.read" ->
                    add(
                        HeartRateSync().syncWithLink(
                            link = linksNetwork.findHrefByRel(rel = "http://fenveria.com/rels#heartrates")
                        )
                    )
                "https://www.huawei.com/healthkit/step.read" ->
                    add(
                        StepSync().syncWithLink(
                            link = linksNetwork.findHrefByRel(rel = "http://fenveria.com/rels#samples")
                        )
                    )
            }
        }
    }
}
