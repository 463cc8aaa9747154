package app.avatar.data

import api.service.UserService
import app.avatar.domain.AvatarRepository
import app.catalog.repository.AssetRepository
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AvatarRepositoryImpl(
    private val userDataSource: UserService
) : AvatarRepository {

    /**
     * Work runs on the io scheduler. A failure from getUser or the medium lookup reaches
     * subscribers as an error, not as an empty string.
     */
    override fun getAvatarHref(): Single<String> {
        val mediumDataSource = AssetRepository()

        // 1. Get the user and load its medium image of type MediumType.PROFILE_TYPE
        // 2. Map the first medium to the href of its image format
        // 3. If there is no medium, no image format or no href, an empty string is returned
        return userDataSource.getUser()
            .flatMap { mediumDataSource.getMediums(it, MediumType.PROFILE_TYPE) }
            .map {
                // Only the first medium is used. A null or empty list, or a missing href, yields
                // "" so the Single still succeeds.
                it.data?.firstOrNull()?.let { mediumModel ->
                    val href = mediumDataSource
                        .findFormat(
                            mediumModel.formats ?: listOf(),
                            FormatType.IMAGE_TYPE
                        )
                        ?.href

                    href
                } ?: ""
            }
            .subscribeOn(Schedulers.io())
    }
}
