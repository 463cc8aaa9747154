/*
 * Acts as an account authenticator that serves only tokens already stored in AccountManager.
 * getAuthToken accepts two token types and returns the stored value from peekAuthToken, or an
 * error bundle; it never obtains a new token itself. addAccount returns a login intent only while
 * no account of the requested type exists, and it passes the framework's response object along so
 * the launched screen can report back. The remaining operations return null, and hasFeatures
 * always reports false. RevokeTokenItem is a small holder that can only be built inside this
 * package.
 */
package com.ralnoto.tracker.legacy.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ServiceIntentHolder;

public class TokenAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Kept so that addAccount and getAuthToken can call AccountManager.get on it.
     */
    private Context context;

    public TokenAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fills the three keys AccountManager reads from a successful getAuthToken result: account
     * name, account type and the token.
     */
    private Bundle buildAuthBundle(Account account, String token) {
        Bundle bundle = new Bundle();

        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);

        return bundle;
    }

    /**
     * Produces the error form of a result, with an AccountManager error code and a message in
     * place of a token.
     */
    private Bundle buildErrorBundle(int code, String message) {
        Bundle bundle = new Bundle();

        bundle.putInt(AccountManager.KEY_ERROR_CODE, code);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, message);

        return bundle;
    }

    @Nullable
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, final String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(accountType);

        // If even one account of this type exists, adding is refused with null and no login screen
        // starts.
        if (accounts.length > 0) return null;

        final Intent intent = new ServiceIntentHolder().copyServiceIntent();

        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra("authenticator_types", authTokenType);
        // Passing the response lets the launched screen deliver its result to whoever called
        // AccountManager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle loginIntentBundle = new Bundle();
        // Returning the intent under KEY_INTENT makes AccountManager launch that screen instead of
        // treating the bundle as a finished result.
        loginIntentBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return loginIntentBundle;
    }

    @Nullable
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Nullable
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Nullable
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Nullable
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // Only "REFRESH_TOKEN" and "ACCESS_TOKEN" are served; any other type, for example
        // "ID_TOKEN", gets an ERROR_CODE_BAD_ARGUMENTS bundle.
        if (!authTokenType.equals("REFRESH_TOKEN")
                && !authTokenType.equals("ACCESS_TOKEN"))
            return buildErrorBundle(AccountManager.ERROR_CODE_BAD_ARGUMENTS, ">>> invalid authTokenType");

        AccountManager am = AccountManager.get(context);
        // peekAuthToken only reads the cached token for this account and type. A null or empty
        // value falls through to the ERROR_CODE_INVALID_RESPONSE bundle below.
        String authToken = am.peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken))
            return buildAuthBundle(account, authToken);

        return buildErrorBundle(AccountManager.ERROR_CODE_INVALID_RESPONSE, ">>> authToken is null");
    }

    @Nullable
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The two known types get fixed labels. Any other type gets a suffix, so "ID_TOKEN"
        // becomes "ID_TOKEN (Label)".
        if ("ACCESS_TOKEN".equals(authTokenType))
            return "Access auth token label";
        else if ("REFRESH_TOKEN".equals(authTokenType))
            return "Refresh auth token label";
        return authTokenType + " (Label)";
    }

    @Nullable
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // The result is false whatever features are asked for.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * A token queued for revocation: the token, a second token revoked with it and the device id. Only the
     * token is declared non-null. Instances can only be built inside
     * this package.
     */
    public static class RevokeTokenItem {
        @NonNull
        private String token;
        @Nullable
        private String secondary;
        @Nullable
        private String deviceId;

        /**
         * The arguments map in order: primary becomes token, secondary stays secondary, and
         * tertiary becomes deviceId.
         */
        RevokeTokenItem(@NonNull String primary, @Nullable String secondary, @Nullable String tertiary) {
            this.token = primary;
            this.secondary = secondary;
            this.deviceId = tertiary;

        }

        @Nullable
        public String getDeviceId() {
            return deviceId;
        }

        @Nullable
        public String getSecondary() {
            return secondary;
        }

        @NonNull
        public String getToken() {
            return token;
        }
    }
}
