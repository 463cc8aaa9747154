package com.fenveria.network.model

data class CustomNetwork(val required: RequiredNetwork) {
    /**
     * The lowest app versions the API still accepts, per platform.
     */
    data class RequiredNetwork(val iPhone: String, val android: String)
}
