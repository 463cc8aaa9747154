/*
 * Hands the account framework the binder of a new TokenAuthenticator on each bind request, so each
 * bind gets its own authenticator instance.
 */
package com.ralnoto.tracker.legacy.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        TokenAuthenticator authenticator = new TokenAuthenticator(this);
        return authenticator.getIBinder();
    }
}
