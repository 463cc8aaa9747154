package com.fenveria.core.error

/**
 * Cause of an UNAUTHORIZED error when the session's token is refused and the user is logged out.
 */
class FenveriaSdkUnauthorizedTokenException :
    IllegalStateException("Token unauthorized, session ended")
