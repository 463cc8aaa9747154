package app.network.error

import app.locale.ApiCallExecutor
import app.network.provider.AuthRepository
import app.network.provider.BodyRepository
import app.network.provider.HeaderInterceptorProvider
import app.network.provider.MoveRepository
import app.network.provider.RootRepository
import app.network.provider.SampleRepository
import app.network.provider.SessionRepository
import network.client.AuthorizedClient
import network.client.BasicAuthClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The SDK's network layer for Koin: the two API clients and the providers built on them. The
 * clients map failures to FenveriaSdkException through ErrorMapper.
 */
object ErrorModule {

    private val module = module {
        single { BasicAuthClient(get()) }
        single { AuthorizedClient(get()) }
        single { RootRepository() }
        single { AuthRepository() }
        single { BodyRepository() }
        single { SessionRepository() }
        single { HeaderInterceptorProvider() }
        single { ApiCallExecutor() }
        single { SampleRepository(get(), get()) }
        single { MoveRepository(get(), get()) }
    }

    fun getModule(): Module = module
}
