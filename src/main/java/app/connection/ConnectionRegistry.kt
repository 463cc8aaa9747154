/*
 * Keeps one shared list of connection sources. Registering a source adds it to that list and
 * passes its session listener to SessionManager.addTokenListener.
 */
package app.connection

import app.extradata.SessionManager

class ConnectionRegistry private constructor() {
    interface ConnectionSource {
        fun getConnectionInfo(): SessionManager.SessionListener
    }

    companion object {
        private val connections: MutableList<ConnectionSource> = mutableListOf()

        val instance: ConnectionRegistry = ConnectionRegistry()
    }

    fun register(connection: ConnectionSource) {
        connections.add(connection)

        SessionManager.addTokenListener(connection.getConnectionInfo())
    }
}
