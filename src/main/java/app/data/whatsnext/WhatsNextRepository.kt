/*
 * Reads the catalog achievements whose KEY column equals "whats_next" from the local ActiveAndroid
 * database and returns them in an RxJava Single.
 */
package app.data.whatsnext

import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WhatsNextRepository {

    private fun loadWhatsNextAchievements(): List<CatalogAchievement> {
        return Select()
            .from(CatalogAchievement::class.java)
            .where("KEY = ?", "whats_next")
            .execute()
    }

    fun observeWhatsNextAchievements(): Single<List<CatalogAchievement>> {
        // The query runs only on subscription, and on the io scheduler, so the database read stays
        // off the subscribing thread.
        return Single
            .fromCallable { loadWhatsNextAchievements() }
            .subscribeOn(Schedulers.io())
    }
}
