/*
 * Loads the current user in steps: fetch the root, take its user link, load that resource with any
 * requested extras, and cast the result to User. Reading the root also sets the default API
 * language. Errors pass through mapObservableError.
 */
package app.data.repository

import app.extradata.ExtraDataManager
import app.locale.AppSchedulerProvider
import app.locale.LocaleManager
import app.locale.SchedulerProvider
import app.locale.findHrefByRel
import app.mapping.LinkMapper
import com.fenveria.common.util.mapObservableError
import com.fenveria.model.ExtraData
import com.fenveria.model.Identifiable
import com.fenveria.model.Root
import com.fenveria.model.User
import io.reactivex.Observable
import io.reactivex.functions.Function

class UserRepository(
    private val rootManager: RootRepository,
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
) {
    fun fetchUser(extraRequest: List<ExtraData> = emptyList()): Observable<User> =
        rootManager.getRoot(true)
            .map(UserUrlMapper.instance)
            .flatMap { ExtraDataManager.getIdentifiableWithExtras(it, extraRequest, User::class.java) }
            .map(IdentifiableToUser.instance)
            .mapObservableError()

    private class UserUrlMapper : Function<Root, String> {
        override fun apply(it: Root): String {
            // The first configured language becomes the default. If the list is empty, this
            // throws, and the exception reaches subscribers as a stream error.
            LocaleManager.setDefaultApiLanguage(it.configuration.languages[0])
            return it.links.map { LinkMapper.toLinkNetwork(it) }
                .findHrefByRel("http://fenveria.com/rels#user")
        }

        companion object {
            val instance = UserUrlMapper()
        }
    }

    private class IdentifiableToUser : Function<Identifiable, User> {
        /**
         * This cast is unchecked, so a non-User result reaches subscribers as a ClassCastException
         * error.
         */
        override fun apply(it: Identifiable): User = it as User

        companion object {
            val instance = IdentifiableToUser()
        }
    }
}
