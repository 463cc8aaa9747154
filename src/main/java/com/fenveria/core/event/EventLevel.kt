package com.fenveria.core.event

/**
 * Event level.
 */
enum class EventLevel {

    /**
     * Application observed errors, exceptions, or critical issues.
     */
    ERROR,

    /**
     * Application observed warnings or possible issues.
     */
    WARNING,

    /**
     * SDK used for regular logging.
     */
    LOG,

    /**
     * Regular request or response to server.
     */
    NETWORK

}
