/*
 * Creates the health-score Retrofit service from the shared Retrofit client; as a function object
 * it can serve as a lazy initializer.
 */
package com.ralnoto.tracker.shared.network.features.healthscore

import app.network.client.RetrofitClientManager

object RetrofitServiceProvider : () -> HealthScoreRetrofitService {
    override fun invoke(): HealthScoreRetrofitService {
        return RetrofitClientManager.getRetrofit().create(HealthScoreRetrofitService::class.java)
    }
}
