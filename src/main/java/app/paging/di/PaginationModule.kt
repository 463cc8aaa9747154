/*
 * Koin module that registers the paging managers and their helpers as singletons, each built from
 * repositories resolved through get. Koin creates a single on first request by default, so entries
 * can depend on each other regardless of the order in which they are declared.
 */
package app.paging.di

import app.network.provider.AuthRepository
import app.network.provider.BodyRepository
import app.network.provider.HeaderInterceptorProvider
import app.network.provider.MoveRepository
import app.network.provider.RootRepository
import app.network.provider.SampleRepository
import app.network.provider.SessionRepository
import app.data.repository.BodyRepository as BodyManager
import app.data.repository.HeaderInterceptorFactory
import app.data.repository.MoveRepository as MoveManager
import app.data.repository.RootRepository as RootManager
import app.data.repository.SessionClient
import app.data.repository.SessionManager
import app.data.repository.UserRepository
import org.koin.dsl.module

/**
 * Dependency Injection module registering the paging managers as singletons.
 */
val paginationModule = module {
    // The aliased names refer to app.data.repository classes, and the plain names refer to the
    // same-named app.network.provider types passed in as their dependencies.
    single { MoveManager(get<MoveRepository>(), get<SampleRepository>()) }

    single { BodyManager(get<BodyRepository>(), get<SampleRepository>(), get<RootRepository>()) }

    single { SessionManager(get<AuthRepository>(), get<RootRepository>(), get<UserRepository>()) }

    single { RootManager(get<RootRepository>()) }

    // Receives the RootManager single registered above and is itself injected into SessionManager.
    single { UserRepository(get<RootManager>()) }

    single { SessionClient(get<SessionRepository>()) }

    single { HeaderInterceptorFactory(get<HeaderInterceptorProvider>()) }
}
