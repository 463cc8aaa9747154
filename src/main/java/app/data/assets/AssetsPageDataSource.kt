/*
 * Reads a page definition by key from the app's bundled assets as UTF-8 JSON, parses it with Gson
 * and maps it to a PageDomainModel that keeps only the section keys. loadPage defers the read
 * until subscription and runs it on the IO scheduler.
 */
package app.data.assets

import android.content.Context
import app.domain.model.PageDomainModel
import app.domain.repository.PageRepository
import com.google.gson.Gson
import com.ralnoto.tracker.shared.common.sections.data.assets.models.AssetsPageModel
import com.ralnoto.tracker.shared.common.sections.data.assets.models.AssetsSectionModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class AssetsPageDataSource(private val app: Context) : PageRepository {

    private fun loadPageModel(key: String) : Observable<PageDomainModel> {
        val bytes = app.assets.open(key).use { it.readBytes() }
        val json = String(bytes, Charsets.UTF_8)
        val page = Gson().fromJson(json, AssetsPageModel::class.java)
        return Observable.just(toDomainModel(page))
    }

    /**
     * A missing sections array gives null section keys, not an empty list.
     */
    private fun toDomainModel(model: AssetsPageModel) : PageDomainModel {
        return PageDomainModel(
            model.id, model.kind, model.key,
            model.sections?.map(AssetsSectionModel::key))
    }

    override fun loadPage(key: String): Observable<PageDomainModel> {
        return Observable.defer { loadPageModel(key) }.subscribeOn(Schedulers.io())
    }

}
