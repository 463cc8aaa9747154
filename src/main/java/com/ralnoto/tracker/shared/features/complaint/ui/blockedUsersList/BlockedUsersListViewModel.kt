/*
 * Holds the blocked-users list state and runs the load, block and unblock requests through the
 * injected use cases. itemsLiveData starts as skeleton rows. Each load resets it to those rows,
 * then sets either the mapped users or fallback rows. A row's button toggles between unblock and
 * block. While a request runs, the row shows progress with an empty title and no click handler,
 * and the result sets the title and the next handler. Failures are logged and queued on the error
 * queue that the activity shows as snackbars. All subscriptions share one CompositeDisposable,
 * which is disposed when the view model is cleared.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList

import android.app.Application
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import sections.model.IconItem
import sections.model.SectionItem
import sections.model.TitleItem
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.block.BlockUserUseCase
import com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase
import com.ralnoto.tracker.shared.features.block.UnblockUserUseCase
import com.ralnoto.tracker.shared.features.block.model.BlockedUserDomainModel
import com.ralnoto.tracker.shared.features.block.model.BlockedUserPlaceholder
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BlockedUsersListViewModel(app: Application) : AndroidViewModel(app) {

    // region UseCase
    @Inject
    lateinit var blockUserUseCase: BlockUserUseCase

    @Inject
    lateinit var unblockUserUseCase: UnblockUserUseCase

    @Inject
    lateinit var listBlockedUsersUseCase: GetBlockedUsersUseCase
    // endregion UseCase

    // region State
    private val skeletonItems = List(10) { IconItem() }
    /**
     * Same count as the skeleton but not centered. The adapter passes centered on as
     * adjustMargins, so a failed load looks different from loading.
     */
    private val fallbackItems = List(10) { IconItem(centered = false) }
    val itemsLiveData = MutableLiveData<List<SectionItem>>(skeletonItems)
    /**
     * The activity observes errorEvents on this queue to show snackbars.
     */
    val analytics = ErrorEventQueueImpl()

    /**
     * Resolved once when the view model is built, so each later row shares these strings.
     */
    private val blockButtonTitle: String = app.resources.getString(R.string.block_list_button_block_title)
    private val unblockButtonTitle: String = app.resources.getString(R.string.block_list_button_unblock_title)
    private val emptyBodyText: String = app.resources.getString(R.string.block_list_view_body)
    private val someoneName: String = app.resources.getString(R.string.common_someone)
    // endregion State

    // region UiModel
    private fun toUiModel(blockedUser: BlockedUserDomainModel): BlockedUserUiModel? {
        // If mapping a user throws, the error is logged and null is returned, so mapBlockedUsers
        // drops that user instead of failing the whole list.
        return try {
            val id = blockedUser.id
            val avatar = blockedUser.avatarHref?.toUri()
            // A user with no name is shown under the common "someone" string.
            val name = blockedUser.name ?: someoneName
            BlockedUserUiModel(id, avatar, name, unblockButtonTitle).also {
                // Each loaded user starts as blocked, so the first tap unblocks.
                it.onButtonClick = { retryUnblock(it) }
            }
        } catch (cause: Throwable) {
            ErrorReporter.logException(cause)
            null
        }
    }
    // endregion UiModel

    // region State Update
    private fun updateUser(
        user: BlockedUserUiModel,
        buttonTitle: String,
        isInProgress: Boolean,
        onClick: (() -> Unit)? = null
    ) {
        // Rebuilds the list and replaces each row whose id matches with a copy carrying the new
        // title, progress flag and handler. With onClick left null, the button has no handler.
        // Example: unblockUser passes ("", true), and on success the row becomes (block title,
        // false, retryBlock). If the LiveData holds no value, null is assigned.
        val list = itemsLiveData.value?.map { item ->
            if (item is BlockedUserUiModel && item.id == user.id)
                item
                    .copy(
                        buttonTitle = buttonTitle,
                        isInProgress = isInProgress
                    )
                    .apply { this.onButtonClick = onClick }
            else item
        }
        itemsLiveData.value = list
    }
    // endregion State Update

    // region List Blocked Users
    fun loadBlockedUsers() {
        // Shows the skeleton again before every request, so stale rows are not shown as current.
        itemsLiveData.value = skeletonItems

        val subscription = listBlockedUsersUseCase
            .invoke()
            .map(::mapBlockedUsers)
            .subscribe(::postList, ::onLoadFailed)

        disposables.add(subscription)
    }

    private fun mapBlockedUsers(blockedUsers: DomainModelCollection): List<SectionItem> {
        // A placeholder becomes a title row with the empty-list body text, and item types not
        // listed here are dropped.
        return blockedUsers.items.mapNotNull { item ->
            when (item) {
                is BlockedUserDomainModel -> toUiModel(item)
                is BlockedUserPlaceholder -> TitleItem(emptyBodyText)
                else -> null
            }
        }
    }

    private fun postList(list: List<SectionItem>) {
        // Assigns value directly, which LiveData allows only on the main thread.
        itemsLiveData.value = list
    }

    private fun onLoadFailed(cause: Throwable) {
        ErrorReporter.logException(cause)
        analytics.enqueue(ErrorMessageMapper().toErrorMessage(cause)).enqueue()
        // Replaces the skeleton so the screen does not keep showing the loading state after a
        // failure.
        itemsLiveData.value = fallbackItems
    }
    // endregion List Blocked Users

    // region Block User
    private fun blockUser(userUiModel: BlockedUserUiModel) {
        // Row shows progress with no title and no handler until the request finishes.
        updateUser(userUiModel, "", true)

        val subscription = blockUserUseCase
            .invoke(userUiModel.id)
            .subscribe({ onBlockSucceeded(userUiModel) }, { cause -> onBlockFailed(userUiModel, cause) })

        disposables.add(subscription)
    }

    private fun onBlockSucceeded(userUiModel: BlockedUserUiModel) {
        updateUser(userUiModel, unblockButtonTitle, false) { retryUnblock(userUiModel) }
    }

    private fun onBlockFailed(userUiModel: BlockedUserUiModel, cause: Throwable) {
        ErrorReporter.logException(cause)
        // Restores the block button with a handler that tries again.
        updateUser(userUiModel, blockButtonTitle, false) { retryBlock(userUiModel) }
        analytics.enqueue(ErrorMessageMapper().toErrorMessage(cause)).enqueue()
    }

    /**
     * Used as the row's click handler whenever the button offers block.
     */
    private fun retryBlock(userUiModel: BlockedUserUiModel) {
        blockUser(userUiModel)
    }
    // endregion Block User

    // region Unblock User
    private fun unblockUser(userUiModel: BlockedUserUiModel) {
        // Same in-progress state as blockUser: empty title, spinner, no handler.
        updateUser(userUiModel, "", true)

        val subscription = unblockUserUseCase
            .invoke(userUiModel.id)
            .subscribe({ onUnblockSucceeded(userUiModel) }, { cause -> onUnblockFailed(userUiModel, cause) })

        disposables.add(subscription)
    }

    private fun onUnblockSucceeded(userUiModel: BlockedUserUiModel) {
        // After unblocking, the row offers block, so the user can be blocked again from this list.
        updateUser(userUiModel, blockButtonTitle, false) { retryBlock(userUiModel) }
    }

    private fun onUnblockFailed(userUiModel: BlockedUserUiModel, cause: Throwable) {
        ErrorReporter.logException(cause)
        updateUser(userUiModel, unblockButtonTitle, false) { retryUnblock(userUiModel) }
        analytics.enqueue(ErrorMessageMapper().toErrorMessage(cause)).enqueue()
    }

    /**
     * Used as the row's click handler whenever the button offers unblock, including the initial
     * state after loading.
     */
    private fun retryUnblock(userUiModel: BlockedUserUiModel) {
        unblockUser(userUiModel)
    }
    // endregion Unblock User

    // region Tear Down
    private val disposables = CompositeDisposable()

    /**
     * Runs after the property initializers above, and the default ViewModelProvider passes the
     * Application, so that Application must implement AppComponent.
     */
    init {
        (app as AppComponent)
            .injector()
            .injectBlockedUsersListFragment(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending requests so that none of their callbacks updates a view model that has
        // been cleared.
        disposables.dispose()
    }
    // endregion Tear Down
}
