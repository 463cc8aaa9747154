/*
 * Clears the in-progress flag; buildSyncSingle runs it through doFinally.
 */
package com.fenveria.connections.samsunghealth

import io.reactivex.functions.Action

object SetSyncInProgressFalse : Action {
    override fun run() {
        SamsungSyncPrefs.setFlag(false)
    }
}
