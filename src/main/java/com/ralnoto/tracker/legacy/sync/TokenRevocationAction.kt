/*
 * Finds the account through AuthHelper using the system AccountManager and, when there is one,
 * passes it to AccountTokenManager.processRevocationList; with no account nothing happens.
 * fromCallable runs this only on subscription and then emits Unit once.
 */
package com.ralnoto.tracker.legacy.sync

import android.accounts.AccountManager
import android.content.Context

import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper

import io.reactivex.Observable

class TokenRevocationAction(private val context: Context) : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        return Observable.fromCallable({ revokeTokens(this)})
    }

    companion object {

        private fun revokeTokens(tokenRevocationAction: TokenRevocationAction) {
            val account = AuthHelper.findAccount(AccountManager.get(tokenRevocationAction.context))
            if (account != null) {
                AccountTokenManager.processRevocationList(account)
            }
        }
    }
}
