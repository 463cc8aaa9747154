/*
 * Resolves catalog assets and their media formats through a chain of link-following REST calls.
 * getAssetModel walks from the API root to the catalog root and then to the asset collection for a
 * key, and caches the result. getFormat builds on it by filtering the asset's media and passing
 * them to selectMediaInPreferredFormat, which picks a format from the newest medium that has one.
 * getMediums and getMediumsByLink fetch medium collections for a user or by a paging link,
 * separately from the asset chain.
 */
package app.catalog.repository

import androidx.annotation.VisibleForTesting
import app.catalog.cache.NetworkLayerCacheRel
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.models.AssetModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

class AssetRepository {

    /**
     * Fails with NullPointerException when the asset has no media list, or when no filtered medium
     * has either the preferred format or an image format. A null mediumType keeps all media.
     */
    fun getFormat(
        key: String,
        preferredFormatType: FormatType,
        mediumType: MediumType? = null
    ): Single<FormatModel> {
        return getAssetModel(key)
            .flatMap {
                val availableMedia = it.media ?: emptyList()
                // Compares each medium's type string with the type name, so media with a null type
                // are dropped whenever a mediumType is given.
                val filteredMedia = availableMedia.filter { media ->
                    mediumType == null || media?.type == mediumType.typeName
                }
                // The null check runs on the unfiltered list, while the selection runs on the
                // filtered one. An empty filtered list yields a null format and therefore the
                // error.
                it.media
                    ?.let { selectMediaInPreferredFormat(filteredMedia, preferredFormatType) }
                    ?.let { Single.just(it) }
                    ?: Single.error<FormatModel>(NullPointerException("Format is null"))
            }
    }

    fun getMediums(
        userModel: UserModel,
        mediumType: MediumType
    ): Single<CollectionModel<MediumModel>> {
        // Asks for a single medium of the given type dated before the day DateUtil.formatTomorrow
        // returns, with object set to false. The link comes from the user's media relation.
        val queryParams = hashMapOf(
            "types" to mediumType.typeName,
            "limit" to "1",
            "before" to DateUtil.formatTomorrow(),
            "object" to "false"
        )
        val mediaLink = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#media"))
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService
            .getMediums(mediaLink, queryParams)
    }

    fun getMediumsByLink(link: String): Single<CollectionModel<MediumModel>> =
        RetrofitClientManager.getLegacyComponent().generalRetrofitService
            .getMediumsByNextLink(link)

    /**
     * Each request goes to the root (API version 2), then the catalog root, then the asset
     * collection filtered by key, and takes the first asset. An empty or missing collection fails
     * with NoSuchElementException.
     */
    @VisibleForTesting
    fun getAssetModel(key: String): Single<AssetModel> {
        val params = hashMapOf(
            "key" to key
        )
        val single = RetrofitClientManager.getLegacyComponent().rootService
            // API version
            .getRoot(2)
                .flatMap {
                    val catalogUrl = LinkUrl.toRelativeUrl(
                        it.links?.findLinkHref("http://fenveria.com/rels#catalog"))
                    RetrofitClientManager.getLegacyComponent().catalogService
                        .getCatalogRoot(catalogUrl)
                }.flatMap {
                    val assetsUrl = LinkUrl.toRelativeUrl(
                            it.links?.findLinkHref("http://fenveria.com/rels#catassets"))
                    RetrofitClientManager.getLegacyComponent().catalogService.getAssets(assetsUrl, params)
                }
                .flatMap { collection -> collection.data?.firstOrNull()?.let { Single.just(it) } ?: Single.error<AssetModel>(NoSuchElementException()) }

        // The chain is handed to CacheManager under GET_ASSETS with the key and params.
        // singleOrError turns the observable back into a Single that fails if it completes without
        // an item or emits more than one.
        return CacheManager.instance
                .loadWithToken(single.toObservable(), NetworkLayerCacheRel.GET_ASSETS, key, params)
                .singleOrError()
    }

    /**
     * Returns the first entry whose type equals the type name, or null if none does. Null entries
     * are passed over whenever the name is non-null.
     */
    fun findFormat(formats: List<FormatModel?>, type: FormatType): FormatModel? {
        return formats.find {
            it?.type == type.typeName
        }
    }

    companion object {
        /**
         * Sorts media by modificationTime as plain strings in descending order, treating a missing
         * time as empty so those media sort last; for times "b" and "a", the medium with "b" comes
         * first. The first format of the preferred type in that order wins, and the first
         * image-type format is used only if none exists.
         */
        fun selectMediaInPreferredFormat(
            mediumList: List<MediumModel?>,
            preferredFormatType: FormatType
        ): FormatModel? {
            // newest media first
            val sortedMedia = mediumList.sortedWith(Comparator { medium1, medium2 ->
                -(medium1?.modificationTime ?: "").compareTo(medium2?.modificationTime ?: "")
            })
            var selectedFormat = findFormatOfType(sortedMedia, preferredFormatType.typeName)
            if (selectedFormat == null) {
                selectedFormat = findFormatOfType(sortedMedia, MediumType.IMAGE_TYPE.typeName)
            }
            return selectedFormat
        }

        /**
         * Scans media in list order and each medium's formats in order, returning the first format
         * whose type equals the string. The inner break ends that medium's scan, and the outer
         * check stops at the first medium that yielded a match.
         */
        private fun findFormatOfType(mediaList: List<MediumModel?>, type: String): FormatModel? {
            var result: FormatModel? = null
            for (medium in mediaList) {
                for (format in medium?.formats ?: emptyList()) {
                    if (format?.type == type) {
                        result = format
                        break
                    }
                }
                if (result != null) break
            }
            return result
        }
    }
}
