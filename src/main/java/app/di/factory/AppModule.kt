/*
 * Builds app-wide collaborators by direct constructor calls, so each provide call returns a new
 * instance and nothing is cached here. Several results feed other providers: AppPreferences from
 * provideSharedPreferencesManager goes into provideAppSettings and provideAvatarUseCase, and the
 * BlockedUsersRepository goes into three use case providers. A caller wiring these by hand must
 * build inner objects first, and build a repository once if dependents should share it.
 */
package app.di.factory

import android.content.Context
import app.catalog.repository.ScoreRepository
import app.avatar.data.AvatarRepositoryImpl
import app.avatar.domain.UpdateAvatarHrefUseCase
import app.avatar.ImageLoader
import app.avatar.picasso.PicassoImageLoader
import app.domain.core.Localizer
import app.theme.ThemeManager
import health.samsung.SamsungHealthGateway
import com.ralnoto.tracker.legacy.DialogFactory
import com.ralnoto.tracker.legacy.signin.SignInClient
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.deeplinking.ChallengeGoalLinks
import com.ralnoto.tracker.shared.features.block.dialog.BlockReportDialogFactory
import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository
import com.ralnoto.tracker.shared.features.blockedusers.ComplaintRepository
import com.ralnoto.tracker.shared.features.block.BlockUserUseCase
import com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase
import com.ralnoto.tracker.shared.features.block.UnblockUserUseCase
import com.ralnoto.tracker.shared.features.trackers.repository.TrackersRepositoryImpl
import com.ralnoto.tracker.shared.features.trackers.repository.datasource.TrackersDataSource
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintServiceImpl

class AppModule {

    /**
     * Builds a ThemeManager over the given preferences and Context.
     */
    fun provideAppSettings(
        sharedPreferencesManager: AppPreferences,
        appContext: Context
    ): ThemeManager = ThemeManager(sharedPreferencesManager, appContext)

    fun provideAvatarRepository(
        userDataSource: ScoreRepository
    ): AvatarRepositoryImpl = AvatarRepositoryImpl(userDataSource)

    /**
     * Wraps the complaint service in a ComplaintRepository; the BlockedUsersRepository below takes
     * the same service type plus the score repository.
     */
    fun provideUnblockUserRepository(
        complaintDataSource: ComplaintServiceImpl
    ): ComplaintRepository = com.ralnoto.tracker.shared.features.blockedusers.ComplaintRepository(complaintDataSource)

    fun provideBlockUserRepository(
        complaintDataSource: ComplaintServiceImpl,
        userDataSource: ScoreRepository
    ): BlockedUsersRepository = BlockedUsersRepository(complaintDataSource, userDataSource)

    /**
     * Supplies a ChallengeGoalLinks as the Localizer that FeatureModule passes to the goals and
     * challenges section repositories.
     */
    fun provideDeeplinkRouter(): Localizer = ChallengeGoalLinks()

    /**
     * The returned DialogFactory is a BlockReportDialogFactory, a type that
     * UiInjector.injectLegacyStorageScreen accepts.
     */
    fun provideLegacyStorage(appContext: Context): DialogFactory = BlockReportDialogFactory(appContext)

    fun provideBlockUserUseCase(
        blockUserRepository: BlockedUsersRepository
    ): BlockUserUseCase = BlockUserUseCase(blockUserRepository)

    /**
     * This SignInClient is what provideTrackersRepository expects as its third argument.
     */
    fun provideShealthConnector(): SignInClient = SamsungHealthGateway()

    fun provideDeepLinkBuilder(): ImageLoader = PicassoImageLoader()

    /**
     * Builds a GetBlockedUsersUseCase over the given repository.
     */
    fun provideUnblockUserUseCase(
        blockUserRepository: BlockedUsersRepository
    ): GetBlockedUsersUseCase = GetBlockedUsersUseCase(blockUserRepository)

    fun provideSharedPreferencesManager(
        appContext: Context
    ): AppPreferences = AppPreferences(appContext)

    /**
     * Context, data source and sign-in client go to TrackersRepositoryImpl in that order; callers
     * see the result only as TrackersRepository.
     */
    fun provideTrackersRepository(
        appContext: Context,
        trackersDataSource: TrackersDataSource,
        shealthConnector: SignInClient
    ): TrackersRepository =
        TrackersRepositoryImpl(
            appContext,
            trackersDataSource,
            shealthConnector
        )

    fun provideAvatarUseCase(
        sharedPreferencesManager: AppPreferences,
        avatarRepository: AvatarRepositoryImpl
    ): UpdateAvatarHrefUseCase =
        UpdateAvatarHrefUseCase(
            sharedPreferencesManager,
            avatarRepository
        )

    /**
     * Builds the UnblockUserUseCase; like the two use case providers above, it takes a
     * BlockedUsersRepository and nothing else.
     */
    fun provideBlockUserRequest(
        blockUserRepository: BlockedUsersRepository
    ): UnblockUserUseCase =
        UnblockUserUseCase(blockUserRepository)
}
