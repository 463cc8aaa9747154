package com.fenveria.core.error

/**
 * Cause of an UNAUTHORIZED error when a request is refused again after its token was refreshed.
 */
class FenveriaSdkUnauthorizedRequestException :
    IllegalStateException("Request unauthorized after the token was refreshed")
