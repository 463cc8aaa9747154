/*
 * Declares a session giving a Navigator through storage(), with close().
 */
package app.di.factory

import com.ralnoto.tracker.legacy.navigation.Navigator

interface Session {

    fun storage(): Navigator
    fun close()
}
